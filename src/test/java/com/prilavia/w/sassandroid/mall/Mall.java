package com.prilavia.w.sassandroid.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.Store;
import com.prilavia.w.sassandroid.MyApplication;
import com.prilavia.w.sassandroid.R;
import com.prilavia.w.sassandroid.Wait;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper of the mall part: the signed-in state the login leaves (the user's profile from the
 * stand-in store), starting screens as their callers do, and confirming DialogWarn.
 */
public final class Mall {
    private Mall() {
    }

    /** Starts the stand-in server and signs the user in, as the login would have. */
    public static Store signIn(int userId) {
        Store store = Wait.server().store;
        UserInfoDetail detail = new UserInfoDetail();
        synchronized (store) {
            detail.parse((JSONObject) store.find("users", "id", userId).clone());
        }
        MyApplication.userInfoDetail = detail;
        MyApplication.userId = userId;
        return store;
    }

    public static int points(Store store, int userId) {
        synchronized (store) {
            return store.find("users", "id", userId).getIntValue("integral");
        }
    }

    public static <T extends Activity> T start(Class<T> screen, Intent extras) {
        Intent intent = new Intent(extras).setClassName("com.prilavia.w.sassandroid", screen.getName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** The size of a list the screen keeps in a private field (a tab's rows not shown yet). */
    public static int size(Object screen, String field) {
        return ((java.util.List<?>) field(screen, field)).size();
    }

    /** A field the screen keeps for itself (state a reply has set). */
    public static Object field(Object screen, String name) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps "确定" on the confirmation dialog (DialogWarn) that is showing. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_sure).performClick();
    }
}
