/*
 * Puts a camera's live picture, handed in by the caller, onto this surface. The holder callbacks
 * registered in the constructor drive everything: creation attaches the surface and starts the
 * preview turned for portrait, a change restarts the preview on the same holder, and destruction
 * stops it without releasing the camera.
 */
package com.prilavia.w.sassandroid.util.face;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera's live picture. The preview starts when the surface exists and stops when it
 * goes away; the camera itself belongs to the dialog that opened it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        // Without this registration none of the three callbacks below would run and the preview
        // would never start.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null camera turns every callback into a no-op, so the view can still be laid out when
        // no camera was obtained.
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            // Turns only the shown preview 90 degrees clockwise; the frames and pictures the
            // camera delivers are not rotated by this call.
            mCamera.setDisplayOrientation(90);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the display is set again, then restarted so it follows
            // the new surface size or format.
            mCamera.stopPreview();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            // Only the preview stops here; opening and releasing the camera stay with its owner.
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
