/*
 * Each time its view is created, it starts GetContent, which fetches the service's content JSON
 * off the main thread. Back on the main thread, GetContent replaces the two static lists and, if
 * the fragment is still attached, gives the ViewPager its adapter and links it to the TabLayout.
 * The pager has no adapter until that load returns, so the tabs stay blank until then. The lists
 * are static, so every instance of this fragment and every ContentFragment see the latest load.
 */
package com.zalrerel.masterbox;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ma.flashsdk.Utilities.JSONParser;
import com.zalrerel.masterbox.objects.MasterData;
import com.zalrerel.masterbox.utility.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Portal content: loads the service's videos and games from the content server, then shows them in
 * two tabs, each a ContentFragment over the shared lists below.
 */
public class HomeOrganicFragment extends Fragment {

    /**********************************  Global Variables *************************************/
    public static final String tag = "HomeOrganicFragment";
    /**
     * Each finished load reassigns these lists instead of appending to them. A reference taken
     * earlier keeps the previous content, so readers should fetch the field when they bind.
     */
    public static ArrayList<MasterData> mVideosList = new ArrayList<>();
    public static ArrayList<MasterData> mGamesList = new ArrayList<>();
    /**
     * Set in onCreateView before GetContent starts; the background task reads it to get the
     * service id.
     */
    private Context mContext;
    private View mView;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**************************************************************************************************
     ************************************** onCreateView ********************************************
     ***************************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_organic, container, false);
        mContext = getActivity();
        mTabLayout = mView.findViewById(R.id.tabs);
        mViewPager = mView.findViewById(R.id.pager);
        // One new task per view creation, so recreating the view, e.g. on rotation, fetches
        // everything again.
        new GetContent().execute();
        return mView;
    }

    /**************************************************************************************************
     ************************************** setupTabs **********************************************
     **************************************************************************************************/
    private void setupTabs() {
        try {
            // Runs only after the load has set both lists, so the pages built from here bind to
            // filled data.
            mViewPager.setAdapter(new ContentPagerAdapter(getChildFragmentManager()));
            // setupWithViewPager makes one tab per page and takes each label from getPageTitle.
            mTabLayout.setupWithViewPager(mViewPager);
        } catch (Exception e) {
            Log.e(tag, "setupTabs: " + e.toString());
        }
    }

    /**
     * A state pager adapter may destroy off-screen pages and call getItem again, so each page must
     * be rebuilt from its content type alone.
     */
    private class ContentPagerAdapter extends FragmentStatePagerAdapter {

        ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is videos; any other position, which with two pages means 1, is games.
            return ContentFragment.getNewInstance(position == 0 ? Utility.VIDEOS : Utility.GAMES);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the fragment's resources, so it works only while the fragment is attached.
            return getString(position == 0 ? R.string.shell_videos : R.string.shell_games);
        }
    }

    /**************************************************************************************************
     ************************************** GetContent **********************************************
     **************************************************************************************************/
    public class GetContent extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // The service id is appended to CONTENT_URL as text, e.g. an id of 1134 adds
                // "1134" at the end.
                String url = Utility.CONTENT_URL + Utility.getServiceID(mContext);
                Log.e(tag, "GetContent: " + url);
                return new JSONParser().getJSONObjectFromUrl(url);
            } catch (Exception e) {
                Log.e(tag, "GetContent: " + e.toString());
            }
            // Any exception gives null, which onPostExecute treats like an answer with no arrays.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // A failed request leaves both lists empty; the tabs are shown either way.
            mVideosList = MasterData.getGameList(result == null ? null : result.optJSONArray("Videos"));
            mGamesList = MasterData.getGameList(result == null ? null : result.optJSONArray("Games"));
            // The static lists are updated even after the fragment has left, but the tabs are
            // built only while it is attached, because setupTabs needs the child fragment manager
            // and resources.
            if (isAdded()) {
                setupTabs();
            }
        }
    }
}
