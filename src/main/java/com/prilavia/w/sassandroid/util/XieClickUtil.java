/*
 * Turns marked phrases in a TextView's text into coloured, clickable links that open
 * UserXieyiActivity. setClick links two phrases, putting 1 or 0 in the "to" extra to tell them
 * apart. setGuanliyuan links one phrase with "to" set to 1. A shared helper finds each phrase by
 * its first occurrence and applies a MyClickableSpan.
 */
package com.prilavia.w.sassandroid.util;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.prilavia.w.sassandroid.UserXieyiActivity;
import com.prilavia.w.sassandroid.view.MyClickableSpan;

public class XieClickUtil {

    /**
     * Used to build the intents and start the activity when a link is tapped.
     */
    Context  mContext;
    public XieClickUtil(Context mContext) {
        this.mContext = mContext;
    }

    public void setClick(String content, TextView tvreport) {
        SpannableString spText=new SpannableString(content);
        setClickableSpan(spText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, UserXieyiActivity.class);
                intent.putExtra("to",1);
                mContext.startActivity(intent);

            }
        },content,"《用户协议》");
        setClickableSpan(spText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, UserXieyiActivity.class);
                intent.putExtra("to",0);
                mContext.startActivity(intent);

            }
        },content,"《隐私政策》");
        tvreport.setText(spText);
        // Without LinkMovementMethod the spans are drawn but taps never reach them.
        tvreport. setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Covers the first occurrence of clickStrings only. The phrase must appear in sourceString, or
     * indexOf returns -1 and setSpan rejects the negative start. 0xff1873f6 is an opaque ARGB
     * colour passed to the span. The same spannable passed in is changed and returned.
     */
    private SpannableString setClickableSpan(SpannableString spannableString, View.OnClickListener listener, String sourceString, String clickStrings) {
        MyClickableSpan linkSpan=new MyClickableSpan(0xff1873f6,listener);
        spannableString.setSpan(linkSpan, sourceString.indexOf(clickStrings), sourceString.indexOf(clickStrings)+clickStrings.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    public void setGuanliyuan(String content, TextView tvreport) {
        SpannableString spText=new SpannableString(content);
        setClickableSpan(spText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext, UserXieyiActivity.class);
                intent.putExtra("to",1);
                mContext.startActivity(intent);

            }
        },content,"管理员登录入口");
        tvreport.setText(spText);
        tvreport. setMovementMethod(LinkMovementMethod.getInstance());
    }



}
