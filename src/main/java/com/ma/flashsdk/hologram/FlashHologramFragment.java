/*
 * Shows the hologram intro and opens EffectOptions when its button is tapped. A failed launch is
 * only logged, so the screen stays put.
 */
package com.ma.flashsdk.hologram;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ma.flashsdk.R;

/**
 * Hologram intro screen. Its button opens EffectOptions, where the effect is picked.
 */
public class FlashHologramFragment extends Fragment {

    private static final String tag = "FlashHologramFragment";
    private View mView;
    private Button mButtonStart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.holo_fragment_hologram, container, false);
        mButtonStart = mView.findViewById(R.id.btn_hologram_start);
        // The listener is set up with the view, so the button works as soon as the page is shown.
        mButtonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getActivity is the context here. If the activity cannot be started, the
                    // failure is logged and nothing else happens.
                    startActivity(new Intent(getActivity(), EffectOptions.class));
                } catch (Exception e) {
                    Log.e(tag, "onClick: " + e.toString());
                }
            }
        });
        return mView;
    }
}
