/*
 * Shows a coupon's content, name, expiry time and redemption codes, all read from string extras.
 * The comma-separated codes extra is split, and each code gets an inflated row with its own copy
 * button that puts that code on the clipboard. The clipboard manager is fetched once in loadView
 * and shared by every row's listener.
 */
package com.prilavia.w.sassandroid;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;

public class DetailActivity2 extends BaseActivity {
    @ViewFindById(R.id.tv_content)
    TextView tvContent;
    @ViewFindById(R.id.ll_code)
    LinearLayout llCode;
    @ViewFindById(R.id.tv_name)
    TextView tvName;
    @ViewFindById(R.id.tv_time)
    TextView tvTime;
    ClipboardManager cm;

    @Override
    public void loadView() {
        String content = getIntent().getStringExtra("content");
        final String name = getIntent().getStringExtra("name");
        String codes = getIntent().getStringExtra("codes");
        String time = getIntent().getStringExtra("time");

        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        tvContent.setText("" + content);
        tvName.setText("" + name);
        tvTime.setText("有效期至：" + time);

        // Null or empty codes add no rows. For "A1,B2" the split yields two rows, A1 and B2.
        // Trailing empty pieces are dropped by String.split.
        if (codes != null && !"".equals(codes)) {

            String[] strings = codes.split(",");
            for (int i = 0; i < strings.length; i++) {

                final View view = LayoutInflater.from(this).inflate(R.layout.view_duihuanma, null);
                TextView tvcode = (TextView) view.findViewById(R.id.tv_code);
                Button btn = (Button) view.findViewById(R.id.btn_copy);
                // Copied into a final local so each button's listener captures its own code.
                final String strCode = strings[i];
                tvcode.setText("兑换码：" + strCode);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Toast.makeText(DetailActivity2.this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                        ClipData mClipData = ClipData.newPlainText("Label", "" + strCode);
                        cm.setPrimaryClip(mClipData);

                    }
                });

                llCode.addView(view);

            }
        }


    }


    @Override
    public void initLogic() {

    }

    @Override
    public Object getView() {
        return R.layout.activity_detail2;
    }

    @Override
    public void click(View v) {

        switch (v.getId()) {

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
