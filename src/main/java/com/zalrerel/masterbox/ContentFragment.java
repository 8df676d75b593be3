/*
 * Shows a two-column grid of either the video list or the games list that HomeOrganicFragment
 * holds in static fields, picked by an integer "Type" argument. getNewInstance stores the type in
 * the arguments bundle, onCreateView reads it back and initGamesList sets up the grid.
 * initGamesList then either builds the adapter through loadList or, when offline, hides the grid
 * and shows a no-connection message. The adapter goes into a public static field, so each fragment
 * that loads replaces the one stored by any earlier fragment.
 */
package com.zalrerel.masterbox;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.mob.sdk.utilities.MA_Utility;
import com.zalrerel.masterbox.objects.MasterAdapter;

public class ContentFragment extends Fragment {

    /**********************************  Global Variables *************************************/
    public static final String tag = "ContentFragment";
    /**
     * Stays 0, the video list, when the fragment has no arguments bundle.
     */
    private int mType = 0;
    private Context mVGContext;
    private View mView;
    private GridLayoutManager mLayoutManager;
    private LinearLayout mLayoutError;
    /**
     * Static, so a reader of this field sees the adapter of whichever fragment ran loadList last,
     * not necessarily the one on screen.
     */
    public static MasterAdapter mVGAdapter;
    private TextView mTextViewError;
    private RecyclerView mRecyclerViewFreeList;

    /**************************************************************************************************
     ************************************** onCreateView ********************************************
     ***************************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_content, container, false);
        mVGContext = getActivity();
        // readExtra has to run before initGamesList, because loadList chooses the list from mType.
        readExtra();
        initGamesList();
        return mView;
    }

    public void readExtra() {
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "Type" still
            // selects the video list.
            mType = getArguments().getInt("Type");
        }
    }

    /**
     * The type travels in the arguments bundle, so the framework keeps it when it recreates the
     * fragment through its no-argument constructor.
     */
    public static ContentFragment getNewInstance(int type) {
        ContentFragment fragment = new ContentFragment();
        Bundle args = new Bundle();
        args.putInt("Type", type);
        fragment.setArguments(args);
        return fragment;
    }
     /**************************************************************************************************
     ************************************ init  **********************************************
     ***************************************************************************************************/

    private void initGamesList() {
        mLayoutError = mView.findViewById(R.id.layout_error);
        mRecyclerViewFreeList = mView.findViewById(R.id.list_free);
        // Two cells per row.
        mLayoutManager = new GridLayoutManager(mVGContext, 2);
        mRecyclerViewFreeList.setLayoutManager(mLayoutManager);
        mTextViewError = mView.findViewById(R.id.textview_message);
        // Connectivity is checked once, at view creation; onResume only reports to Adjust, so an
        // offline start keeps the error view until the view is rebuilt.
        if (MA_Utility.isOnline(mVGContext)) {
            loadList();
        } else {
            mTextViewError.setText(R.string.shell_no_connection);
            mLayoutError.setVisibility(View.VISIBLE);
            mRecyclerViewFreeList.setVisibility(View.GONE);
        }
    }

    /**************************************************************************************************
     ************************************** loadList **********************************************
     **************************************************************************************************/
    private void loadList() {
        // Type 0 shows mVideosList and any other value shows mGamesList; the type is also passed
        // to the adapter.
        if (mType == 0) {
            mVGAdapter = new MasterAdapter(HomeOrganicFragment.mVideosList, mVGContext, mType);
        } else {
            mVGAdapter = new MasterAdapter(HomeOrganicFragment.mGamesList, mVGContext, mType);
        }
        mRecyclerViewFreeList.setAdapter(mVGAdapter);
        mVGAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with Adjust.onPause below so the Adjust SDK sees this screen's session start and
        // stop.
        Adjust.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Adjust.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
