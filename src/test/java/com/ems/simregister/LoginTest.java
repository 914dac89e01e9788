/*
 * Drives the login screen through the shared test base. Each test stores an institute, fills in
 * username and password, taps login, and checks what the app did with the Authenticate2 answer. A
 * profile in the answer stores the user's id, type, privilege and names, then opens the dashboard.
 * An error message from the server is shown in an alert. An answer without a profile gives the
 * network error. Bad fields are rejected before any request leaves.
 */
package com.ems.simregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ems.simregister.utills.AppSharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.RecordedRequest;

public class LoginTest extends AppTestBase {
    private static final String AUTHENTICATE = "/svc/Users.svc/UsersRest/Authenticate2";

    /**
     * Stores an institute before the launch so the login screen opens with one set. The click
     * starts the login, and the activity is returned so the caller can wait on the outcome.
     */
    private LoginActivity login(String username, String password) {
        storeInstitute();
        LoginActivity activity = launch(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void loginStoresTheProfileAndOpensTheDashboard() throws Exception {
        // Id 42, Permission Type 2 and Privilege 3 are what the assertions below expect in
        // Pref_UserID, Pref_UserType and Pref_UserPrivilege.
        routes.put(AUTHENTICATE, "{\"Authenticate2Result\":{\"UserProfileExtended\":{\"Id\":42,\"FirstName\":\"Ann\","
                + "\"LastName\":\"Lee\",\"EMail\":\"ann@example.org\",\"Permission\":{\"Type\":2,\"Privilege\":3}}}}");
        LoginActivity activity = login("ann@example.org", "secret1");

        // The answer arrives asynchronously, so the test waits until a next activity has been
        // started instead of checking at once.
        waitFor("the dashboard", () -> shadowOf(activity).peekNextStartedActivity() != null);
        follow(activity, DashboardActivity.class);
        RecordedRequest request = request(AUTHENTICATE);
        // The credentials are sent as request headers named LoginId and Password.
        assertEquals("ann@example.org", request.getHeader("LoginId"));
        assertEquals("secret1", request.getHeader("Password"));
        assertEquals(42, AppSharedPreference.getPreferencesInt(activity, "Pref_UserID"));
        assertEquals(2, AppSharedPreference.getPreferencesInt(activity, "Pref_UserType"));
        assertEquals(3, AppSharedPreference.getPreferencesInt(activity, "Pref_UserPrivilege"));
        assertEquals("Lee", AppSharedPreference.getPreferences(activity, "Pref_LastName"));
        // The first FirebaseAnalytics log line shows that a user_login event was logged on
        // success.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("user_login"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        // The server's error sits inside UserProfileExtended as ExceptionDetail, and its Message
        // text is shown as is.
        routes.put(AUTHENTICATE, "{\"Authenticate2Result\":{\"UserProfileExtended\":{\"ExceptionDetail\":{\"Message\":\"Invalid login\"}}}}");
        LoginActivity activity = login("ann", "wrong-password");

        assertEquals("Invalid login", waitForAlert());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing is stored on failure: the user id stays at the default 0 and the password stays
        // empty.
        assertEquals(0, AppSharedPreference.getPreferencesInt(activity, "Pref_UserID"));
        assertEquals("", AppSharedPreference.getPreferences(activity, "Pref_Password"));
    }

    @Test
    public void anAnswerWithoutAProfileShowsTheNetworkError() {
        // An empty Authenticate2Result has no UserProfileExtended, which the app reports as the
        // network error.
        routes.put(AUTHENTICATE, "{\"Authenticate2Result\":{}}");
        LoginActivity activity = login("ann", "secret1");

        assertEquals(activity.getString(R.string.network_error), waitForAlert());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void fieldChecksStopTheLoginBeforeAnyRequest() {
        // The name "not@an" fails the username check. Then a valid name with the password "short"
        // fails the password check, and the server receives no request for either.
        LoginActivity activity = login("not@an", "secret1");
        assertEquals(activity.getString(R.string.invalid_username), waitForAlert());
        ((TextView) activity.findViewById(R.id.username)).setText("ann");
        ((TextView) activity.findViewById(R.id.password)).setText("short");
        activity.findViewById(R.id.login).performClick();
        assertEquals(activity.getString(R.string.invalid_password), waitForAlert());
        assertTrue(requests.isEmpty());
    }
}
