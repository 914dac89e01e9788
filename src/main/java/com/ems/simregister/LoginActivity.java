/*
 * Lets a user sign in with a user name or email address and a password, and on success stores the
 * returned profile in shared preferences and opens the dashboard. onCreate shows the institute
 * name and logo saved in preferences and attaches input listeners. It routes both the login button
 * and the keyboard's Done action on the password field to loginDataChanged, which validates the
 * fields and only then calls getUserLogin. getUserLogin checks connectivity, shows a progress bar
 * and posts the credentials through the app's REST service. Its asynchronous callback parses the
 * JSON reply and either saves the profile and logs an analytics event or shows the server's error
 * message. The register link opens RegistrationActivity, and the toolbar back arrow clears
 * preferences and returns to ScannerActivity.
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
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Priority;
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

public class LoginActivity extends AppCompatActivity {
    AppCompatActivity mActivity = LoginActivity.this;
    private final String TAG = LoginActivity.class.getName();

    Toolbar mToolbar;
    TextView mTitle;
    TextView tv_appName;
    ImageView iv_appLogo;
    TextInputLayout tl_username;
    TextInputLayout tl_password;

    /**
     * Input containing "@" must match Android's email pattern, and anything else only needs to be
     * non-blank. Example: "jo@mail" fails because the pattern needs a dot in the domain, while
     * "jo" passes.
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

    /**
     * At least six characters after trimming: "abc12" fails and " abc123 " passes, but the
     * untrimmed text is what gets sent.
     */
    private boolean isPasswordValid(String password) {
        return password != null && password.trim().length() > 5;
    }

    private void getUserLogin(final String username, final String password) {
        // When offline no request is made and only the internet error dialog below is shown.
        if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
            // This progress bar is hidden again in onResponse or onFailure.
            Utils.showProgressBar(mActivity);
            final String APIKey = "API_KEY_PLACEHOLDER";
            final String clientDeviceID = "1234";
            final String locale = "en-us";

            // enqueue sends the request in the background, and Retrofit delivers the callbacks on
            // the main thread, so the UI can be touched directly in them.
            SimRegisterApp.getRestClient2().getRestService().userLogin(clientDeviceID, APIKey, username, password, locale).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            // The response body can be read only once, so the whole reply is taken
                            // as one string here.
                            String mResponse = response.body().string();
                            if (mResponse != null) {
                                JSONObject mJsonObject = new JSONObject(mResponse);
                                // The profile sits under Authenticate2Result then
                                // UserProfileExtended; if either is missing, optJSONObject returns
                                // null, the next call throws, and the catch shows the network
                                // error dialog.
                                mJsonObject = mJsonObject.optJSONObject("Authenticate2Result");
                                mJsonObject = mJsonObject.optJSONObject("UserProfileExtended");
                                JSONObject exceptionObject = mJsonObject.optJSONObject("ExceptionDetail");
                                // A present ExceptionDetail means the server refused the login,
                                // and its Message is shown in place of opening the dashboard.
                                if (exceptionObject == null) {

                                    Bundle bundle = new Bundle();
                                    // The analytics event carries the full name from the reply and
                                    // the institute name already held in preferences.
                                    bundle.putString("name", mJsonObject.optString("FirstName")+ " "+mJsonObject.optString("LastName"));
                                    bundle.putString("institute_name", AppSharedPreference.getPreferences(mActivity, "Pref_InstituteName"));
                                    SimRegisterApp.getInstance().mFirebaseAnalytics.logEvent("user_login", bundle);


                                    AppSharedPreference.setPreference(LoginActivity.this, "Pref_UserID", mJsonObject.optInt("Id"));
                                    AppSharedPreference.setPreference(LoginActivity.this, "Pref_FirstName", mJsonObject.optString("FirstName"));
                                    AppSharedPreference.setPreference(LoginActivity.this, "Pref_LastName", mJsonObject.optString("LastName"));
                                    AppSharedPreference.setPreference(LoginActivity.this, "Pref_EmailId", mJsonObject.optString("EMail"));
                                    // Type and Privilege come from a nested Permission object; if
                                    // it is absent the call throws into the catch below.
                                    AppSharedPreference.setPreference(LoginActivity.this, "Pref_UserType", mJsonObject.optJSONObject("Permission").optInt("Type"));
                                    AppSharedPreference.setPreference(LoginActivity.this, "Pref_UserPrivilege", mJsonObject.optJSONObject("Permission").optInt("Privilege"));
                                    AppSharedPreference.setPreference(LoginActivity.this, "Pref_ProfileImage", mJsonObject.optString("WebPath"));
                                    // 0 marks an account that signed in with credentials, while
                                    // RegistrationActivity stores 1 here for guest sign-ups.
                                    AppSharedPreference.setPreference(LoginActivity.this, "Pref_GuestUser", 0);

                                    startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                                    // Finishing removes the login screen, so pressing back on the
                                    // dashboard does not return here.
                                    finish();

                                } else {
                                    DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, exceptionObject.optString("Message"),
                                            getString(R.string.str_ok), false);
                                }

                            }
                        }
                        // Reached after both success and a server-reported error; an exception
                        // skips it and reaches the hide in onFailure instead.
                        Utils.hideProgressBar(mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures are routed through onFailure so they get the same
                        // progress bar hide and network error dialog.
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
        setContentView(R.layout.activity_login);

        mToolbar = findViewById(R.id.toolbar);
        mTitle = mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);// for back button
        getSupportActionBar().setDisplayShowTitleEnabled(false);// to remove title
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mTitle.setText("Login");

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
            options.priority(Priority.HIGH);// request priority
            RequestManager requestManager = com.bumptech.glide.Glide.with(mActivity);
            // The default options are applied before load so the placeholder and priority affect
            // this logo request.
            requestManager.applyDefaultRequestOptions(options);
            requestManager.load(AppSharedPreference.getPreferences(this, "Pref_InstituteLogo")).into(iv_appLogo);
        }

        tl_username = findViewById(R.id.tl_username);
        tl_password = findViewById(R.id.tl_password);
        final EditText usernameEditText = findViewById(R.id.username);
        final EditText passwordEditText = findViewById(R.id.password);
        final TextView loginButton = findViewById(R.id.login);
        final TextView registerButton = findViewById(R.id.register);

        // Any typing in either field clears the error state on both input layouts.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tl_username.setErrorEnabled(false);
                tl_password.setErrorEnabled(false);
            }
        };
        usernameEditText.addTextChangedListener(watcher);
        passwordEditText.addTextChangedListener(watcher);

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard submits like the login button, and returning false
                // leaves the event unconsumed so the system's default Done handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginDataChanged(usernameEditText.getText().toString(), passwordEditText.getText().toString());
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDataChanged(usernameEditText.getText().toString(), passwordEditText.getText().toString());
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                // The "name" and "logo" extras this screen received are passed straight on to
                // registration.
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("logo", getIntent().getStringExtra("logo"));
                startActivity(intent);
            }
        });
    }

    /**
     * Checks run in order and only the first failing field is reported; the request is made only
     * when both pass.
     */
    public void loginDataChanged(String username, String password) {
        if (!isUserNameValid(username)) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.invalid_username),
                    getString(R.string.str_ok), false);
        } else if (!isPasswordValid(password)) {
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.invalid_password),
                    getString(R.string.str_ok), false);
        } else {
            getUserLogin(username, password);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike a plain back, this wipes all stored preferences, including the institute
                // name and logo, and restarts from the scanner screen.
                AppSharedPreference.clearPreference(mActivity);
                Intent intent = new Intent(mActivity, ScannerActivity.class);
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
