/*
 * Answers whether any network is connected, through one lazily created instance.
 */
package com.ems.simregister.utills;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkFactory {
    private static NetworkFactory mInstance;

    public static NetworkFactory getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkFactory();
        }
        return mInstance;
    }

    /**
     * Whether the device has a connected network.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the system returns null, which gives false.
        return info != null && info.isConnected();
    }
}
