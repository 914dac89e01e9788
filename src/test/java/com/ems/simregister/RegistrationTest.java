/*
 * Exercises guest registration, reached from the login screen's register link. Names and e-mails
 * are filled in, continue is tapped, and the UpdateLearner answer decides the result. An
 * IntProperty in the result is stored as the user id, the user is flagged as a guest and the
 * dashboard opens. A missing result shows the network error. A refusal carries a message id, which
 * the app looks up through GetMessagesByIds and shows. Field checks reject bad input before any
 * request.
 */
package com.ems.simregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.ems.simregister.utills.AppSharedPreference;

import org.junit.Test;

import okhttp3.HttpUrl;

public class RegistrationTest extends AppTestBase {
    private static final String UPDATE_LEARNER = "/svc/Users.svc/UsersRest/UpdateLearner";

    /**
     * Stores an institute, opens login, taps register and follows the started intent into the
     * registration screen. It then fills the four fields and taps continue.
     */
    private RegistrationActivity register(String first, String last, String email, String confirm) {
        storeInstitute();
        LoginActivity login = launch(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        RegistrationActivity activity = follow(login, RegistrationActivity.class);
        ((EditText) activity.findViewById(R.id.first_name)).setText(first);
        ((EditText) activity.findViewById(R.id.last_name)).setText(last);
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.confirm_email)).setText(confirm);
        activity.findViewById(R.id.tv_continue).performClick();
        return activity;
    }

    @Test
    public void aGuestIsRegisteredAndReachesTheDashboard() {
        // IntProperty 55 is the new user id that the app is expected to store.
        routes.put(UPDATE_LEARNER, "{\"UpdateLearnerResult\":{\"IntProperty\":55}}");
        RegistrationActivity activity = register("Bo", "Chan", "bo@example.org", "bo@example.org");

        waitFor("the dashboard", () -> shadowOf(activity).peekNextStartedActivity() != null);
        follow(activity, DashboardActivity.class);
        // The form values travel as query parameters on the UpdateLearner URL.
        HttpUrl url = request(UPDATE_LEARNER).getRequestUrl();
        assertEquals("Bo", url.queryParameter("firstName"));
        assertEquals("bo@example.org", url.queryParameter("email"));
        assertEquals(55, AppSharedPreference.getPreferencesInt(activity, "Pref_UserID"));
        // Pref_GuestUser is 1 after registering this way.
        assertEquals(1, AppSharedPreference.getPreferencesInt(activity, "Pref_GuestUser"));
    }

    @Test
    public void fieldChecksStopTheRegistrationWithTheirMessage() {
        // An empty first name is caught with its own message.
        RegistrationActivity activity = register("", "Chan", "bo@example.org", "bo@example.org");
        assertEquals(activity.getString(R.string.invalid_firstName), waitForAlert());

        ((EditText) activity.findViewById(R.id.first_name)).setText("Bo");
        ((EditText) activity.findViewById(R.id.confirm_email)).setText("other@example.org");
        activity.findViewById(R.id.tv_continue).performClick();
        assertEquals(activity.getString(R.string.invalid_confirmEmail), waitForAlert());
        // Neither failed check sent anything to the server.
        assertTrue(requests.isEmpty());
    }

    @Test
    public void anAnswerWithoutAResultShowsTheNetworkError() {
        // A body without UpdateLearnerResult is handled like a network failure, and the progress
        // bar is hidden again.
        routes.put(UPDATE_LEARNER, "{}");
        RegistrationActivity activity = register("Bo", "Chan", "bo@example.org", "bo@example.org");

        assertEquals(activity.getString(R.string.network_error), waitForAlert());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void aRefusalShowsTheMessageFetchedForItsId() {
        // The refusal's Message is the id 1017, not text. The app must send it as messageIds to
        // GetMessagesByIds and show the Message of the entry with that Id.
        routes.put(UPDATE_LEARNER, "{\"UpdateLearnerResult\":{\"ExceptionDetail\":{\"Message\":\"1017\"}}}");
        routes.put("/svc/Framework.svc/FrameworkRest/GetMessagesByIds",
                "{\"GetMessagesByIdsResult\":[{\"Id\":1017,\"Message\":\"This e-mail is already registered.\"}]}");
        RegistrationActivity activity = register("Bo", "Chan", "bo@example.org", "bo@example.org");

        assertEquals("This e-mail is already registered.", waitForAlert());
        assertEquals("1017", request("/svc/Framework.svc/FrameworkRest/GetMessagesByIds").getRequestUrl().queryParameter("messageIds"));
        // No activity is started after a refusal, so the user stays on the registration screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
