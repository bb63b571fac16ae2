/*
 * Shows a dialog with an order's recipient name, phone, address and tracking number from the
 * OrderInfo given at construction. Values are read only when the dialog is built, so once it is
 * reused above GINGERBREAD, later changes to the OrderInfo are not shown. The bottom text copies
 * the tracking number to the clipboard and opens a tracking website.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.OrderInfo;

public class DialogOrderId {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private OrderInfo orderInfo;

    public DialogOrderId(Context mcontext,OrderInfo orderInfo) {
        this.mcontext = mcontext;
        this.orderInfo = orderInfo;
    }

    /**
     * Above GINGERBREAD the dialog is built once and reused, so the fields keep their first
     * values.
     */
    public void showNormalDialog() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            if (normalDialog == null) {
                creareNormalDialog();
            }
        } else {
            creareNormalDialog();
        }
        normalDialog.show();
    }

    public void cancleNormalDialog() {
        if (normalDialog != null && normalDialog.isShowing())
            normalDialog.dismiss();
    }

    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_order_id);
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);
        normalDialog.findViewById(R.id.iv_cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleNormalDialog();
            }
        });

        TextView tvname = (TextView) normalDialog.findViewById(R.id.tv_name);
        TextView tvphone = (TextView) normalDialog.findViewById(R.id.tv_phone);
        TextView tvaddr = (TextView) normalDialog.findViewById(R.id.tv_address);
        TextView tvkuaidi = (TextView) normalDialog.findViewById(R.id.tv_kuaidi);
        TextView tvorderno = (TextView) normalDialog.findViewById(R.id.tv_orderno);
        TextView tvSubmit = (TextView) normalDialog.findViewById(R.id.tv_submit);

        // Concatenating onto an empty string makes a null field appear as the text null.
        tvname.setText("" + orderInfo.getUsername());
        tvphone.setText("" + orderInfo.getPhone());
        tvaddr.setText("" + orderInfo.getDeAddress());
        tvorderno.setText("" + orderInfo.getKuaidiNo());
        // With a null or blank company the label is a generic tracking-number caption. Otherwise
        // it is the company name plus a colon, e.g. company X gives "X:".
        if (orderInfo.getKuaidiCompany() == null||"".equals(orderInfo.getKuaidiCompany())) {
            tvkuaidi.setText("快递单号:");

        }else{
            tvkuaidi.setText(orderInfo.getKuaidiCompany() + ":");
        }
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number goes to the clipboard before the site opens, so the user can paste it
                // there.
                ClipboardManager cm = (ClipboardManager) mcontext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("Label", "" + orderInfo.getKuaidiNo()));
                Toast.makeText(mcontext, "已复制订单号到剪切板", Toast.LENGTH_SHORT).show();
                // An implicit VIEW intent, so the system chooses which installed app opens the
                // page.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse("https://m.kuaidi100.com");
                intent.setData(content_url);
                mcontext.startActivity(intent);
            }
        });
    }
}
