/*
 * Searches the local network for cameras through the CamObj SDK and reports each found camera's
 * DID to the SearchForCameraView. initializeCameraParameters sets up the SDK with the app's
 * package name, and searchCameraOnLocalNetwork registers this presenter as CallbackService's
 * LAN-search listener before starting the search. Each reply is parsed in onLANSearch and passed
 * through mHandler, which calls the view.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.camerasdk.CallbackService;
import fenviza.wearlesstech.com.fenviza.camerasdk.CamObj;
import fenviza.wearlesstech.com.fenviza.views.interfaces.SearchForCameraView;

import com.p2p.SEARCH_RESP;

public class SearchCameraPresenter implements CallbackService.ILANSearch {
    private static final int MAX_NUM_CAM_OBJ = 2;
    private static final int WHAT_SEARCH_ON_LAN = 1;
    private static CamObj[] camObjs = new CamObj[MAX_NUM_CAM_OBJ];
    private final String TAG = SearchCameraPresenter.class.getName();
    private SearchForCameraView searchForCameraView;

    public SearchCameraPresenter(SearchForCameraView searchForCameraView) {
        this.searchForCameraView = searchForCameraView;
    }

    /**
     * @Purpose This method initializes camera parameters
     **/
    public void initializeCameraParameters() {
        CamObj.initAPI(AppController.getInstance().getPackageName());
    }

    /**
     * @Purpose This method starts searching camera on local network
     **/
    public void searchCameraOnLocalNetwork() {
        // Set before startSearchInLAN so replies that arrive right away already have a listener.
        CallbackService.setLANSearchInterface(this);
        CamObj.startSearchInLAN();
    }

    /**
     * @Purpose This method stops searching for camera on local network
     **/
    public void stopSearchForCamera() {
        CamObj.stopSearchInLAN();
    }

    /**
     * @Purpose : This method listens to searched camera response
     **/
    @Override
    public void onLANSearch(byte[] pData, int nDataSize) {
        // The raw reply bytes are parsed into SEARCH_RESP, and only the DID string is passed on to
        // the view.
        SEARCH_RESP objSearchResp = new SEARCH_RESP(pData);
        Log.d(TAG, "Searched: DID=" + objSearchResp.getDID() + ", ip=" + objSearchResp.getIpAddr());
        Message msg = new Message();
        msg.what = WHAT_SEARCH_ON_LAN;
        msg.obj = objSearchResp.getDID();
        // Posting to mHandler moves the view update onto the thread whose Looper the Handler was
        // built on, since Handler() with no argument binds to the constructing thread.
        mHandler.sendMessage(msg);
    }

    /**
     * @Purpose : Handler listens to searched camera response
     **/
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SEARCH_ON_LAN:
                    Log.i("WHAT_SEARCH_ON_LAN", " " + msg.obj.toString());
                    searchForCameraView.showCameraAndSetText((String) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
