package com.ems.simregister.utills;

/**
 * The app's single handle on network availability, which the list screens take once per view.
 */
public class NetworkAvailability {
    private static NetworkAvailability mInstance;

    public static NetworkAvailability getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkAvailability();
        }
        return mInstance;
    }
}
