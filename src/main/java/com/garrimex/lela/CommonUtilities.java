/*
 * Holds the registration server address, sender id, log tag, and the broadcast action and extra
 * key, and passes messages to the UI as a broadcast.
 */
package com.garrimex.lela;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class used to communicate with the registration server.
 */
public final class CommonUtilities {

    /**
     * URL of the registration server.
     */
    static final String SERVER_URL = "http://service.newsportal.example/cms/registration/register.php";

    /**
     * Google API project id registered to use GCM.
     */
    static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";

    /**
     * Intent used to display a message in the screen.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Every receiver registered for DISPLAY_MESSAGE_ACTION gets the broadcast and finds the
        // text under EXTRA_MESSAGE; if none is registered, nothing is shown.
        context.sendBroadcast(intent);
    }
}
