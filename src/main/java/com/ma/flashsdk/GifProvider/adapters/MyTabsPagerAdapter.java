/*
 * Supplies a ViewPager with two flash pages. Page 0 is a new FlashScreenFragment and every other
 * index is the keyboard page.
 */
package com.ma.flashsdk.GifProvider.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ma.flashsdk.GifProvider.fragments.FlashKeyboardFragment;
import com.ma.flashsdk.GifProvider.fragments.FlashScreenFragment;

/**
 * The two flash pages: 0 the flash screen, 1 the flash keyboard.
 */
public class MyTabsPagerAdapter extends FragmentPagerAdapter {

    public MyTabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 gets the screen page. Any other index yields the keyboard page, and
        // getCount keeps the indexes to 0 and 1.
        if (position == 0) {
            return new FlashScreenFragment();
        }
        return FlashKeyboardFragment.getNewInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
