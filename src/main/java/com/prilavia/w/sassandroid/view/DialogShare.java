/*
 * Offers two share targets and a close icon, and passes the choice plus five caller-supplied
 * integers back through MyListener. The integers are captured in the constructor and sent
 * unchanged with every click, so sharing with different values needs a new DialogShare.
 * showNormalDialog builds the Dialog on demand in creareNormalDialog and reuses it above
 * GINGERBREAD. Each click path ends in cancleNormalDialog.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.w.sassandroid.R;

/**
 * Describe:分享
 */
public class DialogShare {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private MyListener listener;
    /**
     * These values are carried only for the callback; this class never reads or changes them.
     */
    private int position1,position2,level,select,type;

    public interface MyListener {
        void share(boolean friend, int position1, int position2, int level, int select, int type);
    }

    public DialogShare(Context context, MyListener listener, int position1, int position2, int level, int select, int type) {
        this.mcontext = context;
        this.listener = listener;
        this.position1 = position1;
        this.position2 = position2;
        this.level = level;
        this.select = select;
        this.type = type;
    }

    public void showNormalDialog() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD){
            if(normalDialog == null){
                creareNormalDialog();
            }
        }else {
            creareNormalDialog();
        }
        normalDialog.show();
    }

    public void cancleNormalDialog(){
        if(normalDialog != null&&normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    public void creareNormalDialog(){
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_share);
        normalDialog.setCanceledOnTouchOutside(false);
        // The back key also closes the dialog, without calling the listener.
        normalDialog.setCancelable(true);
        LinearLayout ll_pengyou = (LinearLayout) normalDialog.findViewById(R.id.ll_pengyou);
        LinearLayout ll_quan = (LinearLayout) normalDialog.findViewById(R.id.ll_quan);
        ImageView iv_cha = (ImageView) normalDialog.findViewById(R.id.iv_cha);
        ll_pengyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ll_pengyou area reports friend as false and ll_quan reports true; in both
                // cases the listener runs before the dialog is dismissed.
                listener.share(false,position1,position2,level,select,type);
                cancleNormalDialog();
            }
        });
        ll_quan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.share(true,position1,position2,level,select,type);
                cancleNormalDialog();
            }
        });
        // The close icon dismisses the dialog without any callback.
        iv_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
            }
        });
    }

}
