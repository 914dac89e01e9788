package com.ems.simregister.utills;

import android.app.Activity;
import android.view.View;

import com.ems.simregister.R;

/**
 * Shows and hides the progress_bar view of an activity's layout or of a fragment's root view.
 */
public class Utils {

    public static void showProgressBar(Activity activity) {
        activity.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    public static void hideProgressBar(Activity activity) {
        activity.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    public static void showFragmentProgressBar(View rootView, Activity activity) {
        rootView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    public static void hideFragmentProgressBar(View rootView, Activity activity) {
        rootView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }
}
