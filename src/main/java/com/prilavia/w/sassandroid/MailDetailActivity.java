/*
 * Shows one points-mall product with its SKUs and lets the user choose a SKU and quantity, then
 * hands the choice to OrderSureActivity. loadView wires the SKU grid and scroll listener, then
 * fires three GET requests whose codes 1, 2 and 3 match the cases in handleMessage: product
 * detail, a default address and the user's prior purchase count. Those cases fill shared fields
 * (sortlList, kucun, duihuan, xiangou, isXiangou, myBuy, adressModel), and updateData turns them
 * into labels and button states. The bottom SKU sheet (rightView) is toggled by openRightView, and
 * its open state decides what back does.
 */
package com.prilavia.w.sassandroid;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.adapter.MailDeAdatper;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.AdressModel;
import com.prilavia.w.sassandroid.mode.MailDeModel;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.ZongViewUtil;
import com.prilavia.w.sassandroid.util.x5.X5WebView;
import com.zhengsr.viewpagerlib.anim.MzTransformer;
import com.zhengsr.viewpagerlib.bean.PageBean;
import com.zhengsr.viewpagerlib.callback.PageHelperListener;
import com.zhengsr.viewpagerlib.indicator.ZoomIndicator;
import com.zhengsr.viewpagerlib.view.BannerViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailDetailActivity extends BaseActivity {

    @ViewFindById(R.id.ll_zuobiao)
    LinearLayout llZuobiao;
    @ViewFindById(R.id.loop_viewpager)
    private BannerViewPager bannerViewPager;
    @ViewFindById(R.id.bottom_scale_layout)
    private ZoomIndicator zoomIndicator;

    @ViewFindById(R.id.webview)
    X5WebView webView;
    @ViewFindById(R.id.v1)
    View v1;
    @ViewFindById(R.id.v12)
    View v12;
    @ViewFindById(R.id.v2)
    View v2;
    @ViewFindById(R.id.v22)
    View v22;
    @ViewFindById(R.id.gv_types)
    GridView gv;

    @ViewFindById(R.id.tv_num)
    TextView tvNum;
    @ViewFindById(R.id.tv_sure)
    TextView tvSure;
    @ViewFindById(R.id.bottom_select)
    View rightView;
    @ViewFindById(R.id.bg_view)
    View bgView;
    @ViewFindById(R.id.ll_yincang)
    View llYincang;
    @ViewFindById(R.id.sc_view)
    ScrollView scView;

    @ViewFindById(R.id.tv_dhgz)
    TextView tvDhgz;
    @ViewFindById(R.id.tv_twjs)
    TextView tvTwjs;
    @ViewFindById(R.id.tv_dhgz2)
    TextView tvDhgz2;
    @ViewFindById(R.id.tv_twjs2)
    TextView tvTwjs2;

    @ViewFindById(R.id.tv_name)
    TextView tvName;
    @ViewFindById(R.id.tv_point)
    TextView tvPoint;
    @ViewFindById(R.id.tv_kucun)
    TextView tvKuncun;
    @ViewFindById(R.id.tv_buys)
    TextView tvBuys;
    @ViewFindById(R.id.tv_skupoint)
    TextView tvSkupoint;
    @ViewFindById(R.id.tv_shuliang)
    TextView tvXiangou;
    @ViewFindById(R.id.tv_level)
    TextView tvLevel;
    @ViewFindById(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * SKU rows backing the grid adapter; they are cleared and refilled when the product response
     * arrives, and the adapter shares this same list.
     */
    List<MailDeModel> mailDeModelList = new ArrayList<>();
    MailDeAdatper adatper;
    /**
     * Sum of stock over every SKU, used for the summary label and to disable the main button when
     * it is 0.
     */
    private int kucun;
    /**
     * Point prices of the SKUs, sorted ascending after parsing so that the first and last entries
     * give the price range shown by updateData.
     */
    List<Integer> sortlList = new ArrayList<>();
    /**
     * Sum of purchase counts over every SKU, used in the summary label.
     */
    private int duihuan;
    /**
     * Per-user purchase limit from restrictionNumber; it only applies when isXiangou is 1.
     */
    private int xiangou;
    /**
     * Restriction flag from isRestriction: 1 turns the limit on and 0 turns it off, and both
     * values are tested explicitly in the plus-button check.
     */
    private int isXiangou;
    /**
     * First image of the comma-separated icon list, sent to the order screen.
     */
    private String icon;
    /**
     * Units the user has already bought, from request 3; it counts against the purchase limit.
     */
    private int myBuy;

    /**
     * Selected SKU; it stays null until the user taps one in the grid, and updateData switches
     * mode on it.
     */
    private MailDeModel currentMail;
    /**
     * Quantity picked in the sheet; it is reset to 0 whenever a different SKU is selected.
     */
    private int currentNum;
    private String mailName;
    private int procductId;
    /**
     * Required member level from changeLevel; 0 means no level requirement.
     */
    int xiangouLevel;

    /**
     * First address from request 2; it stays null if that list is empty and is passed to the order
     * screen as it is.
     */
    AdressModel adressModel;

    @Override
    public Object getView() {
        return R.layout.activity_mail_detail;
    }

    @Override
    public void initLogic() {

    }


    @Override
    @RequiresApi(api = 23)
    public void loadView() {
        // Selection callback from the adapter: it marks exactly one row selected, makes it
        // currentMail and resets the quantity so that a count picked for another SKU is not
        // carried over.
        adatper=new MailDeAdatper(this, mailDeModelList, new MailDeAdatper.SelectListen() {
            @Override
            public void select(int position) {
                for (int i=0;i<mailDeModelList.size();i++){
                    if(i==position){
                        mailDeModelList.get(i).setSelect(true);
                        currentMail=mailDeModelList.get(position);
                        currentNum=0;
                        tvNum.setText(""+currentNum);
                    }else{
                        mailDeModelList.get(i).setSelect(false);
                    }

                }
                adatper.notifyDataSetChanged();
                // Switches the labels from the product summary to the selected SKU's own stock,
                // buys and price.
                updateData();

            }
        });
        gv.setAdapter(adatper);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The listener needs API 23, hence the annotation on loadView. llYincang is hidden while
        // ZongViewUtil.checkIsVisible reports llZuobiao as visible and shown otherwise, so only
        // one of the two tab rows is on screen at a time.
        scView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                if(ZongViewUtil.checkIsVisible(MailDetailActivity.this,llZuobiao)){
                    llYincang.setVisibility(View.INVISIBLE);
                }else{
                    llYincang.setVisibility(View.VISIBLE);
                }
            }
        });
        // A missing extra gives id 0, which is still sent in the requests.
        int id = getIntent().getIntExtra("id", 0);
        sendGetRequest("http://203.0.113.1/phone/mall/product/info?id="+id,1);
        sendGetRequest("http://203.0.113.1/phone/mall?page=1&size=10&userId="+ MyApplication.userInfoDetail.getIdsEnterpriseUser(),2);
        sendGetRequest("http://203.0.113.1/phone/mall/product/purchaseLimit2?userId="+ MyApplication.userInfoDetail.getIdsEnterpriseUser()+"&productId="+id,3);
    }
    /**
     * HTML for the two tabs, built by toHtml from the product response; both start empty, so the
     * web view shows nothing until case 1 has run.
     */
    String tuwen="";
    String guize="";
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:
                try{
                    JSONObject mailjson= JSON.parseObject(msg.obj.toString());
                    // Only code "0" is processed; any other code leaves all fields and the UI as
                    // they were.
                    if("0".equals(mailjson.getString("code"))){
                        JSONObject mailJson=mailjson.getJSONObject("data");
                        procductId=mailJson.getIntValue("id");
                        mailName=mailJson.getString("productName");
                        String icons=mailJson.getString("icon");
                        // Without an icon string the banner is never configured, and icon stays
                        // null for the order screen.
                        if(icons!=null&&!icons.equals("")){
                            List<String> iconList=new ArrayList<>();
                            String[] ics=icons.split(",");
                            icon=ics[0];
                            for (int i=0;i<ics.length;i++){
                                iconList.add(""+ics[i]);
                            }
                            PageBean pageBean = new PageBean.Builder<String>()
                                    .setDataObjects(iconList)
                                    .setIndicator(zoomIndicator)
                                    .builder();
                            bannerViewPager.setPageTransformer(false, new MzTransformer());

                            // A single image gets no auto-scroll and no indicator; with two or
                            // more the banner animates and the zoom indicator is shown.
                            if (iconList.size()<=1){
                                bannerViewPager.stopAnim();
                                zoomIndicator.setVisibility(View.GONE);
                            }else{
                                bannerViewPager.startAnim();
                                zoomIndicator.setVisibility(View.VISIBLE);
                            }
                            bannerViewPager
                                    .setPageListener(pageBean, R.layout.view_loop2_layout, new PageHelperListener<String>() {
                                        @Override
                                        public void getItemView(View view, String data) {
                                            ImageView imageView = (ImageView) view.findViewById(R.id.loop_icon);
                                            ImageLoaderUtils.getInstance(MailDetailActivity.this).displayImage(""+data,imageView);
                                        }


                                    });
                        }
                        // A null, empty or "0" level hides the badge and leaves xiangouLevel
                        // unchanged; a value that cannot be parsed still shows the badge, but
                        // xiangouLevel keeps its old value.
                        String changeLevel=mailJson.getString("changeLevel");
                        if(changeLevel==null||"".equals(changeLevel)||"0".equals(changeLevel)){
                            tvLevel.setVisibility(View.GONE);
                        }else{
                            tvLevel.setVisibility(View.VISIBLE);
                            tvLevel.setText("Lv"+changeLevel+"专享");
                            try{
                                xiangouLevel=Integer.parseInt(changeLevel);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        tvName.setText(""+mailName);
                        xiangou=mailJson.getIntValue("restrictionNumber");
                        isXiangou=mailJson.getIntValue("isRestriction");
                        JSONObject tuwenJson=mailJson.getJSONObject("productItem");

                        if(tuwenJson!=null){
                            tuwen=toHtml(tuwenJson.getString("description"));
                        }

                        JSONObject guizeJson=mailJson.getJSONObject("changeRule");
                        if(guizeJson!=null){
                            guize=toHtml(guizeJson.getString("description"));
                        }
                        // The image-text tab is loaded first, which matches isTuwen starting as
                        // true.
                        webView.loadDataWithBaseURL("",tuwen,"text/html", "UTF-8", "");
                        JSONArray array=mailJson.getJSONArray("skuList");
                        // Totals are reset before the loop, so they describe only the SKUs in this
                        // response.
                        mailDeModelList.clear();
                        kucun=0;
                        duihuan=0;
                        // long sku names get a single column
                        boolean moreThanEight=false;
                        for(int i=0;i<array.size();i++){
                            MailDeModel mailDeModel=new MailDeModel();
                            mailDeModel.parse(array.getJSONObject(i));
                            mailDeModelList.add(mailDeModel);
                            sortlList.add(mailDeModel.getPoint());
                            kucun+=mailDeModel.getKucun();
                            duihuan+=mailDeModel.getBuys();
                            // One SKU name of 8 or more characters is enough to put the whole grid
                            // into one column.
                            if(mailDeModel.getName().length()>=8){
                                moreThanEight=true;
                            }
                        }
                        if(moreThanEight){
                            gv.setNumColumns(1);
                        }else{
                            gv.setNumColumns(2);
                        }

                        // Sorting ascending makes get(0) the cheapest price and the last entry the
                        // dearest, which updateData relies on for its range.
                        Collections.sort(sortlList);
                        adatper.notifyDataSetChanged();
                        updateData();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 2:
                try{
                    JSONObject json=JSON.parseObject(msg.obj.toString());
                    JSONObject data=json.getJSONObject("data");
                    JSONArray list=data.getJSONArray("list");
                    // Only the first address in data.list is kept; an empty or missing list leaves
                    // adressModel null.
                    if(list!=null&&list.size()>0){
                        adressModel=new AdressModel();
                        adressModel.parse(list.getJSONObject(0));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 3:
                try{
                    JSONObject json=JSON.parseObject(msg.obj.toString());
                    JSONObject data=json.getJSONObject("data");
                    if(data!=null){
                        // A missing data object leaves myBuy at 0, so only the current quantity
                        // counts toward the limit.
                        myBuy=data.getIntValue("number");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            break;
        }
        return false;
    }

    @Override
    public void click(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // Level gate: with xiangouLevel 3 and the user at level 2, a toast is shown and
                // the sheet stays closed; with xiangouLevel 0 the check is skipped.
                if(xiangouLevel>0&&MyApplication.huiyuan.getLevel() < xiangouLevel){
                    Toast.makeText(this,"会员等级不足",Toast.LENGTH_SHORT).show();
                    return;
                }
                openRightView(true);
                break;
            case R.id.ll_tuwen:
                changeGuize(true);
                break;
            case R.id.ll_guize:
                changeGuize(false);
                break;

            case R.id.ll_tuwen2:
                scView.smoothScrollTo(0,0);
                changeGuize(true);
                break;
            case R.id.ll_guize2:
                scView.smoothScrollTo(0,0);
                changeGuize(false);
                break;
            case R.id.iv_jia:
                // By operator precedence this reads (currentNum+myBuy<xiangou && isXiangou==1) ||
                // isXiangou==0. Example: xiangou 5 and myBuy 3, so a currentNum of 1 passes (4<5)
                // and becomes 2, then 2+3<5 fails and the limit toast is shown.
                if(currentNum+myBuy<xiangou&&isXiangou==1||isXiangou==0){
                    if(currentMail==null){
                        Toast.makeText(this,"请选择套餐",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Stock is checked against the selected SKU only, not the product total.
                    if(currentNum<currentMail.getKucun()){
                        // The next unit must be affordable: at point 50, currentNum 2 and integral
                        // 120, 50*3=150>120, so the count stays at 2 and the insufficient-points
                        // toast is shown.
                        if(currentMail.getPoint()*(currentNum+1)<= MyApplication.userInfoDetail.getIntegral()){
                            currentNum++;
                            tvNum.setText(""+currentNum);
                        }else{
                            Toast.makeText(this,"积分不足",Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(this,"库存不足",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(this,"您已超过限购数量",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.iv_jian:
                if(currentNum>0){
                    currentNum--;
                    tvNum.setText(""+currentNum);
                }else{
                    Toast.makeText(this,"兑换数量已为0",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_sure:

                // The same guards as the plus button, because the confirm button can be pressed
                // with no SKU chosen or a quantity of 0.
                if(currentMail==null){
                    Toast.makeText(this,"请选择套餐",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(currentNum<=0){
                    Toast.makeText(this,"请选择兑换数量",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(this,OrderSureActivity.class);
                intent.putExtra("name",mailName);
                intent.putExtra("price",currentMail.getPoint());
                intent.putExtra("icon",icon);
                intent.putExtra("num",currentNum);
                intent.putExtra("id",procductId);
                intent.putExtra("skuId",currentMail.getId());
                intent.putExtra("skuName",currentMail.getName());
                intent.putExtra("addressModel",adressModel);
                startActivity(intent);

                // Closing this screen after the launch means back from the order screen does not
                // return here.
                finish();

                break;
            case R.id.bg_view:
                openRightView(false);
                break;


        }
    }
    boolean isOpenSku=false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // While the SKU sheet is open, back closes the sheet and consumes the key;
                // otherwise the default back handling runs.
                if(isOpenSku){
                    openRightView(false);
                    return  true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * isOpenSku is set here so that onKeyDown knows whether back should close the sheet; bgView is
     * shown with the sheet so that a tap on it closes the sheet.
     */
    public void openRightView(boolean isOpen){
        if(isOpen){
            isOpenSku=true;
            bgView.setVisibility(View.VISIBLE);
            Animation animation= AnimationUtils.loadAnimation(this,R.anim.bottom_in);
            rightView.startAnimation(animation);
            rightView.setVisibility(View.VISIBLE);
        }else{
            isOpenSku=false;
            bgView.setVisibility(View.GONE);
            Animation animation= AnimationUtils.loadAnimation(this,R.anim.bottom_out);
            rightView.startAnimation(animation);
            rightView.setVisibility(View.GONE);
        }
    }

    boolean isTuwen=true;
    public void changeGuize(boolean isTuwen){
        // Pressing the tab that is already active returns early, so the web view is not reloaded.
        // Both tab rows are restyled together so they stay in step.
        if(this.isTuwen==isTuwen){
            return;
        }
        this.isTuwen=isTuwen;
        if(isTuwen){
            tvTwjs2.setTextColor(Color.parseColor("#707070"));
            tvDhgz2.setTextColor(Color.parseColor("#CCCCCC"));
            v12.setVisibility(View.VISIBLE);
            v22.setVisibility(View.INVISIBLE);

            tvTwjs.setTextColor(Color.parseColor("#707070"));
            tvDhgz.setTextColor(Color.parseColor("#CCCCCC"));
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.INVISIBLE);
            webView.loadDataWithBaseURL("",tuwen,"text/html", "UTF-8", "");
        }else{
            tvDhgz2.setTextColor(Color.parseColor("#707070"));
            tvTwjs2.setTextColor(Color.parseColor("#CCCCCC"));
            v22.setVisibility(View.VISIBLE);
            v12.setVisibility(View.INVISIBLE);

            tvDhgz.setTextColor(Color.parseColor("#707070"));
            tvTwjs.setTextColor(Color.parseColor("#CCCCCC"));
            v2.setVisibility(View.VISIBLE);
            v1.setVisibility(View.INVISIBLE);

            webView.loadDataWithBaseURL("",guize,"text/html", "UTF-8", "");
        }
    }

    /**
     * With no SKU chosen it summarises the whole product and drives tvSubmit; with a SKU chosen it
     * shows that SKU and drives tvSure, leaving tvPoint and tvSubmit unchanged.
     */
    public void updateData(){
        if(currentMail==null){
            if(sortlList.size()==1){
                tvPoint.setText(String.valueOf(sortlList.get(0))+"积分");
                tvSkupoint.setText(String.valueOf(sortlList.get(0))+"积分");
            }else if(sortlList.size()>1){
                // Equal extremes show one price, so sorted [200,200] gives "200", while
                // [100,300,300] gives the range "100-300".
                if(sortlList.get(0).intValue()==sortlList.get(sortlList.size()-1).intValue()){
                    tvPoint.setText(String.valueOf(sortlList.get(0))+"积分");
                    tvSkupoint.setText(String.valueOf(sortlList.get(0))+"积分");
                }else{
                    tvPoint.setText(String.valueOf(sortlList.get(0)) + "-" + String.valueOf(sortlList.get(sortlList.size() - 1)) + "积分");
                    tvSkupoint.setText(String.valueOf(sortlList.get(0)) + "-" + String.valueOf(sortlList.get(sortlList.size() - 1)) + "积分");
                }
            }else{
                tvPoint.setText("0积分");
                tvSkupoint.setText("0积分");
            }

            tvKuncun.setText("库存"+kucun);

            tvBuys.setText("已有"+duihuan+"人兑换");

            if(isXiangou==1){
                tvXiangou.setVisibility(View.VISIBLE);
                tvXiangou.setText("(限购"+xiangou+"件)");
            }else{
                tvXiangou.setVisibility(View.INVISIBLE);
            }
            // The main button is disabled only when the user cannot afford even the cheapest SKU;
            // with no SKUs this check is skipped.
            if(!sortlList.isEmpty()&& MyApplication.userInfoDetail.getIntegral()<sortlList.get(0)){
                tvSubmit.setEnabled(false);
                tvSubmit.setTextColor(getResources().getColor(R.color.register_dark_color));
                tvSubmit.setText("积分不足");
            }else{
                tvSubmit.setEnabled(true);
                tvSubmit.setTextColor( getResources().getColor(R.color.white));
                tvSubmit.setText("立即兑换");
            }
            // This runs after the points check, so a product with no stock shows the stock message
            // even when points are also too low.
            if(kucun==0){
                tvSubmit.setEnabled(false);
                tvSubmit.setTextColor(getResources().getColor(R.color.register_dark_color));
                tvSubmit.setText("库存不足");
            }

        }else{

            tvKuncun.setText("库存"+currentMail.getKucun());
            tvBuys.setText("已有"+currentMail.getBuys()+"人兑换");
            tvSkupoint.setText(currentMail.getPoint()+"积分");
            if(isXiangou==1){
                tvXiangou.setVisibility(View.VISIBLE);
                tvXiangou.setText("(限购"+xiangou+"件)");
            }else{
                tvXiangou.setVisibility(View.INVISIBLE);
            }
            // Confirm is disabled when the user's points are below the price of one unit of the
            // selected SKU.
            if( MyApplication.userInfoDetail.getIntegral()<currentMail.getPoint()){
                tvSure.setEnabled(false);
                tvSure.setTextColor(getResources().getColor(R.color.register_dark_color));
                tvSure.setText("积分不足");
            }else{
                tvSure.setEnabled(true);
                tvSure.setTextColor( getResources().getColor(R.color.white));
                tvSure.setText("确认");
            }
        }

    }


    /**
     * Wraps a description fragment in a full HTML page with a device-width viewport and CSS that
     * removes margins and stretches images inside .image elements to full width.
     */
    private String toHtml(String data){
        String html = "<html lang=\"en\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "    <title>Document</title>\n" +
                "<style>*{margin: 0px;padding: 0px;}.image img{width: 100%;}.image{display: block;margin-block-start: 0em!important;margin-block-end: 0em!important;margin-inline-start: 0px!important;margin-inline-end: 0px!important;}</style></head>\n" +
                "<body>" +
                data +
                "</body>\n" +
                "</html>";
        return html;

    }


}
