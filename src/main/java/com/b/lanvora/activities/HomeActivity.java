/*
 * Hosts three fragment pages in a pager with swiping turned off, switched by a bottom navigation
 * bar, and runs the Play in-app update flow. Choosing the notifications item first asks the
 * profile page held by the adapter to refresh its coins. On creation it shows an intro dialog when
 * a stored flag is set and checks for an update, starting the flow with request code 1. It also
 * registers a listener that offers a restart snackbar once a download completes. onResume repeats
 * that snackbar check, onActivityResult starts the flow again when code 1 returns without
 * RESULT_OK, and onDestroy unregisters the listener.
 */
package com.b.lanvora.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.b.lanvora.R;
import com.b.lanvora.fragments.DealsFragment2;
import com.b.lanvora.fragments.ProfileFragment;
import com.b.lanvora.fragments.WinnersFragment2;
import com.lanvora.utils.PreferenceStore;
import com.lanvora.utils.deal.DealDetailsManager;
import com.lanvora.utils.dialog.IntroDialog;
import com.b.lanvora.widget.NoneSwipableViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public class HomeActivity extends AppCompatActivity {

    BottomNavigationView bottomNav;

    NoneSwipableViewPager viewPager;

    /**
     * Also holds the profile page instance that refreshNotifications reaches through
     * currentFragment.
     */
    HomeActivity.SectionsPagerAdapter pagerAdapter;
    private DealDetailsManager dealDetailsManager;

    private AppUpdateManager appUpdateManager;
    // Unregistered in onDestroy, so a finished screen shows no snackbar.
    private InstallStateUpdatedListener listener;


    /**
     * Maps menu ids to pages: home to 0, dashboard to 1, notifications to 2; passing false to
     * setCurrentItem skips the scroll animation. Returning false for any other id leaves that item
     * unselected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            viewPager.setCurrentItem(0,false);
                            break;
                        case R.id.navigation_notifications:
                            refreshNotifications();
                            viewPager.setCurrentItem(2,false);
                            break;
                        case R.id.navigation_dashboard:

                            viewPager.setCurrentItem(1,false);
                            break;
                        default:
                            return false;
                    }


                    return true;
                }
            };

    /**
     * Does nothing while the adapter has no profile page recorded.
     */
    public void refreshNotifications(){
        if(pagerAdapter != null && pagerAdapter.currentFragment != null){
            pagerAdapter.currentFragment.refreshCoins();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.navigation));
        }
        setContentView(R.layout.activity_home);

        dealDetailsManager=new DealDetailsManager(this);
        bottomNav=findViewById(R.id.navigation);
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        pagerAdapter = new HomeActivity.SectionsPagerAdapter(getSupportFragmentManager());

        viewPager =findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages alive, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.disableScroll(true);

        // PreferenceStore is constructed with the app context before its static getFlag is read.
        new PreferenceStore(getApplicationContext());

        if( PreferenceStore.getFlag("is_first_open_home")){
            IntroDialog introDialog=new IntroDialog(this);
            introDialog.show();
        }

        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        // The first update check starts the flow at once when the info allows it.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> startImmediateUpdate(appUpdateInfo));

        // Create a listener to track request state updates.
        listener = installState -> {
            // 11: the update has been downloaded
            if (installState.installStatus() == 11) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.viewPager), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RESTART", v -> completeUpdate(v));
                snackbar.setActionTextColor(getResources().getColor(R.color.blue));
                snackbar.show();
            }
        };

        appUpdateManager.registerListener(listener);
    }

    // Offers the restart if an update finished downloading in the meantime.
    @Override
    protected void onResume() {
        super.onResume();
        appUpdateManager
                .getAppUpdateInfo()
                .addOnSuccessListener(
                        appUpdateInfo -> {
                            showUpdateSnackbar(appUpdateInfo);
                        });
    }

    private void showUpdateSnackbar(AppUpdateInfo appUpdateInfo) {
        // 11: the update has been downloaded
        if (appUpdateInfo.installStatus()
                == 11) {
            // Same snackbar as the install listener; its action calls completeUpdate, which
            // installs the downloaded update and restarts the app.
            Snackbar snackbar = Snackbar.make(findViewById(R.id.viewPager), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RESTART", view -> completeUpdate(view));
            snackbar.setActionTextColor(getResources().getColor(R.color.blue));
            snackbar.show();
        }
    }

    private void completeUpdate(View v){
        appUpdateManager.completeUpdate();
    }

    @Override
    protected void onDestroy() {
        appUpdateManager.unregisterListener(listener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;


        }

        return super.onOptionsItemSelected(item);
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1 is the one given to startUpdateFlowForResult, and results with other
        // codes are ignored. A cancelled or failed flow fetches fresh info and starts the flow
        // again, so each cancel leads to another prompt.
        if (requestCode == 1 && resultCode != RESULT_OK) {
            // If the update is canceled or fails,
            // you can request to start the update again.
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(
                            appUpdateInfo -> {
                                startFlexibleUpdate(appUpdateInfo);

                            });
        }
    }
    // 2: an update is available; update type 0: flexible
    private void startFlexibleUpdate(AppUpdateInfo appUpdateInfo){
        // Logs the availability value and whether type 0 is allowed.
        Log.e("UUU",appUpdateInfo.updateAvailability()+"  "+appUpdateInfo.isUpdateTypeAllowed(0));
        // Starts the flow only when the info reports availability and allows the type. The result
        // comes back to onActivityResult with request code 1, and a failure to send the flow's
        // intent is only printed.
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, this, 1);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Called with the first update info from onCreate; it applies the same check and starts the
     * same flow as startFlexibleUpdate.
     */
    private void startImmediateUpdate(AppUpdateInfo appUpdateInfo){
        Log.e("UUU",appUpdateInfo.updateAvailability()+"  "+appUpdateInfo.isUpdateTypeAllowed(0));
        if (appUpdateInfo.updateAvailability() == 2 && appUpdateInfo.isUpdateTypeAllowed(0)) {
            try {
                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, this, 1);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }




    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Set by getItem or instantiateItem for page 2 and read by refreshNotifications; it is
         * null until then.
         */
        public ProfileFragment currentFragment;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    // Each page gets its position plus one, so the pages receive 1, 2 and 3.
                    return DealsFragment2.newInstance(position + 1);
                case 1:
                    return WinnersFragment2.newInstance(position + 1);
                case 2:
                    currentFragment= ProfileFragment.newInstance(position + 1);
                    return currentFragment;

            }
            // Any position other than 0 to 2 gives null; getCount keeps the pager within that
            // range.
            return null;
        }

        // A profile page that the fragment manager restores after a recreation is not built by
        // getItem, so it is kept here as well.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            if (position == 2) currentFragment = (ProfileFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

    }
}
