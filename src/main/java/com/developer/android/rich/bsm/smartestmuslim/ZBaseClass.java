/*
 * Holds a Context and uses it to show short or long toasts and to report whether the device has an
 * active network connection.
 */
package com.developer.android.rich.bsm.smartestmuslim;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

class ZBaseClass {
    private final Context context;

    ZBaseClass(Context context) {
        this.context = context;
    }

    void shortMessage(String message_text) {
        Toast.makeText(context, message_text, Toast.LENGTH_SHORT).show();
    }

    void longMessage(String message_text) {
        Toast.makeText(context, message_text, Toast.LENGTH_LONG).show();
    }

    boolean isConnected() {
        boolean isConnect = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Returns true only when an active network exists and reports itself connected. It
            // returns false if the service or the network is missing.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                isConnect = true;
        }
        return isConnect;
    }
}
