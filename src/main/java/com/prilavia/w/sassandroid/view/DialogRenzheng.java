/*
 * Shows a blocking dialog with one image and a close icon. The image opens WordShowView with the
 * given url. The close icon is hidden for users whose userPart is 0 in the shared
 * MyApplication.userInfoDetail. The image is loaded from imageUrl when that is non-empty.
 * showNormalDialog builds the Dialog on demand and shows it, isshow reports its state, and
 * cancleNormalDialog hides it.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.WordShowView;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;

/**
 * Describe:个人认证
 */
public class DialogRenzheng {
    private Dialog normalDialog = null;
    private Context mcontext = null;
    private BohuiListener listener;
    private String imageUrl,url;

    public interface BohuiListener {
        void setName(String s);
    }

    public DialogRenzheng(Context mcontext, String imageUrl, String url) {
        this.mcontext = mcontext;
        this.imageUrl = imageUrl;
        this.url = url;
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

    /**
     * Reads normalDialog directly, so showNormalDialog or creareNormalDialog must have run first.
     */
    public boolean isshow(){
        return normalDialog.isShowing();
    }

    public void cancleNormalDialog(){
        if(normalDialog != null&&normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    public void creareNormalDialog(){
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_renzheng);
        normalDialog.setCanceledOnTouchOutside(false);
        // The dialog can't be cancelled by the back key or an outside tap, so with the close icon
        // hidden it stays until code calls cancleNormalDialog.
        normalDialog.setCancelable(false);
        ImageView img = (ImageView) normalDialog.findViewById(R.id.img);
        ImageView iv_cha = (ImageView) normalDialog.findViewById(R.id.iv_cha);
        // The null check comes first because getUserPart is compared to 0 by unboxing; a null
        // userPart shows the close icon.
        if(MyApplication.userInfoDetail.getUserPart() != null && MyApplication.userInfoDetail.getUserPart() == 0){
            iv_cha.setVisibility(View.GONE);
        }else {
            iv_cha.setVisibility(View.VISIBLE);
        }
        // With a null or empty imageUrl no load is started, and the image view keeps whatever the
        // layout gives it.
        if(!TextUtils.isEmpty(imageUrl)){
            ImageLoaderUtils.getInstance(mcontext).displayImage(""+imageUrl,img);
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the page leaves this dialog in place, so it is still there when the user
                // comes back.
                Intent intent = new Intent(mcontext, WordShowView.class);
                intent.putExtra("url",url);
                intent.putExtra("title","新人必学");
                intent.putExtra("tag","新人必学");
                intent.putExtra("black",true);
                mcontext.startActivity(intent);
            }
        });
        iv_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancleNormalDialog();
            }
        });
    }

}
