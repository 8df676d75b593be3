/*
 * Shows a two-tab screen whose pager of child fragments is built once fine-location access is
 * settled. onCreateView inflates the layout and calls initGlobal, which adds the two tabs first
 * and then either builds the pager at once or asks for the permission and builds it later from
 * onRequestPermissionsResult. The pager and the tab strip are linked both ways, so swiping moves
 * the tab indicator and tapping a tab moves the page.
 */
package com.ma.flashsdk.GifProvider.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ma.flashsdk.GifProvider.adapters.WifiPagerAdapter;
import com.ma.flashsdk.R;

public class FlashWifiFragment extends Fragment {

    private static final String tag = "FlashWifiFragment";
    private View mView;
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    private WifiPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_flash_wifi, container, false);

        initGlobal();

        return mView;
    }

    /**
     * Tabs are added before any pager setup because setupPager registers listeners on mTabLayout,
     * which would still be null otherwise. On API 23 and later the runtime check decides whether
     * the pager is built now or only after the user answers the request sent with code 1.
     */
    public void initGlobal() {
        setupTabs();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e(tag, "Permission is granted");
                setupPager();

            } else {

                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            setupPager();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 1 matches the request made in initGlobal. Either answer still builds the pager;
            // a denial only adds a toast, so the tabs work without the permission.
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PermissionsResult", "Permission is granted : " + grantResults[0]);
                    setupPager();

                } else {
                    setupPager();
                    Toast.makeText(getActivity(), "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    public void setupPager() {
        viewPager = mView.findViewById(R.id.pager);
        // The child fragment manager ties the page fragments' lifecycle to this fragment rather
        // than to the activity.
        mAdapter = new WifiPagerAdapter
                (getChildFragmentManager());

        viewPager.setAdapter(mAdapter);

        // Forwards page swipes to the tab strip so the selected tab follows the visible page.
        viewPager.addOnPageChangeListener(new TabLayout.
                TabLayoutOnPageChangeListener(mTabLayout));

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions map straight to page indexes: 0 for the first tab added in
                // setupTabs, 1 for the second.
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

    public void setupTabs() {
        mTabLayout = mView.findViewById(R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.free));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.locked));
    }


}
