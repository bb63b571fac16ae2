/*
 * Shows the award winners for one notice. loadView reads the notice id, notice type and read flag
 * from the launching intent and requests the award list, tagged 1. Only when the notice arrives
 * unread does it also send a read report, tagged 2. handleMessage handles only tag 1: it rebuilds
 * llHuojiang with one inflated row per gift category, and replies to the read report are ignored.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;

public class HuojiangActivity extends BaseActivity {

    @ViewFindById(R.id.ll_huojiang)
    private LinearLayout llHuojiang;

    @Override
    public void loadView() {
        // Missing extras default to 0 for both ids. The read flag defaults to true, so a launch
        // without it sends no read report.
        int noticeType = getIntent().getIntExtra("noticeType", 0);
        int noticeId = getIntent().getIntExtra("noticeId", 0);
        boolean isRead = getIntent().getBooleanExtra("isRead", true);

        sendGetRequest("http://203.0.113.10/phone/gift/awardAnnouncement?enterpriseId="+MyApplication.userInfoDetail.getIdEnterprise()
                +"&noticeId="+noticeId,1);
        if(!isRead){
            sendGetRequest("http://203.0.113.10/phone/notice/haveRead?noticeId=" + noticeId + "&userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() +
                    "&noticeType=" + noticeType, 2);
        }
    }

    @Override
    public Object getView() {
        return R.layout.activity_huojiang;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the award reply (tag 1) is read; any other message falls through to return false.
        if(msg.what==1){
            try {
                JSONObject result = JSON.parseObject(msg.obj.toString());
                // Rows change only when the reply's code is the string "0". A null data object
                // returns before removeAllViews, so the old rows stay. A null giftTypeUserInfo
                // returns after it, so the list is left empty.
                if("0".equals(result.getString("code"))){
                    JSONObject datas = result.getJSONObject("data");
                    if(datas==null)return false;
                    llHuojiang.removeAllViews();
                    JSONArray  giftTypeUserInfo = datas.getJSONArray("giftTypeUserInfo");
                    if(giftTypeUserInfo==null)return false;
                    for(int i=0;i<giftTypeUserInfo.size();i++){
                        JSONArray gifts = giftTypeUserInfo.getJSONObject(i).getJSONArray("gifts");
                        // Only the first gift of each category is shown. A category whose gifts
                        // array is missing or empty gets no row, so three categories with one
                        // empty produce two rows.
                        JSONObject giftObj = (gifts == null || gifts.isEmpty()) ? null : gifts.getJSONObject(0);
                        if(giftObj!=null){
                            // The gift's "url" field is a file name that is appended to the
                            // download endpoint's query, not a full address.
                            String url = "http://203.0.113.10/phone/file/download?fileName="+giftObj.getString("url");
                            String giftName = giftObj.getString("giftName");
                            String giftType = giftTypeUserInfo.getJSONObject(i).getString("giftType");
                            String userName = giftTypeUserInfo.getJSONObject(i).getString("userName");
                            View view = LayoutInflater.from(this).inflate(R.layout.view_huojiang_item,null);
                            TextView tvJidengjiang = (TextView) view.findViewById(R.id.tv_jidengjiang);
                            TextView tvHuojiangzhe = (TextView) view.findViewById(R.id.tv_huojiangzhe);
                            TextView tvJiangpinming = (TextView) view.findViewById(R.id.tv_jiangpinming);
                            ImageView ivJiangpin = (ImageView) view.findViewById(R.id.iv_jiangpin);

                            // Prefixing "" turns a null field into the text "null" instead of
                            // throwing.
                            tvJidengjiang.setText(""+giftType);
                            tvHuojiangzhe.setText(""+userName);
                            tvJiangpinming.setText("( "+giftName+" )");
                            ImageLoaderUtils.getInstance(this).displayImage(url,ivJiangpin);
                            llHuojiang.addView(view);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void initLogic() {

    }

    @Override
    public void click(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
