/* Stand-in for the HMS call status (not the real SDK): a status code and, when the user has to
 * act (pay, accept the agreement), the intent of the screen that resolves it. */
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final int mStatusCode;
    private final Intent mResolution;

    public Status(int statusCode, Intent resolution) {
        mStatusCode = statusCode;
        mResolution = resolution;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    /**
     * Opens the resolving screen; its answer comes back as the activity's result for requestCode.
     */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (mResolution == null) {
            throw new IntentSender.SendIntentException("no resolution for status " + mStatusCode);
        }
        activity.startActivityForResult(mResolution, requestCode);
    }

    @Override
    public String toString() {
        return "Status{" + mStatusCode + "}";
    }
}
