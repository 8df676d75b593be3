/*
 * Acts as the launch screen that routes the user onward once a Branch session has opened. onStart
 * starts the session only once. Its callback records any deep-link parameters through
 * processDeepLinkParams, may run MA_GetOldUserData first, and then calls navigateToApp.
 * navigateToApp chooses a path from the network state, MA_BInfo.getBStatus and the stored
 * deep-link flag: it asks MA_Lookup for the user status (answered in lookupResult), opens
 * MA_BActivity for a result, or goes straight to HomeActivity. Most paths end in sendToTheHome,
 * which also finishes this activity.
 */
package com.zalrerel.masterbox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import com.adjust.sdk.Adjust;
import com.ice.restring.Restring;
import com.mob.sdk.MA_BActivity;
import com.mob.sdk.MA_GetOldUserData;
import com.mob.sdk.MA_Lookup;
import com.mob.sdk.MobiboxConfig;
import com.mob.sdk.interfaces.MA_OnGetOldSdkUserData;
import com.mob.sdk.interfaces.MA_OnLookUp;
import com.mob.sdk.objects.MA_BInfo;
import com.mob.sdk.utilities.Logcat;
import com.mob.sdk.utilities.MA_PreferenceData;
import com.mob.sdk.utilities.MA_Utility;
import com.zalrerel.masterbox.utility.AppSignatureHelper;
import com.zalrerel.masterbox.utility.Utility;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity implements MA_OnLookUp, MA_OnGetOldSdkUserData {

    public static final String tag = SplashScreenActivity.class.getSimpleName();
    MA_Lookup lookup;
    MA_GetOldUserData getOldUserData;
    /**
     * Request code for MA_BActivity. onActivityResult matches it to send the user home, or to
     * finish when an update is required.
     */
    private final int B_CODE = 11;
    private ImageView mImageViewLogo;
    private Context mContext;
    /**
     * Set on the first onStart so that Branch initialisation and routing happen once per activity
     * instance. It is not saved in the Bundle, so a recreated activity starts the session again.
     */
    private boolean mSessionStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only logs the first app signature hash. Any failure here, such as an empty list from
        // getAppSignatures or a missing action bar, is logged and does not stop start-up.
        try {
            setContentView(R.layout.activity_spashscreen);
            getSupportActionBar().hide();
            mContext = SplashScreenActivity.this;
            AppSignatureHelper helper = new AppSignatureHelper(mContext);
            List<String> hashes = helper.getAppSignatures(mContext);
            String hash = hashes.get(0);
            Log.e(tag, "Hash: " + hash);
        } catch (Exception ex) {
            Log.e(tag, "home error " + ex.toString());
        }

        try {
            // Logs the crash, then hands it on to the handler that was in place (which ends the process).
            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    Log.e(tag, "uncaughtException Error" + Thread.currentThread().getStackTrace()[2] + " " + ex.getLocalizedMessage());
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, ex);
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e(tag, "onResume");
        Adjust.onResume();
        Logcat.e(tag, "onResume: Adjust.onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    protected void attachBaseContext(Context base) {
        try {
            Log.e(tag, "attachBaseContext");
            // Attaches the Restring-wrapped context so strings can come from that library. If
            // wrapping throws, the plain context is attached instead so the activity still starts.
            super.attachBaseContext(Restring.wrapContext(base));
        } catch (Exception e) {
            super.attachBaseContext(base);
        }
    }

    @Override
    public void lookupResult(int result, String description, Boolean isActivated, String state, String Info) {
        Adjust.onPause();
        Logcat.e(tag, "lookupResult: Adjust.onPause()");
        Logcat.e(tag, "User status: " + result + " description: " + description);
        // A required update overrides the lookup result: the activity just finishes, so the user
        // reaches neither MA_BActivity nor HomeActivity.
        if (MA_BInfo.isAppNeedsUpdate(SplashScreenActivity.this)) {
            /**
             You can ask the user here to update the app. When updated, he will not face this issue again.
             */
            SplashScreenActivity.this.finish();
            return;
        }
        // Result 2 or 3 opens MA_BActivity under B_CODE, and 1 shows a blocking dialog whose OK
        // goes home. Any other value, such as 0, goes straight home, and an exception while
        // starting either screen also falls back to home.
        try {
            if (result == 2 || result == 3) {
                //User is eligible to use MA
                Intent intent = new Intent(SplashScreenActivity.this, MA_BActivity.class);
                startActivityForResult(intent, B_CODE);
            } else if (result == 1) {
                //User has to recharge the phone to be eligible to use MA
                String msg = getString(R.string.recharge_phone);
                showAlertDialog(msg);
            } else {
                sendToTheHome();
            }
        } catch (Exception ex) {
            sendToTheHome();
        }
    }

    /**
     * Builds a drawable name from the serviceId string (serviceId "42" gives service_42) and looks
     * it up in the app package. getIdentifier returns 0 when no such drawable exists, getDrawable
     * then throws, and the catch shows service_1133 instead.
     */
    public void setSplashView() {
        try {
            mImageViewLogo = findViewById(R.id.imageview_logo);
            String portalId = "service_" + getString(R.string.serviceId);
            int serviceResId = getResources().getIdentifier(portalId, "drawable", "com.zalrerel.masterbox");
            mImageViewLogo.setImageDrawable(getResources().getDrawable(serviceResId));
        } catch (Exception e) {
            mImageViewLogo.setImageDrawable(getResources().getDrawable(R.drawable.service_1133));
        }

    }

    private void navigateToApp() {

        setSplashView();

        // Offline users always go home. When online, a true getBStatus triggers the status lookup;
        // otherwise only a user flagged by a deep link is sent to MA_BActivity, and everyone else
        // goes home.
        if (Utility.isNetworkAvailable(SplashScreenActivity.this)) {
            if (MA_BInfo.getBStatus(SplashScreenActivity.this)) {
                callLookupStatusChecker();
            } else {
                if (Utility.isDeeplinkUser(SplashScreenActivity.this)) {
                    Intent intent = new Intent(SplashScreenActivity.this, MA_BActivity.class);
                    startActivityForResult(intent, B_CODE);
                } else {
                    sendToTheHome();
                }
            }
        } else {
            sendToTheHome();
        }

    }

    private void callLookupStatusChecker() {
        // MA_Lookup gets this activity as its MA_OnLookUp listener, so the answer returns through
        // lookupResult. The instance is kept in lookup so that onActivityResult can forward
        // request code 3 to it.
        lookup = new MA_Lookup(this);
        lookup.LookUpUserStatus(SplashScreenActivity.this);
    }

    private void callGetOldUserDataCheck() {
        // The result arrives in getOldSdkUserDataResult, which continues with navigateToApp.
        getOldUserData = new MA_GetOldUserData(SplashScreenActivity.this);
        getOldUserData.GetOldSdkUserData(SplashScreenActivity.this);
    }

    private void showAlertDialog(String msg) {
        try {
            AlertDialog dialog;
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SplashScreenActivity.this, R.style.MyAlertDialogStyle);
            // The dialog is not cancelable, so OK, which goes home, is the only way past it and
            // Back cannot leave the user on the splash.
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage(msg);
            dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    sendToTheHome();
                }
            });
            dialog = dialogBuilder.create();
            dialog.show();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logcat.e(tag, "onActivityResult");
        Adjust.onPause();
        Logcat.e(tag, "onActivityResult: Adjust.onPause() : " + requestCode + " resultCode: " + resultCode);
        // Any return from MA_BActivity, whatever its resultCode, ends at home unless an update is
        // required. Request code 3 is handed on to the lookup, but only if a lookup was started in
        // this instance.
        if (requestCode == B_CODE) {
            if (MA_BInfo.isAppNeedsUpdate(SplashScreenActivity.this)) {
                /**
                 You can ask the user here to update the app. When updated, he will not face this issue again.
                 */
                SplashScreenActivity.this.finish();
                return;
            } else {
                sendToTheHome();
            }
        } else if (requestCode == 3) {
            Logcat.e(tag, "onActivityResult: requestCode == Lookup.RC_READ");
            if (lookup != null)
                lookup.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void sendToTheHome() {
        Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from HomeActivity does not
        // return here.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(tag, "onStart");
        // The session and its routing run once; a return from the billing or lookup screen
        // restarts the activity and is handled by onActivityResult and lookupResult instead.
        if (mSessionStarted) {
            return;
        }
        mSessionStarted = true;
        // Branch init
        Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    Log.e("BRANCH SDK", referringParams.toString());
                    JSONObject sessionParams = Branch.getInstance().getLatestReferringParams();
                    Log.e("sessions params :", sessionParams.toString());
                    JSONObject installParams = Branch.getInstance().getFirstReferringParams();
                    Log.e("install params :", installParams.toString());
                    processDeepLinkParams(sessionParams);
                } else {
                    Log.e("BRANCH SDK", error.getMessage());
                }
                // Deep-link users for whom MA_Utility says old SDK data is needed go through
                // MA_GetOldUserData first. Its callback calls navigateToApp, so both paths end in
                // the same routing.
                if (Utility.isDeeplinkUser(mContext) && MA_Utility.shouldCallGetOldSdkUserData(SplashScreenActivity.this))
                    callGetOldUserDataCheck();
                else
                    navigateToApp();
            }
        }, this.getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The stored intent is read only in onStart, and onStart returns early once a session has
        // started in this instance.
        this.setIntent(intent);
    }


    public void processDeepLinkParams(JSONObject json) {
        try {
            // Only parameters whose OpenPage is BActivity are acted on. The user is flagged as a
            // deep-link user, which later lets navigateToApp open MA_BActivity when getBStatus is
            // false, and the whole JSON is stored with its backslashes removed.
            if (json.has("OpenPage") && json.get("OpenPage").toString().equals("BActivity")) {
                Utility.setDeeplinkUser(this, true);
                MA_PreferenceData.setStringPref("deeplinkReferrer", SplashScreenActivity.this, json.toString().replace("\\", ""));
                String locale = Locale.getDefault().toString();
                boolean fired_AD_flag = Utility.getFireAD(json);
                boolean showLogs = Utility.getShowlogs(json);
                try {
                    // A failing widget ID lookup is ignored so that MobiboxConfig is still
                    // created.
                    int widgetId = Utility.checkWidgetID(json);
                    Utility.setWidgetID(this, widgetId);
                } catch (Exception ex) {
                }

                // MobiboxConfig receives the log and AD flags read from the link plus the device
                // locale string, for example en_US.
                new MobiboxConfig(this, showLogs, locale, fired_AD_flag);
                try {
                    Utility.getServiceId(json, SplashScreenActivity.this);
                } catch (Exception e) {
                    Log.e("processDeepLinkParams", "getServiceId: " + e.toString());
                }
            }

        } catch (JSONException e) {
            Log.e("json problem", e.toString());
        }
    }

    @Override
    public void getOldSdkUserDataResult() {
        navigateToApp();
    }
}
