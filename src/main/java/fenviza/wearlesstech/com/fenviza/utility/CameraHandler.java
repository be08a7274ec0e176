/*
 * Wraps a single camera SDK object in a process-wide singleton that sets up the SDK, registers
 * itself as the SDK's audio/video, LAN-search and event callback, and connects using a camera ID
 * and password. SDK message callbacks arrive in updateMsg and are reposted to MsgHandler, which
 * dispatches on the message type to parse device version, snapshot, Wi-Fi and connection-status
 * payloads. Connection-status messages drive checkCameraStatusAndPerformTask, which notifies
 * listeners, retries once by tearing down and rebuilding the SDK, or asks the UI to show a status.
 * All methods work on index 0 of camObjs, so initializeCameraParameters must run before
 * connecting. Several paths call cameraConnectionInterface without a null check, so
 * setCameraConnectionInterface must be called before connection messages arrive.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.camerasdk.CallbackService;
import fenviza.wearlesstech.com.fenviza.camerasdk.CamObj;
import fenviza.wearlesstech.com.fenviza.camerasdk.IAVListener;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.views.ActivityLogActivity;
import fenviza.wearlesstech.com.fenviza.views.CameraUpdateActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CameraConnectionInterface;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CameraConnectionListener;

import com.p2p.MSG_GET_CURRENT_WIFI_RESP;
import com.p2p.MSG_GET_DEVICE_VERSION_RESP;
import com.p2p.SEARCH_RESP;
import com.p2p.SEP2P_RESULT_WIFI_INFO;
import com.p2p.WifiBean;
import com.p2p.WifiScanBean;
import com.utility.Convert;

import java.util.ArrayList;

/**
 * This class is the handler class for camera connection. It contains all the methods for initializing the camera object necessary
 * for connecting to the cameras. This class also contains the methods for setting different type of listeners
 * to the camera object.
 *
 * This class implements the several listeners such as {@link CallbackService.ILANSearch},
 * {@link IAVListener} and {@link CallbackService.IEvent}
 *
 * ILANSearch is invoked when we do a lan search. The found DID is posted to the message handler
 * and the camera IP is passed to the wifi listener.
 * IAVListener method are used for getting the Audio , image and some other message callbacks and IEvent is used
 * for manipulating the camera event in some cases.
 */
public  class CameraHandler implements CallbackService.ILANSearch, IAVListener, CallbackService.IEvent {


    /**
     * Singleton instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private  static CameraHandler cameraHandler;
    /**
     * Sized to MAX_NUM_CAM_OBJ, and every method reads or writes only element 0.
     */
    private CamObj[] camObjs;
    //for storing the snapshot byte stream and use it to generate the bitmap
    private byte [] msgByteStream;
    //counts the status checks that found the camera still connecting
    private int connectingCount;
    /**
     * changeAudioStatus and changeTalkBackStatus never leave this flag and isTalkBackOn both true:
     * turning one on switches the other off first.
     */
    private boolean isAudioOn;
    private boolean isTalkBackOn;
    //stores whether a connection is in progress or not
    private boolean isConnecting;
    /**
     * With a value of 1, initializeCameraParameters creates a one-element array.
     */
    private static final int MAX_NUM_CAM_OBJ = 1;
    /**
     * Static and overwritten by every getInstance call, so the most recent caller's interface
     * receives all callbacks, even if that argument is null.
     */
    public static CameraHandlerInterface mCameraHandlerInterface;
    private CameraConnectionInterface cameraConnectionInterface;
    //Used for checking whether a retry for the camera connection is in progress or not
    private int tryOnce;
    //counts the connections handled since connectToCamera was called
    private int connectCount;
    /**
     * Last audio level delivered by getAudioValue.
     */
    public int gValue;
    /**
     * User name sent with every connection and when pushing credentials in setCameraUserInfo.
     */
    private final String cameraUser = "admin";
    /**
     * Delay in milliseconds that streamTo720 waits before deciding whether to switch to the HD
     * setting.
     */
    private static final int RESOLUTION_SWITCH_TIME=5000;
    /**
     * Set to true by connectToCamera; this class only stores the flag for callers to read and
     * clear.
     */
    private boolean freshConnection;
    private CameraConnectionListener listener;


    /**
     * The instance is created lazily, but the interface argument replaces the static one on every
     * call, not only the first.
     */
    public static CameraHandler getInstance(CameraHandlerInterface cameraHandlerInterface){
        if(cameraHandler==null){
            cameraHandler=new CameraHandler();
        }
        mCameraHandlerInterface=cameraHandlerInterface;
        return cameraHandler;
    }

    public void setCameraConnectionInterface(CameraConnectionInterface cameraConnectionInterface){
        this.cameraConnectionInterface=cameraConnectionInterface;
    }

    /**
     * This method creates the camera object array if needed and initializes its first
     * object with {@link IAVListener}
     */
    public void initializeCameraParameters() {
        // initAPI runs on every call, which matters after stopAndDisConnectCamera, because that
        // calls deinitAPI and the retry path re-initialises through this method.
        CamObj.initAPI(AppController.getInstance().getPackageName());
        // An existing array is reused; only a missing or empty one is allocated.
        if (camObjs == null || camObjs.length == 0) {
            camObjs = new CamObj[MAX_NUM_CAM_OBJ];
        }

        // Element 0 is always replaced by a fresh object registered for AV callbacks. The new
        // object does not carry the wifi, version or connection listeners of the old one, and
        // connectToCamera sets the connection listener again.
        camObjs[0] = new CamObj();
        camObjs[0].regAVListener(this);
        for (CamObj camObj : camObjs) {
        }
    }

    /**
     * Requires initializeCameraParameters or setCameraObjs first; with a null array this line
     * throws NullPointerException.
     */
    public CamObj getCamObj(){
        return camObjs[0];
    }

    public CamObj[] getCamObjs(){
        return camObjs;
    }

    /**
     * Replaces the whole array; later calls work on element 0 of the new array.
     */
    public void setCameraObjs(CamObj[] camObjs){
        this.camObjs=camObjs;
    }

    @Override
    public void onEvent(String pDID, int nEventType, int pUserData) {

    }

    /**
     * This method is invoked when we do a LAN search. Here we get the DID and IP of a device
     * found on the same network.
     * @param pData raw search response
     * @param nDataSize size of the search response data
     */
    @Override
    public void onLANSearch(byte[] pData, int nDataSize) {
        // Parses the raw search response to get the device ID and IP address.
        SEARCH_RESP objSearchResp = new SEARCH_RESP(pData);
        Log.d("onLANSearch", "Searched: DID=" + objSearchResp.getDID() + ", ip="
                + objSearchResp.getIpAddr());

        // The found device ID is posted as the message object with what set to 6.
        Message msg = new Message();
        msg.what = 6;
        msg.obj = objSearchResp.getDID();
        MsgHandler.sendMessage(msg);
        // The IP goes straight to the wifi listener from this callback rather than through
        // MsgHandler.
        if (camObjs[0].getWifiListener() != null) {
            camObjs[0].getWifiListener().getCameraIp(objSearchResp.getIpAddr());
        }
    }

    @Override
    public void updateFrameInfo(Object obj, int nWidth, int nHeigh) {

    }

    @Override
    public void updateBmpFrame(Object obj, byte[] rawVideoData, Bitmap bmp) {

    }

    /**
     * This method is invoked by the camera object after some operation like change IO state,
     * set cameras properties, start Audio, video etc. We send message to the {@link Handler} object
     * which is responsible for handling diffrent kind of message from cameras
     * @param obj
     * @param nMsgType
     * @param pMsg
     * @param nMsgSize
     * @param pUserData
     */
    @Override
    public void updateMsg(Object obj, int nMsgType, byte[] pMsg, int nMsgSize, int pUserData) {
        // obtainMessage takes a pooled Message already targeted at MsgHandler. arg1 carries the
        // payload size, which the snapshot case uses as the decode length.
        Message msg = MsgHandler.obtainMessage();
        msg.what = nMsgType;
        msg.obj = pMsg;
        msg.arg1 = nMsgSize;
        msg.arg2 = pUserData;
        // The payload is also kept in a field; the snapshot case decodes from msg.obj, so a later
        // message overwriting the field does not affect an earlier one.
        msgByteStream = pMsg;
        MsgHandler.sendMessage(msg);

    }

    @Override
    public void getAudioValue(int value) {
        // The level is stored first and then forwarded only when the live video screen exists and
        // is not finishing.
        gValue=value;
        if (LiveVideoActivity.thisActivity != null && !((LiveVideoActivity) LiveVideoActivity.thisActivity).isFinishing())
            ((LiveVideoActivity) LiveVideoActivity.thisActivity).updateAudioBar(value);
    }

    /**
     * Set the {@link CallbackService} interface listeners
     */
    public void setupCallBack() {
        // Registers this singleton for LAN-search and event callbacks; the retry path calls this
        // again after rebuilding the SDK.
        CallbackService.setLANSearchInterface(this);
        CallbackService.setEventInterface(this);
    }

    /**
     *This method is used for setting the selected camera's credentials to its corresponding
     * {@link CamObj} object. Once when all the credentials are set we call camObject's {@link CamObj#connectDev()}
     * methods for initiating the connection
     * @param cameraID DID of the camera which we are going to connect
     * @param cameraPassword password of the camera
     * @param listener listener notified about the camera connection state
     */
    public void connectToCamera(String cameraID,String cameraPassword, CameraConnectionListener listener) {
        // Resets the CONNECTING counter. connectCount starts at 1 so that the first CONNECTED
        // status (count below 2) runs the first-connection work exactly once.
        connectingCount = 0;
        if (camObjs != null) {
            connectCount = 1;
            camObjs[0].setDid(cameraID);
            camObjs[0].setUser(cameraUser);
            camObjs[0].setPwd(cameraPassword);
            camObjs[0].setName("abcd");
            // The connection listener is attached after connectDev. Passing null (the two-argument
            // overload) means the onCameraConnected, onCameraDisConnected and
            // onCameraConnectionError helpers skip notification.
            camObjs[0].connectDev();
            camObjs[0].setConnectionListner(listener);
            setFreshConnection(true);

            // Stores the connection start time under funnel_video_live and starts a funnel timer
            // for the camera connection.
            AppController.getInstance().getSharedPrefManager().setLongValue("funnel_video_live",System.currentTimeMillis());
            AmplitudeEvents.getInstance().trackFunnelStartEventTime("Connecting_To_Camera");
        }
    }

    public boolean isFreshConnection() {
        return freshConnection;
    }

    public void setFreshConnection(boolean freshConnection) {
        this.freshConnection = freshConnection;
    }

    /**
     * This method is used for making the connection for those cameras which do not have listener
     * @param cameraID
     * @param cameraPassword
     */

    public void connectToCamera(String cameraID, String cameraPassword){
        // Used by the retry path, so a rebuilt connection has no connection listener.
        connectToCamera(cameraID, cameraPassword, null);
    }

    /**
     * Stores isConnecting for the wifi-result case in MsgHandler. A zero result reports success
     * regardless, but a nonzero result reports failure only when this flag is true.
     */
    public void connectToWifi(String SSID, int nAuthType, String wifiPass, String wifiWPA_psk, boolean isConnecting) {
        this.isConnecting = isConnecting;
        int nMode = 0;
        int nEncrypType = 0;
        int nKeyFormat = 0;
        int nDefKey = 0;
        int nKey1_bits = 0;
        int nKey2_bits = 0;
        int nKey3_bits = 0;
        int nKey4_bits = 0;
        int nEnable = 1;

        // Sends the wifi as enabled, with all WEP settings and bit lengths at zero and keys 2 to 4
        // empty. Only the SSID, auth type, first key and WPA key come from the caller.
        camObjs[0].setCurrentWifi(nEnable, SSID, nMode, nAuthType, nEncrypType, nKeyFormat, nDefKey, wifiPass, "", "", "", nKey1_bits, nKey2_bits, nKey3_bits, nKey4_bits, wifiWPA_psk);
    }

    /**
     * Stops talk, audio and video, disconnects the camera and closes the active socket.
     */
    public void stopAndDisConnectCamera() {
        // Stops talk, audio and video before disconnecting. deinitAPI means
        // initializeCameraParameters must run again before the object is used.
        if (camObjs != null && camObjs.length != 0 && camObjs[0] != null) {
            camObjs[0].stopTalk();
            camObjs[0].stopAudio();
            camObjs[0].stopVideo();
            camObjs[0].disconnectDev();
            CamObj.deinitAPI();
        }

        // The socket is closed even when there is no camera object.
        closeSocket();
    }

    public void resumeVideoStreaming() {
        // Video is restarted only when the object reports that video had been started.
        if (isCameraAvailable() && cameraHandler.getCamObj().isStartVideo()) {
            camObjs[0].startVideo();
        }

        final RCameraObject rCameraObject = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if(rCameraObject != null){
            // When audio is enabled, both branches turn it on. Only the non-feed branch turns
            // audio off when it is disabled, so coming from the feed screen with audio disabled
            // leaves the current audio state untouched.
            if (ActivityLogActivity.isComingFromFeedActivity) {
                if(rCameraObject.isAudioEnabled()){
                    cameraHandler.changeAudioFlag(true);
                    cameraHandler.startStopAudio();
                }
            } else {
                if(rCameraObject.isAudioEnabled()) {
                    cameraHandler.changeAudioFlag(true);
                    cameraHandler.startStopAudio();
                }else{
                    cameraHandler.changeAudioFlag(false);
                    cameraHandler.startStopAudio();
                }
            }
            // Runs whenever a primary camera exists, even when the camera object is missing; the
            // delayed step then checks isCameraAvailable.
            streamTo720();
        }
    }

    private void streamTo720(){
        // Starts at setting 2, the value switchStreaming pairs with toHDMode(false).
        // getCameraParam after each set asks the device to report its parameters back.
        camObjs[0].setCameraParam(2,0, 0, 0, 0, 0, 0, 0, 1);
        camObjs[0].getCameraParam();
        // The no-argument Handler is bound to the looper of the calling thread. After
        // RESOLUTION_SWITCH_TIME (5000 ms) it either reports non-HD (low bandwidth, or no camera
        // object) or switches to setting 4 and reports HD.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mCameraHandlerInterface.getSharedPrefManager().getBooleanValue("low_bandwidth") || !isCameraAvailable()) {
                    cameraConnectionInterface.toHDMode(false);
                } else {
                    camObjs[0].setCameraParam(4, 0, 0, 0, 0, 0, 0, 0, 1);
                    cameraConnectionInterface.toHDMode(true);
                    camObjs[0].getCameraParam();
                }
            }
        }, RESOLUTION_SWITCH_TIME);
    }

    /**
     * In low-bandwidth mode or without a camera object, nothing changes and the UI is not told.
     * Otherwise 480 selects setting 2 and non-HD, and any other value, for example 720, selects
     * setting 4 and HD.
     */
    public void switchStreaming(int resolution) {
        if (mCameraHandlerInterface.getSharedPrefManager().getBooleanValue("low_bandwidth") || !isCameraAvailable()) {
            return;
        }
        if (resolution == 480) {
            camObjs[0].setCameraParam(2, 0, 0, 0, 0, 0, 0, 0, 1);
            cameraConnectionInterface.toHDMode(false);
            AmplitudeEvents.getInstance().trackEvent("Auto_Res_480p_Bad_FPS");
        } else {
            camObjs[0].setCameraParam(4, 0, 0, 0, 0, 0, 0, 0, 1);
            cameraConnectionInterface.toHDMode(true);
            AmplitudeEvents.getInstance().trackEvent("Auto_Res_720p_Good_FPS");
        }
        camObjs[0].getCameraParam();
    }

    /**
     * Defines the handler for handling the camera status connection result.
     */
    Handler MsgHandler = new Handler() {

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //Connection status changed
                case 0x100: {
                    // Status is only read when element 0 exists.
                    if (isCameraAvailable()) {
                        checkCameraStatusAndPerformTask();
                    }
                }
                break;

                //Device version
                case 0x121:
                case 0x1a1: {
                    if (msg.obj == null)
                        return;

                    // Reports the device's P2P application version together with its DID to the
                    // version listener, if one is set.
                    MSG_GET_DEVICE_VERSION_RESP deviceVersion = new MSG_GET_DEVICE_VERSION_RESP((byte[]) msg.obj);

                    if (camObjs != null && camObjs.length > 0 && camObjs[0].getVersionListener() != null) {
                        camObjs[0].getVersionListener().onGetVersion(deviceVersion.getP2PAppVer(), camObjs[0].getDid());
                    }
                }
                break;

                //Snapshot data
                case 0x129: {
                    // Decodes exactly arg1 bytes. BitmapFactory throws
                    // ArrayIndexOutOfBoundsException when that length exceeds the array, which is
                    // caught here. A decode that returns null stores nothing.
                    if (msg.obj != null) {
                        try {
                            Bitmap bitmap = null;
                            bitmap = BitmapFactory.decodeByteArray((byte[]) msg.obj, 0, msg.arg1);
                            if (bitmap != null)
                            mCameraHandlerInterface.storeImageBitMap(bitmap);

                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;

                //get current wifi name
                case 0x131: {
                    if (msg.obj == null) {
                        return;
                    }
                    byte[] byts = (byte[]) msg.obj;
                    WifiBean bean = new WifiBean();
                    MSG_GET_CURRENT_WIFI_RESP currentWifi = new MSG_GET_CURRENT_WIFI_RESP(byts);
                    RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                    if (primaryActiveCamera != null) {
                        bean.setDid(primaryActiveCamera.getCameraId());
                        bean.setEnable(1);
                        bean.setSsid(currentWifi.getChSSID());
                        bean.setChannel(0);
                        bean.setMode(0);
                        bean.setAuthtype(currentWifi.getnAuthtype());
                        bean.setEncryp(0);
                        bean.setKeyformat(0);
                        bean.setDefkey(0);
                        bean.setKey1(currentWifi.getChWEPKey1());
                        bean.setKey2("");
                        bean.setKey3("");
                        bean.setKey4("");
                        bean.setKey1_bits(0);
                        bean.setKey2_bits(0);
                        bean.setKey3_bits(0);
                        bean.setKey4_bits(0);
                        bean.setWpa_psk(currentWifi.getChWPAPsk());
                    }
                    // The parsed response is stored whether or not a primary camera exists, and
                    // the SSID is then passed to the wifi listener.
                    CocoonCameraInfo.getInstance().setCurrentConnectedWifiInfo(currentWifi);
                    Log.d("wifi name", "get currentwifi did=" + "" + ",ssid,[" + currentWifi.getChSSID() + "]" + "," + "nAuthtype[" + currentWifi.getnAuthtype() + "]");
                    MsgHandler.sendEmptyMessage(1);
                    if (camObjs != null && camObjs.length > 0 && camObjs[0].getWifiListener() != null) {
                        camObjs[0].getWifiListener().getCurrentWifiName(currentWifi.getChSSID());
                    }

                }
                break;

                //Wifi scan list
                case 0x135: {
                    if (msg.obj == null)
                        return;
                    // The payload layout is parsed in getWifiListing.
                    getWifiListing(msg);
                }
                break;

                //Wifi connection result
                case 0x133: {
                    if (msg.obj == null)
                        return;

                    byte[] byts = (byte[]) msg.obj;
                    if (byts != null) {
                        // A first byte of 0 counts as success: it reports the wifi as connected
                        // and persists oneKeySetupDone as true.
                        if (byts[0] == 0) {
                            mCameraHandlerInterface.isWifiConnected(true);
                            mCameraHandlerInterface.getSharedPrefManager().setBooleanValue("oneKeySetupDone", true);
                        } else if (isConnecting) {
                            mCameraHandlerInterface.isWifiConnected(false);
                        }
                    }
                }
                break;

                //Camera connected: attach it to the view and resume streaming
                case 0x181: {
                    // Once the camera object is attached to the touch view, resumeVideoStreaming
                    // restarts video, restores audio and begins the resolution switch.
                    if (camObjs != null && camObjs.length > 0 && camObjs[0] != null) {
                        cameraConnectionInterface.attachCameraToTouchView(camObjs[0]);
                        resumeVideoStreaming();
                    }
                    break;
                }

                default:
                    break;
            }
        }

    };

    /**
     * Reads the object's current status and branches on it. CONNECTING counts toward a timeout,
     * DISCONNECTED resets state and notifies, 5 and 8 retry once, 7, 3, 6 and 10 show an error,
     * and CONNECTED runs the first-connection work. Outside the camera update screen, 5, 8 and the
     * error statuses fall through to UI and broadcasts; on that screen they only notify the
     * listeners.
     */
    private void checkCameraStatusAndPerformTask() {
        int msgParam = camObjs[0].getStatus();
        camObjs[0].getDid();
        if (msgParam == 0) { //CONNECTING
            // Counts checks since connectToCamera. On the third (count 3), status 6 is shown and
            // progress dismissed, and every later check repeats this because the count stays at 3
            // or more.
            connectingCount++;
            if (connectingCount >= 3) {
                showCameraConnectionStatus(6, false);
                mCameraHandlerInterface.dismissProgress();
            }
        } else if (msgParam == 4) { //DISCONNECTED
            // Resetting to 1 makes the next CONNECTED status run the first-connection work again.
            connectCount = 1;
            if (CameraUpdateActivity.isAtCameraUpdate) {
                onWifiNameError();
                onCameraConnectionError();
                return;
            }
            // Marks the camera offline and clears the cached wifi info and list before showing
            // progress and notifying.
            CocoonCameraInfo.getInstance().setCameraOnline(false);
            CocoonCameraInfo.getInstance().resetCurrentWifiInfo();
            CocoonCameraInfo.getInstance().resetWifiInfoList();
            cameraConnectionInterface.showProgress();
            onCameraDisConnected();
            mCameraHandlerInterface.sendCameraDisconnectBroadcast();
        } else if (msgParam == 5 || msgParam == 8) { //retry the connection once
            if (CameraUpdateActivity.isAtCameraUpdate) {
                onWifiNameError();
                onCameraConnectionError();
                return;
            }
            tryConnectingCameraOnce(msgParam);
        } else
            //connection errors shown to the user
            if (msgParam == 7 || msgParam == 3 || msgParam == 6 || msgParam == 10) {
                if (CameraUpdateActivity.isAtCameraUpdate) {
                    onWifiNameError();
                    onCameraConnectionError();
                    return;
                }

                mCameraHandlerInterface.sendCameraDisconnectBroadcast();
                showCameraConnectionStatus(msgParam, false);
                mCameraHandlerInterface.dismissProgress();

            } else if (msgParam == 11) { //CONNECTED
                CocoonCameraInfo.getInstance().setCameraOnline(true);
                // The wifi list is requested on every CONNECTED status, not only the first.
                camObjs[0].getWifiList();
                if (connectCount < 2) {
                    AppController.setFirstTimeNotification(true);
                    // When the stored password equals this value, the primary camera's credentials
                    // are pushed to the device and the connection is reported as an error instead
                    // of connected; the reset flag is cleared only when a primary camera exists.
                    if (camObjs[0].getPwd().equals("123456")) {
                        setCameraUserInfo();
                        RCameraObject primaryCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
                        if (primaryCamera != null) {
                            primaryCamera.setCameraReset(false);
                            primaryCamera.save();
                        }
                        onCameraConnectionError();
                    } else {
                        onCameraConnected();
                        if (!CameraUpdateActivity.isAtCameraUpdate) {
                            showCameraConnectionStatus(msgParam, false);
                        }
                    }
                    // For example, after connectToCamera the count is 1. The first CONNECTED
                    // status does the work and raises it to 2, and a second CONNECTED status only
                    // marks the camera online and requests the wifi list.
                    connectCount++;
                }
            }
    }

    /**
     * Marks the object disconnected so a later onCameraConnected can notify again; nothing happens
     * without a connection listener.
     */
    private void onCameraConnectionError() {
        if (camObjs[0] != null && camObjs[0].getCameraConnectionListener() != null) {
            camObjs[0].setConnected(false);
            camObjs[0].getCameraConnectionListener().onCameraConnectionError();
        }
    }

    private void onCameraDisConnected() {
        if (camObjs[0] != null && camObjs[0].getCameraConnectionListener() != null) {
            camObjs[0].setConnected(false);
            camObjs[0].getCameraConnectionListener().onCameraDisConnected(camObjs[0]);
        }
    }

    private void onCameraConnected() {
        // The isConnected check stops repeated CONNECTED statuses from notifying the listener
        // twice.
        if (camObjs[0] != null && camObjs[0].getCameraConnectionListener() != null && !camObjs[0].isConnected()) {
            camObjs[0].setConnected(true);
            camObjs[0].getCameraConnectionListener().onCameraConnected(camObjs[0]);
        }
    }

    private void onWifiNameError() {
        // Reports the wifi-name error only when a wifi listener is set.
        if (camObjs[0] != null && camObjs[0].getWifiListener() != null) {
            camObjs[0].getWifiListener().onWifiNameError();
        }
    }

    /**
     * Rebuilds in a fixed order: stop the service, disconnect and deinit the SDK, restart the
     * service, re-init the SDK and object, re-register callbacks, then reconnect with the stored
     * credentials. tryOnce is incremented even when there is no primary camera to reconnect.
     */
    private void tryConnectingCameraOnce(int msgParam) {
        if (tryOnce < 1) {
            mCameraHandlerInterface.stopCameraService();
            stopAndDisConnectCamera();
            mCameraHandlerInterface.startCameraService();

            initializeCameraParameters();
            setupCallBack();
            RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
            if(primaryActiveCamera != null)
            connectToCamera(primaryActiveCamera.getCameraId(), primaryActiveCamera.getCameraPassword());
            tryOnce++;
        } else {
            showCameraConnectionStatus(msgParam, false);
        }
    }

    private void showCameraConnectionStatus(int camStatus, boolean update) {
        // Status 10 tears down the connection before the UI shows it; every shown caller passes
        // update as false.
        if (camStatus == 10) {
            stopAndDisConnectCamera();
        }
        cameraConnectionInterface.showCameraConnectionUI(camStatus, update);
    }

    /**
     * The payload is a 4-byte little-endian count followed by 204-byte records. For example, a
     * 412-byte payload with a count of 5 gives max_count (412-4)/204 = 2, so only 2 records are
     * read. A negative count becomes 0.
     */
    public void getWifiListing(Message msg) {
        byte[] byts = (byte[]) msg.obj;
        int total_count;
        int i;
        byte[] byt_nResultCount = new byte[4];
        byte[] byt_result_wifi_info = new byte[200 + 4];
        if (byts == null || byts.length < byt_nResultCount.length) {
            return;
        }
        System.arraycopy(byts, 0, byt_nResultCount, 0, byt_nResultCount.length);
        total_count = Convert.byteArrayToInt_Little(byt_nResultCount);
        int max_count = (byts.length - byt_nResultCount.length) / byt_result_wifi_info.length;
        if (total_count < 0) {
            total_count = 0;
        } else if (total_count > max_count) {
            total_count = max_count;
        }
        ArrayList<SEP2P_RESULT_WIFI_INFO> wifiSSIDs = new ArrayList<>();
        for (i = 0; i < total_count; i++) {
            // Record i starts at byte i*204+4, after the count field.
            System.arraycopy(byts, i * (200 + 4) + 4, byt_result_wifi_info, 0, byt_result_wifi_info.length);
            SEP2P_RESULT_WIFI_INFO wifi_info = new SEP2P_RESULT_WIFI_INFO(byt_result_wifi_info);
            WifiScanBean bean = new WifiScanBean();
            RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
            if (primaryActiveCamera != null) {
                bean.setDid(primaryActiveCamera.getCameraId());
            }
            bean.setSsid(wifi_info.getSSID());
            bean.setSecurity(wifi_info.getAuthType());
            bean.setDbm0(Integer.parseInt(wifi_info.getdbmo()));
            bean.setMac(wifi_info.getMac());
            bean.setMode(wifi_info.getMode());
            bean.setDbm1(Integer.parseInt(wifi_info.getdbm1()));
            wifiSSIDs.add(wifi_info);
        }
        // The list, possibly empty, is handed to the wifi setup flow only when the camera object
        // exists.
        if (camObjs != null && camObjs.length > 0 && camObjs[0] != null) {
            mCameraHandlerInterface.gotoWifiSetUp(camObjs[0], wifiSSIDs);
        }
    }

    public void changeAudioStatus() {
        // Turning audio on switches talkback off first. The icon is set here, then startStopAudio
        // sets it again after applying the change.
        isAudioOn = !isAudioOn;
        if (isAudioOn && isTalkBackOn) {
            isTalkBackOn = false;
            startStopTalkBack();

        }

        if (cameraConnectionInterface != null)
            cameraConnectionInterface.toggleAudioIcon(isAudioOn ? R.drawable.speakeron_icn : R.drawable.speakeroff_icn);
        // The flag has already flipped, so when no primary camera or camera object exists the new
        // state is kept but not applied to the device.
        startStopAudio();
    }

    public void changeAudioFlag(boolean audioFlag){
        isAudioOn = audioFlag;
    }

    public void changeTalkBackStatus() {
        // Mirrors changeAudioStatus: turning talkback on stops audio first.
        isTalkBackOn = !isTalkBackOn;
        if (isTalkBackOn && isAudioOn) {
            isAudioOn = false;
            startStopAudio();
        }

        if (cameraConnectionInterface != null)
            cameraConnectionInterface.toggleTalkBackIcon(isTalkBackOn ? R.drawable.micon_icn : R.drawable.micoff_icn);
        startStopTalkBack();
    }

    private void startStopAudio() {
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
		// Applies the isAudioOn flag to the device and persists it on the primary camera, which
		// resumeVideoStreaming later reads to restore audio.
		if (primaryActiveCamera != null && isCameraAvailable()) {
            if (isAudioOn) {
                camObjs[0].startAudio();
                primaryActiveCamera.setAudioEnabled(true);
                primaryActiveCamera.save();
                if (cameraConnectionInterface != null)
                    cameraConnectionInterface.toggleAudioIcon(R.drawable.speakeron_icn);
            } else {
                camObjs[0].stopAudio();
                primaryActiveCamera.setAudioEnabled(false);
                primaryActiveCamera.save();
                if (cameraConnectionInterface != null)
                    cameraConnectionInterface.toggleAudioIcon(R.drawable.speakeroff_icn);

            }
        }
    }


    private void startStopTalkBack() {
        if (isCameraAvailable()) {
            // Turning talkback on persists isMicOn as true and sends a broadcast; turning it off
            // persists false without a broadcast.
            if (isTalkBackOn) {
                camObjs[0].startTalk();
                if (cameraConnectionInterface != null)
                    cameraConnectionInterface.toggleTalkBackIcon(R.drawable.micon_icn);
                mCameraHandlerInterface.getSharedPrefManager().setBooleanValue("isMicOn",true);
                mCameraHandlerInterface.sendBroadCast();

            } else {
                camObjs[0].stopTalk();
                if (cameraConnectionInterface != null)
                    cameraConnectionInterface.toggleTalkBackIcon(R.drawable.micoff_icn);
                mCameraHandlerInterface.getSharedPrefManager().setBooleanValue("isMicOn",false);

            }
        }
    }

    /**
     * The flag is cleared even when there is no camera object.
     */
    public void stopTalkBack() {
        if (isCameraAvailable())
            camObjs[0].stopTalk();
        isTalkBackOn = false;
    }

    public void stopAudio() {
        if (isCameraAvailable())
            camObjs[0].stopAudio();
        isAudioOn = false;
    }

    /**
     * Unlike stopAudio, the flag is set only when a camera object exists.
     */
    public void startAudio() {
        if (isCameraAvailable()) {
            camObjs[0].startAudio();
            isAudioOn = true;
        }
    }

    public void setCameraUserInfo() {
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        if( primaryActiveCamera != null && isCameraAvailable()){
            // Pushes the fixed user name and the primary camera's stored password to the device,
            // with the first two fields empty.
            camObjs[0].setUserInfo("", "", cameraUser, primaryActiveCamera.getCameraPassword());
        }
    }
    public boolean isAudioOn() {
        return isAudioOn;
    }

    public void setAudioOn(boolean audioOn) {
        isAudioOn = audioOn;
    }

    public void getUpdatedPrimaryCamWifiList() {
        if (camObjs != null && camObjs.length > 0)
            camObjs[0].getWifiList();
    }

    /**
     * Checks only that element 0 exists, not that the camera is connected.
     */
    public boolean isCameraAvailable() {
        if (camObjs == null || camObjs.length == 0 || camObjs[0] == null)
            return false;
        return true;
    }

    /**
     * Closing the socket is handed to the connection interface and skipped when none is set.
     */
    public void closeSocket(){
        if(cameraConnectionInterface!=null)
            cameraConnectionInterface.closeActiveSocket();
    }

}
