package com.ma.flashsdk.xray;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ma.flashsdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Camera preview screen that sweeps a line over the preview in alternating 6-second passes, then
 * captures a picture and replaces the preview with a drawable chosen by part.
 */
public class ScanActivity extends AppCompatActivity {

    private Camera mCamera;
    FrameLayout preview;
    private CameraPreview mCameraPreview;
    private ImageView mImageScan;
    private ImageView mImageLineTop;
    private MyCountDownTimer mCountDownTimer;
    int margin = 0;
    private String tag = "ScanActivity";
    /**
     * Direction of the line sweep: true moves it down and false moves it back up. onFinish flips
     * it after every pass.
     */
    boolean movingDown = true;
    /**
     * Number of finished 6-second passes. The capture step runs on ticks while this equals 2,
     * which is during the third pass.
     */
    int count = 0;
    /**
     * Stays 0 when the intent has no "part" extra. In that case no branch in onTick sets a scan
     * image.
     */
    int part;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xray_activity_scan);
        preview = findViewById(R.id.camera_preview);
        mImageScan = findViewById(R.id.image_scann);
        mImageLineTop = findViewById(R.id.view_rotate_top);
        if (getIntent().getExtras() != null && getIntent().hasExtra("part")){
            part = getIntent().getExtras().getInt("part");
        }
        mImageScan.setVisibility(View.GONE);
        // The timer starts before the camera is opened. onTick does not touch the camera until
        // count reaches 2, and it checks mCamera for null there.
        startCounter();
        // Create an instance of Camera
        mCamera = getCameraInstance();
        if (mCamera != null) {
            setCameraDisplayOrientation(mCamera);
        }
        // Create our Preview view and set it as the content of our activity.
        mCameraPreview = new CameraPreview(this, mCamera);
        preview.addView(mCameraPreview);
        // The delayed autofocus also takes a picture through mAutoFocusCallback. When mPicture
        // finishes, it sets safeToTakePicture, and the capture in onTick waits for that flag.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (mCamera != null) {
                    mCamera.autoFocus(mAutoFocusCallback);
                }
            }
        }, 1000);
    }

    /**
     * Rotates the preview to match the screen, using the back camera's mounting angle. Example:
     * sensor orientation 90 with the display at ROTATION_90 gives (90 - 90 + 360) % 360 = 0.
     */
    public void setCameraDisplayOrientation(Camera camera) {
        camera.getParameters();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(getBackFacingCameraId(), info);
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Front cameras are mirrored, so the angles are added and then inverted. Example:
        // orientation 270 at 90 degrees gives (360 - 0) % 360 = 0.
        int result = (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ?
                (360 - ((info.orientation + degrees) % 360)) % 360 : (info.orientation - degrees + 360) % 360;
        camera.setDisplayOrientation(result);
    }

    /**
     * Returns the index of the first back-facing camera, or -1 when none is found.
     */
    private int getBackFacingCameraId() {
        int cameraId = -1;
        // Search for the back facing camera
        // get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        // for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    private void startCounter() {
        // 6000 ms with 100 ms ticks gives about 60 ticks per pass. At 30 px per tick, the line
        // travels about 1800 px before the direction flips.
        mCountDownTimer = new MyCountDownTimer(6 * 1000, 100);
        mCountDownTimer.start();
    }

    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onTick(long millisUntilFinished) {
            // Only the third pass reaches here. Each tick retries while safeToTakePicture is
            // false, so the view swap waits until the previous picture has been written.
            if (count == 2) {
                Log.e(tag,"count=2");
            if (safeToTakePicture) {
                try {

                    if (mCamera != null) {
                        // The flag is cleared right after the call so later ticks do not start
                        // another capture until mPicture sets it back.
                        mCamera.takePicture(null, null, mPicture);
                        safeToTakePicture = false;
                    }

                } catch (Exception e) {

                }

                // Hides the live preview and the sweep line so only the chosen image shows.
                mImageLineTop.setVisibility(View.GONE);
                preview.setVisibility(View.GONE);
                mImageScan.setVisibility(View.VISIBLE);

                if (part == FlashXRayFragment.LEFTHAND) {
                    mImageScan.setImageResource(R.drawable.left_back_xray);
                }else if (part == FlashXRayFragment.RIGHTHAND) {
                    mImageScan.setImageResource(R.drawable.right_back_xray);
                }else if (part == FlashXRayFragment.LEFTLEG) {
                    mImageScan.setImageResource(R.drawable.left_leg);
                }else if (part == FlashXRayFragment.RIGHTLEG) {
                    mImageScan.setImageResource(R.drawable.right_leg);
                }else if (part==FlashXRayFragment.FACE){
                    mImageScan.setImageResource(R.drawable.face);
                }else if (part == FlashXRayFragment.FULLBODY) {
                    mImageScan.setImageResource(R.drawable.full_body);
                }
            }

            } else if (movingDown) {
                mImageLineTop.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 10);
                    // The margin is applied before it is increased, so the first downward tick
                    // places the line at 0.
                    params.setMargins(0, margin, 0, 0);
                    margin = margin + 30;
                    mImageLineTop.setLayoutParams(params);
            } else {
                mImageLineTop.setVisibility(View.VISIBLE);
                // Upward passes decrease the margin before applying it. This makes the line
                // retrace the downward positions in reverse, ending at 0.
                margin = margin - 30;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 10);
                    params.setMargins(0, margin, 0, 0);
                    mImageLineTop.setLayoutParams(params);
            }
        }

        @Override
        public void onFinish() {
            Log.e(tag, "onFinish");
            // Each finished pass advances the count, reverses the direction and starts a fresh
            // timer. The cycle stops after the third pass, which shows the part's picture.
            count++;
            if (movingDown) {
                movingDown = false;
            } else {
                movingDown = true;
            }
            if (count < 3) startCounter();
        }

    }

    /**
     * Static, so it starts false for the process and is shared by all instances. Only mPicture
     * sets it true.
     */
    public static boolean safeToTakePicture;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing restarts the sweep or reopens the camera on resume, so both end with the screen.
        mCountDownTimer.cancel();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }


    /**
     * A safe way to get an instance of the Camera object.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * Writes the JPEG bytes to a new file under Pictures. The flag is reset on every path,
     * including write failures, so capture can resume.
     */
    Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // takePicture stops the preview; it runs again so the next capture can be taken.
            camera.startPreview();

            File pictureFile = getOutputMediaFile();
            if (pictureFile == null) {
                safeToTakePicture = true;
                return;
            }

            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
            }

            safeToTakePicture = true;
        }
    };

    /**
     * Returns null if the directory cannot be created. File names have one-second resolution, so
     * two pictures taken within the same second resolve to the same path.
     */
    private static File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.e("MyCameraApp", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");
    }

    Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Captures as soon as focusing finishes, whether or not focus succeeded.
            camera.takePicture(null, null, mPicture);
        }
    };

    public void takeFocusedPicture() {
        mCamera.autoFocus(mAutoFocusCallback);
    }

}
