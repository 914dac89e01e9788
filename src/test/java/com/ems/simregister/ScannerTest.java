/*
 * Follows the first-run path. The scanner launches a barcode capture activity, and the scanned
 * code goes as the license to /api/ipad. The customer returned supplies the web service address
 * and customer id. GetHomePageInfo on that address then supplies the institute name and logo
 * before login opens. An unknown code stores nothing, the start screen depends on what is stored,
 * and login's home arrow clears the institute and returns to the scanner.
 */
package com.ems.simregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ems.simregister.utills.AppSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class ScannerTest extends AppTestBase {

    /** Opens the scanner and hands back the code that the camera read. */
    private ScannerActivity scan(String code) {
        ScannerActivity activity = Robolectric.buildActivity(ScannerActivity.class).setup().get();
        // setup() runs the scanner's start, which already starts the capture activity. Its intent
        // is taken from the shadow so that a result can be delivered back to it.
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", capture.getComponent().getClassName());
        // The scanned text comes back under the SCAN_RESULT extra with RESULT_OK.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        return activity;
    }

    @Test
    public void aScannedCodeReachesLoginWithTheInstituteStoredAndShown() {
        // WebServiceURL points back at the test server, so the later GetHomePageInfo call is
        // answered from the routes too.
        routes.put("/api/ipad", "{\"Customers\":[{\"Name\":\"Directory name\",\"CustomerId\":5,\"LogoPath\":\"\","
                + "\"WebServiceURL\":\"" + server.url("/svc/") + "\"}]}");
        routes.put("/svc/Framework.svc/FrameworkRest/GetHomePageInfo",
                "{\"GetHomePageInfoResult\":{\"InstituteName\":\"Sim Centre\",\"ClientLogo\":\"" + server.url("/logo.png") + "\"}}");
        ScannerActivity activity = scan("CODE-1");

        waitFor("login", () -> shadowOf(activity).peekNextStartedActivity() != null);
        LoginActivity login = follow(activity, LoginActivity.class);
        assertEquals("CODE-1", request("/api/ipad").getRequestUrl().queryParameter("license"));
        assertNotNull(request("/svc/Framework.svc/FrameworkRest/GetHomePageInfo"));
        assertEquals("Sim Centre", ((TextView) login.findViewById(R.id.tv_appName)).getText().toString());
        // Four values are kept in preferences: the service address, the logo URL, customer id 5
        // and the scanned code.
        assertEquals(server.url("/svc/").toString(), AppSharedPreference.getPreferences(login, "Pref_WebServiceURL"));
        assertEquals(server.url("/logo.png").toString(), AppSharedPreference.getPreferences(login, "Pref_InstituteLogo"));
        assertEquals(5, AppSharedPreference.getPreferencesInt(login, "Pref_CustomerID"));
        assertEquals("CODE-1", AppSharedPreference.getPreferences(login, "Pref_RegistrationCode"));
    }

    @Test
    public void anUnknownCodeShowsTheMessageAndStoresNothing() {
        // An empty Customers list means the code matched no institute.
        routes.put("/api/ipad", "{\"Customers\":[]}");
        ScannerActivity activity = scan("NOPE");

        assertEquals(activity.getString(R.string.invalid_qr_code), waitForAlert());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing at all may be written to the app's preferences.
        assertTrue(SimRegisterApp.preferences.getAll().isEmpty());
    }

    @Test
    public void theStartGoesOnByWhatIsStored() {
        storeInstitute();
        launch(LoginActivity.class);
        storeUser();
        launch(DashboardActivity.class);
    }

    @Test
    public void loginsBackArrowForgetsTheInstituteAndReturnsToTheScanner() {
        storeInstitute();
        LoginActivity login = launch(LoginActivity.class);
        // android.R.id.home is the action bar's up arrow.
        login.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        follow(login, ScannerActivity.class);
        // The stored service address is cleared to empty text, and login finishes.
        assertEquals("", AppSharedPreference.getPreferences(login, "Pref_WebServiceURL"));
        assertTrue(login.isFinishing());
    }
}
