/*
 * Computes a short text digest for each signing certificate of the app's package. The package name
 * and the certificate's hex text, joined by one space, go through SHA-256. The first 9 digest
 * bytes are then Base64-encoded without padding or line breaks and cut to 11 characters.
 * getAppSignatures walks the certificates and collects one result from hash for each.
 */
package com.zalrerel.masterbox.utility;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's hash strings: SHA-256 over "package signature" for each signing certificate, Base64,
 * first 11 characters.
 */
public class AppSignatureHelper extends ContextWrapper {

    public static final String TAG = AppSignatureHelper.class.getSimpleName();
    /**
     * 9 bytes are 72 bits, which Base64 writes as exactly 12 characters; NUM_BASE64_CHAR keeps the
     * first 11.
     */
    private static final int NUM_HASHED_BYTES = 9;
    private static final int NUM_BASE64_CHAR = 11;

    public AppSignatureHelper(Context context) {
        super(context);
    }

    /**
     * One hash per signing certificate; an empty list when there are none or on failure.
     */
    public ArrayList<String> getAppSignatures(Context context) {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = context.getPackageName();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    // toCharsString gives the certificate encoded as hex text.
                    String hash = hash(packageName, signature.toCharsString());
                    // A certificate whose hash failed is skipped, so the list can be shorter than
                    // the number of certificates.
                    if (hash != null) {
                        appCodes.add(hash);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getAppSignatures: " + e.toString());
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = Arrays.copyOfRange(messageDigest.digest(), 0, NUM_HASHED_BYTES);
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            // Base64 of 9 bytes is always 12 characters, so there are always enough to cut to 11.
            return base64Hash.substring(0, NUM_BASE64_CHAR);
        } catch (Exception e) {
            Log.e(TAG, "hash: " + e.toString());
        }
        return null;
    }
}
