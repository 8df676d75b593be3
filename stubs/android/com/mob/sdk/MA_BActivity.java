/*
 * The caller's onActivityResult gets RESULT_CANCELED with null data.
 */
package com.mob.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * STAND-IN for the billing SDK's billing screen (com.mob.sdk.MA_BActivity), a vendor service that
 * is not rebuilt here. It answers "unpaid": it finishes at once with RESULT_CANCELED and stores
 * nothing, so the app never sees a paid state through it.
 */
public class MA_BActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
