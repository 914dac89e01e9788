/*
 * With no active network, opening the dashboard for a stored user must show the internet error,
 * reveal the empty view and send no request at all.
 */
package com.ems.simregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NetworkTest extends AppTestBase {

    @Test
    public void withoutANetworkNoRequestIsSentAndTheUserIsTold() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how the shadow ConnectivityManager reports being offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        storeUser();
        DashboardActivity activity = launch(DashboardActivity.class);

        assertEquals(activity.getString(R.string.internet_error), waitForAlert());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_nothingToShow).getVisibility());
        assertTrue(requests.isEmpty());
    }
}
