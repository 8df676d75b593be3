/*
 * Fetches one day's horoscope for the sun sign chosen in HoroscopeActivity and fills a detail
 * layout with it. getNewInstance stores the day choice in the arguments, and onCreateView reads it
 * back, binds the views and starts the GetHoroscope task. The task hides the details behind a
 * progress bar, builds the request URL from the day choice and downloads JSON off the main thread.
 * It then parses the JSON into mHoroscope and writes each field into its view.
 */
package com.ma.flashsdk.GifProvider.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ma.flashsdk.GifProvider.HoroscopeActivity;
import com.ma.flashsdk.GifProvider.models.Horoscope;
import com.ma.flashsdk.R;
import com.ma.flashsdk.Utilities.JSONParser;
import com.ma.flashsdk.objects.Flash_Constants;

import org.json.JSONObject;

public class HoroscopeFragment extends Fragment {

    private static final String TAG = "HoroscopeFragment";
    private View mView;
    /**
     * Day selector: 0 asks for yesterday, 2 for tomorrow, and any other value for today; 1 is the
     * default when no arguments are set.
     */
    private int mHoroscopeType = 1;

    private ProgressBar mProgressBar;
    private LinearLayout mLayoutHoroscope;
    private TextView mTextViewCompatibility, mTextViewMood, mTextViewColor, mTextViewDateTime,
            mTextViewHoroscope, mTextViewLuckyNumber, mTextViewLuckyTime;
    private ImageView mImageViewIcon;

    /**
     * Starts as an empty model, so fillHoroscopeDetails has something to show when the download or
     * the parsing fails.
     */
    private Horoscope mHoroscope = new Horoscope();

    private String BASE_URL = Flash_Constants.FLASH_BASE_URL;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_horoscope, container, false);

        readExtra();
        initGlobal();

        return mView;
    }

    /**
     * getInt returns 0 when the key is missing from a non-null bundle, which selects yesterday
     * rather than the field's default of 1.
     */
    public void readExtra() {
        if (getArguments() != null) {
            mHoroscopeType = getArguments().getInt("HoroscopeType");
        }
    }

    /**
     * Keeps the day choice in the arguments, so it survives when the system recreates the
     * fragment.
     */
    public static HoroscopeFragment getNewInstance(int horoscopeType) {
        HoroscopeFragment horoscopeFragment = new HoroscopeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("HoroscopeType", horoscopeType);
        horoscopeFragment.setArguments(bundle);
        return horoscopeFragment;
    }

    /**
     * Every view must be bound before the task starts, because onPreExecute immediately toggles
     * the progress bar and the detail layout.
     */
    public void initGlobal() {
        mProgressBar = mView.findViewById(R.id.progressbar);
        mTextViewCompatibility = mView.findViewById(R.id.textview_compatibility);
        mTextViewMood = mView.findViewById(R.id.textview_mood);
        mTextViewColor = mView.findViewById(R.id.textview_color);
        mTextViewHoroscope = mView.findViewById(R.id.textview_horoscope);
        mImageViewIcon = mView.findViewById(R.id.imageview_logo);
        mLayoutHoroscope = mView.findViewById(R.id.layout_horoscope);
        mTextViewLuckyNumber = mView.findViewById(R.id.textview_lucky_number);
        mTextViewLuckyTime = mView.findViewById(R.id.textview_lucky_time);

        mTextViewDateTime = mView.findViewById(R.id.textview_datetime);

        new GetHoroscope().execute();
    }

    /**
     * The text and the icon sit in separate try blocks, so a failure while filling the text does
     * not stop the sun sign icon from loading, and the reverse.
     */
    public void fillHoroscopeDetails() {
        try {

            mTextViewDateTime.setText(mHoroscope.getDatetime());
            mTextViewCompatibility.setText(mHoroscope.getCompatibility());
            mTextViewMood.setText(mHoroscope.getMood());
            mTextViewColor.setText(mHoroscope.getColor());
            mTextViewLuckyNumber.setText(mHoroscope.getLucky_number());
            mTextViewLuckyTime.setText(mHoroscope.getLucky_time());
            mTextViewHoroscope.setText("" + mHoroscope.getDescription());
        } catch (Exception ex) {
        }
        try {
            Glide.with(getActivity())
                    .load(HoroscopeActivity.mSunSign.getResIcon())
                    .apply(new RequestOptions().circleCrop())
                    .into(mImageViewIcon);
        } catch (Exception ex) {

        }
    }

    public class GetHoroscope extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressBarVisibility(true);

        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                JSONParser jsonParser = new JSONParser();
                // Trace: with a sign titled "Aries" and mHoroscopeType 1, the URL is BASE_URL +
                // "horoscope?sign=aries&day=today"; types 0 and 2 change only the day parameter.
                String HOROSCOPE_API = BASE_URL + "horoscope?sign="
                        + HoroscopeActivity.mSunSign.getTitle().toLowerCase()
                        + "&day=today";
                if (mHoroscopeType == 0) {
                    HOROSCOPE_API = BASE_URL + "horoscope?sign="
                            + HoroscopeActivity.mSunSign.getTitle().toLowerCase()
                            + "&day=yesterday";

                } else if (mHoroscopeType == 2) {
                    HOROSCOPE_API = BASE_URL + "horoscope?sign="
                            + HoroscopeActivity.mSunSign.getTitle().toLowerCase()
                            + "&day=tomorrow";

                }
                Log.e("HOROSCOPE_API", "HOROSCOPE_API : " + HOROSCOPE_API);
                return jsonParser.getJSONObjectFromUrl(HOROSCOPE_API);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            setProgressBarVisibility(false);
            try {
                // A null result keeps the previous mHoroscope, so the views show whatever it
                // already held, possibly empty fields.
                if (result != null) {
                    mHoroscope = Horoscope.getHoroscopeFromJson(result);
                }
                fillHoroscopeDetails();
            } catch (Exception ex) {
                Log.e("onPostExecute", "Exception: " + ex.toString());
                fillHoroscopeDetails();

            }

        }
    }

    //Show/Hide ProgressBar
    public void setProgressBarVisibility(boolean isVisible) {
        // The progress bar and the detail layout are never visible at the same time.
        if (isVisible) {
            mProgressBar.setVisibility(View.VISIBLE);
            mLayoutHoroscope.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mLayoutHoroscope.setVisibility(View.VISIBLE);
        }
    }

}
