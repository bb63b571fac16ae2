package com.prilavia.w.sassandroid;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device camera in tests: focusing succeeds at once and a shot is the picture in {@link #next}
 * (Robolectric's own camera shadow hands out empty shots); while {@link #busy} it cannot be opened.
 */
@Implements(Camera.class)
public class ShotCamera extends ShadowCamera {
    public static byte[] next = new byte[0];
    /** Set when the camera is held by another app: opening it fails. */
    public static boolean busy;

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    @Implementation
    protected static Camera open(int id) {
        if (busy) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open(id);
    }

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
