package com.ems.simregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.ems.simregister.utills.AppSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Runs the app in Robolectric against a MockWebServer that stands for the clients directory and
 * the institute's service: each path answers with the JSON set for it in routes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, String> routes = new ConcurrentHashMap<>();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = routes.get(request.getRequestUrl().encodedPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty(SimRegisterApp.PARENT_URL_PROPERTY, server.url("/api/").toString());
    }

    @After
    public void stopServer() throws Exception {
        Glide.tearDown();
        server.shutdown();
    }

    /** Stores an institute found by a scan, as the scanner leaves it. */
    protected void storeInstitute() {
        AppSharedPreference.setPreference(null, "Pref_WebServiceURL", server.url("/svc/").toString());
        AppSharedPreference.setPreference(null, "Pref_InstituteName", "Test Institute");
    }

    /** Stores a signed-in user, as Login leaves it. */
    protected void storeUser() {
        storeInstitute();
        AppSharedPreference.setPreference(null, "Pref_UserID", 7);
        AppSharedPreference.setPreference(null, "Pref_UserType", 1);
        AppSharedPreference.setPreference(null, "Pref_FirstName", "Ann");
    }

    /** Starts the launcher and follows it to the screen it goes on to. */
    protected <T extends Activity> T launch(Class<T> expected) {
        return follow(Robolectric.buildActivity(ScannerActivity.class).setup().get(), expected);
    }

    /** Opens the activity that the given one started last, which must be of the expected class. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs the main looper until the condition holds, the app's requests answered meanwhile. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for an alert and returns its message. */
    protected String waitForAlert() {
        waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The request made to the path, or null. */
    protected RecordedRequest request(String path) {
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                return request;
            }
        }
        return null;
    }
}
