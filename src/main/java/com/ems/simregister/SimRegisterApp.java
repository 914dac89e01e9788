/*
 * Holds the app-wide state: the preferences file, analytics, and two cached REST clients. One
 * client serves the clients directory, at the URL from a system property or APIConfig. The other
 * serves the institute's own service, and is rebuilt whenever the stored service address changes.
 * ErrorCodeApiCall uses the second client to turn a server message id into text shown in an alert.
 */
package com.ems.simregister;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.ems.simregister.rest.RestClient;
import com.ems.simregister.utills.APIConfig;
import com.ems.simregister.utills.AppSharedPreference;
import com.ems.simregister.utills.DialogFactory;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SimRegisterApp extends Application {
    /**
     * Overrides APIConfig.PARENT_URL, the clients directory that a scanned code is looked up in.
     */
    public static final String PARENT_URL_PROPERTY = "simregister.parentUrl";

    public static SharedPreferences preferences;
    private static SimRegisterApp mInstance;
    private static RestClient restClient;
    private static RestClient restClient2;
    private static String restClient2Url;
    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Dropping the cached clients makes the first call after creation build them again, so a
        // new application never reuses an earlier instance's clients.
        restClient = null;
        restClient2 = null;
        preferences = getSharedPreferences("SimRegister", MODE_PRIVATE);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static SimRegisterApp getInstance() {
        return mInstance;
    }

    /**
     * The clients directory, where a scanned registration code finds its institute.
     */
    public static RestClient getRestClient() {
        if (restClient == null) {
            // The property is read only when the client is built, so later changes to it take
            // effect only after onCreate clears the cache.
            restClient = new RestClient(mInstance, System.getProperty(PARENT_URL_PROPERTY, APIConfig.PARENT_URL), false);
        }
        return restClient;
    }

    /**
     * The institute's own service, at the address that the scan stored.
     */
    public static RestClient getRestClient2() {
        String url = AppSharedPreference.getPreferences(mInstance, AppSharedPreference.Pref_WebServiceURL);
        // A new scan that stores a different address gets a new client on the next call, and the
        // same address reuses the old one.
        if (restClient2 == null || !url.equals(restClient2Url)) {
            restClient2 = new RestClient(mInstance, url, false);
            restClient2Url = url;
        }
        return restClient2;
    }

    /**
     * The server answers a refusal with a message id: this fetches that message's text and shows
     * it on the activity's screen, or on the fragment's when no activity is given.
     */
    public void ErrorCodeApiCall(String message, Fragment fragment, Activity activity) {
        final Activity mActivity = activity != null ? activity : fragment.getActivity();
        getRestClient2().getRestService().getErrorMessage("1234", "API_KEY_PLACEHOLDER", message, "en-us").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // If the key is absent, messages is null and the next line throws. An empty
                    // body throws as well, and the catch turns either case into the network error
                    // alert. getString here resolves against the application.
                    JSONArray messages = new JSONObject(response.body().string()).optJSONArray("GetMessagesByIdsResult");
                    DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, messages.getJSONObject(0).optString("Message"),
                            getString(R.string.str_ok), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.network_error),
                        getString(R.string.str_ok), false);
            }
        });
    }
}
