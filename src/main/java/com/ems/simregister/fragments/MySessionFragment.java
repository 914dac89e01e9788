/*
 * Loads and shows the user's sessions as a sorted list with pull-to-refresh. Creating the view and
 * every pull refresh call getSessionList. It checks the network, asks the REST service for today's
 * calendar using the user id, type and privilege stored in preferences, and turns the
 * "GetUserDashboardCalendarResult" JSON array into RotationItemResponse items. The items are
 * sorted by their raw "Date" value and shown through SessionScheduleAdapter, or an empty view
 * appears when there are none. formList persists across loads and view recreation, and
 * isPullRefresh tells the response handler to stop the refresh spinner.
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

/**
 * onAttach must set mActivity before onCreateView runs, because the first load needs it for the
 * network check, the preferences and the adapter.
 */
public class MySessionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "MySessionFragment";
    LinearLayout lin_nothingToShow;
    SwipeRefreshLayout swipe_refresh_layout;
    private Activity mActivity;
    private View root_view;
    private RecyclerView recyclerView;
    public boolean Dialog_flag = false;
    private SessionScheduleAdapter mSessionScheduleAdapter;
    private NetworkAvailability networkAvailability;
    /**
     * Set the first time onResume runs after a view is created and cleared in onDestroyView, so
     * NetworkAvailability.getInstance is fetched once per view.
     */
    public boolean receiver_registered;
    /**
     * Set only by onRefresh. Both network callbacks clear it after stopping the spinner.
     */
    private boolean isPullRefresh;

    /**
     * Shared by the fragment and every adapter it builds, since the adapter stores this same list.
     * It outlives view recreation, so rows from an earlier load show until a new response clears
     * them.
     */
    List<RotationItemResponse> formList = new ArrayList<>();
    ArrayList<String> jsonFiles;

    /**
     * Requests are asynchronous: this returns at once, and the view updates happen in the
     * callbacks. When the device is offline, no request is made and no progress bar is shown.
     */
    private void getSessionList() {
        if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
            // The progress bar is hidden again in both onFailure and onResponse.
            Utils.showFragmentProgressBar(root_view, mActivity);
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            System.out.println("Current time => " + date);
            // Builds today's date as month/day/year followed by " 12 AM". DateFactory turns that
            // into the request's date text, which is then upper-cased.
            SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
            String formattedDate = df.format(date);
            formattedDate = formattedDate + " 12 AM";
            String requestDate = DateFactory.getInstance().getWebDate2nd(c, formattedDate, mActivity).toUpperCase();
            // The user id, type and privilege come from shared preferences as ints.
            SimRegisterApp.getRestClient2().getRestService().getSessionList("1234", "YOUR_API_KEY", AppSharedPreference.getPreferencesInt(mActivity, "Pref_UserID"), AppSharedPreference.getPreferencesInt(mActivity, "Pref_UserType"), AppSharedPreference.getPreferencesInt(mActivity, "Pref_UserPrivilege"), requestDate, "en-us").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // A failed call keeps any rows already shown. The empty view appears only when
                    // the list is empty. A pull refresh's spinner stops.
                    if (formList.size() == 0) {
                        recyclerView.setVisibility(View.GONE);
                        lin_nothingToShow.setVisibility(View.VISIBLE);
                    }
                    isPullRefresh = false;
                    swipe_refresh_layout.setRefreshing(false);
                    Utils.hideFragmentProgressBar(root_view, mActivity);
                    // getString needs the fragment attached: a failure that arrives once it is
                    // closed or behind another screen shows no alert.
                    if (isAdded()) {
                        DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.network_error), getString(R.string.str_ok), false);
                    }
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response.body() != null) {
                            // Every response replaces formList, so a plain load after another
                            // does not list a session twice.
                            formList.clear();
                            if (isPullRefresh) {
                                isPullRefresh = false;
                                swipe_refresh_layout.setRefreshing(false);
                            }

                            // An OkHttp body can be read only once, so the whole body is taken as
                            // one string here.
                            String responseData = response.body().string();
                            if (responseData != null) {
                                JSONObject jsonObject = null;
                                jsonObject = new JSONObject(responseData);
                                // optJSONArray gives null when the key is missing or holds no
                                // array, and that leads to the empty view below.
                                JSONArray jsonArray = jsonObject.optJSONArray("GetUserDashboardCalendarResult");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                            // A bad element is skipped and the rest are kept.
                                            // Missing ints become 0 and missing strings become
                                            // empty through optInt and optString.
                                            JSONObject obj = jsonArray.getJSONObject(i);
                                            RotationItemResponse rotationItemResponse = new RotationItemResponse();
                                            rotationItemResponse.setId(obj.optInt("Id"));
                                            rotationItemResponse.setDuration(obj.optInt("Duration"));
                                            rotationItemResponse.setSessionId(obj.optInt("SessionId"));
                                            rotationItemResponse.setSessionName(obj.optString("SessionName"));
                                            // Start time and display date both come from
                                            // RegistrationOpenDate through DateFactory. The raw
                                            // "Date" string is kept only for sorting.
                                            rotationItemResponse.setStartTime(DateFactory.getInstance().getConvertedDate6(obj.optString("RegistrationOpenDate"), mActivity));
                                            rotationItemResponse.setDate(DateFactory.getInstance().getConvertedDate5(obj.optString("RegistrationOpenDate"), mActivity));
                                            rotationItemResponse.setRegistrationDate(obj.optString("Date"));
                                            formList.add(rotationItemResponse);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // formList was cleared above and nothing was added in this
                                    // branch, so this always shows the empty view.
                                    if (formList.size() == 0) {
                                        recyclerView.setVisibility(View.GONE);
                                        lin_nothingToShow.setVisibility(View.VISIBLE);
                                    }
                                }

                                try {
                                    if (formList.size() > 0) {
                                        //sorting the array by date
                                        Collections.sort(formList, new StringDateComparator());

                                        isPullRefresh = false;
                                        recyclerView.setVisibility(View.VISIBLE);
                                        lin_nothingToShow.setVisibility(View.GONE);
                                        // A new adapter over the same formList replaces the one
                                        // setBodyUI attached.
                                        mSessionScheduleAdapter = new SessionScheduleAdapter(formList, MySessionFragment.this, mActivity);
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
                        } else {
                            // An HTTP error status has no body: it fails like a dropped call.
                            onFailure(call, new HttpException(response));
                        }
                        // Runs after both the body and the no-body branches.
                        Utils.hideFragmentProgressBar(root_view, mActivity);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // A read or parse failure goes through onFailure: the empty view shows
                        // only if nothing was loaded, and an alert appears.
                        onFailure(call, ex);
                    }
                }
            });
        } else {
            // Offline: rows already shown stay, and the internet alert is shown.
            if (formList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                lin_nothingToShow.setVisibility(View.VISIBLE);
            }
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.internet_error), getString(R.string.str_ok), false);
        }
    }

    private void initReference() {
        mActivity = getActivity();
    }

    public static MySessionFragment newInstance() {
        return new MySessionFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * mActivity is set only when the context is an Activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        // Each new view runs setBodyUI, which also starts a load.
        root_view = inflater.inflate(R.layout.fragment_session, container, false);
        setBodyUI(false);
        return root_view;
    }

    /**
     * Looks up the views of the new root_view and wires the refresh listener to this fragment. The
     * isRefresh argument is not read.
     */
    private void setBodyUI(boolean isRefresh)
    {
        swipe_refresh_layout = root_view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = root_view.findViewById(R.id.check_list_recycler_view);
        lin_nothingToShow = root_view.findViewById(R.id.lin_nothingToShow);

        swipe_refresh_layout.setEnabled(true);
        swipe_refresh_layout.setOnRefreshListener(this);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimary);

        try {
            lin_nothingToShow.setVisibility(View.GONE);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            // The adapter and formList survive view recreation, so the old rows show on the new
            // RecyclerView while the new request runs.
            if (mSessionScheduleAdapter == null)
            {
                mSessionScheduleAdapter = new SessionScheduleAdapter(formList, MySessionFragment.this, mActivity);
            }
            recyclerView.setAdapter(mSessionScheduleAdapter);
            getSessionList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (receiver_registered) {
                receiver_registered = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders sessions by the raw "Date" text in the pattern year-month-dayThour:minute:second. If
     * either value cannot be parsed, the pair counts as equal, and because Collections.sort is
     * stable they keep their order.
     */
    class StringDateComparator implements Comparator<RotationItemResponse> {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        @Override
        public int compare(RotationItemResponse lhs, RotationItemResponse rhs) {
            int result = 0;
            try {
                result = dateFormat.parse(lhs.getRegistrationDate()).compareTo(dateFormat.parse(rhs.getRegistrationDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Offline, the spinner is stopped at once and no request is sent.
     */
    @Override
    public void onRefresh() {
        if (NetworkFactory.getInstance().isNetworkAvailable(mActivity)) {
            // Setting isPullRefresh makes the response handler stop the refresh spinner.
            isPullRefresh = true;
            swipe_refresh_layout.setRefreshing(true);
            getSessionList();
        } else {
            isPullRefresh = false;
            swipe_refresh_layout.setRefreshing(false);
            DialogFactory.getInstance().showAlertDialog(mActivity, "", 0, getString(R.string.internet_error), getString(R.string.str_ok), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!receiver_registered) {
            networkAvailability = NetworkAvailability.getInstance();
            receiver_registered = true;
        }

    }
}
