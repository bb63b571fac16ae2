/*
 * Wraps a WebSocket connection and forwards its events to an Android Handler, each as a Message
 * with what set to 2 and a DataMessage as obj. It sends CONNECT when the socket opens, each parsed
 * server message as it arrives, and DISCONNECT when the socket closes. Calling setExist lets a
 * caller suppress the DISCONNECT for a close it starts itself, so it must be called before
 * closing. A running error string records open and error times tagged with the logged-in user.
 */
package com.prilavia.w.sassandroid.websocket;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.constants.NetConstant;
import com.prilavia.w.sassandroid.netty.DataMessage;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class JWebSocketClient extends WebSocketClient {
    Handler handler;

    public JWebSocketClient(URI serverUri, Handler handler) {
        // Pins the handshake to the RFC 6455 protocol draft.
        super(serverUri, new Draft_6455());
        this.handler = handler;
    }

    /**
     * Set to true before a deliberate close so onClose posts no DISCONNECT message.
     */
    private boolean isExist = false;
    /**
     * This is initialised during construction from MyApplication.userInfoDetail, so that object
     * must be set before a client is created or construction fails.
     */
    String error="from:" + MyApplication.userInfoDetail.getIdsEnterpriseUser()+"=";
    public void setExist(boolean exist) {
        isExist = exist;
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.e("JWebSocketClient", "onOpen()");
        try {
            error = error +"open:"+System.currentTimeMillis();
            DataMessage registerMessage = new DataMessage(NetConstant.CONNECT);
            Message message = new Message();
            message.obj = registerMessage;
            message.what = 2;
            // Handler.sendMessage queues the message for the handler's own thread, so receivers
            // never run on the socket's callback thread.
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(String message) {
        Log.e("JWebSocketClient", "" + message);
        try {
            DataMessage messageDatas = new DataMessage();
            messageDatas.parse(message);
            // Type 105 messages are dropped. Text that fails to parse is logged and dropped by
            // the catch.
            if (NetConstant.RESPONSE_ASK_EXIST != messageDatas.getType()) {
                Message tempMessage = new Message();
                tempMessage.what = 2;
                tempMessage.obj = messageDatas;
                handler.sendMessage(tempMessage);
            }
        } catch (Exception e) {
            Log.e("JWebSocketClient", "onMessage() failed", e);
        }

    }

    @Override
    public void onClose(int code, String reason, boolean b) {
        Log.e("JWebSocketClient", "onClose()");
        Log.e("JWebSocketClient", "code:"+code);
        Log.e("JWebSocketClient", "reason:"+reason);
        if (!isExist) {
            Message message = new Message();
            message.what = 2;
            DataMessage registerMessage = new DataMessage(NetConstant.DISCONNECT);
            message.obj = registerMessage;
            handler.sendMessage(message);
        }
    }

    @Override
    public void onError(Exception e) {
        Log.e("JWebSocketClient", "onError()"+e.getCause());
        // Errors are only logged and recorded here; no message reaches the handler from this
        // method.
        error = error +"error:"+e.getCause() +System.currentTimeMillis();
    }
}
