/*
 * Drives three camera and photo features end to end under Robolectric with native graphics. Each
 * test opens HomeActivity, picks a drawer entry, clicks through the screens that start, and checks
 * the intents, permission flows, timed view changes, camera state and files they produce. setUp
 * gives every test one back camera with fixed preview and picture sizes. openEntry, idleFor,
 * surfaceCreated, image and shown are the shared steps the tests chain together. Time moves only
 * when idleFor advances the main looper, so the millisecond totals in each test are what the
 * screens' delayed steps are checked against.
 */
package com.ma.flashsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.widget.ImageView;

import com.ma.flashsdk.hologram.CameraView;
import com.ma.flashsdk.hologram.EffectOptions;
import com.ma.flashsdk.xray.ScanActivity;
import com.zalrerel.masterbox.HomeActivity;
import com.zalrerel.masterbox.TestSupport;
import com.zalrerel.masterbox.objects.DrawerMenu;
import com.zalrerel.masterbox.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hologram, X-Ray and Photo editor, each started from its drawer entry in HomeActivity; with the
 * camera busy, the two camera screens are opened directly.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraFeaturesTest {

    static {
        // Runs once, when the class is loaded, ahead of every test's setUp.
        TestSupport.server();
    }

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The field is static, so it is cleared here; otherwise openEntry's wait would see a
        // drawer left over from an earlier test instead of this test's.
        HomeActivity.mListView = null;
        // The device's camera: one back camera with two preview sizes and two picture sizes.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera id 0 as the only, back-facing camera.
        ShadowCamera.addCameraInfo(0, info);
        // This is the first camera open of each test; under HeldCamera it is the one that
        // succeeds, so later opens in that test fail.
        Camera.Parameters params = Camera.open().getParameters();
        ShadowCamera.ShadowParameters parameters = shadowOf(params);
        // Clears the default preview list, so only the two sizes added next are supported.
        parameters.initSupportedPreviewSizes();
        parameters.addSupportedPreviewSize(640, 480);
        parameters.addSupportedPreviewSize(1280, 720);
        // Picture sizes go in as the raw parameter string, giving 1280x960 and 640x480. Neither
        // equals the largest preview size, 1280x720, which hologram's picture-size check relies
        // on.
        params.set("picture-size-values", "1280x960,640x480");
    }

    /** A camera that one holder keeps: opening it again fails, as on a device. */
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        /**
         * Static and never reset, so within one run only the first open under this shadow
         * succeeds.
         */
        private static int sOpened;

        @Implementation
        protected static Camera open() {
            // Post-increment: the first open sees 0 and gets camera 0; every later open sees 1 or
            // more and throws.
            if (sOpened++ > 0) throw new RuntimeException("Fail to connect to camera service");
            return Camera.open(0);
        }
    }

    /** Home, its drawer, then the entry with the given id. */
    private HomeActivity openEntry(int id) {
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Blocks until the drawer's static list view exists and has rows.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeActivity.mListView != null && HomeActivity.mListView.getCount() > 0;
            }
        });
        for (int i = 0; i < DrawerMenu.getsDrawerMenuList().size(); i++) {
            if (DrawerMenu.getsDrawerMenuList().get(i).getId() == id) {
                // The position is passed as both position and id, matching the adapter's
                // getItemId; the loop assumes each id appears once.
                HomeActivity.mListView.performItemClick(null, i, i);
            }
        }
        // Advancing by 0 ms runs only the main-looper tasks already due, such as the click's own
        // follow-up work.
        idleFor(0);
        return home;
    }

    private static void idleFor(long ms) {
        // Moves the paused main looper's clock forward by ms, running every task posted for that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private static byte[] image(int width, int height, Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour, so any pixel can stand for the whole image.
        bitmap.eraseColor(Color.rgb(200, 30, 60));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100; the bytes serve as camera JPEG data in hologram and as the picked PNG file
        // in photoEditor.
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /** The host's part: the surface now exists. */
    private static void surfaceCreated(SurfaceView surface) {
        // Calls every callback registered on the view's fake holder, passing the view's own
        // holder.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
        }
    }

    private static boolean shown(View view) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void hologram() throws Exception {
        HomeActivity home = openEntry(DrawerMenu.HOLOGRAM);
        // The start button only records an intent; the next line builds EffectOptions from it.
        home.findViewById(R.id.btn_hologram_start).performClick();
        EffectOptions effects = Robolectric.buildActivity(EffectOptions.class, shadowOf(home).getNextStartedActivity()).setup().get();

        // Without CAMERA the tile asks first; the granted result opens that tile's effect.
        shadowOf(mApp).denyPermissions(Manifest.permission.CAMERA);
        effects.findViewById(R.id.img_item_3).performClick();
        // The request from this first click is reused for both results below.
        ShadowActivity.PermissionsRequest request = shadowOf(effects).getLastRequestedPermission();
        // Storage granted but CAMERA refused: no camera screen.
        shadowOf(effects).clearNextStartedActivities();
        effects.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        assertNull(shadowOf(effects).getNextStartedActivity());
        // Clicked again so the tile is pending once more before the granted result arrives.
        effects.findViewById(R.id.img_item_3).performClick();
        effects.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // ExtraWhich carries the tile number; the default of -1 would mean the extra is missing.
        assertEquals(3, shadowOf(effects).getNextStartedActivity().getIntExtra("ExtraWhich", -1));
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA granted, the tile starts the camera screen at once, with no request.
        effects.findViewById(R.id.img_item_5).performClick();
        Intent camIntent = shadowOf(effects).getNextStartedActivity();
        assertEquals(5, camIntent.getIntExtra("ExtraWhich", -1));

        CameraView cam = Robolectric.buildActivity(CameraView.class, camIntent).setup().get();
        surfaceCreated((SurfaceView) cam.findViewById(R.id.surfaceView));
        // The largest preview size is no picture size of this camera, so the picture keeps one it has.
        Camera.Parameters params = ((Camera) ReflectionHelpers.getField(cam, "camera")).getParameters();
        assertTrue(params.getSupportedPictureSizes().contains(params.getPictureSize()));
        View holo = cam.findViewById(R.id.ivHolo), capture = cam.findViewById(R.id.ivCap), buttons = cam.findViewById(R.id.layoutBtns);
        // Six frames, 500 ms apart: overlay and capture show with the last one.
        idleFor(2400);
        assertTrue(!shown(holo) && !shown(capture));
        idleFor(600);
        assertTrue(shown(holo) && shown(capture) && !shown(buttons));

        ((Camera.PictureCallback) ReflectionHelpers.getField(cam, "jpegCallback")).onPictureTaken(image(64, 48, Bitmap.CompressFormat.JPEG), null);
        assertTrue(shown(buttons) && !shown(capture));

        cam.findViewById(R.id.ivSave).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Hologram").listFiles();
        // Expects exactly one file, so a second save in this test would fail the count.
        assertTrue(saved.length == 1 && saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);

        cam.findViewById(R.id.ivShare).performClick();
        // The share goes through a chooser, so the SEND intent sits inside its EXTRA_INTENT.
        Intent send = shadowOf(cam).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Action and type are compared as one string, so a mismatch in either shows both.
        assertEquals(Intent.ACTION_SEND + " image/*", send.getAction() + " " + send.getType());

        // Redo hands the camera back before opening it again, and the preview runs again.
        Camera before = ReflectionHelpers.getField(cam, "camera");
        cam.findViewById(R.id.ivRedo).performClick();
        assertTrue(!shown(buttons) && !shown(capture));
        Camera after = ReflectionHelpers.getField(cam, "camera");
        assertTrue(shadowOf(before).isReleased() && shadowOf(after).isPreviewing());
        // 3000 ms covers a full six-frame run again.
        idleFor(3000);
        assertTrue(shown(holo) && shown(capture));
    }

    @Test
    public void xRay() throws Exception {
        // Set before HomeActivity is built, so it starts as a deeplink user with service 1134.
        Utility.setDeeplinkUser(mApp, true);
        Utility.setServiceID(mApp, 1134);
        HomeActivity home = openEntry(DrawerMenu.X_RAY_SCANNER);

        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is granted, so the face tile starts ScanActivity at once.
        home.findViewById(R.id.layout_face).performClick();
        Intent scan = shadowOf(home).getNextStartedActivity();
        // Class name and part are checked together as one string, the face being part 5.
        assertEquals(ScanActivity.class.getName() + 5, scan.getComponent().getClassName() + scan.getIntExtra("part", 0));

        // Without CAMERA: the activity asks, and its granted result scans the recorded part.
        shadowOf(mApp).denyPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.layout_left_leg).performClick();
        // Drains whatever the refused click queued, so the read after the result sees only what
        // the grant starts.
        shadowOf(home).getNextStartedActivity();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // A single result, since only one permission is asked here.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        scan = shadowOf(home).getNextStartedActivity();
        // The left leg is part 3.
        assertEquals(3, scan.getIntExtra("part", 0));

        // The field is static, so it is reset before the screen is built; it stays false until the
        // autofocus picture below.
        ScanActivity.safeToTakePicture = false;
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        ViewGroup preview = activity.findViewById(R.id.camera_preview);
        // The preview container's first child is the SurfaceView the scan screen draws on.
        surfaceCreated((SurfaceView) preview.getChildAt(0));
        assertTrue(shadowOf(camera).isPreviewing());

        // The delayed autofocus takes the first picture, which allows the later capture.
        idleFor(1000);
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        File pictures = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "MyCameraApp");
        // Emptied after the autofocus picture, so the count further down sees only the capture
        // made during the sweep.
        for (File f : pictures.listFiles()) f.delete();
        View line = activity.findViewById(R.id.view_rotate_top);
        ImageView image = activity.findViewById(R.id.image_scann);
        // A top margin above 0 shows the line has already started moving.
        assertTrue(shown(line) && ((ViewGroup.MarginLayoutParams) line.getLayoutParams()).topMargin > 0);

        // Two sweeps (down, up), then the third pass swaps the preview for the part's picture.
        idleFor(10500);
        assertTrue(shown(preview) && !shown(image));
        idleFor(1000);
        assertTrue(!shown(preview) && !shown(line) && shown(image));
        // The picture shown matches part 3.
        assertEquals(R.drawable.left_leg, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals(1, pictures.listFiles().length);

        // Back during the sweep: the camera is handed back and the sweep ends with the screen.
        ActivityController<ScanActivity> again = Robolectric.buildActivity(ScanActivity.class, scan).setup();
        Camera held = ReflectionHelpers.getField(again.get(), "mCamera");
        idleFor(2000);
        again.get().onBackPressed();
        again.pause().stop().destroy();
        line = again.get().findViewById(R.id.view_rotate_top);
        // Compared by identity: the check holds as long as nothing sets a new LayoutParams on the
        // line once the screen is gone.
        ViewGroup.LayoutParams at = line.getLayoutParams();
        // 20000 ms is longer than the full sweep, so any step still posted would have run by now.
        idleFor(20000);
        assertTrue(shadowOf(held).isReleased() && line.getLayoutParams() == at);
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void busyCamera() throws Exception {
        // setUp's camera still holds the device, so neither screen can open it; both still run.
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, new Intent().putExtra("part", 5)).setup().get();
        surfaceCreated((SurfaceView) ((ViewGroup) scan.findViewById(R.id.camera_preview)).getChildAt(0));
        idleFor(1500);
        // The sweep runs even though the camera never opened.
        assertTrue(shown(scan.findViewById(R.id.view_rotate_top)));

        // Built with no intent extras, so no ExtraWhich is set.
        CameraView cam = Robolectric.buildActivity(CameraView.class).setup().get();
        surfaceCreated((SurfaceView) cam.findViewById(R.id.surfaceView));
        idleFor(3000);
        // With no camera nothing is taken, so Capture stays shown and the buttons stay hidden.
        cam.findViewById(R.id.ivCap).performClick();
        assertTrue(shown(cam.findViewById(R.id.ivCap)) && !shown(cam.findViewById(R.id.layoutBtns)));
    }

    @Test
    public void photoEditor() throws Exception {
        HomeActivity home = openEntry(DrawerMenu.PHOTO_EDITOR);
        // Saving before any photo is picked only shows this toast.
        home.findViewById(R.id.btn_photo_save).performClick();
        assertEquals(mApp.getString(R.string.photo_editor_pick_first), ShadowToast.getTextOfLatestToast());

        // A 40x20 PNG, wider than tall, so the rotation below can be seen in the size.
        File png = new File(mApp.getCacheDir(), "pick.png");
        Files.write(png.toPath(), image(40, 20, Bitmap.CompressFormat.PNG));
        home.findViewById(R.id.btn_photo_pick).performClick();
        // Pick starts a chooser for result, with the GET_CONTENT intent wrapped inside it.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The result hands the activity the file's Uri, and the full 40-pixel width shows it
        // loaded as is.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ImageView photo = home.findViewById(R.id.imageview_photo_editor);
        assertEquals(40, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        home.findViewById(R.id.btn_photo_rotate).performClick();
        home.findViewById(R.id.btn_photo_black_white).performClick();
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Rotating turns 40x20 into 20x40.
        assertEquals("20x40", shown.getWidth() + "x" + shown.getHeight());
        // Point (10, 20) lies inside the 20x40 image; equal red, green and blue means grey.
        int pixel = shown.getPixel(10, 20);
        assertTrue(Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel));

        // Without the storage permission Save asks first: a refusal saves nothing, a grant saves.
        shadowOf(mApp).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "Master Box");
        // Denied first, then granted; each round checks that the folder is still empty, so the
        // second check proves the refusal saved nothing.
        for (int result : new int[]{PERMISSION_DENIED, PERMISSION_GRANTED}) {
            assertTrue(!folder.exists() || folder.list().length == 0);
            home.findViewById(R.id.btn_photo_save).performClick();
            // The system's permission screen answers through the activity result, as on a device.
            String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // Any text before the first '/' is dropped, e.g. "Saved: /a/b.png" would give "/a/b.png".
        File saved = new File(toast.substring(toast.indexOf('/')));
        assertEquals(folder, saved.getParentFile());
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // A width of 20 shows the saved file is the rotated image.
        assertEquals(20, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
    }
}
