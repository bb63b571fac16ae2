/*
 * Handles the actions a user takes on a ZhishiInfo item: opening it in a viewer, downloading it,
 * toggling zan, and sharing it. Downloads run on a new thread through DownloadUtil into its
 * "words" location. Progress, the saved path, failures and server request URLs go back as Messages
 * to the Handler given to the constructor, and that Handler's owner decides what each what code
 * does. When nativeUrl is positive, a request URL is wrapped in a ZhishiPosition together with the
 * caller's list positions; otherwise it is sent as a bare string. The downFileName and bitmap
 * fields are overwritten by each download or share call.
 */
package com.prilavia.w.sassandroid.fragment.ziliaoku;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.ScaleImageActivity;
import com.prilavia.w.sassandroid.WordShowView;
import com.prilavia.w.sassandroid.dialog.WaitProgressDialog;
import com.prilavia.w.sassandroid.mode.ShareModel;
import com.prilavia.w.sassandroid.mode.ZhishiInfo;
import com.prilavia.w.sassandroid.mode.ZhishiPosition;
import com.prilavia.w.sassandroid.util.BitmapUtil;
import com.prilavia.w.sassandroid.util.ImageLoaderUtils;
import com.prilavia.w.sassandroid.util.WxShareUtils;
import com.prilavia.w.sassandroid.util.download.DownloadUtil;
import com.prilavia.w.sassandroid.view.DialogShare;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;
import java.util.HashMap;

public class ZhishiClassListner implements ZhishiDownListner {
    Context context;
    WaitProgressDialog mProgressDialog;
    Handler mHander;
    /**
     * Reassigned on every download or share call, so background work reads the final local copy
     * made in that call rather than this field.
     */
    String downFileName;
    Bitmap bitmap;
    String name;
    DownloadUtil downloadUtil;

    /**
     * The Handler receives every result this class reports, so it must be able to handle the what
     * codes sent below.
     */
    public ZhishiClassListner(Context context, WaitProgressDialog mProgressDialog, Handler mHander) {
        this.context = context;
        this.mHander = mHander;
        this.mProgressDialog = mProgressDialog;
        downloadUtil = DownloadUtil.get();
    }

    /**
     * Both branches put the same five extras; only the target activity depends on whether the word
     * type is 3.
     */
    @Override
    public void playWord(ZhishiInfo info) {
        Intent wordIntent;
        if (info.getWordType() == 3) {
            wordIntent = new Intent(context, ScaleImageActivity.class);
            wordIntent.putExtra("url", info.getSourceUrl());
            wordIntent.putExtra("learningMaterialsId", info.getId());
            wordIntent.putExtra("tag", info.getRootName() + "_" + info.getName());
            wordIntent.putExtra("menu", "知识库");
            // Concatenating with "" turns a null name into the text "null" instead of passing null
            // as the title.
            wordIntent.putExtra("title", "" + info.getName());
            context.startActivity(wordIntent);
        } else {
            wordIntent = new Intent(context, WordShowView.class);
            wordIntent.putExtra("url", info.getSourceUrl());
            wordIntent.putExtra("learningMaterialsId", info.getId());
            wordIntent.putExtra("tag", info.getRootName() + "_" + info.getName());
            wordIntent.putExtra("menu", "知识库");
            wordIntent.putExtra("title", "" + info.getName());
            context.startActivity(wordIntent);
        }
    }

    /**
     * Opens a local file through QbSdk's file reader. The "local" flag is passed as the string
     * "true", not as a boolean.
     */
    public void openFile(String filePath) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("style", "1");
        params.put("local", "true");
        // The reader's result value is ignored, so this method gives the caller no report of
        // success or failure.
        QbSdk.openFileReader(context, filePath, params, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });

    }

    /**
     * Only one of three paths runs: a size-limit notice, a notice for type 5, or a background
     * download.
     */
    @Override
    public void download(final ZhishiInfo zhishiInfo, final int oneposition, final int twoposition, final int threeposition, final int isRoot, final int nativeUrl) {
        // The limit is 100 * 1024 * 1024 = 104,857,600 bytes. A file of exactly that size is
        // refused.
        if (zhishiInfo.getFileSize() >= 100 * 1024 * 1024) {
            Toast.makeText(context, "文件超过100M，请通过邮箱转存下载", Toast.LENGTH_LONG).show();
            // Two messages are posted in this order: what 41 carries the positions with an empty
            // URL, then what 40 carries the item id.
            Message msgShare = new Message();
            msgShare.what = 41;
            msgShare.obj = new ZhishiPosition("", oneposition, twoposition, threeposition, isRoot);
            mHander.sendMessage(msgShare);
            Message messageShare = new Message();
            messageShare.what = 40;
            messageShare.obj = zhishiInfo.getId();
            mHander.sendMessage(messageShare);
        } else if (zhishiInfo.getWordType() == 5) {
            Toast.makeText(context, "页面链接无需下载，直接点击查看或分享即可", Toast.LENGTH_LONG).show();
        } else {
            final String downUrl = zhishiInfo.getSourceUrl();
            // For a URL ending in "a.pdf" and the name "Guide", the file name becomes "Guide.pdf".
            // If the URL has no dot at all, index is -1 and the whole URL becomes the extension,
            // with its slashes later turned into underscores. If the URL ends with a dot, the
            // timestamp name is kept.
            int index = downUrl.lastIndexOf(".");
            downFileName = "" + System.currentTimeMillis();
            if (index + 1 < downUrl.length()) {
                downFileName = toFileName(zhishiInfo.getName() + "." + downUrl.substring(index + 1));
            }
            // A final copy is needed so the anonymous classes can capture it, and so a later call
            // that reassigns downFileName can't change this download's name.
            final String fileName = downFileName;
            // The download is started on a plain new thread, and results return only through
            // Handler messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadUtil.download(context, downUrl, "words", fileName, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess() {
                            Message msg = new Message();
                            msg.what = 18;
                            // The path is looked up again from the same folder and name that were
                            // used for the download, then sent as a string.
                            msg.obj = downloadUtil.getPath("words", fileName).getPath() + "";
                            // The path message (18) is delayed by 300 ms, while the click message
                            // (25) below is sent at once, so the Handler may receive 25 first.
                            mHander.sendMessageDelayed(msg, 300);

                            Message messageZan = new Message();
                            messageZan.what = 25;
                            // clickType=2 records a download. The positions are attached only when
                            // nativeUrl is positive.
                            if (nativeUrl > 0) {
                                messageZan.obj = new ZhishiPosition("http://203.0.113.1/phone/learn/materials/click?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&learningMaterialsId=" + zhishiInfo.getId() + "&clickType=2", oneposition, twoposition, threeposition, isRoot);
                            } else {
                                messageZan.obj = "http://203.0.113.1/phone/learn/materials/click?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&learningMaterialsId=" + zhishiInfo.getId() + "&clickType=2";
                            }
                            mHander.sendMessage(messageZan);
                        }

                        @Override
                        public void onDownloading(int progress) {
                            Message msgDown = new Message();
                            msgDown.what = 38;
                            msgDown.obj = progress;
                            mHander.sendMessage(msgDown);
                        }

                        @Override
                        public void onDownloadFailed() {
                            Message messageFile = new Message();
                            messageFile.what = 19;
                            // Failure sends only what 19 with no payload, so the Handler can't
                            // tell which file failed.
                            mHander.sendMessageDelayed(messageFile, 10);
                        }
                    });
                }
            }).start();
        }

    }

    /**
     * The request is not sent here. The URL is handed to the Handler as a what 25 message, the
     * same code used for download and share clicks.
     */
    @Override
    public void zan(ZhishiInfo info, int oneposition, int twoposition, int threeposition, int isRoot, int nativeUrl) {
        Message messageZan = new Message();
        messageZan.what = 25;
        String url;
        // If the item is already zan, the unClick URL is used (it has no clickType). Otherwise the
        // click URL with clickType=1 is used.
        if (info.isZan()) {
            url = "http://203.0.113.1/phone/learn/materials/unClick?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&learningMaterialsId=" + info.getId();
        } else {
            url = "http://203.0.113.1/phone/learn/materials/click?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&learningMaterialsId=" + info.getId() + "&clickType=1";
        }
        if (nativeUrl > 0) {
            messageZan.obj = new ZhishiPosition(url, oneposition, twoposition, threeposition, isRoot);
        } else {
            messageZan.obj = url;
        }
        mHander.sendMessage(messageZan);
    }

    /**
     * Work happens only after the user picks a target in DialogShare. The positions and nativeUrl
     * are passed into the dialog and come back through its listener.
     */
    @Override
    public void share(final ZhishiInfo zhishiInfo, final int oneposition, final int twoposition, final int threeposition, final int isRoot, final int nativeUrl) {
        new DialogShare(context, new DialogShare.MyListener() {
            @Override
            public void share(final boolean isFriend, int oneposition, int twoposition, int threeposition, int isRoot, int nativeUrl) {
                String shareTitle = zhishiInfo.getShareTitle();
                // The title falls back to the item name when shareTitle is null or empty.
                final String title = shareTitle == null || "".equals(shareTitle) ? zhishiInfo.getName() : shareTitle;
                // If loading or compressing the cover throws, bitmap is set to null and sharing
                // goes on without a thumbnail.
                try {
                    bitmap = BitmapUtil.compressImage(ImageLoaderUtils.getInstance(context).getBitmap(zhishiInfo.getFengmian()));
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
                Toast.makeText(context, "分享中，启动微信……", Toast.LENGTH_SHORT).show();
                // A file is shared only if it is non-zero and under 10 * 1024 * 1024 = 10,485,760
                // bytes, is not type 5, and isFriend is false. Every other case shares the source
                // URL as a web link.
                if (zhishiInfo.getFileSize() < 10 * 1024 * 1024 && zhishiInfo.getWordType() != 5 && zhishiInfo.getFileSize() != 0 && !isFriend) {
                    final String downUrl = zhishiInfo.getSourceUrl();
                    // Unlike download(), the name here is the last path segment, e.g.
                    // ".../docs/a.pdf" gives "a.pdf". A URL ending in "/" gets a timestamp name.
                    int index = downUrl.lastIndexOf("/");
                    downFileName = "" + System.currentTimeMillis();
                    if (index + 1 < downUrl.length()) {
                        downFileName = toFileName(downUrl.substring(index + 1));
                    }
                    final String fileName = downFileName;
                    File path = downloadUtil.getPath("words", downFileName);
                    // A file already present under this name is shared right away, with no
                    // download.
                    if (path != null && path.exists()) {//文件已经下载好，不需要下载
                        WxShareUtils.ShareFileToWeiXin(context, MyApplication.wx_appid, title, zhishiInfo.getContent(), path.getAbsolutePath(), bitmap, isFriend);
                    } else {
                        //下载文件并分享
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                downloadUtil.download(context, downUrl, "words", fileName, new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess() {
                                        //文件下载好进行分享
                                        Message messageFile = new Message();
                                        messageFile.what = 28;
                                        // The finished file is not shared here. A ShareModel goes
                                        // to the Handler as what 28, after a 300 ms delay.
                                        ShareModel shareModel = new ShareModel(title, zhishiInfo.getContent(), downloadUtil.getPath("words", fileName).getPath(), bitmap, isFriend);
                                        messageFile.obj = shareModel;
                                        mHander.sendMessageDelayed(messageFile, 300);
                                    }

                                    @Override
                                    public void onDownloading(int progress) {
                                        Message messageDown = new Message();
                                        messageDown.what = 38;
                                        messageDown.obj = progress;
                                        mHander.sendMessage(messageDown);
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        Message messageWeb = new Message();
                                        messageWeb.what = 19;
                                        mHander.sendMessageDelayed(messageWeb, 10);
                                    }
                                });

                            }
                        }).start();
                    }
                } else {
                    // Exceptions from the web share are printed and dropped. The click message
                    // below is still sent.
                    try {
                        WxShareUtils.shareWeb(context, MyApplication.wx_appid, zhishiInfo.getSourceUrl(), title, zhishiInfo.getContent(), bitmap, isFriend);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // clickType=3 records a share. It is posted as soon as sharing starts, even while
                // a file download is still running.
                Message msgShare = new Message();
                msgShare.what = 25;
                if (nativeUrl > 0) {
                    msgShare.obj = new ZhishiPosition("http://203.0.113.1/phone/learn/materials/click?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&learningMaterialsId=" + zhishiInfo.getId() + "&clickType=3", oneposition, twoposition, threeposition, isRoot);
                } else {
                    msgShare.obj = "http://203.0.113.1/phone/learn/materials/click?userId=" + MyApplication.userInfoDetail.getIdsEnterpriseUser() + "&learningMaterialsId=" + zhishiInfo.getId() + "&clickType=3";
                }

                mHander.sendMessage(msgShare);

            }
        }, oneposition, twoposition, threeposition, isRoot, nativeUrl).showNormalDialog();
    }

    /**
     * Turns both kinds of slash into underscores so the name can't add directories, e.g. "a/b.pdf"
     * becomes "a_b.pdf".
     */
    private static String toFileName(String name) {
        String fileName = name.replace('/', '_').replace('\\', '_');
        // Empty, "." and ".." can't serve as file names, so the current time in milliseconds is
        // used.
        if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
            return "" + System.currentTimeMillis();
        }
        return fileName;
    }

}
