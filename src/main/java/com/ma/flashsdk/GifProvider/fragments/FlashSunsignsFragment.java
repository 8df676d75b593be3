/*
 * Shows the sun signs in a three-column grid. Each tap sends the chosen SunSign to
 * HoroscopeActivity as the "sunSign" extra. The click listener is a field, so it already exists
 * when initGlobal builds the adapter.
 */
package com.ma.flashsdk.GifProvider.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ma.flashsdk.GifProvider.HoroscopeActivity;
import com.ma.flashsdk.GifProvider.adapters.SunSignAdapter;
import com.ma.flashsdk.GifProvider.models.SunSign;
import com.ma.flashsdk.R;

/**
 * Grid of the twelve sun signs; a tap opens HoroscopeActivity for the tapped sign.
 */
public class FlashSunsignsFragment extends Fragment {

    private static final String tag = "FlashSunsignsFragment";
    private View mView;
    private Context mContext;
    private RecyclerView mRecyclerViewSunSigns;
    private SunSignAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_flash_sunsigns, container, false);
        // Kept as a field because the click listener builds its Intent from it after this method
        // returns.
        mContext = getActivity();

        initGlobal();

        return mView;
    }

    public void initGlobal() {
        try {
            mRecyclerViewSunSigns = mView.findViewById(R.id.recyclerView_sunsigns);
            // Three columns, so twelve signs fill four rows.
            mRecyclerViewSunSigns.setLayoutManager(new GridLayoutManager(mContext, 3));
            // Any failure while building the list is logged and leaves the grid empty instead of
            // breaking the screen.
            mAdapter = new SunSignAdapter(SunSign.getSunSigns(mContext), mContext, OnSunSignClick);
            mRecyclerViewSunSigns.setAdapter(mAdapter);
        } catch (Exception e) {
            Log.e(tag, "initGlobal: " + e.toString());
        }
    }

    // Opens the sign's screen; HoroscopeActivity reads the sign from the "sunSign" extra.
    private SunSignAdapter.OnItemClickListener OnSunSignClick = new SunSignAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(SunSign sunSign) {
            Intent intent = new Intent(mContext, HoroscopeActivity.class);
            intent.putExtra("sunSign", sunSign);
            startActivity(intent);
        }
    };
}
