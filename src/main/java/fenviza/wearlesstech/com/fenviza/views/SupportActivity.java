/*
 * Shows a help panel chosen by the url extra: the online panel links to a web installation guide,
 * and the offline panel sends the user to Wi-Fi setup after marking the primary camera as reset
 * and stopping its services. onCreate takes the CameraHandler from AppController and builds a
 * panel only when the intent carries extras. The close icon finishes the activity whichever panel
 * is shown.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.AppController;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CameraHandler;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;

public class SupportActivity extends Activity {
    private RelativeLayout learnMoreOnlineView, learnMoreOfflineView;
    private ImageView closeLearnMoreImgv;
    private TextView learn_more_wifi_click_here, learn_more_camera_reset_click_here;
    /**
     * Shared handler taken from AppController; its socket is closed before leaving for Wi-Fi
     * setup.
     */
    private CameraHandler cameraHandler;
    private TextView makeSureCamTxt, cameraPositionLinkTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_notification_learnmore);
        cameraHandler = ((AppController) getApplicationContext()).getCameraHandler();
        // Without extras initLearnMoreUI never runs, so neither panel is set up and the close icon
        // gets no listener.
        if (getIntent() != null && getIntent().getExtras()!=null) {
            initLearnMoreUI(getIntent().getExtras().getString("url"));
        }
    }

    private void initLearnMoreUI(String learnMoreTag) {
        closeLearnMoreImgv = (ImageView) findViewById(R.id.closeLearnMore);


        learnMoreOnlineView = (RelativeLayout) findViewById(R.id.onlineLearnMore);
        learnMoreOfflineView = (RelativeLayout) findViewById(R.id.offlineLearnMore);

        // The tag is matched against learn_more_title ignoring case; every other value selects the
        // offline panel.
        if (learnMoreTag.equalsIgnoreCase(getString(R.string.learn_more_title))) {
            learnMoreOfflineView.setVisibility(View.GONE);
            learnMoreOnlineView.setVisibility(View.VISIBLE);

            cameraPositionLinkTxt = (TextView) findViewById(R.id.learn_more_camera_pos);
            makeSureCamTxt = (TextView) findViewById(R.id.learn_more_make_sure_cam_pos);
            // The link text and the make-sure line both open the same installation guide.
            cameraPositionLinkTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoInstallationGuide();
                }
            });
            makeSureCamTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoInstallationGuide();
                }
            });

        } else {
            learnMoreOnlineView.setVisibility(View.GONE);
            learnMoreOfflineView.setVisibility(View.VISIBLE);

            learn_more_wifi_click_here = (TextView) findViewById(R.id.learn_more_wifi_click_here);
            learn_more_camera_reset_click_here = (TextView) findViewById(R.id.learn_more_camera_reset_click_here);

            learn_more_wifi_click_here.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The live video screen's static instance is handed on and used to stop its
                    // playback; it can be null.
                    gotoWifiSetUpScreen(cameraHandler, LiveVideoActivity.thisActivity);
                }
            });
            learn_more_camera_reset_click_here.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoWifiSetUpScreen(cameraHandler, LiveVideoActivity.thisActivity);
                }
            });
        }

        closeLearnMoreImgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void gotoWifiSetUpScreen(CameraHandler cameraHandler, Activity activity) {
        Analytics.trackEvent("status_event", "camera_offline");
        // The reset flag is saved on the primary active camera before any service is stopped, so
        // it is stored even if a later step throws.
        RCameraObject primaryActiveCamera = CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
        primaryActiveCamera.setCameraReset(true);
        primaryActiveCamera.save();
        Bundle bundle = new Bundle();
        bundle.putString("cameraId", primaryActiveCamera.getCameraId());
        // Playback is stopped only when a LiveVideoActivity instance exists and has a playback
        // intent.
        if(activity != null && ((LiveVideoActivity) activity).getPlaybackIntent() != null) {
            ((AppController) getApplicationContext()).stopPlayBackService(((LiveVideoActivity) activity).getPlaybackIntent());
        }

        ((AppController) getApplicationContext()).stopCameraService();
        // The camera service is stopped and the socket closed before navigating, so
        // SelectWifiNetworkActivity starts with the camera connection already ended.
        cameraHandler.closeSocket();
        // The bundle carries the reset camera's cameraId to the Wi-Fi selection screen.
        ActivityUtils.goToNextActivity(SupportActivity.this, SelectWifiNetworkActivity.class, bundle, false);
    }

    private void gotoInstallationGuide() {
        Analytics.trackEvent("status_event", "View Installation Guide");
        Bundle webPageBundle = new Bundle();
        webPageBundle.putString("url", getString(R.string.learn_more_link));
        // The heading is a fixed string here, while the page address comes from resources.
        webPageBundle.putString("title", "Installation Guide");
        ActivityUtils.goToNextActivity(SupportActivity.this, WebViewActivity.class, webPageBundle, false);
    }
}
