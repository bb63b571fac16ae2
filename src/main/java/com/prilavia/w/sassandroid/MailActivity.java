/*
 * Shows a paged grid of mall products and the user's points balance, and reloads the grid when a
 * category tab or sort control is clicked. loadView wires the grid adapter and the tabs, then
 * sends a first-page product request with code 1 and a points request with code 2. The adapter's
 * load callback sends next-page requests with code 3. handleMessage routes each response by that
 * code: 1 replaces the list, 3 appends to it, and 2 fills the points labels. Every product request
 * builds its query from the shared fields page, size, type, orderBy and upOrdown.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.MailAdatper;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.ExpiredPoints;
import com.prilavia.w.sassandroid.mode.MailModel;

import java.util.ArrayList;
import java.util.List;

public class MailActivity extends BaseActivity {



    /**
     * The same list instance is handed to the adapter and read by the click listener, so
     * handleMessage changes it in place and then notifies the adapter instead of replacing it.
     */
    private List<MailModel> modelList;
    MailAdatper adatper;
    @ViewFindById(R.id.tv_point)
    TextView tvPoint;
    @ViewFindById(R.id.tv_point_tip)
    TextView tvPointTip;
    @ViewFindById(R.id.tv_quanbu)
    TextView tvQuanbu;
    @ViewFindById(R.id.tv_keduihuan)
    TextView tvKeduihuan;
    @ViewFindById(R.id.tv_xuni)
    TextView tvXuni;
    @ViewFindById(R.id.tv_shiwu)
    TextView tvShiwu;
    @ViewFindById(R.id.iv_jifen_shang)
    ImageView ivJifenShang;
    @ViewFindById(R.id.iv_jifen_xia)
    ImageView ivJIfenxia;
    @ViewFindById(R.id.tv_jifenpaixu)
    TextView tvJifenpaixu;
    @ViewFindById(R.id.iv_duihuan_shang)
    ImageView ivDuihuanShang;
    @ViewFindById(R.id.iv_duihuan_xia)
    ImageView ivDuihuanXia;
    @ViewFindById(R.id.tv_duihuanpaixu)
    TextView tvDuihuanpaixu;
    @ViewFindById(R.id.gv_mail)
    GridView gvMail;
    private List<TextView> selectTextViews = new ArrayList<>();


    /**
     * One-based page number: updateData sets it back to 1, and the load callback raises it before
     * each next-page request.
     */
    int page=1;

    int size=20;
    /**
     * Item count of the most recent product response; the load callback compares it with size to
     * decide whether another page may exist.
     */
    int currentSize=0;

    /**
     * Category filter as a ready "key=value" query fragment; when empty, the URL carries an empty
     * segment between two ampersands.
     */
    String type="";

    /**
     * orderBy and upOrdown hold whole query fragments, and selectPaixu tests them by exact string
     * equality, so any new value must keep the same spelling.
     */
    String orderBy="orderBy=1";

    String upOrdown="upOrDown=asc";
    @Override
    public void loadView() {
        modelList=new ArrayList<>();
        adatper=new MailAdatper(this, modelList, new MailAdatper.LoadLisener() {
            @Override
            public void load() {

                // a full page means more items may follow
                if(currentSize==size){

                    page++;
                    // Code 3 sends the response to the append branch. For example, with size 20, a
                    // response of 20 items allows page 2 to load, while a response of 13 items
                    // stops further paging.
                    sendGetRequest("http://203.0.113.10/phone/mall/product/list?userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser()+"&page="+page+"&size="+size+"&"+type+"&"+upOrdown+"&"+orderBy,3);


                }

            }
        });
        gvMail.setAdapter(adatper);
        gvMail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(MailActivity.this,MailDetailActivity.class);
                // The position indexes modelList directly, which relies on the adapter showing
                // items in list order.
                intent.putExtra("id",modelList.get(position).getId());
                startActivity(intent);
            }
        });

        gvMail.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


            // Holds the four category tabs so that selectText can grey them all before
            // highlighting the chosen one.
            selectTextViews.add(tvQuanbu);
        selectTextViews.add(tvKeduihuan);
        selectTextViews.add(tvXuni);
        selectTextViews.add(tvShiwu);

        // Loads page 1 with the default filter and sort, then requests the points balance
        // separately.
        updateData();
        sendGetRequest("http://203.0.113.10/phone/member/user/expiredPoints?userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser(),2);

    }

    @Override
    public void initLogic() {

    }

    @Override
    public Object getView() {
        return R.layout.activity_mail;
    }

    @Override
    public boolean handleMessage(Message msg) {
        JSONObject jsonObject=null;
        switch (msg.what){
            case 1:
                try {

                    // A "code" of "0" marks success. The list is cleared only after the array is
                    // known to be non-null, so a response without a list leaves the old items on
                    // screen.
                    jsonObject= JSON.parseObject(msg.obj.toString());
                    if("0".equals(jsonObject.getString("code"))){
                        JSONArray array= jsonObject.getJSONObject("data").getJSONArray("list");
                        if(array == null)return false;
                        modelList.clear();
                        // Records the page size that was received so the load callback can decide
                        // whether to fetch more.
                        currentSize=array.size();
                        for(int i=0;i<array.size();i++){
                            MailModel model=new MailModel();
                            model.parse(array.getJSONObject(i));
                            modelList.add(model);
                        }
                        adatper.notifyDataSetChanged();

                    }

                }catch (Exception e){
                    // malformed response is ignored
                }
                break;
            // The next-page branch parses the same way as case 1 but does not clear, so the new
            // items follow the earlier pages.
            case 3:
                try {

                    jsonObject= JSON.parseObject(msg.obj.toString());
                    if("0".equals(jsonObject.getString("code"))){
                        JSONArray array= jsonObject.getJSONObject("data").getJSONArray("list");
                        if(array == null)return false;
                        currentSize=array.size();
                        for(int i=0;i<array.size();i++){
                            MailModel model=new MailModel();
                            model.parse(array.getJSONObject(i));
                            modelList.add(model);
                        }
                        adatper.notifyDataSetChanged();

                    }

                }catch (Exception e){
                    // malformed response is ignored
                }
                break;
            // Points response: shows the available points, and shows the tip only when some points
            // are due to expire, with their count and expiry time.
            case 2:
                try {

                    jsonObject= JSON.parseObject(msg.obj.toString());
                    if("0".equals(jsonObject.getString("code"))){
                        JSONObject object= jsonObject.getJSONObject("data");
                        if(object == null)return false;
                        ExpiredPoints points=new ExpiredPoints();
                        points.parse(object);
                        tvPoint.setText("可用积分："+points.getPoint());
                        // Zero or negative expiring points hide the tip; GONE also releases the
                        // space it took in the layout.
                        if(points.getExpiredPoints()<=0){
                            tvPointTip.setVisibility(View.GONE);
                        }else{
                            tvPointTip.setVisibility(View.VISIBLE);
                            tvPointTip.setText(points.getExpiredPoints()+"积分将于"+points.getDaqiTime()+"到期");
                        }

                    }

                }catch (Exception e){
                    // Unlike the product branches, a parse failure here is printed to the stack
                    // trace.
                    e.printStackTrace();


                }
                break;
        }
        return false;
    }

    @Override
    public void click(View view) {
        switch (view.getId()){

            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_quanbu:
                type="";
                selectText(tvQuanbu);
                break;
            case R.id.tv_keduihuan:
                // This tab filters by the member's level value, while the virtual and physical
                // tabs use the fixed type values -2 and -1.
                type="type="+MyApplication.huiyuan.getLevel();
                selectText(tvKeduihuan);
                break;
            case R.id.tv_xuni:
                type="type=-2";
                selectText(tvXuni);
                break;
            case R.id.tv_shiwu:
                type="type=-1";
                selectText(tvShiwu);
                break;
            case R.id.tv_jifenpaixu:
                selectPaixu(true);
                break;
            case R.id.tv_duihuanpaixu:
                selectPaixu(false);
                break;
        }
    }


    /**
     * Greys every tab, turns the chosen one white, and reloads page 1 with the type that click set
     * beforehand.
     */
    public void selectText(TextView textView){
        for(int i=0;i<selectTextViews.size();i++){
            selectTextViews.get(i).setTextColor(Color.parseColor("#CCCCCC"));
        }
        textView.setTextColor(getResources().getColor(R.color.white));
        updateData();
    }


    /**
     * Sort toggle: clicking the active column flips between asc and desc, and clicking the other
     * column switches to it in asc. All four arrows are reset first so that only one stays lit.
     * Example: starting from orderBy=1 asc, a click on the points column gives desc with its down
     * arrow lit; a later click on the exchange column gives orderBy=2 asc with that column's up
     * arrow lit.
     */
    public void selectPaixu(boolean isJifen){

        ivJifenShang.setImageResource(R.drawable.s_sanjiao_no);
        ivJIfenxia.setImageResource(R.drawable.x_sanjiao_no);
        ivDuihuanShang.setImageResource(R.drawable.s_sanjiao_no);
        ivDuihuanXia.setImageResource(R.drawable.x_sanjiao_no);
        if("orderBy=1".equals(orderBy)){
            if(isJifen){
                if("upOrDown=asc".equals(upOrdown)){
                    upOrdown="upOrDown=desc";
                    ivJIfenxia.setImageResource(R.drawable.x_sanjiao_yes);
                }else {
                    upOrdown="upOrDown=asc";
                    ivJifenShang.setImageResource(R.drawable.s_sanjiao_yes);
                }
            }else{
                orderBy="orderBy=2";
                upOrdown="upOrDown=asc";
                ivDuihuanShang.setImageResource(R.drawable.s_sanjiao_yes);
            }
        }else{
            if(isJifen){
                orderBy="orderBy=1";
                upOrdown="upOrDown=asc";

                ivJifenShang.setImageResource(R.drawable.s_sanjiao_yes);

            }else {
                if("upOrDown=asc".equals(upOrdown)){
                    upOrdown="upOrDown=desc";
                    ivDuihuanXia.setImageResource(R.drawable.x_sanjiao_yes);
                }else{
                    upOrdown="upOrDown=asc";
                    ivDuihuanShang.setImageResource(R.drawable.s_sanjiao_yes);
                }

            }
        }
        updateData();
    }
    public void updateData(){
        // a fresh load replaces the list, so it starts from the first page
        page=1;
        // Code 1 makes handleMessage replace the whole list with this response.
        sendGetRequest("http://203.0.113.10/phone/mall/product/list?userId="+MyApplication.userInfoDetail.getIdsEnterpriseUser()+"&page="+page+"&size="+size+"&"+type+"&"+upOrdown+"&"+orderBy,1);

    }





}
