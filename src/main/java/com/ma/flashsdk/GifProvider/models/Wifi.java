/*
 * Wraps Android Wi-Fi scan results into display-ready objects. Each result carries the SSID,
 * frequency and signal-strength text and a flag for security. The free and paid lists both fetch
 * the latest scan results, sort them strongest first with sortcomp, and split them on
 * isSecurityProtected. getCurrentConnectedSSID separately reads the SSID of the Wi-Fi network the
 * device is on.
 */
package com.ma.flashsdk.GifProvider.models;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Wifi{
    String SSID;
    String frequency;
    String strength;
    boolean isSecurity;
    ScanResult scanResult;


    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public boolean isSecurity() {
        return isSecurity;
    }

    public void setSecurity(boolean security) {
        isSecurity = security;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    /**
     * The frequency is formatted with a unit, so 2437 becomes "2437 MHz". The strength text comes
     * from returnlevel. A null result throws on the first setter; the exception is caught, and a
     * Wifi with null fields and isSecurity false is returned.
     */
    public static Wifi getWifi(ScanResult result) {
        Wifi wifi= new Wifi();
        try {

            wifi.setSSID(result.SSID);

            wifi.setFrequency(result.frequency + " MHz");
            wifi.setStrength(returnlevel(result.level));
            wifi.setSecurity(isSecurityProtected(result));
            wifi.setScanResult(result);

        } catch (Exception e) {

        }
        return wifi;
    }

    /**
     * Matches substrings of the capabilities string. "[WPA2-PSK-CCMP][ESS]" counts as protected
     * and "[ESS]" alone counts as open. The "WPA" test alone already covers "WPA2". Null
     * capabilities throw inside the try, and the method reports false.
     */
    public static boolean isSecurityProtected(ScanResult result) {
        try {
            return result.capabilities.contains("WPA2") ||
                    result.capabilities.contains("WPA") ||
                    result.capabilities.contains("WEP") ||
                            result.capabilities.contains("EAP") ||
                            result.capabilities.contains("PSK");
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Sorts the list from getScanResults in place and keeps only unprotected networks, strongest
     * first. Nothing here catches a null wifiManager.
     */
    public static ArrayList<Wifi> getFreeWifiList(WifiManager wifiManager){
        ArrayList<Wifi> wifiList= new ArrayList<>();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        Collections.sort( scanResults, sortcomp);
        for (int i =0; i< scanResults.size(); i++){
            Wifi wifi= Wifi.getWifi(scanResults.get(i));
            if(!wifi.isSecurity()){
                wifiList.add(wifi);
            }
        }

        return wifiList;
    }

    /**
     * The same as getFreeWifiList, but it keeps only the networks that isSecurityProtected marks
     * as protected.
     */
    public static ArrayList<Wifi> getPaidWifiList(WifiManager wifiManager){
        ArrayList<Wifi> wifiList= new ArrayList<>();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        Collections.sort( scanResults, sortcomp);
        for (int i =0; i< scanResults.size(); i++){
            Wifi wifi= Wifi.getWifi(scanResults.get(i));
            if(wifi.isSecurity()){
                wifiList.add(wifi);
            }
        }

        return wifiList;
    }

    /**
     * Values of -50 and up are Excellent, -51 to -60 Good, -61 to -70 Fair, and below -70 Poor. So
     * -55 gives "-55 dBm > Good" and -80 gives "-80 dBm > Poor".
     */
    public static String returnlevel(int level) {
        if (level >= -50) {
            return level + " dBm > Excellent";
        } else if (level < -50 && level >= -60) {
            return level + " dBm > Good";
        } else if (level < -60 && level >= -70) {
            return level + " dBm > Fair";
        } else {
            return level + " dBm > Poor";
        }
    }
    /**
     * Orders by level, highest first, so -45 comes before -70. Equal levels compare as 0, and
     * Collections.sort is stable, so ties keep their scan order.
     */
    public static Comparator<ScanResult> sortcomp = new Comparator<ScanResult>() {

        @Override
        public int compare(ScanResult sr1, ScanResult sr2) {
            return (sr1.level > sr2.level ? -1
                    : (sr1.level == sr2.level ? 0 : 1));

        }
    };

    /**
     * Returns "" unless Wi-Fi is connected and connection info is available. Otherwise it returns
     * the SSID with any surrounding quotes removed.
     */
    public static String getCurrentConnectedSSID(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // strip the surrounding quotes; the "<unknown ssid>" placeholder (no location
                // permission) is no SSID
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                } else if (ssid.equals("<unknown ssid>")) {
                    return "";
                }
                // Each successful lookup writes the SSID to the log at error level.
                Log.e("tag", "ssid: " + ssid);
                return ssid;
            } else
                return "";
        } else
            return "";
    }


}
