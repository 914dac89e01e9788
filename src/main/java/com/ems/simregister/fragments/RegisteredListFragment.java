/*
 * Shows the sessions whose registration is open for the current day and lets the user register for
 * one. onAttach stores the host activity, and onCreateView inflates the layout. setBodyUI then
 * wires the swipe layout and list and starts getRegistrationScreenList, which refills the shared
 * formList from the service, sorts it and binds it to a new adapter. onRefresh reruns that load
 * behind a flag that tells the response to stop the spinner. registerClick posts a registration
 * for a given id, logs an analytics event on success and leaves the screen. mActivity must be set
 * by onAttach before any view or network work, because every dialog, network check and adapter
 * uses it.
 */
package com.ems.simregister.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ems.simregister.R;
import com.ems.simregister.SimRegisterApp;
import com.ems.simregister.adapters.SessionScheduleAdapter;
import com.ems.simregister.model.RotationItemResponse;
import com.ems.simregister.utills.AppSharedPreference;
import com.ems.simregister.utills.DateFactory;
import com.ems.simregister.utills.DialogFactory;
import com.ems.simregister.utills.NetworkAvailability;
import com.ems.simregister.utills.NetworkFactory;
import com.ems.simregister.utills.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;

public class RegisteredListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "RegisteredListFragment";
    /**
     * receiver_registered is set by onResume and cleared by onDestroyView, so NetworkAvailability
     * is fetched again on the first resume after each view teardown.
     */
    public boolean Dialog_flag = false, receiver_registered;
    ArrayList<String> jsonFiles;
    /**
     * Filled in place by each successful response and handed by reference to every adapter, so
     * adapters always show this one list.
     */
    List<RotationItemResponse> formList = new ArrayList<>();
    SwipeRefreshLayout swipe_refresh_layout;
    LinearLayout lin_nothingToShow;
    private View root_view;
    private Activity mActivity;
    private RecyclerView recyclerView;

    private SessionScheduleAdapter mSessionScheduleAdapter;
    private NetworkAvailability networkAvailability;
    /**
     * True only from onRefresh until the response or failure arrives; the callbacks read it to
     * know whether the refresh spinner must be stopped.
     */
    private boolean isPullRefresh;



    public RegisteredListFragment() {
        // Required empty public constructor
    }
    /**
     * Builds the request date from the current local day as MM/dd/yyyy followed by " 12 AM", which
     * is midnight of that day. DateFactory converts it to the service's form, and the result is
     * uppercased before it is sent. Offline, no request is made and only the empty state and an
     * alert are shown.
     */
    private void getRegistrationScreenList(){
        if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
            // Hidden again in onResponse or in onFailure, whichever path the request ends on.
            Utils.showFragmentProgressBar(root_view, mActivity);
            Date currentTime = Calendar.getInstance().getTime();
            System.out.println("Current time => " + currentTime);
            // Uses the device's default locale and time zone, so the day sent follows the phone's
            // clock.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            String formattedDate = df.format(currentTime);
            String date=DateFactory.getInstance().getWebDate3rd(formattedDate + " 12 AM", mActivity);
            date=date.toUpperCase();
            // Retrofit's enqueue runs the request off the main thread and, on Android, delivers
            // the callbacks on the main thread, so the callbacks may touch views directly.
            SimRegisterApp.getRestClient2().getRestService().
                    getRegistrationScreenList("1234","YOUR_API_KEY","",date,"en-us").
                    enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                if (response.body() != null)
                                {
                                    // Every response empties the list before refilling it, so
                                    // a plain load after another does not list a session twice.
                                    formList.clear();
                                    if(isPullRefresh)
                                    {
                                        isPullRefresh=false;
                                        swipe_refresh_layout.setRefreshing(false);
                                    }
                                    // OkHttp's string() reads and closes the whole body, so it can
                                    // be read only once here.
                                    String responseObj = response.body().string();
                                    if(responseObj!=null)
                                    {
                                        // Text that is not valid JSON throws JSONException, which
                                        // the outer catch sends to onFailure; formList is already
                                        // cleared by then, so the empty state appears with the
                                        // network alert.
                                        JSONObject object=new JSONObject(responseObj);
                                        JSONArray responseArr;

                                        // A missing, non-array or empty result leaves the list
                                        // empty.
                                        if((responseArr=object.optJSONArray("GetScheduleByNameAndDataSimRegisterResult")) != null && responseArr.length() > 0)
                                        {
                                            for (int i = 0; i <responseArr.length(); i++)
                                            {
                                                // A per-item catch skips an entry that is not a JSON
                                                // object and keeps the entries after it.
                                                try {
                                                    JSONObject jobj = responseArr.getJSONObject(i);
                                                    RotationItemResponse rotationItemResponse = new RotationItemResponse();
                                                    // optInt gives 0 and optString gives an empty string
                                                    // when a key is missing, so a sparse entry is still
                                                    // added.
                                                    rotationItemResponse.setId(jobj.optInt("Id"));
                                                    rotationItemResponse.setDuration(jobj.optInt("Duration"));
                                                    rotationItemResponse.setSessionId(jobj.optInt("SessionId"));
                                                    rotationItemResponse.setSessionName(jobj.optString("SessionName"));
                                                    // The start time and display date both come from
                                                    // RegistrationOpenDate through two different
                                                    // DateFactory conversions. The raw "Date" string is
                                                    // kept separately for sorting.
                                                    rotationItemResponse.setStartTime(DateFactory.getInstance().getConvertedDate6(
                                                            jobj.optString("RegistrationOpenDate"), mActivity));
                                                    rotationItemResponse.setDate(DateFactory.getInstance().getConvertedDate5(
                                                            jobj.optString("RegistrationOpenDate"), mActivity));
                                                    rotationItemResponse.setRegistrationDate(jobj.optString("Date"));
                                                    formList.add(rotationItemResponse);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        else
                                        {
                                            // The list was emptied above, so the empty state is
                                            // shown.
                                            if(formList.size()==0) {
                                                recyclerView.setVisibility(View.GONE);
                                                lin_nothingToShow.setVisibility(View.VISIBLE);
                                            }
                                        }

                                        try {
                                            if (formList.size() > 0) {
                                                // Entries are ordered ascending by their raw "Date"
                                                // string in the comparator's pattern, so an entry
                                                // dated 2020-05-01T08:00:00 comes before one at
                                                // 2020-05-01T14:00:00.
                                                Collections.sort(formList, new StringDateComparator());
                                                isPullRefresh=false;
                                                recyclerView.setVisibility(View.VISIBLE);
                                                lin_nothingToShow.setVisibility(View.GONE);

                                                // A fresh adapter replaces the one created in
                                                // setBodyUI on every non-empty load, but it wraps
                                                // the same formList.
                                                mSessionScheduleAdapter = new SessionScheduleAdapter(formList, RegisteredListFragment.this, mActivity);
                                                recyclerView.setAdapter(mSessionScheduleAdapter);
                                                mSessionScheduleAdapter.notifyDataSetChanged();
                                                swipe_refresh_layout.setRefreshing(false);
                                            } else {
                                                recyclerView.setVisibility(View.GONE);
                                                lin_nothingToShow.setVisibility(View.VISIBLE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            swipe_refresh_layout.setRefreshing(false);
                                        }
                                    }

                                }
                                else
                                {
                                    // An HTTP error status has no body: it fails like a dropped
                                    // request.
                                    onFailure(call, new HttpException(response));
                                }
                                // Also runs after the null-body path has called onFailure; hiding
                                // the progress bar a second time has no further effect here.
                                Utils.hideFragmentProgressBar(root_view, mActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while parsing or binding ends like a network
                                // failure: the progress bar is hidden, the spinner stops and the
                                // alert is shown.
                                onFailure(call, e);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Utils.hideFragmentProgressBar(root_view, mActivity);
                            // A failed request keeps any items already shown. The empty state
                            // appears only if the list is still empty. A pull refresh's spinner
                            // stops.
                            if(formList.size()==0) {
                                recyclerView.setVisibility(View.GONE);
                                lin_nothingToShow.setVisibility(View.VISIBLE);
                            }
                            isPullRefresh=false;
                            swipe_refresh_layout.setRefreshing(false);
                            // getString needs the fragment attached: a failure that arrives once
                            // it is closed or behind another screen shows no alert.
                            if (isAdded()) {
                                DialogFactory.getInstance().showAlertDialog(mActivity, "",
                                        0, getString(R.string.network_error), getString(R.string.str_ok), false);
                            }
                        }
                    });

        } else {
            // Offline, items from an earlier load stay visible; the empty state appears only when
            // nothing was loaded.
            if(formList.size()==0) {
                recyclerView.setVisibility(View.GONE);
                lin_nothingToShow.setVisibility(View.VISIBLE);
            }
            DialogFactory.getInstance().showAlertDialog(mActivity, "",
                    0, getString(R.string.internet_error), getString(R.string.str_ok), false);

        }
    }

    /**
     * Keeps the host activity for network checks, dialogs, preferences and adapters; it stays null
     * if the fragment was attached to a non-Activity context.
     */
    private void initReference() {
        mActivity = getActivity();
    }

    public static RegisteredListFragment newInstance() {
        return new RegisteredListFragment();
    }

    /**
     * Looks the views up in root_view, so it must run after inflation. The boolean argument is not
     * read; the isPullRefresh field stays as it was. Any exception while wiring the list or
     * starting the load is printed and swallowed, leaving the screen without data.
     */
    private void setBodyUI(boolean isPullRefresh)
    {
        swipe_refresh_layout = root_view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = root_view.findViewById(R.id.check_list_recycler_view);
        lin_nothingToShow=root_view.findViewById(R.id.lin_nothingToShow);

        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);
        try {
            // The empty state starts hidden and is shown only once a load finds nothing or fails
            // with an empty list.
            lin_nothingToShow.setVisibility(View.GONE);
            LinearLayoutManager manager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // The adapter is created only when none exists, over formList itself, and is attached
            // to each new RecyclerView, so items already shown stay after the view is recreated.
            if (mSessionScheduleAdapter == null) {
                mSessionScheduleAdapter = new SessionScheduleAdapter(formList, RegisteredListFragment.this, mActivity);
            }
            recyclerView.setAdapter(mSessionScheduleAdapter);
            // Every creation of the view starts a new load, including a return from the back
            // stack.
            getRegistrationScreenList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // initReference runs only for an Activity context, because mActivity is typed as Activity.
        if (context instanceof Activity) {
            initReference();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        root_view = inflater.inflate(R.layout.fragment_register, container, false);
        setBodyUI(false);
        return root_view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag lets the next onResume fetch NetworkAvailability again for the new
        // view.
        try {
            if (receiver_registered) {
                receiver_registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Only an attached fragment may call getString and show dialogs, so a refresh gesture
        // after detaching does nothing.
        if (isAdded()) {
            if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
                // The flag must be set before the request is sent, so that the response stops the
                // refresh spinner.
                isPullRefresh = true;
                swipe_refresh_layout.setRefreshing(true);
                getRegistrationScreenList();

            } else {
                // When offline, the flag and the spinner are reset.
                isPullRefresh = false;
                swipe_refresh_layout.setRefreshing(false);
                DialogFactory.getInstance().showAlertDialog(mActivity, "",
                        0, getString(R.string.internet_error), getString(R.string.str_ok), false);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per view lifetime because the flag is reset only in onDestroyView.
        if (!receiver_registered) {
            networkAvailability = NetworkAvailability.getInstance();
            receiver_registered = true;
        }

    }
    /**
     * Sends the given id with the user id stored under "Pref_UserID" in shared preferences. On
     * success it shows a confirmation, logs a "session_registration" analytics event and calls
     * onBackPressed. A reported error goes to SimRegisterApp.ErrorCodeApiCall.
     */
    public void registerClick(int id)
    {
        if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
            Utils.showFragmentProgressBar(root_view, mActivity);
            SimRegisterApp.getRestClient2().getRestService().
                    scregisterForSession("1234","YOUR_API_KEY",id,AppSharedPreference.getPreferencesInt(mActivity,"Pref_UserID")).
                    enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // A response with no body only hides the progress bar and shows no
                                // message.
                                if (response.body() != null) {
                                    String responseObj = response.body().string();
                                    if (responseObj != null) {
                                        JSONObject object = new JSONObject(responseObj);
                                        // If the result object is missing, jobj is null and the
                                        // next line throws NullPointerException, which the outer
                                        // catch routes to onFailure and its network alert.
                                        JSONObject jobj = object.optJSONObject("RegisterScheduleParticipantResult");
                                        // The absence of an ExceptionDetail object is what counts
                                        // as a successful registration.
                                        if (jobj.optJSONObject("ExceptionDetail")==null)
                                        {
                                            DialogFactory.getInstance().showAlertDialog(mActivity, "",
                                                    0, getString(R.string.registration_successful), getString(R.string.str_ok), false);
                                            Bundle bundle = new Bundle();
                                            // The name is the first and last name preferences
                                            // joined by one space.
                                            bundle.putString("name", AppSharedPreference.getPreferences(mActivity, "Pref_FirstName") + " " + AppSharedPreference.getPreferences(mActivity, "Pref_LastName"));
                                            bundle.putString("institute_name", AppSharedPreference.getPreferences(mActivity,"Pref_InstituteName"));
                                            SimRegisterApp.getInstance().mFirebaseAnalytics.logEvent("session_registration", bundle);

                                           // onBackPressed closes this screen after the
                                           // confirmation alert is created.
                                           mActivity.onBackPressed();
                                        }
                                        else
                                        {
                                            // The service's message text is passed on together
                                            // with this fragment.
                                            SimRegisterApp.getInstance().ErrorCodeApiCall(jobj.optJSONObject("ExceptionDetail").optString("Message"), RegisteredListFragment.this, null);
                                        }


                                    }

                                }

                                Utils.hideFragmentProgressBar(root_view, mActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Parsing or null errors end with the same network alert as a
                                // dropped request.
                                onFailure(call, e);
                            }
                        }
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Utils.hideFragmentProgressBar(root_view, mActivity);
                            // As for the list, a fragment closed or behind another screen shows
                            // no alert.
                            if (isAdded()) {
                                DialogFactory.getInstance().showAlertDialog(mActivity, "",
                                        0, getString(R.string.network_error), getString(R.string.str_ok), false);
                            }
                        }
                    });

        } else {
            DialogFactory.getInstance().showAlertDialog(mActivity, "",
                    0, getString(R.string.internet_error), getString(R.string.str_ok), false);

        }
    }

    /**
     * Orders sessions by parsing each raw "Date" string into a Date and comparing the two Dates,
     * which makes the order chronological rather than textual.
     */
    class StringDateComparator implements Comparator<RotationItemResponse>
    {
        /**
         * The pattern has no zone, so values are read in the device's default time zone.
         * parse(String) stops after the seconds, so any fraction or offset after them is ignored.
         */
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        @Override
        public int compare(RotationItemResponse lhs, RotationItemResponse rhs)
        {
            try {
                return format.parse(lhs.getRegistrationDate()).compareTo(format.parse(rhs.getRegistrationDate()));
            }
            catch (ParseException ex)
            {
                ex.printStackTrace();
            }
            // When either date cannot be parsed, the two entries are treated as equal, and the
            // sort does not move one before the other on that comparison.
            return 0;
        }
    }

}
