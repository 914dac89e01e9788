/*
 * Checks the Dashboard through real launches. Each test stores a signed-in user, so the launcher
 * goes straight to Dashboard. Drawer rows are clicked as views, and the main looper is idled so
 * that transactions and the back stack listener run. One test walks every fragment row and then
 * Back, one checks that Help opens the address the service returns, and one checks that Logout
 * drops only the user's data.
 */
package com.ems.simregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.simregister.fragments.MySessionFragment;
import com.ems.simregister.fragments.RegisteredListFragment;
import com.ems.simregister.ui.dashboard.DashboardFragment;
import com.ems.simregister.ui.home.HomeFragment;
import com.ems.simregister.ui.notifications.NotificationsFragment;
import com.ems.simregister.utills.AppSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DashboardTest extends AppTestBase {

    private DashboardActivity dashboard() {
        storeUser();
        // The stored user ID of 7 makes the scanner forward to Dashboard without scanning.
        return launch(DashboardActivity.class);
    }

    private void clickDrawerEntry(DashboardActivity activity, int position) {
        RecyclerView drawer = activity.findViewById(R.id.drawer_list);
        // getChildAt(position) assumes every drawer row is laid out as a child, which holds for
        // seven rows in Robolectric's screen.
        drawer.getChildAt(position).findViewById(R.id.rl_parent).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String title(DashboardActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void eachDrawerEntryOpensItsScreenHighlightedAndBackReturns() {
        DashboardActivity activity = dashboard();
        Class<?>[] screens = {MySessionFragment.class, RegisteredListFragment.class, HomeFragment.class,
                DashboardFragment.class, NotificationsFragment.class};
        // A 0 marks screens whose own text is not checked.
        int[] texts = {0, 0, R.id.text_home, R.id.text_dashboard, R.id.text_notifications};
        String[] shown = {null, null, "This is home fragment", "This is dashboard fragment", "This is notifications fragment"};
        // Clicking from 4 down to 0 leaves the names "4","3","2","1","0" on the stack. One Back
        // then pops "0" and exposes "1", Register, which is distinct from the base My Sessions
        // screen.
        for (int position = screens.length - 1; position >= 0; position--) {
            clickDrawerEntry(activity, position);
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(screens[position], fragment.getClass());
            assertEquals(activity.drawerItems.get(position).getText(), title(activity));
            for (int i = 0; i < screens.length; i++) {
                assertEquals(i == position, activity.drawerItems.get(i).isSelected());
            }
            if (texts[position] != 0) {
                assertEquals(shown[position], ((TextView) fragment.getView().findViewById(texts[position])).getText().toString());
            }
        }

        activity.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RegisteredListFragment);
        assertEquals(activity.getString(R.string.menu_register), title(activity));
        assertTrue(activity.drawerItems.get(DashboardActivity.REGISTER).isSelected());
    }

    @Test
    public void helpOpensThePageThatTheServiceNames() {
        String page = server.url("/help.html").toString();
        // The path sits under /svc/ because storeUser stores that as the institute's service
        // address.
        routes.put("/svc/Framework.svc/FrameworkRest/GetSystemParameter", "{\"GetSystemParameterResult\":{\"Value\":\"" + page + "\"}}");
        DashboardActivity activity = dashboard();
        clickDrawerEntry(activity, DashboardActivity.HELP);

        // The request is answered on another thread, so the main looper is pumped until Help is
        // started. Peeking leaves the intent for follow to take.
        waitFor("help", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertEquals(page, intent.getStringExtra("Help_URL"));
        HelpActivity help = follow(activity, HelpActivity.class);
        assertEquals(page, shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void logoutKeepsTheInstituteAndDropsTheUser() {
        DashboardActivity activity = dashboard();
        clickDrawerEntry(activity, DashboardActivity.LOGOUT);

        LoginActivity login = follow(activity, LoginActivity.class);
        assertEquals(0, AppSharedPreference.getPreferencesInt(login, "Pref_UserID"));
        assertEquals("", AppSharedPreference.getPreferences(login, "Pref_FirstName"));
        // The institute's address and name survive logout, which is why Login can still show "Test
        // Institute".
        assertEquals(server.url("/svc/").toString(), AppSharedPreference.getPreferences(login, "Pref_WebServiceURL"));
        assertEquals("Test Institute", ((TextView) login.findViewById(R.id.tv_appName)).getText().toString());
        assertTrue(activity.isFinishing());
    }
}
