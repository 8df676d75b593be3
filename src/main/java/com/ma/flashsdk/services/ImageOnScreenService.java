/*
 * Runs as a foreground service that draws a full-screen image over other apps while the on-screen
 * setting is on. A start action removes any earlier overlay and posts an ongoing notification
 * whose tap sends the stop action back here; showMessagePop then adds the overlay half a second
 * later on the main thread. A stop action turns the setting off through Flash_Utility and asks
 * FlashScreenFragment's current instance to stop. It then leaves the foreground, stops the service
 * and removes the overlay. mView and manager hold the single overlay that later removals can
 * reach.
 */
package com.ma.flashsdk.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ma.flashsdk.GifProvider.fragments.FlashScreenFragment;
import com.ma.flashsdk.GifProvider.interfaces.ChangeFlashScreenMode;
import com.ma.flashsdk.R;
import com.ma.flashsdk.Utilities.Flash_Utility;

public class  ImageOnScreenService extends Service {

    private static final String LOG_TAG = "ImageOnScreenService";
    /**
     * manager is assigned only inside showMessagePop, so until the first overlay attempt every
     * removal check sees null and skips.
     */
    private View mView = null;
    private WindowManager manager = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart delivers a null intent
        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }

        // These action strings must match the one showNotification puts on its PendingIntent;
        // unknown actions fall through to START_STICKY untouched.
        if (intent.getAction().equals("foregroundservice.action.startforeground")) {
            try {
                if (manager != null && mView != null)
                    manager.removeView(mView);
            } catch (Exception e) {

        }
            showNotification();

        } else if (intent.getAction().equals("foregroundservice.action.stopforeground")) {

            // Clearing the setting first means a popup still waiting in showMessagePop's timer
            // finds it off and removes rather than adds a view.
            Flash_Utility.setOnScreenEnable(this, false);
            try {
                ChangeFlashScreenMode instance = FlashScreenFragment.getInstance();
                if (instance != null) {
                    instance.stopFlashScreen();
            }
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Exception: " + ex.toString());
            }
            try {
                // Passing true also removes the ongoing notification.
                stopForeground(true);
            stopSelf();
            } catch (Exception e) {

        }
            Log.e(LOG_TAG, "Received Stop Foreground Intent");

            try {
                if (manager != null && mView != null) {
                    manager.removeView(mView);
                }
            } catch (Exception exc) {

        }

        }

        return START_STICKY;
    }

    private void showNotification() {

        // Tapping the notification delivers the stop action to this same service's onStartCommand.
        Intent notificationIntent = new Intent(this, ImageOnScreenService.class);
        notificationIntent.setAction("foregroundservice.action.stopforeground");
        PendingIntent pendingIntent = PendingIntent.getService(this, 1,
                notificationIntent, 0);

        // Android 8.0 and later need a notification channel, so one is created before the
        // notification is built on that path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new
                    NotificationChannel("MyChannelId", "myChannel", importance);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);


            Notification notification = new NotificationCompat.Builder(this, "MyChannelId")
                    .setContentText(getString(R.string.tap_here_to_stop_screen))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).build();
            // Both branches use id 101, so a repeated start replaces the one notification instead
            // of adding another.
            startForeground(101, notification);

        } else {
            // Below Android 8.0 channels do not exist, so the builder gets a null channel id.
            Notification notification = new NotificationCompat.Builder(this, null)
                    .setContentText(getString(R.string.tap_here_to_stop_screen))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true).build();
            startForeground(101, notification);
        }

        showMessagePop(this);
    }

    @Override
    public void onDestroy() {
        // Removes the overlay so it does not remain on screen after the service is gone.
        super.onDestroy();
        try {
            if (manager != null && mView != null) {
                manager.removeView(mView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posting to the main looper gives CountDownTimer a Looper thread and runs all WindowManager
     * calls on it. The 500/500 timer does nothing on tick and serves only as a half-second delay
     * before onFinish.
     */
    public void showMessagePop(final Context context) {

        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {

                    new CountDownTimer(500, 500) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            try {

                                // The setting is read when the timer fires, not when the popup is
                                // scheduled, so a stop in the meantime prevents the overlay.
                                if (Flash_Utility.isOnScreenEnable(context)) {

                                    manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                                    WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams();
                                    localLayoutParams.gravity = Gravity.CENTER;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // TYPE_APPLICATION_OVERLAY is the overlay type apps use on
                                        // Android 8.0 and later; older versions use
                                        // TYPE_SYSTEM_ALERT.
                                        localLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                                    } else {
                                        localLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                                    }
                                    localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    localLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                                    // FLAG_NOT_TOUCHABLE passes every touch through to the apps
                                    // beneath, and FLAG_NOT_FOCUSABLE keeps key input with them,
                                    // so the overlay is display-only and the notification is the
                                    // way to stop it.
                                    localLayoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                                    // A transparent format lets transparent areas of the image
                                    // show the screen underneath.
                                    localLayoutParams.format = PixelFormat.TRANSPARENT;
                                    // Replaces the previous reference, so only the newest view can
                                    // be removed later. This is why the start action removes the
                                    // old view first, and why a view still shown from a second start
                                    // within the delay is removed here.
                                    if (mView != null && mView.getParent() != null) {
                                        manager.removeView(mView);
                                    }
                                    // Inflated without a parent because the window gets its layout
                                    // from localLayoutParams at addView.
                                    mView = View.inflate(context, R.layout.foreground_screen, null);
                                    ImageView img = mView.findViewById(R.id.imageview_url);
                                    // Glide fills the ImageView asynchronously, so the view may be
                                    // added before the image appears.
                                    Glide.with(context).load(Flash_Utility.getOnScreenImage(context)).into(img);

                                    // The setting is checked a second time immediately before the
                                    // add.
                                    if (Flash_Utility.isOnScreenEnable(context))
                                    {
                                        manager.addView(mView, localLayoutParams);
                                    }


                                } else {

                                    // With the setting off, any overlay still tracked is taken
                                    // down instead.
                                    try {
                                        if (manager != null && mView != null) {
                                            manager.removeView(mView);
                                        }
                                    } catch (Exception e) {

                                    }

                                }
                            } catch (Exception e) {
                                Log.e(LOG_TAG, "showMessagePop Exception " + e.toString());
                            }
                        }
                    }.start();
                }
            });
        } catch (Exception e) {
            Log.e(LOG_TAG, "showMessagePop runOnUiThread Exception " + e.toString());

        }

    }
}
