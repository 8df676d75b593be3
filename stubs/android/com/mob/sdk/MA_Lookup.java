/*
 * A non-null activity argument wins over the constructor's; an activity not implementing
 * MA_OnLookUp throws ClassCastException at the call.
 */
package com.mob.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mob.sdk.interfaces.MA_OnLookUp;

/**
 * STAND-IN for the billing SDK's eligibility look-up (com.mob.sdk.MA_Lookup), a vendor service that
 * is not rebuilt here. LookUpUserStatus answers "not eligible" (result 0) on the main thread to the
 * calling activity, which must implement MA_OnLookUp.
 */
public class MA_Lookup {

    private static final int NOT_ELIGIBLE = 0;
    private final Activity mActivity;

    public MA_Lookup(Activity activity) {
        mActivity = activity;
    }

    /** Calls activity.lookupResult(0, "not eligible", false, "", "") back on the main thread. */
    public void LookUpUserStatus(Activity activity) {
        final MA_OnLookUp listener = (MA_OnLookUp) (activity != null ? activity : mActivity);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.lookupResult(NOT_ELIGIBLE, "not eligible", false, "", "");
            }
        });
    }

    /** The look-up's own screens are not part of the stand-in: nothing to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
