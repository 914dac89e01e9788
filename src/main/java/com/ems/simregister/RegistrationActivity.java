/*
 * Signs up a guest user from a first name, a last name and an email address typed twice, then
 * stores the new account in shared preferences and opens the dashboard. onCreate shows the saved
 * institute name and logo and wires the four input fields. It sends both the continue button and
 * the Done key on the confirmation field to loginDataChanged. That method checks the fields in
 * order and, only when all pass, calls getUserRegistration, which checks connectivity, shows a
 * progress bar and posts the data through the app's REST service. The asynchronous reply either
 * saves the profile as a guest and logs an analytics event, or hands the server's error message to
 * the application's ErrorCodeApiCall. Network and parse failures show a network error dialog.
 */
package com.ems.simregister;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.RequestManager;
import com.ems.simregister.utills.AppSharedPreference;
import com.ems.simregister.utills.DialogFactory;
import com.ems.simregister.utills.NetworkFactory;
import com.ems.simregister.utills.Utils;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONObject;

import retrofit2.Response;
import okhttp3.ResponseBody;
import com.bumptech.glide.request.RequestOptions;
import retrofit2.Call;
import retrofit2.Callback;

public class RegistrationActivity extends AppCompatActivity {
    AppCompatActivity mActivity = RegistrationActivity.this;
    private final String TAG = RegistrationActivity.class.getName();

    Toolbar mToolbar;
    TextView mTitle;
    TextView tv_appName;
    ImageView iv_appLogo;
    TextInputLayout tl_firstName;
    TextInputLayout tl_lastName;
    TextInputLayout tl_email;
    TextInputLayout tl_confirmEmail;

    /**
     * Text containing "@" must match Android's email pattern, and anything else only needs to be
     * non-blank. loginDataChanged also demands "@", so for example "ann" passes this check but is
     * still rejected there.
     */
    private boolean isUserNameValid(String username) {
        if (username == null) {
            return false;
        }
        if (username.contains("@")) {
            return Patterns.EMAIL_ADDRESS.matcher(username).matches();
        } else {
            return !username.trim().isEmpty();
        }
    }

    private void getUserRegistration(final String firstName, final String lastName, final String email) {
        // When offline no request is made and only the internet error dialog below is shown.
        if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
            // This progress bar is hidden again in onResponse or onFailure.
            Utils.showProgressBar(mActivity);
            final String APIKey = "API_KEY_PLACEHOLDER";
            final String clientDeviceID = "1234";
            // enqueue sends the request in the background, and the callbacks come back on the main
            // thread, where they update the UI and start the next screen.
            SimRegisterApp.getRestClient2().getRestService().userRegistration(clientDeviceID, APIKey, firstName, lastName, email).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            // The response body can be read only once, so the whole reply is taken
                            // as one string.
                            String mResponse = response.body().string();
                            if (mResponse != null) {
                                JSONObject mJsonObject = new JSONObject(mResponse);
                                // The result sits under UpdateLearnerResult; if it is missing, the
                                // next optJSONObject call on null throws and the catch shows the
                                // network error dialog.
                                mJsonObject = mJsonObject.optJSONObject("UpdateLearnerResult");
                                JSONObject exceptionObject = mJsonObject.optJSONObject("ExceptionDetail");
                                if (exceptionObject == null) {
                                    // Only the new user id comes from the reply (IntProperty); the
                                    // names and email stored next are the values the user typed.
                                    AppSharedPreference.setPreference(RegistrationActivity.this, "Pref_UserID", mJsonObject.optInt("IntProperty"));
                                    AppSharedPreference.setPreference(RegistrationActivity.this, "Pref_FirstName", firstName);
                                    AppSharedPreference.setPreference(RegistrationActivity.this, "Pref_LastName", lastName);
                                    AppSharedPreference.setPreference(RegistrationActivity.this, "Pref_EmailId", email);
                                    // Fixed type 1, privilege 0 and guest flag 1 mark this as a
                                    // guest account, whereas LoginActivity stores the server's
                                    // values and a guest flag of 0.
                                    AppSharedPreference.setPreference(RegistrationActivity.this, "Pref_UserType", 1);
                                    AppSharedPreference.setPreference(RegistrationActivity.this, "Pref_UserPrivilege", 0);
                                    AppSharedPreference.setPreference(RegistrationActivity.this, "Pref_GuestUser", 1);
                                    Bundle bundle = new Bundle();
                                    // The analytics name is read back from the preferences just
                                    // written, so it matches the typed first and last name.
                                    bundle.putString("name", AppSharedPreference.getPreferences(mActivity, "Pref_FirstName") + " " + AppSharedPreference.getPreferences(mActivity, "Pref_LastName"));
                                    bundle.putString("institute_name", AppSharedPreference.getPreferences(mActivity, "Pref_InstituteName"));
                                    SimRegisterApp.getInstance().mFirebaseAnalytics.logEvent("guest_user", bundle);
                                    startActivity(new Intent(RegistrationActivity.this, DashboardActivity.class));
                                    // Finishing removes this screen, so pressing back on the
                                    // dashboard does not return to the form.
                                    finish();
                                } else {
                                    // A server-reported error goes to the application-wide
                                    // ErrorCodeApiCall with this activity and a null second
                                    // argument, rather than to a local dialog.
                                    SimRegisterApp.getInstance().ErrorCodeApiCall(exceptionObject.optString("Message"), null, mActivity);
                                }
                            }
                        }
                        // Reached after both success and a server error; an exception skips it and
                        // reaches the hide in onFailure instead.
                        Utils.hideProgressBar(mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures go through onFailure so they get the same progress bar
                        // hide and network error dialog.
                        onFailure(call, e);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Utils.hideProgressBar(mActivity);
                    DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.network_error),
                            getString(R.string.str_ok), false);
                }
            });
        } else {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.internet_error),
                    getString(R.string.str_ok), false);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        mToolbar = findViewById(R.id.toolbar);
        mTitle = mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);// for back button
        getSupportActionBar().setDisplayShowTitleEnabled(false);// to remove title
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mTitle.setText("Register");

        tv_appName = findViewById(R.id.tv_appName);
        iv_appLogo = findViewById(R.id.iv_appLogo);

        // The saved name and logo replace the layout defaults only when the stored value is
        // non-empty.
        if (!AppSharedPreference.getPreferences(this, "Pref_InstituteName").isEmpty()) {
            tv_appName.setText(AppSharedPreference.getPreferences(this, "Pref_InstituteName").trim());
        }

        if (!AppSharedPreference.getPreferences(this, "Pref_InstituteLogo").isEmpty()) {
            CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(mActivity);
            circularProgressDrawable.setStrokeWidth(10f);
            circularProgressDrawable.setCenterRadius(35f);
            circularProgressDrawable.start();
            RequestOptions options = new RequestOptions();
            options.placeholder(circularProgressDrawable);/* add preloader*/
            options.placeholder(R.drawable.biglogo);/* place - holder image*/
            RequestManager requestManager = com.bumptech.glide.Glide.with(mActivity);
            requestManager.applyDefaultRequestOptions(options);
            requestManager.load(AppSharedPreference.getPreferences(this, "Pref_InstituteLogo")).into(iv_appLogo);
        }

        tl_firstName = findViewById(R.id.tl_firstName);
        tl_lastName = findViewById(R.id.tl_lastName);
        tl_email = findViewById(R.id.tl_email);
        tl_confirmEmail = findViewById(R.id.tl_confirmEmail);

        final EditText first_name = findViewById(R.id.first_name);
        final EditText last_name = findViewById(R.id.last_name);
        final EditText email = findViewById(R.id.email);
        final EditText confirm_email = findViewById(R.id.confirm_email);

        final AppCompatTextView tv_continue = findViewById(R.id.tv_continue);

        // Any typing in any of the four fields clears the error state on all four input layouts.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tl_firstName.setErrorEnabled(false);
                tl_lastName.setErrorEnabled(false);
                tl_email.setErrorEnabled(false);
                tl_confirmEmail.setErrorEnabled(false);
            }
        };
        first_name.addTextChangedListener(watcher);
        last_name.addTextChangedListener(watcher);
        email.addTextChangedListener(watcher);
        confirm_email.addTextChangedListener(watcher);

        confirm_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on the confirmation field reuses the continue button's handler, and
                    // returning false lets the system still apply its default Done handling.
                    tv_continue.performClick();
                }
                return false;
            }
        });

        tv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four values are trimmed before validation and sending, so " Ann " is checked
                // and sent as "Ann".
                loginDataChanged(first_name.getText().toString().trim(), last_name.getText().toString().trim(),
                        email.getText().toString().trim(), confirm_email.getText().toString().trim());
            }
        });
    }

    public void loginDataChanged(String firstName, String lastName, String email, String confirmEmail) {
        if (firstName.isEmpty()) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.invalid_firstName),
                    getString(R.string.str_ok), false);
        } else if (lastName.isEmpty()) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.invalid_lastName),
                    getString(R.string.str_ok), false);
        } else if (!isUserNameValid(email) || !email.contains("@")) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.invalid_username),
                    getString(R.string.str_ok), false);
        } else if (!email.equals(confirmEmail)) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.invalid_confirmEmail),
                    getString(R.string.str_ok), false);
        } else {
            getUserRegistration(firstName, lastName, email);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The back arrow here only closes the form and keeps stored preferences, unlike the
            // login screen's, which clears them.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
