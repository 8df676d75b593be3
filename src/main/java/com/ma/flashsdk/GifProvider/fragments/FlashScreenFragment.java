/*
 * Controls the on-screen GIF overlay. A tap on the preview opens GifListActivity, and a successful
 * pick reloads the preview from Flash_Utility. The start/stop button reads the stored enable flag.
 * It stops the service, starts it once overlays are allowed, or first sends the user to the
 * overlay settings. A static sInstance points at the live page, so the service can reach it and
 * refresh the button through stopFlashScreen.
 */
package com.ma.flashsdk.GifProvider.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ma.flashsdk.GifProvider.GifListActivity;
import com.ma.flashsdk.GifProvider.interfaces.ChangeFlashScreenMode;
import com.ma.flashsdk.R;
import com.ma.flashsdk.Utilities.Flash_Utility;
import com.ma.flashsdk.services.ImageOnScreenService;

/**
 * Flash screen page: shows the chosen on-screen GIF, opens the GIF picker (type 2) and starts or
 * stops ImageOnScreenService, which lays the GIF over the screen.
 */
public class FlashScreenFragment extends Fragment implements ChangeFlashScreenMode, View.OnClickListener {

    private static final String tag = "FlashScreenFragment";
    /**
     * ImageOnScreenService receives one of these two actions to start or to stop its foreground
     * overlay.
     */
    public static final String ACTION_START = "foregroundservice.action.startforeground";
    public static final String ACTION_STOP = "foregroundservice.action.stopforeground";

    /**
     * The shown page, so the service can put the control back when it is stopped.
     */
    private static FlashScreenFragment sInstance;

    private final int PICK_GIF = 7878;
    private final int OVERLAY_PERMISSION = 5469;

    private View mView;
    private ImageView mImageViewPreview;
    private LinearLayout mLayoutChooseGif;
    private Button mButtonStartStop;

    /**
     * Returns null while no page view exists, so callers must check before using it.
     */
    public static FlashScreenFragment getInstance() {
        return sInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_flash_screen, container, false);
        sInstance = this;
        initViews();
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer page may already have registered itself, so the field is cleared only when it
        // still points at this one.
        if (sInstance == this) {
            sInstance = null;
        }
    }

    private void initViews() {
        mImageViewPreview = mView.findViewById(R.id.imageview_on_screen);
        mLayoutChooseGif = mView.findViewById(R.id.layout_choose_gif);
        mButtonStartStop = mView.findViewById(R.id.button_start_stop);

        mLayoutChooseGif.setOnClickListener(this);
        mImageViewPreview.setOnClickListener(this);
        mButtonStartStop.setOnClickListener(this);

        // The preview and the button text are both read from stored settings each time the view is
        // made, so they match the service's last known state.
        loadImage();
        setButtonText();
    }

    /**
     * Shows the stored on-screen GIF.
     */
    public void loadImage() {
        try {
            Glide.with(getActivity())
                    .load(Flash_Utility.getOnScreenImage(getActivity()))
                    .into(mImageViewPreview);
        } catch (Exception e) {
            Log.e(tag, "loadImage Exception: " + e.toString());
        }
    }

    /**
     * "Stop" while the overlay is on, else "Start".
     */
    private void setButtonText() {
        try {
            if (Flash_Utility.isOnScreenEnable(getActivity())) {
                mButtonStartStop.setText(R.string.flash_stop);
            } else {
                mButtonStartStop.setText(R.string.flash_start);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // The "flashType" value 2 opens the picker for the on-screen GIF. An OK result then
        // reloads the preview in onActivityResult.
        if (view.getId() == R.id.layout_choose_gif || view.getId() == R.id.imageview_on_screen) {
            Intent intent = new Intent(getActivity(), GifListActivity.class);
            intent.putExtra("flashType", 2);
            startActivityForResult(intent, PICK_GIF);
            return;
        }

        if (view.getId() == R.id.button_start_stop) {
            // The stop path neither clears the flag nor changes the text here. The button turns
            // back to "Start" when stopFlashScreen is called.
            if (Flash_Utility.isOnScreenEnable(getActivity())) {
                stopService();
            } else if (canDrawOverlays()) {
                startService();
            } else {
                // The overlay needs the "display over other apps" permission first.
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getActivity().getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION);
            }
        }
    }

    private boolean canDrawOverlays() {
        // Before API 23 the overlay permission came with the install, so no check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(getActivity());
        }
        return true;
    }

    private void startService() {
        try {
            // The flag is stored before the service starts, so setButtonText right after already
            // shows "Stop".
            Flash_Utility.setOnScreenEnable(getActivity(), true);
            Intent intent = new Intent(getActivity(), ImageOnScreenService.class);
            intent.setAction(ACTION_START);
            // startForegroundService is required on API 26 and later for a service started while
            // the app may be in the background.
            ContextCompat.startForegroundService(getActivity(), intent);
            setButtonText();
        } catch (Exception e) {
            Log.e(tag, "startService Exception: " + e.toString());
        }
    }

    private void stopService() {
        try {
            Intent intent = new Intent(getActivity(), ImageOnScreenService.class);
            intent.setAction(ACTION_STOP);
            getActivity().startService(intent);
        } catch (Exception e) {
            Log.e(tag, "stopService Exception: " + e.toString());
        }
    }

    @Override
    public void stopFlashScreen() {
        setButtonText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_GIF && resultCode == Activity.RESULT_OK) {
            loadImage();
        }
        // Starts once the permission was granted on the settings screen.
        if (requestCode == OVERLAY_PERMISSION && canDrawOverlays()) {
            startService();
        }
    }
}
