/*
 * Callback that receives the billing look-up code, description, activation flag, state and info.
 */
package com.mob.sdk.interfaces;

/**
 * Receives the answer of the billing eligibility look-up (MA_Lookup.LookUpUserStatus).
 */
public interface MA_OnLookUp {

    void lookupResult(int result, String description, Boolean isActivated, String state, String Info);
}
