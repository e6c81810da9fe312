/*
 * Shows a three-page onboarding pager whose page changes animate the surrounding ConstraintLayout
 * into one of three layout variants, and it ends by opening the auth activity. Each page is an
 * IntroFragment that picks its title and subtitle from the position the adapter passes. Touches on
 * the pager are also forwarded to a container view, and the start button's alpha follows the
 * scroll between pages 1 and 2.
 */
package com.b.lanvora.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.b.lanvora.FacebookAuthActivity;
import com.b.lanvora.R;

public class IntroPagerActivity extends AppCompatActivity {
    private ConstraintLayout mainContent;
    /**
     * Reused for every page change; each showPage call clones fresh constraints from a layout
     * before applying them.
     */
    private ConstraintSet constraintHelper = new ConstraintSet();
    private ViewPager viewPager;
    private IntroPagerAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_pager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(getApplicationContext(), R.color.navigation));
        }

        mainContent = (ConstraintLayout) findViewById(R.id.main_content);
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);

        View viewContainer=findViewById(R.id.viewContainer);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Feeds the same events to viewContainer and returns false so that the pager still
                // handles the swipe.
                viewContainer.onTouchEvent(event);
                return false;
            }
        });

        Button button=findViewById(R.id.btnStart);
        button.setOnClickListener(view -> openFacebookAuth(view));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While scrolling between pages 1 and 2, positionOffset runs from 0 to 1 and is
                // used directly as the button's alpha; halfway gives 0.5. Scrolls at other
                // positions leave the alpha where it was.
                if(position==1){
                    button.setAlpha(positionOffset);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    private void openFacebookAuth(View view){
        Intent intent=new Intent(this, FacebookAuthActivity.class);
        startActivity(intent);
        // Finishing removes the intro from the back stack, so Back does not return to it.
        finish();
    }
    /**
     * Positions 0, 1 and 2 clone constraints from the matching layout; any other position
     * reapplies the last cloned set. beginDelayedTransition must run before applyTo so that
     * ChangeBounds, with a 500 ms anticipate-overshoot curve, animates the change.
     */
    private void showPage(int position) {

        if(position==0){
            constraintHelper.clone(this, R.layout.activity_intro_pager);
        }
        else if(position==1){
            constraintHelper.clone(this, R.layout.activity_intro_pager1);

        }
        else if(position==2){
            constraintHelper.clone(this, R.layout.activity_intro_pager2);

        }
        Transition transition = new ChangeBounds();
        transition.setInterpolator(new AnticipateOvershootInterpolator(1.0f));
        transition.setDuration(500L);
        TransitionManager.beginDelayedTransition(mainContent, transition);
        constraintHelper.applyTo(mainContent);
    }

    public class IntroPagerAdapter extends FragmentPagerAdapter {

        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The zero-based position is passed unchanged, and IntroFragment compares it with 0, 1 and
         * 2.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return IntroFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }
    }

    public static class IntroFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Stores the number in the arguments bundle, which onCreateView reads back.
         */
        public static IntroFragment newInstance(int sectionNumber) {
            IntroFragment fragment = new IntroFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(
                    R.layout.fragment_intro_pager, container, false);

            TextView textView=rootView.findViewById(R.id.textView2);
            TextView tvSub=rootView.findViewById(R.id.tvSub);


            // A section number other than 0, 1 or 2 leaves the inflated layout's own text in
            // place.
            if(getArguments().getInt(
                    ARG_SECTION_NUMBER)==0) {
                textView.setText("Trending Draws");
                tvSub.setText("Don't loose your chance to win the lucky draws.");

            }
            else if(getArguments().getInt(
                    ARG_SECTION_NUMBER)==1) {
                textView.setText("More Tickets");
                tvSub.setText("You can participate by creating TICKET. Create more tickets and increase the possibility of winning.");

            }

            else if(getArguments().getInt(
                    ARG_SECTION_NUMBER)==2) {
                textView.setText("Multiple Winners");
                tvSub.setText("You may be one of that luckiest person.");

            }
            return rootView;
        }
    }
}
