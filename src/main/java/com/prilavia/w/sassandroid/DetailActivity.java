/*
 * Shows one text passed in the "content" extra and closes on the back button. When the extra is
 * absent, the view keeps the text set by the layout.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;

public class DetailActivity extends BaseActivity {
    @ViewFindById(R.id.tv_content)
    TextView tvContent;

    @Override
    public void loadView() {

        String content= getIntent().getStringExtra("content");
        if(content!=null){
            tvContent.setText(""+content);
        }

    }


    @Override
    public void initLogic() {

    }

    @Override
    public Object getView() {
        return R.layout.activity_detail;
    }

    @Override
    public void click(View v) {

        switch (v.getId()){

            case R.id.iv_back:
                 finish();
                 break;

        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
