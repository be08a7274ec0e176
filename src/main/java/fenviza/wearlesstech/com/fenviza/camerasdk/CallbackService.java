package fenviza.wearlesstech.com.fenviza.camerasdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.p2p.SEP2P_API;

import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;

/**
 * The service the screens run while they use the camera, so the process and the camera SDK keep
 * going while the app is in the background. The SDK's own callbacks (LAN search results and
 * camera events) are not tied to an instance: {@link CamObj#initAPI} hands the SDK
 * {@link #SDK_CALLBACK}, which passes them to the listeners set here, on the SDK's thread.
 */
public class CallbackService extends Service {

    private static final String TAG = "CallbackService";
    private static volatile ILANSearch lanSearchInterface;
    private static volatile IEvent eventInterface;

    public interface ILANSearch {
        /**
         * One camera's answer to the LAN search, read with {@link com.p2p.SEARCH_RESP}.
         */
        void onLANSearch(byte[] pData, int nDataSize);
    }

    public interface IEvent {
        void onEvent(String pDID, int nEventType, int pUserData);
    }

    public static void setLANSearchInterface(ILANSearch lanSearch) {
        lanSearchInterface = lanSearch;
    }

    public static void setEventInterface(IEvent event) {
        eventInterface = event;
    }

    static final SEP2P_API.IGlobalCallback SDK_CALLBACK = new SEP2P_API.IGlobalCallback() {
        @Override
        public void onLANSearch(byte[] data, int size) {
            ILANSearch listener = lanSearchInterface;
            if (listener != null) {
                listener.onLANSearch(data, size);
            }
        }

        @Override
        public void onEvent(String did, int eventType, int userData) {
            CocoonLog.d(TAG, "event " + eventType + " from " + did);
            IEvent listener = eventInterface;
            if (listener != null) {
                listener.onEvent(did, eventType, userData);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
