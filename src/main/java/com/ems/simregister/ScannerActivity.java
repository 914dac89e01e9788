/*
 * Chooses where the app starts and, if no institute is stored yet, links one by scanning its code.
 * onCreate goes straight to Dashboard when a user ID is stored, or to Login when a service address
 * is stored. Otherwise it launches the scanner, whose result goes to getInstitute. That looks the
 * code up in the clients directory and stores the first matching institute's details.
 * getInstituteNameLogo then asks the institute's own service for a newer name and logo before
 * opening Login.
 */
package com.ems.simregister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.ems.simregister.model.namelogo.GetNameLogo;
import com.ems.simregister.model.namelogo.GetNameLogoResult;
import com.ems.simregister.model.qrscan.QRScan;
import com.ems.simregister.model.qrscan.QRScanResult;
import com.ems.simregister.utills.APIConfig;
import com.ems.simregister.utills.AppSharedPreference;
import com.ems.simregister.utills.DialogFactory;
import com.ems.simregister.utills.NetworkFactory;
import com.ems.simregister.utills.Utils;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanIntentResult;
import com.journeyapps.barcodescanner.ScanOptions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: goes on to the Dashboard for a stored user, to Login for a stored institute, and
 * otherwise scans the institute's QR code, whose text is its registration code.
 */
public class ScannerActivity extends AppCompatActivity {
    AppCompatActivity mActivity = ScannerActivity.this;

    /**
     * AndroidX requires result launchers to be registered before the activity starts, which a
     * field initializer ensures. A cancelled scan gives null contents, and the screen then stays
     * on its scan button.
     */
    private final ActivityResultLauncher<ScanOptions> scanLauncher = registerForActivityResult(new ScanContract(),
            new ActivityResultCallback<ScanIntentResult>() {
                @Override
                public void onActivityResult(ScanIntentResult result) {
                    if (result.getContents() != null) {
                        getInstitute(result.getContents());
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user check comes first: a signed-in user also has an institute stored, and must skip
        // Login.
        if (AppSharedPreference.getPreferencesInt(this, AppSharedPreference.Pref_UserID) != 0) {
            startActivity(new Intent(this, DashboardActivity.class));
            finish();
            return;
        }
        if (!AppSharedPreference.getPreferences(this, AppSharedPreference.Pref_WebServiceURL).isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // The layout is set only on the path that stays here, and the lookups below depend on it.
        setContentView(R.layout.activity_scanner);
        findViewById(R.id.tv_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanLauncher.launch(new ScanOptions().setPrompt(getString(R.string.scan_hint)));
            }
        });
        // The scanner opens by itself only on a first creation, so a recreated activity does not
        // open the camera a second time.
        if (savedInstanceState == null) {
            findViewById(R.id.tv_scan).performClick();
        }
    }

    private void getInstitute(final String code) {
        if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
            Utils.showProgressBar(mActivity);
            SimRegisterApp.getRestClient().getRestService().qrScan(APIConfig.Authorization_Key, "", "1234", "API_KEY_PLACEHOLDER",
                    "", "SimRegister", "Android", code).enqueue(new Callback<QRScan>() {
                @Override
                public void onResponse(Call<QRScan> call, Response<QRScan> response) {
                    Utils.hideProgressBar(mActivity);
                    // Retrofit gives a null body for non-success responses. That case, a missing
                    // customer list and an empty customer list all count as an unknown code.
                    if (response.body() == null || response.body().getCustomers() == null || response.body().getCustomers().isEmpty()) {
                        DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.invalid_qr_code),
                                getString(R.string.str_ok), false);
                        return;
                    }
                    // Only the first customer in the list is used.
                    QRScanResult customer = response.body().getCustomers().get(0);
                    // The service address must be stored before getInstituteNameLogo runs, because
                    // getRestClient2 builds its client from this stored value.
                    AppSharedPreference.setPreference(mActivity, AppSharedPreference.Pref_WebServiceURL, customer.getWebServiceURL());
                    AppSharedPreference.setPreference(mActivity, AppSharedPreference.Pref_InstituteName, customer.getName());
                    AppSharedPreference.setPreference(mActivity, AppSharedPreference.Pref_InstituteLogo, customer.getLogoPath());
                    AppSharedPreference.setPreference(mActivity, AppSharedPreference.Pref_CustomerID, customer.getCustomerId());
                    AppSharedPreference.setPreference(mActivity, AppSharedPreference.Pref_RegistrationCode, code);
                    // The progress bar hidden above is shown again by getInstituteNameLogo.
                    getInstituteNameLogo();
                }

                @Override
                public void onFailure(Call<QRScan> call, Throwable t) {
                    showNetworkError();
                }
            });
        } else {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.internet_error),
                    getString(R.string.str_ok), false);
        }
    }

    private void getInstituteNameLogo() {
        Utils.showProgressBar(mActivity);
        SimRegisterApp.getRestClient2().getRestService().qrInstituteLogoName("1234", "API_KEY_PLACEHOLDER").enqueue(new Callback<GetNameLogo>() {
            @Override
            public void onResponse(Call<GetNameLogo> call, Response<GetNameLogo> response) {
                Utils.hideProgressBar(mActivity);
                GetNameLogoResult result = response.body() == null ? null : response.body().getNameLogoResult();
                // A null or empty name or logo leaves the value from the directory in place, so
                // Login always has one of the two.
                if (result != null && result.getInstituteName() != null && !result.getInstituteName().isEmpty()) {
                    AppSharedPreference.setPreference(mActivity, AppSharedPreference.Pref_InstituteName, result.getInstituteName());
                }
                if (result != null && result.getClientLogo() != null && !result.getClientLogo().isEmpty()) {
                    AppSharedPreference.setPreference(mActivity, AppSharedPreference.Pref_InstituteLogo, result.getClientLogo());
                }
                Intent intent = new Intent(mActivity, LoginActivity.class);
                // The extras are read back from preferences, so they carry whichever value was
                // stored last.
                intent.putExtra("name", AppSharedPreference.getPreferences(mActivity, AppSharedPreference.Pref_InstituteName));
                intent.putExtra("logo", AppSharedPreference.getPreferences(mActivity, AppSharedPreference.Pref_InstituteLogo));
                startActivity(intent);
                // Finishing keeps back from returning to the scanner once an institute is linked.
                finish();
            }

            @Override
            public void onFailure(Call<GetNameLogo> call, Throwable t) {
                showNetworkError();
            }
        });
    }

    /**
     * Both lookups end here on failure, so the progress bar is hidden before the alert shows.
     */
    private void showNetworkError() {
        Utils.hideProgressBar(mActivity);
        DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.network_error),
                getString(R.string.str_ok), false);
    }
}
