package com.prilavia.w.sassandroid;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.prilavia.stub.StandInServer;
import com.prilavia.w.sassandroid.constants.NetConstant;
import com.prilavia.w.sassandroid.mode.SDepartmentInfo;
import com.prilavia.w.sassandroid.mode.UserInfoDetail;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Report tests: the signed-in user as login leaves it (with the user type a manager account
 * would have), rows as lists draw them, the pickers' confirm buttons.
 */
final class ReportsSupport {
    private ReportsSupport() {
    }

    /** Starts the stand-in server and signs in a seed user (no page images); userType null keeps the seed's. */
    static StandInServer signIn(int id, Integer userType) {
        StandInServer server = Wait.server();
        JSONObject row = (JSONObject) server.store.find("users", "id", id).clone();
        row.put("pImages", new JSONObject());
        UserInfoDetail user = new UserInfoDetail();
        user.parse(row);
        if (userType != null) {
            user.setUserType(userType);
        }
        MyApplication.userInfoDetail = user;
        MyApplication.userId = id;
        return server;
    }

    /** How many staff the signed-in user's enterprise has now (other tests add some). */
    static int staff() {
        return Wait.server().store.where("users", "idEnterprise", MyApplication.userInfoDetail.getIdEnterprise()).size();
    }

    /** The car list as TongjiZongActivity's queryCar reply leaves it. */
    static void carsLoaded(StandInServer server) {
        NetConstant.departmentInfoList.clear();
        for (Object o : server.store.table("cars")) {
            SDepartmentInfo info = new SDepartmentInfo();
            info.parse3((JSONObject) o);
            NetConstant.departmentInfoList.add(info);
        }
    }

    /** Hosts a fragment the way a screen would add it. */
    static <F extends Fragment> F host(F fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps "确定" in the date picker that is showing (it opens on today). */
    static void confirmPicker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find((ViewGroup) dialog.getWindow().getDecorView(), "确定").performClick();
    }

    /** Taps the row of the department (car) dialog that is showing. */
    static void pickInDialog(int position) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(row(list, position), position, position);
    }

    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
