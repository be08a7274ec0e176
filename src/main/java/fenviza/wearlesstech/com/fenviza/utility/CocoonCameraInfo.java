package fenviza.wearlesstech.com.fenviza.utility;

import android.text.TextUtils;
import android.util.Log;

import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;

import com.p2p.MSG_GET_CURRENT_WIFI_RESP;
import com.p2p.SEP2P_RESULT_WIFI_INFO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class consists of methods to get Camera Information
 */
public class CocoonCameraInfo {

    private static final String TAG = "CocoonCameraInfo";
    private static CocoonCameraInfo cocoonCameraInfo;

    private ArrayList<SEP2P_RESULT_WIFI_INFO> wifiNetworkInfoList;
    private SEP2P_RESULT_WIFI_INFO lastSelectedWifi;
    private MSG_GET_CURRENT_WIFI_RESP currentConnectedWifiInfo;
    private boolean isCameraOnline;

    /**
     * Lazily created shared instance; synchronized so concurrent first calls build only one.
     */
    public static synchronized CocoonCameraInfo getInstance() {
        if (cocoonCameraInfo == null) {

            cocoonCameraInfo = new CocoonCameraInfo();
        }
        return cocoonCameraInfo;
    }


    /**
     * This method gives list of Wifi Network Info
     *
     * @return List of Wifi Network Information
     */
    public ArrayList<SEP2P_RESULT_WIFI_INFO> getWifiNetworkInfoList() {
        return wifiNetworkInfoList;
    }


    /**
     * This method converts huge  list of Wifi Network Info into concise form
     * by removing duplicate wifi info
     *
     * @param wifiNetworkInfoList :List of Wifi Network Information
     */
    public void setWifiNetworkInfoList(ArrayList<SEP2P_RESULT_WIFI_INFO> wifiNetworkInfoList) {

        // Always builds a fresh list; a null input throws in the loop below after the log line.
        this.wifiNetworkInfoList = new ArrayList<>();

        HashMap<String, SEP2P_RESULT_WIFI_INFO> wifiInfoHashMap = new HashMap<String, SEP2P_RESULT_WIFI_INFO>();

        Log.d(TAG, "WifiNetworkInfo: " + (wifiNetworkInfoList != null ? "Size:" + wifiNetworkInfoList.size() : "Not available"));

        for (SEP2P_RESULT_WIFI_INFO sep2p_result_wifi_info : wifiNetworkInfoList) {

            Log.d(TAG, "" + sep2p_result_wifi_info.getSSID());
            // Keeps only the first entry per exact SSID and drops empty SSIDs, preserving input
            // order.
            if(!TextUtils.isEmpty(sep2p_result_wifi_info.getSSID()) && !wifiInfoHashMap.containsKey(sep2p_result_wifi_info.getSSID())) {

                Log.d(TAG, "Added " + sep2p_result_wifi_info.getSSID());
                wifiInfoHashMap.put(sep2p_result_wifi_info.getSSID(), sep2p_result_wifi_info);
                this.wifiNetworkInfoList.add(sep2p_result_wifi_info);
            }
        }
    }





    /**
     * This method is used to get last selected Wifi Network details
     *
     * @return Last selected WiFi Network Details
     */
    public SEP2P_RESULT_WIFI_INFO getLastSelectedWifi() {
        return lastSelectedWifi;
    }

    /**
     * This method is used to set last selected Wifi Network.
     *
     * @param lastSelectedWifi :selected Wifi Network Details
     */
    public void setLastSelectedWifi(SEP2P_RESULT_WIFI_INFO lastSelectedWifi) {
        this.lastSelectedWifi = lastSelectedWifi;
    }

    /**
     * This method is used to get information about currently working Wifi Network
     *
     * @return Currently Connected Wifi Network Information
     */
    public MSG_GET_CURRENT_WIFI_RESP getCurrentConnectedWifiInfo() {
        return currentConnectedWifiInfo;
    }

    /**
     * This method is used to set currently working wifi network info
     *
     * @param currentConnectedWifiInfo :Currently working Wifi Network Information
     */
    public void setCurrentConnectedWifiInfo(MSG_GET_CURRENT_WIFI_RESP currentConnectedWifiInfo) {
        this.currentConnectedWifiInfo = currentConnectedWifiInfo;
    }


    /**
     * This method is used to get detailed information about the wifi network with the given SSID
     *
     * @param cSSID :network SSID to look up
     * @return Detailed information about the matching wifi network, or null
     */
    public SEP2P_RESULT_WIFI_INFO getCurrentWifiInfo(String cSSID) {
        SEP2P_RESULT_WIFI_INFO sep2p_result_wifi_info = null;

        // Returns null when the list was reset or is empty.
        if (CocoonUtils.isListNotNullEmpty(wifiNetworkInfoList)) {
            for (SEP2P_RESULT_WIFI_INFO currentWifiInfo : wifiNetworkInfoList) {
                // Case-insensitive match; an entry with a null SSID would throw here.
                if (currentWifiInfo.getSSID().equalsIgnoreCase(cSSID)) {
                    sep2p_result_wifi_info = currentWifiInfo;
                    break;
                }
            }
        }
        return sep2p_result_wifi_info;
    }
    /**
     * This method resets currentConnectedWifiInfo
     */
    public void resetCurrentWifiInfo() {

        currentConnectedWifiInfo = null;
    }

    /**
     * This method resets wifiNetworkInfoList
     */
    public void resetWifiInfoList() {

        wifiNetworkInfoList = null;
    }

    /**
     * This method is called to get information about camera is In Online
     *
     * @return :is Camera in Online
     */
    public boolean isCameraOnline() {
        return isCameraOnline;
    }

    /**
     * This method is used to set camera online status
     *
     * @param cameraOnline :true: camera is in online
     *                     :false :camera is in offline
     */
    public void setCameraOnline(boolean cameraOnline) {
        isCameraOnline = cameraOnline;
    }

    /**
     * This method fetches the active Camera object, falling back to the first
     * accepted camera and marking it active
     *
     * @return : Camera object > if it is available
     * :NULL> if it is not available
     */

    public RCameraObject getPrimaryActiveCamera() {
        CocoonLog.i(TAG, "Start: " + System.currentTimeMillis());
        RCameraObject rCameraObject = null;

        List<RCameraObject> activeRCameraList;
        // Takes the first active camera if several are flagged active.
        activeRCameraList = RCameraObject.find(RCameraObject.class, "is_active = ?", "1");
        if(CocoonUtils.isListNotNullEmpty(activeRCameraList)){
            rCameraObject = activeRCameraList.get(0);
        }else {
            // With no active camera, promotes the first accepted one and saves it as active, so
            // later calls find it directly.
            Iterator<RCameraObject> iterateCameraList = RCameraObject.findAsIterator(RCameraObject.class, "is_accepted = ?", "1");

            if (iterateCameraList.hasNext()) {
                rCameraObject = iterateCameraList.next();
                rCameraObject.setActive(true);
                rCameraObject.save();
            }
        }
        if (rCameraObject != null)
            CocoonLog.d(TAG, "RCameraObject: > " + rCameraObject.toString());
        else
            CocoonLog.d(TAG, "RCameraObject: > NULL");
        CocoonLog.i(TAG, "End: " + System.currentTimeMillis());
        return rCameraObject;
    }
}
