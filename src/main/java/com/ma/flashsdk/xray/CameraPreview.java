/*
 * SurfaceView that registers itself as its holder's callback and feeds its surface to the given
 * Camera. surfaceCreated attaches the surface and starts the preview, surfaceChanged stops and
 * restarts it on the same holder, and surfaceDestroyed does nothing. The caller must pass an
 * already opened camera and release it itself.
 */
package com.ma.flashsdk.xray;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface that shows the live preview of the camera it is given. It is its own holder callback:
 * the preview starts once the surface exists and restarts when the surface changes.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String tag = "CameraPreview";
    private SurfaceHolder mHolder;
    /**
     * Never opened or released in this class; the constructor's caller must open it first and
     * release it after use.
     */
    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mHolder = getHolder();
        mHolder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface exists now, so the camera can draw its preview into it.
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(tag, "surfaceCreated: " + e.toString());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // No surface yet means there is nothing to draw into, so the change is ignored.
        if (mHolder.getSurface() == null) {
            return;
        }
        // The preview is stopped before the change and started again on the same holder.
        try {
            // Stopping sits in its own try, so a failure, e.g. when no preview is running, still
            // lets the restart below run.
            mCamera.stopPreview();
        } catch (Exception e) {
            Log.e(tag, "surfaceChanged stopPreview: " + e.toString());
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(tag, "surfaceChanged: " + e.toString());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Nothing to do here: the camera belongs to the activity.
    }
}
