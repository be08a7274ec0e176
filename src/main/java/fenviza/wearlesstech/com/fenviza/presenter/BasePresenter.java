/*
 * Helpers shared by presenters: turning an error response into a toast or an app restart, and
 * looking up the primary active camera.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.views.interfaces.BaseView;

import retrofit2.Response;

public class BasePresenter {

    /**
     * A 401 shows the authentication error and restarts the app; any other code shows the HTTP
     * status message.
     */
    public void handleErrorMsg(BaseView view, Response response) {
        if (response.code() == 401) {
            view.showToast(R.string.authentication_error);
            view.appRestart();
        } else {
            view.showToast(response.message());
        }
    }

    public RCameraObject getActiveCam() {
        return CocoonCameraInfo.getInstance().getPrimaryActiveCamera();
    }
}
