/*
 * Declares one no-argument callback, clickOnAdvance, for implementers to supply.
 */
package com.zalrerel.masterbox.utility;

public interface PlusVersion {
    public void clickOnAdvance();
}
