/*
 * Shows a ranking screen: it asks the server for the rank list of the user's enterprise, then
 * fills a header with the user's own entry and a list with the ranked entries. loadView binds the
 * adapter to the list field and sends the request. handleMessage receives the reply under code 1,
 * parses it into DuanweiModel objects and refreshes the views.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.DuanweiPaihangAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.DuanweiModel;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DuanweiPaihangActivity extends BaseActivity {
    @ViewFindById(R.id.lv_paihang)
    private ListView lvPaihang;
    @ViewFindById(R.id.cv_head)
    private CircleImageView cvHead;
    @ViewFindById(R.id.et_username)
    private TextView tvUserName;
    @ViewFindById(R.id.tv_index)
    private TextView tvIndex;
    @ViewFindById(R.id.tv_duanwei)
    private TextView tvDuanwei;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter stays bound to the same instance.
     */
    private List<DuanweiModel> list = new ArrayList<>();
    private DuanweiPaihangAdapter adapter;

    @Override
    public void initLogic() {

    }

    @Override
    public void loadView() {
        adapter = new DuanweiPaihangAdapter(this, list);
        lvPaihang.setAdapter(adapter);
        // Request code 1 pairs this query with case 1 in handleMessage; the enterprise and user
        // ids come from the logged-in user held in MyApplication.
        sendGetRequest("http://203.0.113.10/phone/user/queryRank?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise() + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser(), 1);
    }

    @Override
    public Object getView() {
        return R.layout.activity_duanwei_paihang;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                try {
                    JSONObject object = JSON.parseObject(msg.obj.toString());
                    JSONObject object2 = object.getJSONObject("data");
                    duanweiModel.parse(object2.getJSONObject("oneself"));
                    // The user's own rank comes from its own field, not from a position in
                    // rankList.
                    duanweiModel.setIndex(object2.getIntValue("onselfNum"));
                    JSONArray array = object2.getJSONArray("rankList");
                    // Appending an empty string turns the int into text, so setText treats it as
                    // text instead of as a resource id.
                    tvIndex.setText(duanweiModel.getIndex()+"");
                    tvUserName.setText(duanweiModel.getName()+"");
                    tvDuanwei.setText(duanweiModel.getDuanwei()+"");
                    ImageLoaderUtils.getInstance(this).displayImage(MyApplication.userInfoDetail.getHeadPhoto(), cvHead);
                    if (array != null) {

                        list.clear();
                        for (int i = 0; i < array.size(); i++) {
                            DuanweiModel model = new DuanweiModel();
                            model.parse(array.getJSONObject(i));
                            // The rank shown is the 1-based position: the first array entry gets
                            // 1, the second 2.
                            model.setIndex(i+1);
                            list.add(model);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A malformed reply, for example one without data, ends here; the views keep
                    // whatever they showed before.
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

    @Override
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Created with the activity and reused for the user's own entry on every reply.
     */
    DuanweiModel duanweiModel = new DuanweiModel();
}
