package com.ma.flashsdk;

import android.Manifest;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.zalrerel.masterbox.HomeActivity;
import com.zalrerel.masterbox.TestSupport;
import com.zalrerel.masterbox.objects.DrawerMenu;
import com.zalrerel.masterbox.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

// TEMPORARY scratch check (hws helper): Wi-Fi lists after leaving and reopening the entry
@RunWith(RobolectricTestRunner.class)
public class HwsScratchTest {
    static { TestSupport.server(); }

    static void click(int id) {
        List<DrawerMenu> menus = DrawerMenu.getsDrawerMenuList();
        for (int i = 0; i < menus.size(); i++) if (menus.get(i).getId() == id) HomeActivity.mListView.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reopen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager m = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult r = new ScanResult(); r.SSID = "Cafe"; r.capabilities = "[ESS]"; r.level = -40;
        List<ScanResult> l = new ArrayList<>(); l.add(r);
        shadowOf(m).setScanResults(l);
        Utility.setDeeplinkUser(RuntimeEnvironment.getApplication(), true);
        Utility.setServiceID(RuntimeEnvironment.getApplication(), 1134);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() { public Boolean call() { return HomeActivity.mListView.getContext() == home && HomeActivity.mListView.getAdapter() != null; } });
        for (int round = 0; round < 2; round++) {
            click(2);
            Thread.sleep(1500);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rv = home.findViewById(R.id.recyclerView_wifi);
            System.out.println("HWS round " + round + " recycler=" + rv + " shown=" + (rv != null && rv.isShown()) + " children=" + (rv == null ? -1 : rv.getChildCount()));
            click(24);
        }
    }
}
