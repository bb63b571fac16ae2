package com.prilavia.w.sassandroid.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;
import com.prilavia.w.sassandroid.util.face.AliCompare;
import com.prilavia.w.sassandroid.view.DialogFace;

/**
 * The face checks. check(1|2) compares a live shot with the user's stored face
 * (MyApplication.faceUrl, fetched to download/words/ first when it is not there); check(3, ...)
 * is the real-name check with a live shot; checkCarNo checks a name against an ID number.
 * May be called from any thread; the listener is always called on the main thread.
 * fail("") means the user left the face window.
 */
public class FaceUtil {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DialogFace dialogFace;

    public interface ResultListener {
        void success();

        void fail(String msg);
    }

    /** context must be an Activity: the face window and the system camera need one. */
    public FaceUtil(Context context) {
        this.context = context;
    }

    /** type 1 before an exam or a practice, 2 at sign-in or face enrolment. */
    public void check(int type, ResultListener listener) {
        final ResultListener main = onMain(listener);
        if (TextUtils.isEmpty(MyApplication.faceUrl)) {
            main.fail("未录入人脸信息");
            return;
        }
        final String name = FileUtil.getFacePic();
        if (DownloadUtil.get().getPath("words", name).exists()) {
            open(main, null);
            return;
        }
        DownloadUtil.get().downloadForFace(MyApplication.faceUrl, "words", name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                open(main, null);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed() {
                main.fail("人脸底照下载失败");
            }
        });
    }

    /** type 3: the real-name check of name and ID number with a live shot; isLogin also stores the face. */
    public void check(int type, final String name, final String idCard, final boolean isLogin, ResultListener listener) {
        final ResultListener main = onMain(listener);
        open(main, new Runnable() {
            @Override
            public void run() {
                dialogFace.setAliCompare(name, idCard, isLogin);
            }
        });
    }

    /** Does the name belong to the ID number. */
    public void checkCarNo(final String name, final String idCard, ResultListener listener) {
        final ResultListener main = onMain(listener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                new AliCompare(context).checkIdCard(name, idCard, main);
            }
        }).start();
    }

    /** Closes the face window. */
    public void closeWindow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dialogFace != null) {
                    dialogFace.cancleNormalDialog();
                }
            }
        });
    }

    /** Compares the system camera's shot (request 112) the way the open face window would. */
    public void doCompare() {
        if (dialogFace != null) {
            dialogFace.compare();
        }
    }

    private void open(final ResultListener listener, final Runnable setUp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialogFace = new DialogFace(context, listener, null);
                if (setUp != null) {
                    setUp.run();
                }
                dialogFace.showNormalDialog();
            }
        });
    }

    private ResultListener onMain(final ResultListener listener) {
        return new ResultListener() {
            @Override
            public void success() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.success();
                    }
                });
            }

            @Override
            public void fail(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.fail(msg);
                    }
                });
            }
        };
    }
}
