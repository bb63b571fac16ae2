/*
 * Builds Volley string requests and hands each result to a Handler, and fills annotated view
 * fields by reflection. send wraps an optional body as UTF-8 JSON, turns caching off and queues
 * the request. Its success and error callbacks both go through deliver, which tags the message
 * with the caller's what and a 1 or 2 in arg1. bindViews walks from the target's own class up
 * through its superclasses, so fields declared in a base screen are bound along with the
 * subclass's.
 */
package com.prilavia.w.sassandroid.base;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * The request and view-binding work that BaseActivity, BaseFragment and BaseFragmentActivity share.
 * A reply reaches the handler as msg.what = what and msg.obj = the body text (arg1 = 1), a failure
 * as the same what with msg.obj = the error text (arg1 = 2).
 */
final class RequestHelper {
    /**
     * Only static helpers live here, so no instance is ever made.
     */
    private RequestHelper() {
    }

    static void send(RequestQueue queue, final Handler handler, int method, String url, final String body, final int what) {
        // The anonymous subclass overrides headers, content type and body, so a GET and a POST
        // share one construction path.
        StringRequest req = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                deliver(handler, what, 1, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The handler gets the error's text, not the VolleyError itself, so status codes
                // are not available on the receiving side.
                deliver(handler, what, 2, volleyError.toString());
            }
        }) {
            // Returning a new map replaces Volley's default headers, so Accept is the only header
            // sent.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=UTF-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // A null body (every GET, or a POST given a null JSONObject) sends no body bytes.
                return body == null ? null : body.getBytes(Charset.forName("UTF-8"));
            }
        };
        req.setShouldCache(false);
        queue.add(req);
    }

    private static void deliver(Handler handler, int what, int arg1, String obj) {
        // With no handler the result is dropped without notice.
        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /** Sets every @ViewFindById field of target (its class and its superclasses) from root. */
    static void bindViews(Object target, View root) {
        // Stopping at Object keeps the loop from scanning the root class's fields.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewFindById id = field.getAnnotation(ViewFindById.class);
                if (id == null) {
                    continue;
                }
                try {
                    // Needed because annotated fields are usually private or protected.
                    field.setAccessible(true);
                    // If the id is absent from root, findViewById returns null and the field is
                    // set to null. A view whose type does not fit the field makes field.set throw
                    // IllegalArgumentException, which is not caught here.
                    field.set(target, root.findViewById(id.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
