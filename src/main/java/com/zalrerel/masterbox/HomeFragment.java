/*
 * Picks one of two home screens each time its view is created, from MA_BInfo.getBStatus for the
 * host activity. When that is true, it hides the upgrade layout and nests HomeOrganicFragment in
 * home_content. When false, it shows the layout and wires its button to the host's clickOnAdvance.
 * The status is read only here, so a change appears only after the view is rebuilt.
 */
package com.zalrerel.masterbox;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mob.sdk.objects.MA_BInfo;
import com.zalrerel.masterbox.utility.PlusVersion;

/**
 * Home for deeplink users: the portal content once billing is active, otherwise an upgrade prompt
 * whose button asks the activity to open billing.
 */
public class HomeFragment extends Fragment {

    /**********************************  Global Variables *************************************/
    public static final String tag = "HomeFragment";
    private View mView;

    /**************************************************************************************************
     ************************************** onCreateView ********************************************
     ***************************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        View layoutUpgrade = mView.findViewById(R.id.layout_upgrade);
        if (MA_BInfo.getBStatus(getActivity())) {
            layoutUpgrade.setVisibility(View.GONE);
            // The child fragment manager ties HomeOrganicFragment to this fragment's lifetime.
            // replace drops any earlier instance in home_content, so rebuilding the view never
            // stacks two.
            getChildFragmentManager().beginTransaction().replace(R.id.home_content, new HomeOrganicFragment()).commit();
        } else {
            layoutUpgrade.setVisibility(View.VISIBLE);
            Button upgrade = mView.findViewById(R.id.button_upgrade);
            upgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ((PlusVersion) getActivity()).clickOnAdvance();
                    } catch (Exception e) {
                        Log.e(tag, "clickOnAdvance: " + e.toString());
                    }
                }
            });
        }
        return mView;
    }
}
