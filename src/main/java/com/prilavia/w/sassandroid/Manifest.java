/*
 * Holds the custom permission string the app declares for push messages.
 */
package com.prilavia.w.sassandroid;

public final class Manifest
{
  public static final class permission
  {
    public static final String JPUSH_MESSAGE = "com.prilavia.w.sassandroid.permission.JPUSH_MESSAGE";
  }
}
