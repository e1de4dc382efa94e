/*
 * A broadcast receiver that reads each incoming intent's action and compares it with the
 * dialog-open key it defines.
 */
package com.zensatra.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DialogEventReceiver extends BroadcastReceiver {

    /**
     * Package-private, so other classes in this package can use the same action string.
     */
    static final String DIALOG_EVENT_KEY_OPEN = "open_67RiUa";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DIALOG_EVENT_KEY_OPEN.equals(action)) {
        }
    }

}
