/*
 * Tests the dashboard's session screens against fixed server answers. My Sessions loads the user's
 * calendar from GetUserDashboardCalendar, and Register for a session loads open sessions from
 * GetScheduleByNameAndDataSimRegister. Registering sends RegisterScheduleParticipant and then
 * returns to My Sessions. Small helpers build the JSON bodies, which are put into routes per path.
 * Because loads finish asynchronously, the tests wait on the RecyclerView's adapter count and its
 * laid-out children. They cover ordering by date, empty and unreadable lists, pull-to-refresh,
 * failed reloads, failures landing after their screen has closed, row expansion and refused
 * registrations.
 */
package com.ems.simregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.simregister.fragments.MySessionFragment;
import com.ems.simregister.fragments.RegisteredListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class SessionsTest extends AppTestBase {
    private static final String CALENDAR = "/svc/Session.svc/SessionRest/GetUserDashboardCalendar";
    private static final String OPEN = "/svc/Session.svc/SessionRest/GetScheduleByNameAndDataSimRegister";
    private static final String REGISTER = "/svc/Session.svc/SessionRest/RegisterScheduleParticipant";

    /**
     * Builds one session's JSON. SessionId is id + 100, so id 12 gives SessionId 112. Duration is
     * 30, and the registration open date equals the session date.
     */
    private static String session(int id, String name, String date) {
        return "{\"Id\":" + id + ",\"SessionId\":" + (id + 100) + ",\"Duration\":30,\"SessionName\":\"" + name
                + "\",\"Date\":\"" + date + "\",\"RegistrationOpenDate\":\"" + date + "\"}";
    }

    /**
     * Joins the sessions into a JSON array under the given key. With no sessions it yields an
     * empty array, e.g. {"key":[]}.
     */
    private static String list(String key, String... sessions) {
        return "{\"" + key + "\":[" + String.join(",", sessions) + "]}";
    }

    /**
     * Stores the user, whose id the requests carry as 7, then opens the dashboard, which shows My
     * Sessions first.
     */
    private DashboardActivity dashboard() {
        storeUser();
        return launch(DashboardActivity.class);
    }

    /** My Sessions lists Airway and Trauma is open for registration; waits for My Sessions' row. */
    private DashboardActivity dashboardWithOneSessionEach() {
        routes.put(CALENDAR, list("GetUserDashboardCalendarResult", session(1, "Airway", "2027-03-02T09:00:00")));
        routes.put(OPEN, list("GetScheduleByNameAndDataSimRegisterResult", session(12, "Trauma", "2027-03-01T14:00:00")));
        DashboardActivity activity = dashboard();
        // Waits only for My Sessions' single row; the open-sessions route is read later, when
        // Register is opened.
        waitForRows(activity, 1);
        return activity;
    }

    /**
     * Both session screens use this RecyclerView id, so this returns whichever screen's list is
     * showing.
     */
    private RecyclerView rows(DashboardActivity activity) {
        return activity.findViewById(R.id.check_list_recycler_view);
    }

    private String rowName(DashboardActivity activity, int row) {
        return ((TextView) rows(activity).getChildAt(row).findViewById(R.id.tv_speciality)).getText().toString();
    }

    private void waitForRows(DashboardActivity activity, int count) {
        // Requires both the adapter's item count and the child views, so rows are bound and laid
        // out before a test reads them by position. The adapter is null before the first load.
        waitFor(count + " rows", () -> rows(activity).getAdapter() != null && rows(activity).getAdapter().getItemCount() == count && rows(activity).getChildCount() == count);
    }

    /** Opens "Register for a session" and waits for its rows, not the earlier screen's. */
    private void openSessionsForRegistration(DashboardActivity activity, int count) {
        activity.drawerItemClick(DashboardActivity.REGISTER, "Register for a session");
        // The fragment type check matters because both screens can show the same count, e.g. one
        // row each in dashboardWithOneSessionEach.
        waitFor(count + " open sessions", () -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RegisteredListFragment
                && rows(activity).getAdapter() != null && rows(activity).getAdapter().getItemCount() == count && rows(activity).getChildCount() == count);
    }

    @Test
    public void mySessionsAreListedByDate() {
        // Airway on 2 March is given before Trauma on 1 March, so the expected order shows that
        // rows are sorted by date.
        routes.put(CALENDAR, list("GetUserDashboardCalendarResult",
                session(1, "Airway", "2027-03-02T09:00:00"), session(2, "Trauma", "2027-03-01T14:00:00")));
        DashboardActivity activity = dashboard();

        waitForRows(activity, 2);
        assertEquals("Trauma", rowName(activity, 0));
        assertEquals("Airway", rowName(activity, 1));
        // The date cell shows day, newline, short month: 2027-03-01 gives "01", then "Mar".
        assertEquals("01\nMar", ((TextView) rows(activity).getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        HttpUrl url = request(CALENDAR).getRequestUrl();
        assertEquals("7", url.queryParameter("UserId"));
        // The Date sent is today in MM/dd/yyyy followed by 12:00:00 AM, built here the same way so
        // the check holds on any day.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()) + " 12:00:00 AM", url.queryParameter("Date"));
    }

    @Test
    public void noSessionsShowTheEmptyView() {
        routes.put(CALENDAR, list("GetUserDashboardCalendarResult"));
        DashboardActivity activity = dashboard();

        waitFor("the empty view", () -> activity.findViewById(R.id.lin_nothingToShow).getVisibility() == View.VISIBLE);
        // The list itself is hidden while the empty view shows.
        assertEquals(View.GONE, rows(activity).getVisibility());
    }

    @Test
    public void pullToRefreshReplacesTheList() {
        routes.put(CALENDAR, list("GetUserDashboardCalendarResult",
                session(1, "Airway", "2027-03-02T09:00:00"), session(2, "Trauma", "2027-03-01T14:00:00")));
        DashboardActivity activity = dashboard();
        waitForRows(activity, 2);

        // The route is replaced before the refresh. Expecting exactly one row then shows the old
        // rows were replaced, not appended to.
        routes.put(CALENDAR, list("GetUserDashboardCalendarResult", session(3, "Sepsis", "2027-03-04T09:00:00")));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        ((MySessionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        waitForRows(activity, 1);
        assertEquals("Sepsis", rowName(activity, 0));
        // The spinner must be stopped once the reload has finished.
        assertTrue(!swipe.isRefreshing());
    }

    /** Pulls the screen shown to refresh and waits for the network error, the spinner stopped. */
    private void refreshFails(DashboardActivity activity) {
        ShadowAlertDialog.reset();
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        assertEquals(activity.getString(R.string.network_error), waitForAlert());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void aRefreshAnsweredWithAnHttpErrorStopsTheSpinnerAndTellsTheUser() {
        DashboardActivity activity = dashboardWithOneSessionEach();
        // With the calendar route removed, the refresh cannot get a list, and the refresh must
        // fail.
        routes.remove(CALENDAR);
        refreshFails(activity);
        // The failed refresh leaves the earlier Airway row in place.
        assertEquals("Airway", rowName(activity, 0));

        openSessionsForRegistration(activity, 1);
        // The same failure is checked on the Register screen once its route is removed too.
        routes.remove(OPEN);
        refreshFails(activity);
    }

    @Test
    public void anUnreadableListShowsTheNetworkError() {
        // HTML instead of JSON cannot be read as a list. The app must show the network error, hide
        // the progress bar and show the empty view.
        routes.put(CALENDAR, "<html>Service unavailable</html>");
        DashboardActivity activity = dashboard();

        assertEquals(activity.getString(R.string.network_error), waitForAlert());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_nothingToShow).getVisibility());
    }

    @Test
    public void failuresThatArriveAfterTheirScreenIsClosedShowNothing() {
        DashboardActivity activity = dashboardWithOneSessionEach();
        openSessionsForRegistration(activity, 1);
        // The latch holds every request inside the dispatcher until both screens are closed. Each
        // request is then answered by dropping the connection, so it fails.
        CountDownLatch answer = new CountDownLatch(1);
        // Replacing the dispatcher means all later requests bypass the routes.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                answer.await();
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
        });

        // A second My Sessions, then Back twice: it and the reloaded Register screen are closed
        // while their requests are held.
        activity.drawerItemClick(DashboardActivity.MY_SESSIONS, "My Sessions");
        // Idling the main looper lets the fragment change and its request start before this
        // screen's progress bar is captured.
        shadowOf(Looper.getMainLooper()).idle();
        // The shown screen's progress bar is kept here so it can be checked after its screen is
        // gone.
        View closedSessions = activity.findViewById(R.id.progress_bar);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back reloads the Register screen, whose request is held as well.
        View closedRegister = activity.findViewById(R.id.progress_bar);
        activity.onBackPressed();
        // Releasing the latch lets both held requests fail after their screens are closed.
        answer.countDown();

        assertEquals(activity.getString(R.string.network_error), waitForAlert());
        // Each closed screen's progress bar must end up hidden rather than left visible.
        waitFor("both closed screens' failures", () -> closedSessions.getVisibility() == View.GONE && closedRegister.getVisibility() == View.GONE);
    }

    @Test
    public void backToMySessionsWhoseReloadFailsKeepsTheEarlierRows() {
        routes.put(CALENDAR, list("GetUserDashboardCalendarResult",
                session(1, "Airway", "2027-03-02T09:00:00"), session(2, "Trauma", "2027-03-01T14:00:00")));
        routes.put(OPEN, list("GetScheduleByNameAndDataSimRegisterResult", session(12, "Sepsis", "2027-03-01T14:00:00")));
        DashboardActivity activity = dashboard();
        waitForRows(activity, 2);
        openSessionsForRegistration(activity, 1);

        // Every request from here on fails by disconnect, so the My Sessions reload triggered by
        // Back fails.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            }
        });
        activity.onBackPressed();

        assertEquals(activity.getString(R.string.network_error), waitForAlert());
        // The two rows loaded before Register was opened are still listed, sorted, and visible
        // after the failed reload.
        waitForRows(activity, 2);
        assertEquals("Trauma", rowName(activity, 0));
        assertEquals(View.VISIBLE, rows(activity).getVisibility());
    }

    @Test
    public void openSessionsShowTheFirstExpandedAndATapToggles() {
        routes.put(CALENDAR, list("GetUserDashboardCalendarResult"));
        routes.put(OPEN, list("GetScheduleByNameAndDataSimRegisterResult",
                session(11, "Airway", "2027-03-01T09:00:00"), session(12, "Trauma", "2027-03-01T14:00:00")));
        DashboardActivity activity = dashboard();
        openSessionsForRegistration(activity, 2);

        View first = rows(activity).getChildAt(0), second = rows(activity).getChildAt(1);
        // Only the first row starts expanded.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_expand).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ll_expand).getVisibility());
        // A tap on the parent expands the second row and shows its name in the expanded view. A
        // second tap collapses it again.
        second.findViewById(R.id.ll_parent).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_expand).getVisibility());
        assertEquals("Trauma", ((TextView) second.findViewById(R.id.tv_expand_speciality)).getText().toString());
        second.findViewById(R.id.ll_parent).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_collapse).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.ll_expand).getVisibility());
    }

    @Test
    public void registeringForASessionReturnsToMySessionsListingItOnce() {
        // An empty result object counts as a successful registration.
        routes.put(REGISTER, "{\"RegisterScheduleParticipantResult\":{}}");
        DashboardActivity activity = dashboardWithOneSessionEach();
        openSessionsForRegistration(activity, 1);

        // The calendar route is changed before the tap, so the My Sessions reload after
        // registering includes session 12.
        routes.put(CALENDAR, list("GetUserDashboardCalendarResult",
                session(1, "Airway", "2027-03-02T09:00:00"), session(12, "Trauma", "2027-03-01T14:00:00")));
        rows(activity).getChildAt(0).findViewById(R.id.tv_register).performClick();

        assertEquals(activity.getString(R.string.registration_successful), waitForAlert());
        HttpUrl url = request(REGISTER).getRequestUrl();
        // scheduleId is the session's Id, 12, not its SessionId 112. profileId is the stored
        // user's id.
        assertEquals("12", url.queryParameter("scheduleId"));
        assertEquals("7", url.queryParameter("profileId"));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("session_registration"));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof MySessionFragment);
        waitForRows(activity, 2);
        // Trauma on 1 March comes before Airway, and exactly two rows appear, so the registered
        // session is listed once.
        assertEquals("Trauma", rowName(activity, 0));
        assertEquals("Airway", rowName(activity, 1));
    }

    @Test
    public void aRefusedRegistrationShowsTheMessageFetchedForItsId() {
        routes.put(CALENDAR, list("GetUserDashboardCalendarResult"));
        routes.put(OPEN, list("GetScheduleByNameAndDataSimRegisterResult", session(12, "Trauma", "2027-03-01T14:00:00")));
        // Message 2001 is an id that the app must look up through GetMessagesByIds, showing the
        // matching Message text.
        routes.put(REGISTER, "{\"RegisterScheduleParticipantResult\":{\"ExceptionDetail\":{\"Message\":\"2001\"}}}");
        routes.put("/svc/Framework.svc/FrameworkRest/GetMessagesByIds",
                "{\"GetMessagesByIdsResult\":[{\"Id\":2001,\"Message\":\"You are already registered.\"}]}");
        DashboardActivity activity = dashboard();
        openSessionsForRegistration(activity, 1);
        rows(activity).getChildAt(0).findViewById(R.id.tv_register).performClick();

        assertEquals("You are already registered.", waitForAlert());
        // After a refusal, the Register screen stays shown instead of returning to My Sessions.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RegisteredListFragment);
    }
}
