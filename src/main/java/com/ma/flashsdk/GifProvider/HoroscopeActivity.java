/*
 * Shows the horoscope for one sun sign in three swipeable pages (yesterday, today and tomorrow),
 * with tabs kept in step with the pager. The sign arrives as a serializable sunSign extra and is
 * kept in the static mSunSign, and its title goes on the action bar.
 */
package com.ma.flashsdk.GifProvider;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.ma.flashsdk.GifProvider.adapters.HoroscopePagerAdapter;
import com.ma.flashsdk.GifProvider.models.SunSign;
import com.ma.flashsdk.R;

public class HoroscopeActivity extends AppCompatActivity {

    private final static String tag = "HoroscopeActivity";

    private Context mContext;

    private TabLayout mTabLayout;

    private ViewPager viewPager;

    private HoroscopePagerAdapter mAdapter;

    private ActionBar mActionBar;

    /**
     * Static, so it can be read without an instance; it holds the sign from the latest launch that
     * carried one.
     */
    public static SunSign mSunSign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope);
        mContext = this;

        try {
            // setupActionBar must run first because readExtraIntent sets the title through
            // mActionBar. If the bar is missing, setTitle fails inside readExtraIntent's own
            // catch, but mSunSign is already stored by then.
            setupActionBar();
            readExtraIntent();
        }catch (Exception e){}

        initViews();
    }

    public void setupActionBar() {
        try {
            mActionBar = getSupportActionBar();
            mActionBar.setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }
    }

    public void readExtraIntent() {
        try {
            if (getIntent().hasExtra("sunSign")) {
                mSunSign = (SunSign) getIntent().getSerializableExtra("sunSign");
                mActionBar.setTitle(mSunSign.getTitle());
            }

        } catch (Exception e) {
        }
    }

    private void initViews() {
        setupTabs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setupTabs() {
        mTabLayout = findViewById(R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.yesterday));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.today));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.tomorrow));

        viewPager = findViewById(R.id.pager);
        mAdapter = new HoroscopePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

        // The binding runs both ways: swiping selects the matching tab, and the tab listener below
        // moves the pager. The tab index is used as the page index, so the adapter's pages must
        // follow the tab order.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        // Opens on page 1, today, between yesterday and tomorrow.
        viewPager.setCurrentItem(1);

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
