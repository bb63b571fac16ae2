package com.prilavia.w.sassandroid;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device camera in tests: focusing succeeds at once and a shot is the picture in {@link #next}
 * (Robolectric's own camera shadow hands out empty shots).
 */
@Implements(Camera.class)
public class ShotCamera extends ShadowCamera {
    public static byte[] next = new byte[0];

    @RealObject
    private Camera camera;

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        callback.onAutoFocus(true, camera);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (jpeg != null) {
            jpeg.onPictureTaken(next, camera);
        }
    }
}
