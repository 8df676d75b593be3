/*
 * Hosts a pager with tabs labelled flash screen and flash keyboard, and changes its behavior based
 * on a flash type passed as an argument. getNewInstance stores the type in the arguments, and
 * onCreateView reads it through readExtra before initialize calls setupTabs, which depends on it.
 * Types 5 and 4 make the pager non-swipeable on item 0 or item 1 with the tab bar hidden. Any
 * other type shows the tab bar and keeps tabs and pager in step in both directions.
 */
package com.ma.flashsdk.GifProvider.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ma.flashsdk.GifProvider.adapters.MyCustomViewPager;
import com.ma.flashsdk.GifProvider.adapters.MyTabsPagerAdapter;
import com.ma.flashsdk.R;

public class FlashFragment extends Fragment {

    public static final String tag = "FlashFragment";
    private View mView;
    private TabLayout mTabLayout;
    private MyCustomViewPager viewPager;
    private MyTabsPagerAdapter mAdapter;
    private Context mContext;
    /**
     * This stays 0 when no arguments were set, and 0 falls into the two-tab branch.
     */
    private int FLASH_TYPE = 0;
    private Dialog dialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so its fields keep their values, but
        // onCreateView still inflates the views again and reruns setup.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_flash, container, false);
        mContext = getActivity();
        readExtra();
        initialize();
        return mView;
    }

    public static FlashFragment getNewInstance(int flashType) {
        FlashFragment flashFragment = new FlashFragment();
        Bundle bundle = new Bundle();
        // The key must match the one readExtra reads.
        bundle.putInt("FlashType", flashType);
        flashFragment.setArguments(bundle);
        return flashFragment;
    }

    public void readExtra() {
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent.
            FLASH_TYPE = getArguments().getInt("FlashType");
        }
    }

    public void initialize() {

        mTabLayout = mView.findViewById(R.id.tabs);
        viewPager = mView.findViewById(R.id.pager);
        // The tab bar is hidden by default; only the swipeable branch below makes it visible.
        mTabLayout.setVisibility(View.GONE);

        setupTabs();

    }

    public void setupTabs() {
        mAdapter = new MyTabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mAdapter);
        // Types 5 and 4 lock the pager to a single page; any other type shows both tabs
        if (FLASH_TYPE == 5) {
            viewPager.setSwipeable(false);
            viewPager.setCurrentItem(0);
        } else if (FLASH_TYPE == 4) {
            viewPager.setSwipeable(false);
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setSwipeable(true);
            mTabLayout.setVisibility(View.VISIBLE);
            mTabLayout.addTab(mTabLayout.newTab().setText(R.string.flash_screen));
            mTabLayout.addTab(mTabLayout.newTab().setText(R.string.flash_keyboard));
            // Page swipes move the tab indicator, and the tab listener below moves the pager when
            // a tab is tapped, so the two stay in sync.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        }
    }


}
