/*
 * Builds the signed-in screen: a toolbar, a seven-row drawer and a fragment container that drawer
 * clicks switch. Each switch is a transaction whose back stack name is the row's position. A back
 * stack listener reads the top name back as a position, then highlights that row and titles the
 * toolbar, so clicks and back presses keep both in step. Help first fetches its page address from
 * the institute's service, and Logout clears the user and returns to Login.
 */
package com.ems.simregister;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ems.simregister.adapters.DrawerItemAdapter;
import com.ems.simregister.fragments.MySessionFragment;
import com.ems.simregister.fragments.RegisteredListFragment;
import com.ems.simregister.ui.dashboard.DashboardFragment;
import com.ems.simregister.ui.home.HomeFragment;
import com.ems.simregister.ui.notifications.NotificationsFragment;
import com.ems.simregister.utills.AppSharedPreference;
import com.ems.simregister.utills.DialogFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in screen: a navigation drawer over the screen chosen in it. Each screen after the
 * first goes on the back stack, its drawer position as the entry's name.
 */
public class DashboardActivity extends AppCompatActivity {
    /**
     * Kept for the network callback below, where this would be the callback object and not the
     * activity.
     */
    AppCompatActivity mActivity = DashboardActivity.this;
    /**
     * Drawer positions, in the same order as the icon and text arrays in onCreate. showFragment
     * writes them as back stack names and showSelected parses them back, so both sides must keep
     * this numbering.
     */
    static final int MY_SESSIONS = 0, REGISTER = 1, HOME = 2, DASHBOARD = 3, NOTIFICATIONS = 4, HELP = 5, LOGOUT = 6;

    DrawerLayout drawerLayout;
    TextView mTitle;
    List<DrawerItem> drawerItems = new ArrayList<>();
    DrawerItemAdapter drawerItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mTitle = mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        // The title is shown in the toolbar_title view, which showSelected sets, so the action
        // bar's own title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, mToolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        int[] icons = {R.drawable.ic_sessions, R.drawable.ic_register, R.drawable.ic_home, R.drawable.ic_dashboard,
                R.drawable.ic_notifications, R.drawable.ic_help, R.drawable.ic_logout};
        int[] texts = {R.string.menu_my_sessions, R.string.menu_register, R.string.menu_home, R.string.menu_dashboard,
                R.string.menu_notifications, R.string.menu_help, R.string.menu_logout};
        // Row i takes icons[i] and texts[i], so the two arrays must stay the same length and in
        // position order.
        for (int i = 0; i < icons.length; i++) {
            drawerItems.add(new DrawerItem(icons[i], getString(texts[i]), false));
        }
        RecyclerView drawerList = findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerItemAdapter = new DrawerItemAdapter(this, drawerItems);
        drawerList.setAdapter(drawerItemAdapter);

        // Back presses pop entries without going through drawerItemClick, so the highlight and
        // title are refreshed here on every stack change.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                showSelected();
            }
        });
        // On a first creation only, My Sessions goes in without a back stack entry and so becomes
        // the base screen. After recreation, the fragment manager restores the container itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, MySessionFragment.newInstance()).commit();
        }
        showSelected();
    }

    /**
     * Highlights and names the screen shown: the top back stack entry's, or My Sessions below them.
     */
    private void showSelected() {
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        // For example, clicking Home and then Register leaves the names "2" and "1". The top entry
        // "1" gives REGISTER, and an empty stack gives MY_SESSIONS.
        int position = count == 0 ? MY_SESSIONS : Integer.parseInt(manager.getBackStackEntryAt(count - 1).getName());
        drawerItemAdapter.setSelected(position);
        mTitle.setText(drawerItems.get(position).getText());
    }

    /**
     * The drawer closes for any position. A position outside 0 to 6 does nothing else, and Help
     * and Logout leave the container unchanged. Clicking My Sessions again pushes a fresh copy
     * named "0".
     */
    public void drawerItemClick(int position, String text) {
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (position) {
            case MY_SESSIONS:
                showFragment(MySessionFragment.newInstance(), position);
                break;
            case REGISTER:
                showFragment(RegisteredListFragment.newInstance(), position);
                break;
            case HOME:
                showFragment(new HomeFragment(), position);
                break;
            case DASHBOARD:
                showFragment(new DashboardFragment(), position);
                break;
            case NOTIFICATIONS:
                showFragment(new NotificationsFragment(), position);
                break;
            case HELP:
                openHelp();
                break;
            case LOGOUT:
                // The user's data is cleared before Login starts, and finish keeps back from
                // returning to the signed-in screen.
                AppSharedPreference.clearUserData(mActivity);
                startActivity(new Intent(mActivity, LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * Replacing rather than adding keeps one fragment in the container. The position, as text,
     * becomes the entry name that showSelected parses.
     */
    private void showFragment(Fragment fragment, int position) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)
                .addToBackStack(String.valueOf(position)).commit();
    }

    /**
     * Asks the institute's service for the help page's address and opens it.
     */
    private void openHelp() {
        // The request goes to restClient2, built for the service address that the scan stored.
        SimRegisterApp.getRestClient2().getRestService().getBlobParameters("1234", "API_KEY_PLACEHOLDER", "HelpURL").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // It expects a body such as {"GetSystemParameterResult":{"Value":"<page>"}}. A
                    // missing body or key throws here, and the catch turns that into the network
                    // error alert.
                    JSONObject result = new JSONObject(response.body().string()).getJSONObject("GetSystemParameterResult");
                    Intent intent = new Intent(mActivity, HelpActivity.class);
                    intent.putExtra("Help_URL", result.getString("Value"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Calling onFailure directly reuses its alert for bad answers as well as
                    // failed requests.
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
