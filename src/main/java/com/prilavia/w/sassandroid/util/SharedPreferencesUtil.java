/*
 * Reads, writes and removes single string or int values in a named SharedPreferences file in
 * private mode. Each call looks up the file by tableName. Writes use commit, which blocks the
 * calling thread until the change is written.
 */
package com.prilavia.w.sassandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    public static void save(Context context, String tableName, String key, String value) {

        SharedPreferences prefs = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit(); //提交
    }

    public static void saveInt(Context context,String tableName,String key,int n){
        SharedPreferences prefs = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, n);
        editor.commit(); //提交
    }

    public static int getInt(Context context, String tableName, String key) {
        SharedPreferences prefs = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return prefs.getInt(key,0);
    }

    /**
     * A missing key returns an empty string, not null.
     */
    public static String get(Context context, String tableName, String key) {

        SharedPreferences prefs = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);

        String value = prefs.getString(key, "");//表中key对应的值，参数为key值和默认值

        return value;
    }

    public static void remove(Context context, String tableName, String key) {

        SharedPreferences prefs = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit(); //提交

    }
}
