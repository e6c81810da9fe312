/*
 * Shows two swiping tabs for one code, deals on the first page and winners on the second, both
 * built from the string passed to newInstance. onViewCreated installs the toolbar, titles it "Code
 * - " plus that string, and links a pager to the tab strip. The pager adapter writes each page it
 * creates or restores into the fragment's two tab fields. Choosing the menu action opens a code
 * dialog, and the entered code retitles the screen and reloads both tabs through those fields.
 */
package com.b.lanvora;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.b.lanvora.fragments.DealsFragment;
import com.b.lanvora.fragments.WinnersFragment;
import com.lanvora.utils.AppUtils;
import com.lanvora.utils.dialog.PrivateCodeDialog;
import com.google.android.material.tabs.TabLayout;

public class CodeResultFragment extends Fragment {

    private PrivateDealsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Null until the pager creates or restores the matching page; applyCategory reloads nothing
     * while either one is still null.
     */
    DealsFragment tabOneFragment;
    WinnersFragment tabTwoFragment;

    /**
     * onViewCreated reads the "transition_item" argument for the title and for both pages, so the
     * fragment needs this argument set.
     */
    public static CodeResultFragment newInstance(String transitionItem) {
        CodeResultFragment fragment = new CodeResultFragment();
        Bundle args = new Bundle();
        args.putString("transition_item", transitionItem);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_private_deals, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // The cast requires the host to be an AppCompatActivity; after setSupportActionBar the
        // toolbar is the action bar that the next step configures.
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        activity.setSupportActionBar(toolbar);

        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.setTitle("Code - " + getArguments().getString("transition_item"));
        // The child fragment manager keeps both pages owned by this fragment rather than by the
        // activity.
        pagerAdapter = new PrivateDealsPagerAdapter(getChildFragmentManager(), getArguments().getString("transition_item"));
        viewPager = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tablayout);

        // Two listeners keep the strip and the pager in step both ways: a swipe selects the tab,
        // and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host never calls onCreateOptionsMenu or onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.private_deals, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Returning true marks the tap as handled; other items fall through to the superclass.
        if (id == R.id.action_ad) {
            PrivateCodeDialog dialog = new PrivateCodeDialog(getActivity(), new PrivateCodeDialog.OnCodeEntered() {
                @Override
                public void onCodeEntered(String code) {
                    applyCategory(code);
                }
            });
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public class PrivateDealsPagerAdapter extends FragmentPagerAdapter {

        String title;

        public PrivateDealsPagerAdapter(FragmentManager fm, String title) {
            super(fm);
            this.title = title;
        }

        @Override
        public int getCount() {
            // Always two pages, so position is 0 or 1 and getItem's else branch means the winners
            // tab.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                tabOneFragment = DealsFragment.newInstance(title);
                return tabOneFragment;
            } else {
                tabTwoFragment = WinnersFragment.newInstance(title);
                return tabTwoFragment;
            }

        }

        /**
         * Pages that the fragment manager restores after a recreation are not built by getItem, so
         * they are stored here as well.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            if (position == 0) tabOneFragment = (DealsFragment) page;
            else tabTwoFragment = (WinnersFragment) page;
            return page;
        }

    }

    /**
     * The title and keyboard change at once, but the two loads run only when both tab fields are
     * filled, and then they run together.
     */
    private void applyCategory(String category) {
        ((AppCompatActivity) getActivity()).setTitle("Code - " + category);
        AppUtils.hideKeyboard(getActivity());

        if (tabOneFragment != null && tabTwoFragment != null) {
            tabOneFragment.loadDeals(category);
            tabTwoFragment.loadWinners(category);
        }

    }


}
