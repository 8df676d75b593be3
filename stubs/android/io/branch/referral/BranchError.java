/*
 * Carries only the message given at construction.
 */
package io.branch.referral;

/**
 * STAND-IN for Branch's io.branch.referral.BranchError (the deep-link service's error object),
 * whose old API is not served here. Only the member the app calls.
 */
public class BranchError {

    private final String mMessage;

    public BranchError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
