/*
 * Drives the app start in Robolectric the way a launcher and the system would. It resolves the
 * package's MAIN/LAUNCHER entry and builds the first activity with that intent. It then keeps
 * taking the intent the current activity queued and building the activity that intent names.
 * Between steps, TestSupport.waitFor runs the paused main looper so that posted callbacks and
 * background results arrive. The stub server must be started before any app class is touched, so
 * its call comes first.
 */
package com.zalrerel.masterbox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.zalrerel.masterbox.objects.DrawerMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README's start command, not part of the test run): does the host's part only. It
 * starts the stub server, launches the enabled launcher alias the way Android would, follows the
 * activities that start until HomeActivity, prints the title and the drawer entries and saves a
 * screenshot to target/start-screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        System.out.println("Stub server: " + TestSupport.server());

        // The launcher's part: the enabled MAIN/LAUNCHER entry of the package
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first resolved entry and throws IndexOutOfBoundsException when no
        // launcher entry is enabled.
        List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        ResolveInfo entry = entries.get(0);
        launch.setComponent(new ComponentName(entry.activityInfo.packageName, entry.activityInfo.name));
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("Launching " + entry.activityInfo.name);
        // The entry's name is only printed and carried in the intent; the class built is always
        // SplashScreenActivity. setup() takes it through create, start and resume.
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();

        // Android's part: start whatever the current activity starts, until HomeActivity shows
        while (!(activity instanceof HomeActivity)) {
            // A final copy is needed because the anonymous Callable cannot capture activity, which
            // the loop reassigns.
            final Activity current = activity;
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // peek leaves the intent queued, so getNextStartedActivity below still gets it
                    // and removes it. An activity that never starts another ends in waitFor's 15 s
                    // timeout.
                    return shadowOf(current).peekNextStartedActivity() != null;
                }
            });
            Intent next = shadowOf(current).getNextStartedActivity();
            // An intent with no component fails here with a NullPointerException.
            System.out.println("Started " + next.getComponent().getClassName());
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }

        final HomeActivity home = (HomeActivity) activity;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits on the static HomeActivity.mListView, not on this instance, until it
                // exists and has an adapter.
                return HomeActivity.mListView != null && HomeActivity.mListView.getAdapter() != null;
            }
        });
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.getSupportActionBar().getCustomView() != null;
            }
        });
        TextView title = home.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_textview);
        System.out.println("Title: " + title.getText());
        for (DrawerMenu menu : DrawerMenu.getsDrawerMenuList()) {
            System.out.println("Drawer: " + menu.getTitle());
        }
        // Gives background threads a second, then idle() runs what they posted, so the drawing
        // below shows their results.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Screenshot of the window
        View decor = home.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so the decor must have been laid out by
        // this point.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start-screenshot.png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
