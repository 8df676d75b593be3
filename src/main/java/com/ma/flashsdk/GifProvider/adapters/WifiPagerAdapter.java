/*
 * Supplies a ViewPager with two WifiFragment pages. The page index alone decides which network
 * list each page shows.
 */
package com.ma.flashsdk.GifProvider.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ma.flashsdk.GifProvider.fragments.WifiFragment;

/**
 * The two network lists, in the tab order of FlashWifiFragment: 0 free (open), 1 locked
 * (secured).
 */
public class WifiPagerAdapter extends FragmentPagerAdapter {

    public WifiPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is the list type WifiFragment reads.
        return WifiFragment.getNewInstance(position);
    }

    @Override
    public int getCount() {
        // Only positions 0 and 1 exist, matching the two list types WifiFragment is built with.
        return 2;
    }
}
