/* Stand-in for ShareSDK's OnekeyShare (not served here, a share service): holds the share fields and show() hands them on to the system's ACTION_SEND chooser (title as subject, text and url as text). */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

public class OnekeyShare {

    private String title;
    private String text;
    private Bitmap imageData;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Kept with the share; the plain text chooser does not carry it. */
    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void show(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        StringBuilder body = new StringBuilder();
        if (text != null) {
            body.append(text);
        }
        if (url != null && url.length() > 0) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(url);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
