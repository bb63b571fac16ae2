package com.prilavia.w.sassandroid;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.prilavia.stub.Store;

/**
 * Test helper: keeps a copy of the stand-in server's users table and puts it back, so the
 * sign-ups, faces and head photos a test makes do not reach the other tests of the run.
 */
public final class SavedUsers {
    private final Store store;
    private final String copy;

    public SavedUsers(Store store) {
        this.store = store;
        synchronized (store) {
            copy = store.table("users").toJSONString();
        }
    }

    public void restore() {
        synchronized (store) {
            JSONArray users = store.table("users");
            users.clear();
            users.addAll(JSON.parseArray(copy));
        }
    }
}
