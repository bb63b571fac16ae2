/*
 * Both share methods get a registered IWXAPI from api, which shows a toast and returns null when
 * WeChat is missing, then wrap a page or file object in a WXMediaMessage with an optional
 * thumbnail and hand it to send. send picks the chat or the moments scene from toMoments and tags
 * the request with a transaction made of the type plus the current time. ShareFileToWeiXin checks
 * that the file exists before it contacts WeChat at all.
 */
package com.prilavia.w.sassandroid.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * Shares a web page or a file to WeChat (a chat, or the moments when toMoments is set) through the
 * WeChat OpenSDK. Without WeChat on the device it only says so.
 */
public class WxShareUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void shareWeb(Context context, String appId, String webUrl, String title, String description, Bitmap thumb, boolean toMoments) {
        IWXAPI api = api(context, appId);
        if (api == null) {
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webUrl;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        send(api, "webpage", message, toMoments);
    }

    public static void ShareFileToWeiXin(Context context, String appId, String title, String description, String filePath, Bitmap thumb, boolean toMoments) {
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showToast(context, "文件不存在");
            return;
        }
        IWXAPI api = api(context, appId);
        if (api == null) {
            return;
        }
        String path = filePath;
        // From Android N on, the path given to WeChat is a content Uri from the FileProvider whose
        // authority is the package name plus ".fileProvider"; without the read grant to WeChat's
        // package it could not open that Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // WeChat reads the file through the app's FileProvider.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            context.grantUriPermission(WECHAT_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            path = uri.toString();
        }
        WXMediaMessage message = new WXMediaMessage(new WXFileObject(path));
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        send(api, "file", message, toMoments);
    }

    private static IWXAPI api(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context, "您还没有安装微信");
            return null;
        }
        // The app id is registered only after the install check passes, so a missing WeChat leaves
        // nothing registered.
        api.registerApp(appId);
        return api;
    }

    private static void send(IWXAPI api, String type, WXMediaMessage message, boolean toMoments) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // For example, a web share gets "webpage" followed by the millisecond clock, such as
        // "webpage123456".
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = toMoments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
