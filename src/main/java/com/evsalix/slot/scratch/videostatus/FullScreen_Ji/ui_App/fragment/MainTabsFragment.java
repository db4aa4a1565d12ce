/*
 * Hosts a five-page ViewPager joined to an icon TabLayout, where each page fragment receives the
 * orientation passed in the arguments. Selecting a page sets the host activity's toolbar title and
 * records the position, so the host must be a ScreenSelectActivity. Between onResume and onPause a
 * receiver listens for "UpDateBroadCastMain". When that intent carries the matching extra, it
 * relays "UpDateBroadCast" if page 0 or 1 is showing, and "UpDateBroadCastActivity" for any other
 * page.
 */
package com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.model_ji.Language;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.LangSelectAct;
import com.evsalix.slot.scratch.videostatus.FullScreen_Ji.ui_App.ScreenSelectActivity;
import com.evsalix.slot.scratch.videostatus.R;
import com.evsalix.slot.scratch.videostatus.core.adapter.LanguageAdapter.LanguageSelectListener;
import com.google.android.material.tabs.TabLayout;

public class MainTabsFragment extends BaseFragment implements LanguageSelectListener {

    private TabsPagerAdapter pagerAdapter;
    public Handler handler;
    public ViewPager viewPager;
    public String orientation;
    TabLayout tabLayout;
    private View rootView;
    UpdateBroadcastReceiver receiver;
    /**
     * The order matches the five pages of TabsPagerAdapter, and setupTabIcons reads indexes 0 to
     * 4.
     */
    private int[] tabIcons = {
            R.drawable.ic_main1,
            R.drawable.ic_main2,
            R.drawable.ic_main3,
            R.drawable.ic_main4,
            R.drawable.ic_main5
    };

    /**
     * "position" selects the starting page; setupViewPager reads both arguments, so this fragment
     * must be created here or with the same keys.
     */
    public static MainTabsFragment newInstance(String orientation, int position) {
        MainTabsFragment mainTabsFragment = new MainTabsFragment();
        Bundle args = new Bundle();
        args.putString("orientation", orientation);
        args.putInt("position", position);
        mainTabsFragment.setArguments(args);
        return mainTabsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_first_all, container, false);

        setupViewPager();

        return rootView;
    }

    private void setupViewPager() {

        // Assumes the arguments bundle is present; without newInstance this would be null and the
        // next line would throw.
        Bundle args = getArguments();
        orientation = args.getString("orientation");

        viewPager = rootView.findViewById(R.id.vp_horizontal);
        // Uses the child fragment manager so the page fragments belong to this fragment rather
        // than to the activity.
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The index-to-title mapping must match the page order in TabsPagerAdapter. Other
                // positions set no title, but the position is still recorded.
                if (position == 0) {
                    ((ScreenSelectActivity) activity).setToolbarTitle(activity.getString(R.string.txt_trending_status));
                } else if (position == 1) {
                    ((ScreenSelectActivity) activity).setToolbarTitle(activity.getString(R.string.txt_popular));
                } else if (position == 2) {
                    ((ScreenSelectActivity) activity).setToolbarTitle(activity.getString(R.string.txt_categories));
                } else if (position == 3) {
                    ((ScreenSelectActivity) activity).setToolbarTitle(activity.getString(R.string.txt_favorites));
                } else if (position == 4) {
                    ((ScreenSelectActivity) activity).setToolbarTitle(activity.getString(R.string.txt_downloads));
                }

                ((ScreenSelectActivity) activity).setSelectedPosition(position);
            }
        });

        tabLayout = rootView.findViewById(R.id.ntb_horizontal);
        // Creates one tab per adapter page, so setupTabIcons must run after this line or getTabAt
        // would return null.
        tabLayout.setupWithViewPager(viewPager);
        setupTabIcons();
        // An absent "position" reads as 0, so the trending page is then shown first.
        viewPager.setCurrentItem(args.getInt("position"));

    }

    private void setupTabIcons() {

        tabLayout.getTabAt(0).setIcon(tabIcons[0]);
        tabLayout.getTabAt(1).setIcon(tabIcons[1]);
        tabLayout.getTabAt(2).setIcon(tabIcons[2]);
        tabLayout.getTabAt(3).setIcon(tabIcons[3]);
        tabLayout.getTabAt(4).setIcon(tabIcons[4]);

    }


    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver created in the matching onResume.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on each registration, and onPause unregisters whichever one this
        // field holds. A second registration with no onPause in between would leave the earlier
        // receiver registered.
        receiver = new UpdateBroadcastReceiver();
        getActivity().registerReceiver(receiver, new IntentFilter("UpDateBroadCastMain"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the language screen but still passes the item to super, so other handlers also see
        // it.
        if (item.getItemId() == R.id.action_language) {
            Intent i = new Intent(activity, LangSelectAct.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onLanguageSelected(Language language) {

    }

    /**
     * Page order: 0 trending, 1 popular, 2 categories and languages, 3 favorites, 4 downloads;
     * onPageSelected and the receiver depend on this order.
     */
    class TabsPagerAdapter extends FragmentPagerAdapter {

        String title;

        public TabsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title field for every position; that field is never assigned here, so
            // the tabs show only their icons.
            return title;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return TrendingFragment.newInstance(orientation);
            } else if (position == 1) {
                return PopularFragment.newInstance(orientation);
            } else if (position == 2) {
                return CategoryLanguageFragment.newInstance(orientation);
            } else if (position == 3) {
                return FavoritesFragment.newInstance(orientation);
            } else if (position == 4) {
                return DownloadsFragment.newInstance(orientation);
            }
            // getCount is 5, so ViewPager asks only for positions 0 to 4 and never reaches this
            // fallback.
            return TrendingFragment.newInstance(orientation);
        }

        @Override
        public int getCount() {
            return 5;
        }
    }

    /* forwards the main update broadcast to the page currently shown */
    public class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent recdIntent) {

            // Each broadcast replaces the public handler field. The zero-delay post runs the work
            // on this thread's looper after onReceive returns.
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Broadcasts with the main action but without the matching extra are ignored.
                    if (!recdIntent.hasExtra("UpDateBroadCastMain")) return;

                    // Example: if the downloads page (4) is current, "UpDateBroadCastActivity" is
                    // sent; on page 0 or 1, "UpDateBroadCast" is sent.
                    if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
                        final Intent intent = new Intent("UpDateBroadCast");
                        intent.putExtra("UpDateBroadCast", "UpDateBroadCast");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Sent through the activity field, so the fragment must still be
                                // attached when this posted runnable runs.
                                activity.sendBroadcast(intent);
                            }
                        }, 0);
                    } else {
                        final Intent intent2 = new Intent("UpDateBroadCastActivity");
                        intent2.putExtra("UpDateBroadCastActivity", "UpDateBroadCastActivity");
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.sendBroadcast(intent2);
                            }
                        }, 0);
                    }
                }
            }, 0);
        }
    }

}
