/*
 * Fetches the current user's radar-chart exam data and splits it into a summary and per-type
 * entries. loadView sends one GET request with code 1, and handleMessage handles the reply with
 * that code. The entry whose typeId is -1 fills the header texts and up/down indicators. Every
 * other entry goes into items, which feeds both zvList and radarView. For radarView, the type
 * names and their parsed values are passed as two index-aligned lists.
 */
package com.prilavia.w.sassandroid;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.prilavia.w.sassandroid.base.BaseActivity;
import com.prilavia.w.sassandroid.base.ViewFindById;
import com.prilavia.w.sassandroid.mode.ZhanliModel;
import com.prilavia.w.sassandroid.view.RadarView;
import com.prilavia.w.sassandroid.view.ZhanliView;

import java.util.ArrayList;
import java.util.List;

public class LeidaActivity extends BaseActivity {

    @ViewFindById(R.id.zv_list)
    ZhanliView zvList;

    @ViewFindById(R.id.radarview)
    RadarView radarView;
    @ViewFindById(R.id.tv_zhanli)
    TextView tvZhanli;
    @ViewFindById(R.id.iv_zhanli)
    ImageView ivZhanli;
    @ViewFindById(R.id.tv_zhanli_up)
    TextView tvZhanliUp;
    @ViewFindById(R.id.tv_paiming)
    TextView tvPaiming;
    @ViewFindById(R.id.iv_paiming)
    ImageView ivPaiming;
    @ViewFindById(R.id.tv_paiming_up)
    TextView tvPaimingUp;
    @ViewFindById(R.id.tv_time)
    TextView tvTime;

    /**
     * Holds the per-type entries of the latest successful reply; it is cleared before each refill.
     */
    List<ZhanliModel> items = new ArrayList<>();

    @Override
    public void loadView() {
        // The user id comes from MyApplication.userId; code 1 must match the branch in
        // handleMessage.
        sendGetRequest("http://203.0.113.10/phone/special/exam/radarChart?userId=" + MyApplication.userId, 1);
    }

    @Override
    public void initLogic() {

    }

    @Override
    public void click(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public Object getView() {
        return R.layout.activity_leida;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            try {
                JSONObject object = JSON.parseObject(msg.obj.toString());
                if ("0".equals(object.getString("code"))) {
                    JSONArray array = object.getJSONArray("data");
                    // items is cleared before the null check, so a success reply without a data
                    // array empties items but returns early, leaving zvList and radarView showing
                    // their previous content.
                    items.clear();
                    if (array == null) {
                        Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    for (int i = 0; i < array.size(); i++) {
                        ZhanliModel zhanliModel = new ZhanliModel();
                        zhanliModel.parse(array.getJSONObject(i));
                        // typeId -1 marks the summary entry; if several appear the last one wins,
                        // and if none appears the header views keep whatever they showed before.
                        if (zhanliModel.getTypeId() == -1) {
                            tvTime.setText("数据更新截止时间：" + zhanliModel.getTime());
                            tvZhanli.setText("" + zhanliModel.getZhanli());
                            tvZhanliUp.setText("" + zhanliModel.getZhanliUp());
                            tvPaiming.setText("" + zhanliModel.getPaiming());
                            // Only the magnitude is shown as text, and the sign is carried by the
                            // arrow and color. For example, paimingUp -3 shows "3" with
                            // jiantou_xia and fute_red.
                            tvPaimingUp.setText("" + Math.abs(zhanliModel.getPaimingUp()));
                            // A positive change gets jiantou_shang with fute_green and a negative
                            // one gets jiantou_xia with fute_red. A zero change hides both the
                            // arrow and the text.
                            if (zhanliModel.getZhanliUp() > 0) {
                                ivZhanli.setImageResource(R.drawable.jiantou_shang);
                                tvZhanliUp.setTextColor(getResources().getColor(R.color.fute_green));
                            } else if (zhanliModel.getZhanliUp() < 0) {
                                ivZhanli.setImageResource(R.drawable.jiantou_xia);
                                tvZhanliUp.setTextColor(getResources().getColor(R.color.fute_red));
                            } else {
                                ivZhanli.setVisibility(View.GONE);
                                tvZhanliUp.setVisibility(View.GONE);
                            }
                            if (zhanliModel.getPaimingUp() > 0) {
                                ivPaiming.setImageResource(R.drawable.jiantou_shang);
                                tvPaimingUp.setTextColor(getResources().getColor(R.color.fute_green));
                            } else if (zhanliModel.getPaimingUp() < 0) {
                                ivPaiming.setImageResource(R.drawable.jiantou_xia);
                                tvPaimingUp.setTextColor(getResources().getColor(R.color.fute_red));
                            } else {
                                ivPaiming.setVisibility(View.GONE);
                                tvPaimingUp.setVisibility(View.GONE);
                            }
                        } else {
                            items.add(zhanliModel);
                        }
                    }
                    // zvList receives every non-summary entry in the order the server sent them.
                    zvList.addOption(items);
                    List<String> types = new ArrayList<>();
                    List<Double> zhanlis = new ArrayList<>();
                    // Exactly one value is added to each of types and zhanlis per item, which
                    // keeps the two lists index-aligned for radarView.
                    for (ZhanliModel model : items) {
                        types.add(model.getType());
                        try {
                            // getZhanli is text, so "85.5" becomes 85.5. A non-numeric or null
                            // value throws and falls back to 0.0, so the radar still gets a value
                            // for every type.
                            double v = Double.parseDouble(model.getZhanli());
                            zhanlis.add(v);
                        } catch (Exception e) {
                            e.printStackTrace();
                            zhanlis.add(Double.valueOf(0));
                        }
                    }
                    radarView.updateView(types, zhanlis);
                } else {
                    // On a failure code the server's msg is shown; a missing msg is displayed as
                    // "null".
                    Toast.makeText(this, "" + object.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Malformed JSON or a null msg.obj is only logged, and every view keeps its
                // previous content.
                e.printStackTrace();
            }
        }
        return false;
    }
}
