/*
 * Loads the enterprise's gift list and rules in loadView and shows them when the GET response
 * comes back as message 1 in handleMessage. The first gift entry becomes the featured prize, shown
 * in its own button, text and image, and each later entry goes into giftModels, the list
 * GiftAdapter draws. After the adapter is notified, getListViewSelfHeight resizes the list so that
 * every row is laid out at full height. The default layout stays visible until a successful
 * response with at least one gift arrives.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.GiftAdapter;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.GiftModel;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class PointMailActivity2 extends BaseActivity
{
    @ViewFindById(R.id.btn_jiang1)
    Button btnDajiang;

    @ViewFindById(R.id.tv_dajiang)
    TextView tvDajiang;

    @ViewFindById(R.id.iv_dajiang)
    ImageView ivDajiang;

    @ViewFindById(R.id.lv_jiangs)
    ListView lvJiang;

    @ViewFindById(R.id.ll_default)
    LinearLayout llDefault;

    @ViewFindById(R.id.ll_gift)
    LinearLayout llGift;

    @ViewFindById(R.id.tv_guize_info)
    TextView tvGuize;

    /**
     * Holds the HTML rules text from the last successful response.
     */
    private String rules = "";
    private GiftAdapter adapter;
    /**
     * Replaced by the first entry of each non-empty successful response.
     */
    private GiftModel dajiangGift = null;
    private List<GiftModel> giftModels = new ArrayList<>();

    @Override
    public void initLogic()
    {

    }

    @Override
    public void loadView()
    {
        // The adapter shares giftModels, so handleMessage refills that list in place.
        adapter=new GiftAdapter(this,giftModels);
        lvJiang.setAdapter(adapter);
        sendGetRequest("http://203.0.113.1/phone/gift/?enterpriseId=" + MyApplication.userInfoDetail.getIdEnterprise(), 1);
    }

    @Override
    public Object getView()
    {
        return R.layout.activity_point_mail2;
    }

    /**
     * Adds up each row's measured height plus the dividers and fixes the ListView's height to the
     * total; for three 100-pixel rows with a 2-pixel divider that is 300 + 2×2 = 304.
     */
    public void getListViewSelfHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return ;
        }

        int totalHeight = 0;
        // Each row view is built fresh with no recycled view, so the cost grows with the row
        // count.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            // 计算子项View的宽高
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with 0, 0 means an unspecified size, so each row reports the height it
            // wants.
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.what==1)
        {
            try
            {
                JSONObject jo=JSON.parseObject(msg.obj.toString());
                // data is read before the code check; its contents are used only when code is 0.
                JSONObject data=jo.getJSONObject("data");
                if ("0".equals(jo.getString("code")))
                {
                    rules=data.getJSONObject("rules").getString("rules");
                    // The rules arrive as HTML and are rendered as styled text.
                    tvGuize.setText(Html.fromHtml(rules));
                    JSONArray giftDatas=data.getJSONArray("giftInfos");
                    giftModels.clear();
                    // An empty gift array returns after clearing the list but before the layouts
                    // switch, so the default view stays shown.
                    if(giftDatas.size()<=0)
                        return false;
                    llDefault.setVisibility(View.GONE);
                    llGift.setVisibility(View.VISIBLE);
                    for (int i = 0; i < giftDatas.size(); i++)
                    {
                        // Index 0 is kept out of the adapter list as the featured gift, so
                        // giftModels holds one entry fewer than the response.
                        if(i==0)
                        {
                            dajiangGift=new GiftModel();
                            dajiangGift.parse(giftDatas.getJSONObject(0));
                        }
                        else
                        {
                            GiftModel giftModel=new GiftModel();
                            giftModel.parse(giftDatas.getJSONObject(i));
                            giftModels.add(giftModel);
                        }
                    }
                    if(dajiangGift!=null)
                    {
                        btnDajiang.setText(dajiangGift.getGiftTypeName());
                        // The inner try lets a featured gift with no gift infos fail on its own
                        // while the list below still updates.
                        try
                        {
                            tvDajiang.setText(dajiangGift.getGiftInfos().get(0).getGiftName());
                            ImageLoaderUtils.getInstance(PointMailActivity2.this).displayImage(dajiangGift.getGiftInfos().get(0).getUrl(),ivDajiang);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                    adapter.notifyDataSetChanged();
                    // The height is recomputed after notifying, so the measurement sees the new
                    // rows.
                    getListViewSelfHeight(lvJiang);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Always reports the message as unhandled.
        return false;
    }

    @Override
    public void click(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                finish();
                break;
        }
    }


}
