// Stand-in for HUAWEI Mobile Services (not the vendor's code): a result code, with an optional Intent that resolves it.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class Status {
    private final int statusCode;
    private final String message;
    private final Intent resolution;

    public Status(int statusCode, String message, Intent resolution) {
        this.statusCode = statusCode;
        this.message = message;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        activity.startActivityForResult(resolution, requestCode);
    }

    @Override
    public String toString() {
        return "Status " + statusCode + " " + message;
    }
}
