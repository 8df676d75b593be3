package com.ma.flashsdk.xray;

import java.io.Serializable;

/**
 * Extends Serializable so an implementation can be put into a Bundle or Intent extra.
 */
public interface clickInterface extends Serializable {
    public void permissionCheck(int position);
}
