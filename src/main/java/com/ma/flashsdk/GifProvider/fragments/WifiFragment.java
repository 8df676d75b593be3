/*
 * Lists nearby Wi-Fi networks of one kind and connects to the one the user taps. getNewInstance
 * stores the kind in the arguments; onCreateView reads it, keeps the activity as the context,
 * binds the views, switches Wi-Fi on if it is off and starts GetWifis. The task loads either the
 * free or the paid list through Wifi off the main thread and shows it in a one-column list, or
 * shows the error layout when the list is null or empty. A tap on a row goes through OnWifiClick,
 * which reuses a saved configuration, asks for a password or connects straight away, all through
 * the one WifiManager obtained in initGlobal.
 */
package com.ma.flashsdk.GifProvider.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ma.flashsdk.GifProvider.adapters.WifiListAdapter;
import com.ma.flashsdk.GifProvider.models.Wifi;
import com.ma.flashsdk.R;

import java.util.ArrayList;
import java.util.List;

public class WifiFragment extends Fragment {
    private static final String tag = "WifiFragment";
    private View mView;
    private RecyclerView mRecyclerViewWifi;
    private GridLayoutManager mGridLayoutManager;
    private Context mContext;
    private WifiListAdapter mAdapter;
    /**
     * 0 selects the free list; any other value selects the paid list.
     */
    private int mWifiType = 0;
    private LinearLayout mLayoutError;
    private ProgressBar mProgressBar;
    /**
     * Replaced by each successful load, and this list is what the adapter is given.
     */
    private ArrayList<Wifi> mWifiList = new ArrayList<>();
    private WifiManager mWifiManager;

    /**
     * Display states passed to setProgressBarVisibility; exactly one of the list, the progress bar
     * and the error layout is visible at a time.
     */
    private final int VISIBLE_LIST = 0;
    private final int VISIBLE_PROGRESS = 1;
    private final int VISIBLE_ERROR = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wifi, container, false);

        readExtra();
        // Must be set before any dialog opens, since askPassword builds its inflater and its
        // dialog from this context.
        mContext = getActivity();

        initGlobal();

        return mView;
    }

    /**
     * A non-null bundle without the key yields 0, which selects the free list.
     */
    public void readExtra() {
        if (getArguments() != null) {
            mWifiType = getArguments().getInt("WifiType");
        }
    }


    public static WifiFragment getNewInstance(int wifiType) {
        WifiFragment wifiFragment = new WifiFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("WifiType", wifiType);
        wifiFragment.setArguments(bundle);
        return wifiFragment;
    }


    public void initGlobal() {
        mRecyclerViewWifi = mView.findViewById(R.id.recyclerView_wifi);
        mLayoutError = mView.findViewById(R.id.layout_error);
        mProgressBar = mView.findViewById(R.id.loading);

        mGridLayoutManager = new GridLayoutManager(getActivity(), 1);
        mRecyclerViewWifi.setLayoutManager(mGridLayoutManager);
        // The same manager is used by the list load, the click handler and connectToAP.
        mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Any exception while turning Wi-Fi on is ignored, so the load still runs; if it returns
        // an empty list, the error layout is shown.
        try {
            if (!mWifiManager.isWifiEnabled())
                mWifiManager.setWifiEnabled(true);
        } catch (Exception ex) {

        }

        new GetWifis().execute();
    }

    public class GetWifis extends AsyncTask<String, Integer, ArrayList<Wifi>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressBarVisibility(VISIBLE_PROGRESS);

        }

        @Override
        protected ArrayList<Wifi> doInBackground(String... params) {
            try {
                Log.i(tag, "* GetWifis");
                // An exception in either loader becomes a null result, which onPostExecute treats
                // like an empty list.
                if (mWifiType == 0) {
                    return Wifi.getFreeWifiList(mWifiManager);
                } else {
                    return Wifi.getPaidWifiList(mWifiManager);

                }
            } catch (Exception e) {
                Log.e("doInBackground", "Exception: " + e.toString());
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Wifi> wifiList) {
            super.onPostExecute(wifiList);
            // The list state is shown before the adapter is set, so if creating the adapter
            // throws, the list view stays visible but empty.
            if (wifiList != null && wifiList.size() > 0) {
                setProgressBarVisibility(VISIBLE_LIST);
                try {
                    mWifiList = wifiList;
                    mAdapter = new WifiListAdapter(mWifiList, getActivity(), OnWifiClick);
                    mRecyclerViewWifi.setAdapter(mAdapter);
                } catch (Exception ex) {
                    Log.e("onPostExecute", "Exception: " + ex.toString());

                }
            } else {
                setProgressBarVisibility(VISIBLE_ERROR);
            }

        }
    }

    /**
     * A secured network first looks for a saved configuration whose SSID equals the tapped SSID in
     * double quotes, the form saved SSIDs use; for "Home" it compares against "\"Home\"". The
     * first match is re-enabled without asking anything, while no match or no saved list falls
     * through to the password prompt. An open network goes straight to connectToAP with an empty
     * password.
     */
    private WifiListAdapter.OnItemClickListener OnWifiClick = new WifiListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Wifi item) {
            if (item.isSecurity()) {
                List<WifiConfiguration> wifiConfigurationArrayList = mWifiManager.getConfiguredNetworks();
                if (wifiConfigurationArrayList != null && wifiConfigurationArrayList.size() > 0) {
                    for (WifiConfiguration wifiConfiguration : wifiConfigurationArrayList) {
                        if (wifiConfiguration.SSID != null && wifiConfiguration.SSID.equals("\"" + item.getSSID() + "\"")) {
                            mWifiManager.disconnect();
                            // Passing true disables the other configured networks, so the device
                            // attaches to this one; reconnect then starts the association.
                            mWifiManager.enableNetwork(wifiConfiguration.networkId, true);
                            mWifiManager.reconnect();
                            // Redraws the rows after switching networks.
                            mAdapter.notifyDataSetChanged();

                            return;
                        }
                    }
                    askPassword(item);

                } else {
                    askPassword(item);
                }
            } else {
                connectToAP(item, "");
            }
        }
    };

    /**
     * setCancelable(false) blocks Back and outside taps, so the dialog ends only through Connect
     * or Cancel.
     */
    public void askPassword(final Wifi item) {
        LayoutInflater li = LayoutInflater.from(mContext);
        View dialogView = li.inflate(R.layout.dialog_ask_password, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        alertDialogBuilder.setView(dialogView);
        final EditText userInputDialogEditText = dialogView.findViewById(R.id.edittext_password);
        TextView textViewSSID = dialogView.findViewById(R.id.textview_ssid);

        textViewSSID.setText("" + item.getSSID());

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Connect",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // A blank or whitespace-only entry shows a toast and attempts no
                                // connection; otherwise the trimmed text is the password, so
                                // leading and trailing spaces are never sent.
                                if (userInputDialogEditText.getText().toString().trim().isEmpty()) {
                                    Toast.makeText(mContext, "Please enter password", Toast.LENGTH_SHORT).show();
                                } else {
                                    connectToAP(item, "" + userInputDialogEditText.getText().toString().trim());
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void connectToAP(Wifi item, String password) {
        Log.i(tag, "* connectToAP");
        String networkSSID = item.getSSID();
        String networkPass = password;

        // Builds a new configuration from the scan's capabilities string and saves it, then
        // enables the saved entry found by its quoted SSID.
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = "\"" + networkSSID + "\"";   // Please note the quotes. String should contain ssid in quotes
        if (item.isSecurity()) {
            // WEP is tested before WPA, so a capabilities string that mentions both is set up as
            // WEP. Because "WPA2" contains "WPA", WPA2 networks take the pre-shared-key branch. A
            // secured network matching neither gets only the SSID.
            if (item.getScanResult().capabilities.contains("WEP")) {
                //WEP Network
                conf.wepKeys[0] = "\"" + networkPass + "\"";
                // Key 0 is the slot filled just above, so it is the key used to transmit.
                conf.wepTxKeyIndex = 0;
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            } else if (item.getScanResult().capabilities.contains("WPA")) {
                //WPA Network
                conf.preSharedKey = "\"" + networkPass + "\"";
            }
        } else {
            //OPEN Network
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }

        mWifiManager.addNetwork(conf);
        List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
        // null while Wi-Fi is off or the saved networks cannot be read: none to enable.
        if (list == null) {
            return;
        }
        // Only the first saved entry whose SSID matches is enabled; the loop stops there.
        for (WifiConfiguration configuration : list) {
            if (configuration.SSID != null && configuration.SSID.equals("\"" + networkSSID + "\"")) {
                mWifiManager.disconnect();
                mWifiManager.enableNetwork(configuration.networkId, true);
                mWifiManager.reconnect();
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }


    //Show/Hide ProgressBar
    public void setProgressBarVisibility(int showStatus) {
        // VISIBLE_LIST, or any value other than the two tested here, shows the list.
        if (showStatus == VISIBLE_ERROR) {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerViewWifi.setVisibility(View.GONE);
            mLayoutError.setVisibility(View.VISIBLE);
        } else if (showStatus == VISIBLE_PROGRESS) {
            mProgressBar.setVisibility(View.VISIBLE);
            mRecyclerViewWifi.setVisibility(View.GONE);
            mLayoutError.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRecyclerViewWifi.setVisibility(View.VISIBLE);
            mLayoutError.setVisibility(View.GONE);
        }
    }


}
