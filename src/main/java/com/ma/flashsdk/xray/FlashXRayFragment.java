/*
 * Shows six tappable cards, one per body region, and opens ScanActivity with an integer "part"
 * extra naming the tapped region. Each tap first stores the region in the static part field and
 * then checks the camera permission. If it is granted the scan starts at once; otherwise the
 * system permission dialog is requested. permissionCheck starts a scan for a given region without
 * checking permission.
 */
package com.ma.flashsdk.xray;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ma.flashsdk.R;

public class FlashXRayFragment extends Fragment implements clickInterface {

    private static final String tag = FlashXRayFragment.class.getSimpleName();

    private View mView;
    private CardView mCardLeftHand, mCardRightHand, mCardLeftLeg, mCardRightLeg, mCardFace, mCardFullBody;
    public static FlashXRayFragment flashXRayFragment;
    /**
     * Holds the region of the latest tap. It is written before the permission check, so it is
     * still set when the scan has to wait for the permission result.
     */
    public static int part;
    /**
     * Region codes 1 to 6 sent as the "part" extra. They are not final, so reassigning one changes
     * what later taps send.
     */
    public static int LEFTHAND = 1, RIGHTHAND = 2, LEFTLEG = 3, RIGHTLEG = 4, FACE = 5, FULLBODY = 6;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.xray_fragment_xray_flash, container, false);
        // getInstance returns null until the first view is created, and afterwards returns the
        // most recently created fragment.
        flashXRayFragment = FlashXRayFragment.this;
        initViews(mView);
        return mView;

    }

    public static FlashXRayFragment getInstance() {
        return flashXRayFragment;
    }

    /**
     * All six ids must exist in the inflated layout, or the matching setOnClickListener call
     * throws a NullPointerException.
     */
    private void initViews(View mView) {

        mCardLeftHand = mView.findViewById(R.id.layout_left_hand);
        mCardRightHand = mView.findViewById(R.id.layout_right_hand);
        mCardLeftLeg = mView.findViewById(R.id.layout_left_leg);
        mCardRightLeg = mView.findViewById(R.id.layout_right_leg);
        mCardFace = mView.findViewById(R.id.layout_face);
        mCardFullBody = mView.findViewById(R.id.layout_full_body);

        mCardLeftHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                part = LEFTHAND;
                if (hasPermission()) {
                    scanBodyPart(LEFTHAND);
                } else {
                    requestPermission();
                }
            }
        });

        mCardRightHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                part = RIGHTHAND;
                if (hasPermission()) {
                    scanBodyPart(RIGHTHAND);
                } else {
                    requestPermission();
                }
            }
        });

        mCardLeftLeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                part = LEFTLEG;
                if (hasPermission()) {
                    scanBodyPart(LEFTLEG);
                } else {
                    requestPermission();
                }
            }
        });

        mCardRightLeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                part = RIGHTLEG;
                if (hasPermission()) {
                    scanBodyPart(RIGHTLEG);
                } else {
                    requestPermission();
                }
            }
        });

        mCardFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                part = FACE;
                if (hasPermission()) {
                    scanBodyPart(FACE);
                } else {
                    requestPermission();
                }
            }
        });

        mCardFullBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                part = FULLBODY;
                if (hasPermission()) {
                    scanBodyPart(FULLBODY);
                } else {
                    requestPermission();
                }
            }
        });

    }

    /**
     * The parameter shadows the static part field, so the argument is what is sent. getContext
     * needs the fragment to be attached.
     */
    public void scanBodyPart(int part) {
        Intent scanPartIntent = new Intent(getContext(), ScanActivity.class);
        scanPartIntent.putExtra("part", part);
        startActivity(scanPartIntent);
    }

    @Override
    public void permissionCheck(int type) {
        // Starts the scan directly, so the caller must already hold the camera permission.
        scanBodyPart(type);
    }


    private boolean hasPermission() {
        // Uses getActivity, so it must only run while the fragment is attached to an activity.
        return ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        Log.e("Main", "requestPermission");
        try {
            // The request goes through the activity, so its result arrives at the activity's
            // onRequestPermissionsResult with request code 1. Any exception is printed and
            // swallowed, which leaves the tap with no visible effect.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
