/*
 * Supplies a ViewPager with three HoroscopeFragment pages. Each page is built from its index
 * alone. FragmentPagerAdapter calls getItem only the first time a page is needed.
 */
package com.ma.flashsdk.GifProvider.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ma.flashsdk.GifProvider.fragments.HoroscopeFragment;

/**
 * The three horoscope pages, in the tab order of HoroscopeActivity: 0 yesterday, 1 today,
 * 2 tomorrow.
 */
public class HoroscopePagerAdapter extends FragmentPagerAdapter {

    public HoroscopePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is the day selector HoroscopeFragment reads.
        return HoroscopeFragment.getNewInstance(position);
    }

    @Override
    public int getCount() {
        // The pager offers exactly positions 0 to 2, so the tabs that sit over it must show the
        // same three pages.
        return 3;
    }
}
