/*
 * Offers an app update in a dialog and, on confirm, downloads the new package, checks it and hands
 * it to the system installer. The Handler drives the steps by message code: 3 starts the download,
 * 4 moves the progress bar, 1 verifies and installs the downloaded file, and 2 reports failure and
 * restores the confirm button. The download callbacks post to the Handler, except progress, which
 * is handled in place. A started install closes the dialog and finishes the hosting activity, so
 * the context must be an Activity.
 */
package com.prilavia.w.sassandroid.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.mode.PAppVersion;
import com.prilavia.w.sassandroid.util.SharedPreferencesUtil;
import com.prilavia.w.sassandroid.util.ToastUtil;
import com.prilavia.w.sassandroid.util.UriUtil;
import com.prilavia.w.sassandroid.util.VersionUtil;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;

import java.io.File;
import java.util.Arrays;

public class DialogUpdate {
    private Dialog normalDialog = null;
    private View.OnClickListener sureLis;
    private Context mcontext = null;
    private PAppVersion pAppVersion;
    private boolean cancel;

    public DialogUpdate(Context mcontext, View.OnClickListener sureLis, PAppVersion pAppVersion, boolean cancel) {
        this.sureLis = sureLis;
        this.mcontext = mcontext;
        this.pAppVersion = pAppVersion;
        this.cancel = cancel;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // Reads the package from a fixed path under UriUtil.getMainPath(). It is
                    // installed only if its package name and signing certificates match the
                    // running app. Otherwise it is deleted and failure is reported through code 2.
                    File apk = new File(UriUtil.getMainPath() + "/download/words/app.apk");
                    if (hasSameSignature(mcontext, apk)) {
                        install(mcontext, apk.getPath());
                        if (normalDialog != null) normalDialog.cancel();
                        ((Activity) mcontext).finish();
                    } else {
                        apk.delete();
                        handler.sendEmptyMessage(2);
                    }
                }
                break;
                case 2: {
                    ToastUtil.showToast(mcontext, "安装失败,请重试");
                    // Shows the confirm button again so the user can retry, and hides the progress
                    // bar.
                    btnSure.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                break;
                case 3: {
                    btnSure.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    //最低版本高于当前版本时清除已保存的用户
                    if (pAppVersion.getMinVersionCode() != null && pAppVersion.getMinVersionCode() > VersionUtil.versionCode(mcontext)) {
                        // Runs only when a minimum version is given and it is higher than the
                        // installed versionCode. It clears userId from the userInfo preferences
                        // before the download starts.
                        SharedPreferencesUtil.remove(mcontext, "userInfo", "userId");
                    }
                    DownloadUtil.get().download(mcontext, pAppVersion.getVersionAddress(), "words", "app.apk", new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            handler.sendEmptyMessage(1);
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Message message = new Message();
                            message.what = 4;
                            message.arg1 = progress;
                            // Calls handleMessage directly instead of posting, so progress is
                            // applied on whichever thread the download listener is called from.
                            handleMessage(message);
                        }

                        @Override
                        public void onDownloadFailed() {
                            handler.sendEmptyMessage(2);
                        }
                    });
                }
                break;
                case 4: {
                    int jindu = msg.arg1;
                    // Values of 99 and above are drawn as full: 99 shows 100, while 57 stays 57.
                    if (jindu >= 99) {
                        jindu = 100;
                    }
                    progressBar.setProgress(jindu);
                }
                break;
            }
        }
    };

    public void showNormalDialog() {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            if (normalDialog == null) {
                creareNormalDialog();
            }
        } else {
            creareNormalDialog();
        }
        normalDialog.show();
    }

    public void cancleNormalDialog() {
        if (normalDialog != null && normalDialog.isShowing()) {
            normalDialog.dismiss();
        }
    }

    Button btnSure;
    ProgressBar progressBar;

    public void creareNormalDialog() {
        normalDialog = new Dialog(mcontext, R.style.dialog_nomal);
        normalDialog.setContentView(R.layout.dialog_update);
        normalDialog.setCanceledOnTouchOutside(false);
        // The cancel flag decides whether the back key may close the dialog. Outside touches never
        // do.
        normalDialog.setCancelable(cancel);
        btnSure = (Button) normalDialog.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the Handler, so the view changes and the download start run on the
                // Handler's thread.
                handler.sendEmptyMessage(3);
            }
        });
        normalDialog.findViewById(R.id.ll_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancleNormalDialog();
            }
        });
        progressBar = (ProgressBar) normalDialog.findViewById(R.id.progress);
        // The same id is also looked up for the click listener, and here it is cast to ImageView,
        // so that control must be an ImageView in the layout.
        ImageView quxiaoView = (ImageView) normalDialog.findViewById(R.id.ll_quxiao);
        TextView title = (TextView) normalDialog.findViewById(R.id.tv_title);
        TextView content = (TextView) normalDialog.findViewById(R.id.tv_content);
        // Concatenating with an empty string shows a null value as the text null instead of
        // throwing.
        title.setText("" + pAppVersion.getVersionName());
        content.setText("" + pAppVersion.getVersionUpdateDescription());
        // A forced update hides the cancel control, leaving only the back key, which the cancel
        // flag may also block.
        if (pAppVersion.isUpdate()) {
            quxiaoView.setVisibility(View.GONE);
        } else {
            quxiaoView.setVisibility(View.VISIBLE);
        }
    }

    private boolean hasSameSignature(Context context, File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        // Returns false for an unreadable archive, one without signatures, or one for another
        // package, before the installed info is looked up.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so equal
            // sets in a different order count as a mismatch.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void install(Context context, String filePath) {
        Intent intent;
        File file = new File(filePath);
        intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // If no activity handles the intent, the failure is only printed. The caller still closes
        // the dialog and finishes the activity.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
