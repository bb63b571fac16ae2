/*
 * Carries a string payload and an int type code as public fields.
 */
package com.prilavia.w.sassandroid.constants;

public class  MessageEvent {
    public String obj;
    public int type;

    public MessageEvent(String obj, int type) {
        this.obj = obj;
        this.type = type;
    }
}
