/*
 * Stand-in for the Getui push service, not the real library: there is no push server here. The
 * alias is kept locally and receipts are only logged. A push notice reaches the app's
 * PushReceiver as the broadcast the service would send: extras "action" 10001 with "payload"
 * (byte[]), "taskid" and "messageid", or "action" 10002 with "clientid".
 */
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static PushManager instance;

    private String alias;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * Binds the alias locally; always succeeds.
     */
    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        Log.i("PushManager", "bindAlias " + alias);
        return true;
    }

    /**
     * Logs the receipt; there is no server to send it to.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        Log.i("PushManager", "feedback " + taskId + " " + messageId + " " + actionId + " alias " + alias);
        return true;
    }
}
