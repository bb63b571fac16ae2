/*
 * A form that creates or edits one shipping address. loadView enters edit mode when a non-null
 * "address" extra arrives and prefills the fields and the citys list. Choosing a region in
 * JDCityPicker replaces citys and the region text. Submit checks four fields in order, builds an
 * org.json object from them and citys, then posts a new address (id 1) or puts an edit (id 2).
 * handleMessage closes the screen on code "0" and otherwise shows a save-failed toast.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.AdressModel;
import com.prilavia.w.sassandroid.util.ValidateUtils;
import com.prilavia.w.sassandroid.view.addressView.JDCityPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressEditActivity extends BaseActivity {


    @ViewFindById(R.id.et_username)
    EditText etUsername;
    @ViewFindById(R.id.et_phone)
    EditText etPhone;
    @ViewFindById(R.id.et_address)
    EditText etAddress;
    @ViewFindById(R.id.ll_qu)
    LinearLayout llQu;
    @ViewFindById(R.id.tv_qu)
    TextView tvQu;
    @ViewFindById(R.id.tv_title)
    TextView tvTitle;
    JDCityPicker jdCityPicker;
    AdressModel adressModel;
    /**
     * True only when an AdressModel arrived as an extra. It selects PUT over POST and adds the id
     * to the request.
     */
    boolean isEdit =false;
    /**
     * Region parts by position: 0 province, 1 city, 2 area, 3 street. Submit maps each index to
     * its JSON key, so the order of adds matters.
     */
    List<String> citys = new ArrayList<>();
    /**
     * Default flag for a new address, taken from the caller's extra. AddressActivity sends 1 when
     * its list is empty. Edits use the model's own flag instead.
     */
    int isdefault = 0;

    @Override
    public void loadView() {

        Object address = getIntent().getSerializableExtra("address");
        if(address!=null){

            adressModel = (AdressModel) address;

            if(adressModel!=null){
                isEdit = true;
            }
        }

        isdefault = getIntent().getIntExtra("isdefault",0);


        if(isEdit){

            tvTitle.setText("编辑地址");

            tvQu.setText("" + adressModel.getDeAddress2());
            etPhone.setText("" + adressModel.getPhone());

            etAddress.setText("" + adressModel.getAddress());

            etUsername.setText("" + adressModel.getName());

            // Prefilling the saved region means an edit that never opens the picker resubmits the
            // same province, city, area and street.
            citys.add("" + adressModel.getProvince());
            citys.add("" + adressModel.getCity());
            citys.add("" + adressModel.getArea());
            citys.add("" + adressModel.getStreet());


        }else {

            tvTitle.setText("新增地址");

        }


    }

    @Override
    public void initLogic() {

    }

    @Override
    public Object getView() {
        return R.layout.activity_address_info;
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){

            // POST and PUT replies are handled alike. Code "0" closes the form, which makes
            // AddressActivity reload in onResume. Any other code or a parse error shows the
            // save-failed toast.
            case 1:
                mProgressDialog.dismiss();
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(msg.obj.toString());
                    if("0".equals(jsonObject.getString("code"))){

                        finish();

                    }else {
                        Toast.makeText(getApplicationContext(),"保存失败",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){

                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"保存失败",Toast.LENGTH_SHORT).show();
                }

                break;
            case 2:

                mProgressDialog.dismiss();
                try {
                    com.alibaba.fastjson.JSONObject replyObject = JSON.parseObject(msg.obj.toString());
                    if("0".equals(replyObject.getString("code"))){
                        finish();
                    }else {
                        Toast.makeText(getApplicationContext(),"保存失败",Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),"保存失败",Toast.LENGTH_SHORT).show();
                }

                break;

        }

        return false;
    }

    @Override
    public void click(View v) {

        switch (v.getId()){

            case R.id.ll_qu:

                // Dims the window while the picker is open. The dismiss listener below restores
                // alpha to 1.
                WindowManager.LayoutParams lp = AddressEditActivity.this.getWindow().getAttributes();
                lp.alpha = 0.7f;
                AddressEditActivity.this.getWindow().setAttributes(lp);
                jdCityPicker = new JDCityPicker(AddressEditActivity.this, new JDCityPicker.onCitySelect() {
                    @Override
                    public void onSelect(String province, String city, String area, String street) {

                        // a new selection replaces the previous one
                        citys.clear();
                        citys.add(province);
                        citys.add(city);
                        citys.add(area);

                        // The picker may return no street. Then only three parts are stored, and
                        // submit leaves out the street key.
                        if(street!=null){
                            citys.add(street);
                        }

                        String streetText = street != null ? street : "";

                        // When the province and city names match, the province is not repeated.
                        // Province X, city X, area Y shows "XY" followed by the street.
                        if(province.equals(city)){
                            tvQu.setText(city+area+streetText);
                        }else {
                            tvQu.setText(province+city+area+streetText);

                        }



                    }
                });
                jdCityPicker.showAtLocation(llQu, Gravity.BOTTOM, 0, 0);
                //添加pop窗口关闭事件
                jdCityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp = AddressEditActivity.this.getWindow().getAttributes();
                        lp.alpha = 1f;
                        AddressEditActivity.this.getWindow().setAttributes(lp);
                    }
                });


                break;

            case R.id.tv_submit:

                    // Checks run in this order and stop at the first field ValidateUtils.isNull
                    // rejects, focusing it when it is an EditText. The region check reads the
                    // displayed text, so a prefilled edit passes without reopening the picker.
                    if(ValidateUtils.isNull(tvQu.getText().toString())){
                        Toast.makeText(getApplicationContext(),"请选择城市信息",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(ValidateUtils.isNull(etAddress.getText().toString())){
                        Toast.makeText(getApplicationContext(),"请输入详细地址",Toast.LENGTH_SHORT).show();
                        etAddress.requestFocus();
                        return;
                    }
                    if(ValidateUtils.isNull(etUsername.getText().toString())){
                        Toast.makeText(getApplicationContext(),"请输入收货人姓名",Toast.LENGTH_SHORT).show();
                        etUsername.requestFocus();
                        return;
                    }
                     if(ValidateUtils.isNull(etPhone.getText().toString())){
                        Toast.makeText(getApplicationContext(),"请输入收货人联系方式",Toast.LENGTH_SHORT).show();
                        etPhone.requestFocus();
                        return;
                    }


                    // Both response cases in handleMessage dismiss this dialog.
                    mProgressDialog.show("提交中", true, false);

                    JSONObject jsonObject = new JSONObject();

                 try {
                     jsonObject.put("userId",MyApplication.userInfoDetail.getIdsEnterpriseUser());
                     jsonObject.put("userName",""+ etUsername.getText().toString());
                     jsonObject.put("address",""+ etAddress.getText().toString());
                     jsonObject.put("phone",""+ etPhone.getText().toString());

                     // Each index writes its own key. With three parts, the loop writes province,
                     // city and area, and no street key is sent.
                     for (int i = 0; i < citys.size(); i++) {

                         switch (i){

                             case 0:
                                 jsonObject.put("province",citys.get(i));
                                 break;
                             case 1:
                                 jsonObject.put("city",citys.get(i));
                                 break;
                             case 2:
                                 jsonObject.put("area",citys.get(i));
                                 break;
                             case 3:
                                 jsonObject.put("street",citys.get(i));
                                 break;


                         }

                     }

                     // A new address sends the caller's isdefault. An edit sends the model's id
                     // and its existing isDefault, so saving an edit does not change which address
                     // is default.
                     if(!isEdit){//新建
                         jsonObject.put("isDefault",isdefault);
                         sendPostRequest("http://203.0.113.10/phone/mall", jsonObject, 1);
                     }else { //编辑
                         jsonObject.put("id",adressModel.getId());
                         jsonObject.put("isDefault",adressModel.getIsDefalut());

                         sendPutRequest("http://203.0.113.10/phone/mall", jsonObject, 2 );


                     }


                 }catch (Exception e){

                     e.printStackTrace();

                 }

                break;

            case R.id.iv_back:

                finish();
                break;
        }
    }
}
