package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.orm.SugarContext;
import com.p2p.SEP2P_RESULT_WIFI_INFO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import fenviza.wearlesstech.com.fenviza.camerasdk.CallbackService;
import fenviza.wearlesstech.com.fenviza.camerasdk.CamObj;
import fenviza.wearlesstech.com.fenviza.utility.CameraHandler;
import fenviza.wearlesstech.com.fenviza.utility.CameraHandlerInterface;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.utility.CocoonPlaybackService;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.SplashScreenActivity;
import fenviza.wearlesstech.com.fenviza.views.interfaces.WifiConnectListener;
import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: sets up Sugar and Calligraphy, and is the host of the shared CameraHandler,
 * forwarding its Wi-Fi callbacks to the screen that listens for them.
 */
public class AppController extends Application implements CameraHandlerInterface {

    private static final String TAG = "AppController";
    private static AppController instance;
    private static boolean firstTimeNotification;
    private CameraHandler cameraHandler;
    private WifiConnectListener wifiConnectListener;
    private Intent playbackIntent;
    private ProgressDialogUtility progressDialogUtility;

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SugarContext.init(this);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/helvetica_normal.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    public static void appIsInBackground(boolean inBackground) {
        Constants.APP_IS_IN_BACKGRUND = inBackground;
    }

    public static void setFirstTimeNotification(boolean isFirstTime) {
        firstTimeNotification = isFirstTime;
    }

    public CameraHandler getCameraHandler() {
        if (cameraHandler == null) {
            cameraHandler = CameraHandler.getInstance(this);
        }
        return cameraHandler;
    }

    public CameraHandlerInterface getCameraHandlerInterface() {
        return this;
    }

    public void destroyCameraHandler() {
        cameraHandler = null;
    }

    /**
     * The live screen is where the camera handler's progress messages are shown.
     */
    public void setLiveVideoActivity(Activity activity) {
        progressDialogUtility = new ProgressDialogUtility(activity);
    }

    public void addWifiConnectListener(WifiConnectListener listener) {
        wifiConnectListener = listener;
    }

    public void setPlaybackIntent(Intent intent) {
        playbackIntent = intent;
    }

    public Intent getPlaybackIntent() {
        return playbackIntent;
    }

    /**
     * Removes the last camera frame that storeImageBitMap kept for the live screen.
     */
    public void deleteSnapshot() {
        File snapshot = snapshotFile();
        if (snapshot.exists() && !snapshot.delete()) {
            CocoonLog.e(TAG, "snapshot not deleted");
        }
    }

    /** The last camera frame, where the live screen reads it as its placeholder. */
    private File snapshotFile() {
        return new File(new ContextWrapper(this).getDir("imageDir", Context.MODE_PRIVATE), "snapshot.jpg");
    }

    @Override
    public SharedPreferenceManager getSharedPrefManager() {
        return SharedPreferenceManager.getInstance(this);
    }

    @Override
    public void gotoWifiSetUp(CamObj camObj, ArrayList<SEP2P_RESULT_WIFI_INFO> wifinetlist) {
        CocoonCameraInfo.getInstance().setWifiNetworkInfoList(wifinetlist);
        if (wifiConnectListener != null) {
            wifiConnectListener.isWifiListUpdated(true);
        }
    }

    @Override
    public void appRestart() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void setUpWifi(SEP2P_RESULT_WIFI_INFO pBeanCameraSearched, String wifipwd, boolean is_need_pwd_checked) {
        if (wifiConnectListener != null) {
            wifiConnectListener.setUpWifi(pBeanCameraSearched, wifipwd, is_need_pwd_checked);
        }
    }

    @Override
    public void isWifiConnected(boolean connected) {
        if (wifiConnectListener != null) {
            wifiConnectListener.isWifiConnected(connected);
        }
    }

    @Override
    public void sendBroadCast() {
        sendBroadcast(new Intent(CocoonPlaybackService.NOTIFY_PLAY));
    }

    @Override
    public void startCameraService() {
        startService(new Intent(this, CallbackService.class));
    }

    @Override
    public void stopCameraService() {
        stopService(new Intent(this, CallbackService.class));
    }

    @Override
    public void stopPlayBackService(Intent intent) {
        if (intent != null) {
            stopService(intent);
        }
    }

    @Override
    public void sendCameraDisconnectBroadcast() {
        sendBroadcast(new Intent(Constants.CAMERA_DISCONNECT_BROADCAST));
    }

    @Override
    public void storeImageBitMap(Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(snapshotFile())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            CocoonLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void setUpProgressDialogAndShow(int messageResourceId) {
        if (progressDialogUtility != null) {
            progressDialogUtility.showProgressDialogWithText(messageResourceId);
        }
    }

    @Override
    public void showToastMsg(int messageResourceId) {
        Toast.makeText(this, messageResourceId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissProgress() {
        if (progressDialogUtility != null) {
            progressDialogUtility.dismissProgressDialogWithText();
        }
    }

    @Override
    public void showToastMsg(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
