/*
 * Shows a contact dialog whose button dials the stored number directly with ACTION_CALL. Without
 * the CALL_PHONE permission it requests the permission and shows a toast instead. The
 * three-argument constructor can switch the dialog into call mode, which shows the number and
 * relabels the button. Whatever the flag, the button's click does the same thing. As in the other
 * dialogs here, the Dialog is built on the first show and reused on API levels above Gingerbread.
 */
package com.prilavia.w.sassandroid.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.util.ToastUtil;

public class DialogKefu {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private String kefu;
    /**
     * The two-argument constructor leaves this false, so the layout's default texts and
     * visibilities stay unchanged.
     */
    private boolean call;

    public DialogKefu(Context context, String kefu) {
        mcontext = context;
        this.kefu = kefu;
    }

    public DialogKefu(Context context, String kefu, boolean call) {
        mcontext = context;
        this.kefu = kefu;
        this.call=call;
    }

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
        normalDialog.setContentView(R.layout.dialog_kefu);

        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.setCancelable(true);

        Button button = (Button) normalDialog.findViewById(R.id.btn_register);
        TextView t1=(TextView)normalDialog.findViewById(R.id.tv_t1);
        TextView t2=(TextView)normalDialog.findViewById(R.id.tv_t2);
        // Call mode shows the first text view with the number, for example "tel : 12345" when the
        // stored number is 12345, and hides the second one.
        if(call){
            t1.setVisibility(View.VISIBLE);
            t2.setVisibility(View.GONE);
            t1.setText("tel : "+kefu);
            button.setText("拨打电话");
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored string is appended to the tel: scheme as given, so "12345" becomes
                // the URI tel:12345.
                Uri data = Uri.parse("tel:" + kefu);
                // When the permission is missing the dialog stays open. The user can tap again
                // after granting it. The cast to Activity requires that the context passed in is
                // an Activity, or a ClassCastException is thrown here.
                if (ContextCompat.checkSelfPermission(mcontext, android.Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The request code 1 is what the hosting Activity's permission-result callback
                    // will receive.
                    ActivityCompat.requestPermissions((Activity) mcontext, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                    ToastUtil.showToast(mcontext, "请到设置中打开电话权限");
                } else {
                    // ACTION_CALL dials immediately without a confirmation screen, which is why it
                    // needs the runtime permission checked above.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(data);
                    mcontext.startActivity(intent);
                    // The dialog is dismissed only after the call activity has been started, and
                    // only on this branch.
                    cancleNormalDialog();
                }
            }
        });

        normalDialog.findViewById(R.id.iv_cha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleNormalDialog();
            }
        });
    }
}
