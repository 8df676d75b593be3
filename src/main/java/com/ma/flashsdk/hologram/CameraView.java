/*
 * Shows a live camera preview under a chosen overlay image, plays a six-frame intro animation, and
 * lets the user capture a photo and then save or share it. onCreate wires the views and callbacks,
 * the surface callback opens the camera once the preview surface exists, and startHolo reveals the
 * overlay and capture button when its last frame has been shown. The jpeg callback stops the
 * preview and stores a rotated copy of the photo in the bitmap field. getBitmap scales that photo
 * to the screen size and draws a snapshot of layoutSee over it, and saveImage or shareImage writes
 * the result as a JPEG. onPause releases the camera and finishes the activity.
 */
package com.ma.flashsdk.hologram;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ma.flashsdk.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class CameraView extends AppCompatActivity {

    SurfaceView surfaceView;
    SurfaceHolder holder;
    Camera camera;

    /**
     * ivHolo is the overlay picked from the ExtraWhich extra, ivCap is the capture button, ivAnim
     * shows the intro frames, and ivCachePic is only hidden in onCreate.
     */
    ImageView ivHolo, ivCap, ivCachePic, ivAnim;


     /**
      * startHolo shows these frames one every 500 ms, so the six frames take about three seconds.
      */
     int[] holoEffectImages = {R.drawable.baseanim0, R.drawable.baseanim1, R.drawable.baseanim2, R.drawable.baseanim3, R.drawable.baseanim4, R.drawable.baseanim5};
    /**
     * Index of the next intro frame; startHolo sets it back to 0 after the last frame so that Redo
     * replays the animation from the first frame.
     */
    int imgCount = 0;

    LinearLayout layoutBtns;
    ImageView ivShare, ivSave, ivRedo;
    LinearLayout layoutSee;

    /**
     * Display size in pixels read in onCreate; getBitmap renders the saved or shared image at
     * exactly this size.
     */
    int width, height;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holo_activity_cameraview);

        surfaceView = findViewById(R.id.surfaceView);
        holder = surfaceView.getHolder();
        // The camera is opened from surfaceCreated rather than here, because setPreviewDisplay
        // needs a surface that already exists.
        holder.addCallback(callback);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        ivHolo = findViewById(R.id.ivHolo);
        // The overlay is chosen now but stays hidden until the intro animation ends.
        setHoloDefaultImage();
        ivHolo.setVisibility(View.INVISIBLE);

        // The raw and shutter callbacks only log; the work happens in jpegCallback.
        rawCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                Log.d("Log", "onPictureTaken - raw");
            }
        };

        shutterCallback = new Camera.ShutterCallback() {
            public void onShutter() {
                Log.i("Log", "onShutter'd");
            }
        };

        jpegCallback = new Camera.PictureCallback() {
            public void onPictureTaken(byte[] data, Camera camera) {
                // Only the preview stops here; Redo reopens the camera to restart it.
                stop_camera();
                ivCap.setVisibility(View.GONE);
                layoutBtns.setVisibility(View.VISIBLE);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first decode reads only the dimensions and yields no pixels.
                options.inJustDecodeBounds = true;
                Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                int srcWidth = options.outWidth;
                int srcHeight = options.outHeight;

                // The longer side is divided by 799: a 3264x2448 JPEG gives 3264/799 = 4, so it is
                // decoded at about 816x612. A longer side below 799 gives 0, which the next line
                // raises to 1.
                int inSampleSize = srcWidth > srcHeight ? srcWidth / 799 : srcHeight / 799;
                if (inSampleSize <= 0) inSampleSize = 1;

                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);

                // The same 90-degree turn is applied whatever the device orientation.
                float rotateAngle = 90f;

                Matrix mat = new Matrix();
                mat.postRotate(rotateAngle);

                // The rotation swaps the sides, so a decoded 816x612 image becomes 612x816.
                Bitmap adjustedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
                // The rotated image is copied into a mutable ARGB_8888 bitmap kept in the field,
                // where getBitmap reads it later.
                bitmap = Bitmap.createBitmap(adjustedBitmap.getWidth(), adjustedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(adjustedBitmap, 0, 0, null);
                canvas.save();
                canvas.restore();
            }
        };

        ivAnim = findViewById(R.id.ivAnim);
        // The capture button stays hidden until this animation ends.
        startHolo();

        ivCap = findViewById(R.id.ivCap);
        ivCap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage();
            }
        });
        ivCap.setVisibility(View.INVISIBLE);


        layoutBtns = findViewById(R.id.layoutBtns);
        layoutBtns.setVisibility(View.INVISIBLE);

        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });

        ivSave = findViewById(R.id.ivSave);
        ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        ivRedo = findViewById(R.id.ivRedo);
        ivRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Everything is hidden and the animation replays. When the animation ends it shows
                // the overlay and capture button again. The camera is released and reopened.
                ivAnim.setVisibility(View.GONE);
                ivHolo.setVisibility(View.INVISIBLE);
                ivCap.setVisibility(View.GONE);
                layoutBtns.setVisibility(View.GONE);
                startHolo();
                // The camera is released first because Camera.open cannot open a camera that this
                // activity still holds.
                if (camera != null) {
                    camera.release();
                }
                start_camera();
            }
        });

        ivCachePic = findViewById(R.id.ivCachePic);
        ivCachePic.setVisibility(View.INVISIBLE);

        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        layoutSee = findViewById(R.id.layoutSee);
    }


    /**
     * Each call posts one step on a new main-thread Handler with a 500 ms delay. The step shows
     * frame imgCount and calls startHolo again until all six frames are shown, then it reveals the
     * overlay and the capture button.
     */
    private void startHolo() {
        ivAnim.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ivAnim.setImageResource(holoEffectImages[imgCount]);
                imgCount++;
                if (imgCount < holoEffectImages.length) startHolo();
                else {
                    imgCount = 0;
                    ivHolo.setVisibility(View.VISIBLE);
                    ivCap.setVisibility(View.VISIBLE);
                }
            }
        }, 500);
    }

    /**
     * Rotated capture set by jpegCallback; it is null until the first picture has been taken.
     */
    Bitmap bitmap;

    /**
     * The photo is stretched to fill width x height whatever its aspect ratio. A copy of
     * layoutSee's drawing cache is then drawn on top and stretched to the same rectangle.
     */
    private Bitmap getBitmap() {
        Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);
        RectF rectf = new RectF(0, 0, width, height);
        canvas.drawBitmap(bitmap, null, rectf, null);


        layoutSee.setDrawingCacheEnabled(true);
        layoutSee.buildDrawingCache();
        if (layoutSee.getDrawingCache() != null) {
            // A copy of the cache is drawn and recycled afterwards, so the view's own cache bitmap
            // is not recycled here.
            Bitmap fgBitmap = Bitmap.createBitmap(layoutSee.getDrawingCache());
            Paint p = new Paint();
            p.setAntiAlias(true);
            canvas.drawBitmap(fgBitmap, null, rectf, p);
            canvas.save();
            canvas.restore();
            if (fgBitmap != null && !fgBitmap.isRecycled()) {
                fgBitmap.recycle();
                fgBitmap = null;
            }
        }
        return temp;
    }


    void saveImage() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null) {
            // The file is named after the current time in milliseconds, so each save creates a new
            // file in the Hologram folder at the external storage root.
            String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Hologram";
            String fname = String.format("%d.jpg", System.currentTimeMillis());
            File myDir = new File(root);
            // mkdir creates only this last folder, and its result is not checked; a failed folder
            // creation shows up as the FileNotFoundException below.
            if (!myDir.exists())
                myDir.mkdir();
            try {
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(new File(root + "/" + fname)));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                // From KitKat on, only the new file is scanned so that it appears in the gallery;
                // older versions get a MEDIA_MOUNTED broadcast for the whole storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    final Uri contentUri = Uri.fromFile(new File(root + "/" + fname));
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }

                Toast.makeText(CameraView.this, "Image has been saved", Toast.LENGTH_SHORT).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    void shareImage() {

        Bitmap bit = getBitmap();
        if (bit != null) {
            String myDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Hologram";
            File folder = new File(myDir);
            if (!folder.exists()) {
                folder.mkdir();
            }

            try {
                OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(new File(myDir + "/" + "HoloGram" + ".jpg")));
                try {
                    bit.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } catch (FileNotFoundException e) {
                // Nothing is shared when the file could not be written.
                e.printStackTrace();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }


            try {
                Uri path = null;
                File pictureFile = new File(myDir + "/" + "HoloGram" + ".jpg");
                if (pictureFile != null) {
                    path = Uri.fromFile(pictureFile);
                }
                if (path != null) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND)
                            .setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                    String appname = getResources().getString(R.string.app_name);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, appname);
                    shareIntent.setType("image/*");
                    startActivity(Intent.createChooser(shareIntent, "title"));
                }
            } catch (Exception e) {
                Log.e("CameraView", e.getMessage());
            }

        }
    }

    /**
     * Maps ExtraWhich, which EffectOptions sends as 0 to 8, to overlays holo0 to holo8; a missing
     * or out-of-range value falls back to holo0.
     */
    private void setHoloDefaultImage() {
        int which = 0;
        if (getIntent() != null && getIntent().getExtras() != null)
            which = getIntent().getExtras().getInt("ExtraWhich", 0);
        switch (which) {
            case 0:
                ivHolo.setImageResource(R.drawable.holo0);
                break;
            case 1:
                ivHolo.setImageResource(R.drawable.holo1);
                break;
            case 2:
                ivHolo.setImageResource(R.drawable.holo2);
                break;
            case 3:
                ivHolo.setImageResource(R.drawable.holo3);
                break;
            case 4:
                ivHolo.setImageResource(R.drawable.holo4);
                break;
            case 5:
                ivHolo.setImageResource(R.drawable.holo5);
                break;
            case 6:
                ivHolo.setImageResource(R.drawable.holo6);
                break;
            case 7:
                ivHolo.setImageResource(R.drawable.holo7);
                break;
            case 8:
                ivHolo.setImageResource(R.drawable.holo8);
                break;
            default:
                ivHolo.setImageResource(R.drawable.holo0);
                break;
        }

    }


    SurfaceHolder.Callback callback;

    {
        // The instance initializer runs at construction, so callback is already set when onCreate
        // registers it with the holder. Camera release is handled in onPause, so surfaceDestroyed
        // does nothing.
        callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                start_camera();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        };
    }

    /**
     * Returns the largest-area supported preview size that fits within width x height, or null if
     * none fits; with equal areas the earlier size is kept. With limits 1280x720, a 1280x720 size
     * (921600 pixels) beats 960x720 (691200), and 1920x1080 is skipped.
     */
    private Camera.Size getBestPreviewSize(int width, int height, Camera.Parameters parameters) {
        Camera.Size result = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width <= width && size.height <= height) {
                if (result == null) {
                    result = size;
                } else {
                    int newArea = size.width * size.height;
                    int oldArea = result.width * result.height;

                    if (newArea > oldArea)
                        result = size;
                }

            }
        }

        return (result);
    }

    Camera.PictureCallback rawCallback;
    Camera.ShutterCallback shutterCallback;
    Camera.PictureCallback jpegCallback;

    private void captureImage() {
        try {
            // If takePicture fails it throws a RuntimeException, which is only logged; the screen
            // stays as it was.
            camera.takePicture(shutterCallback, rawCallback, jpegCallback);
        } catch (RuntimeException ex) {
            Log.e("CameraView", "captureImage: " + ex);
        }

    }

    private void start_camera() {
        try {
            // Camera.open throws a RuntimeException when the camera is in use or cannot be opened;
            // that failure is logged and the preview stays empty.
            camera = Camera.open();
        } catch (RuntimeException ex) {
            Log.e("CameraView", "init_camera: " + ex);
            return;
        }
        Camera.Parameters parameters = camera.getParameters();

        // In portrait the preview is turned 90 degrees so that it shows upright.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            camera.setDisplayOrientation(90);
        }


        setBestImageSize(parameters);

        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // Parameters must be set before startPreview so that the chosen preview size and focus
        // mode take effect.
        camera.setParameters(parameters);
        try {
            // This needs the holder's surface, which exists when start_camera runs from
            // surfaceCreated or from Redo.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception ex) {
            Log.e("CameraView", "init_camera: " + ex);
            return;
        }
    }

    /**
     * This only stops the preview. The camera stays open until Redo or onPause releases it.
     */
    private void stop_camera() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Lifecycle management
     */
    @Override
    protected void onPause() {
        // The activity finishes on every pause, so the released camera is never reused by this
        // instance; any exception during release is ignored.
        super.onPause();
        try {
            stop_camera();
            if (camera != null) {
                camera.release();
            }
            finish();

        } catch (Exception e) {

        }
    }

    /**
     * This picks the largest-area preview size and uses the same dimensions for the picture size
     * when the camera supports them as a picture size. Any exception, such as an empty size list,
     * is logged, and the parameters are left unset.
     */
    public void setBestImageSize(Camera.Parameters camParams) {
        try {
            List<Camera.Size> sizes = camParams.getSupportedPreviewSizes();
            // Picks the largest area: for sizes 640x480, 1920x1080 and 1280x720, the areas 307200,
            // 2073600 and 921600 select 1920x1080, and equal areas keep the earlier size.
            Camera.Size selected = sizes.get(0);
            for (int i = 1; i < sizes.size(); i++) {
                if (sizes.get(i).width * sizes.get(i).height > selected.width * selected.height)
                    selected = sizes.get(i);
            }

            camParams.setPreviewSize(selected.width, selected.height);
            // contains matches Camera.Size by width and height; when no picture size matches, the
            // camera keeps its current picture size.
            if (camParams.getSupportedPictureSizes().contains(selected))
                camParams.setPictureSize(selected.width, selected.height);
            camParams.setJpegQuality(100);
            // This uses the camera field, so the camera must already be open when this method is
            // called.
            camera.setParameters(camParams);
        } catch (Exception e) {
            Log.e("exception", "fail to set best size");
        }
    }

}
