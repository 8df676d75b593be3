/*
 * Callback that only signals the old user data request is over.
 */
package com.mob.sdk.interfaces;

/**
 * Called by MA_GetOldUserData once its request is over, whatever the answer was.
 */
public interface MA_OnGetOldSdkUserData {

    void getOldSdkUserDataResult();
}
