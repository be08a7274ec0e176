/*
 * Talks to the backend about camera state changes: it fetches the list of states to ignore and
 * posts the user's answer to a state transition. provideIgnoredStates hands the fetched list to
 * the BICStateListener for storage. getStateTransitionResponse builds a request from the primary
 * active camera, the expected state code and an optional notification id. It wraps the network
 * call in ignoreSocketData(true) and ignoreSocketData(false), so socket data is set aside while
 * the answer is in flight. A 401 from either call is passed to the BaseView's
 * handleErrorResponseCall.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.IgnoredStateModel;
import fenviza.wearlesstech.com.fenviza.models.UserInterventionNotification;
import fenviza.wearlesstech.com.fenviza.models.statetransitionmodel.StateTransitionRequestModel;
import fenviza.wearlesstech.com.fenviza.models.statetransitionmodel.StateTransitionResponse;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonLog;
import fenviza.wearlesstech.com.fenviza.views.interfaces.BICStateListener;
import fenviza.wearlesstech.com.fenviza.views.interfaces.BaseView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BICPresenter {
    private final String DEFAULT_UUID = "00000000-0000-0000-0000-000000000000";

    private BaseView mBaseView;
    private BICStateListener mBICStateListener;
    /**
     * The last list received from the server, kept here as well as being handed to the listener.
     */
    private List<String> ignoredStates;

    public BICPresenter(BICStateListener BICStateListener, BaseView mBaseView) {
        this.mBICStateListener = BICStateListener;
        this.mBaseView = mBaseView;
    }

    public void provideIgnoredStates() {
        Call<IgnoredStateModel> ignoredStateModelCall =
                APIConnector.getConnector()
                        .getIgnoredStates(mBaseView.getSharedPref()
                                .getStringValue("authToken"));

        ignoredStateModelCall.enqueue(new Callback<IgnoredStateModel>() {
            @Override
            public void onResponse(Call<IgnoredStateModel> call, Response<IgnoredStateModel> response) {
                // A successful response stores the list and a 401 goes to the view's error
                // handler; other failing status codes get no reaction.
                if (null != response && response.isSuccessful()) {
                    ignoredStates = response.body().getData().getIgnoredStates();
                    mBICStateListener.storeStates(ignoredStates);

                } else if (response.code() == 401) {
                    mBaseView.handleErrorResponseCall(response);
                }
            }

            @Override
            public void onFailure(Call<IgnoredStateModel> call, Throwable t) {
                // A transport failure shows only a generic toast, and storeStates is not called.
                mBaseView.showToast(R.string.error_something_wrong);
            }
        });
    }

    public void getStateTransitionResponse(final boolean userResponse, String expectedStateValue,
                                           UserInterventionNotification notification) {
        CocoonLog.d("getStateTransition", "userResponse " + userResponse);

        StateTransitionRequestModel stateTransitionRequestModel
                = getTransitionRequest(userResponse, expectedStateValue, notification);

        // Set before the request is queued so socket updates that arrive during it are ignored;
        // both callbacks clear it again, whether the call returns a status or fails in transport.
        mBICStateListener.ignoreSocketData(true);
        Call<StateTransitionResponse> stateTransitionResponseCall =
                APIConnector.getConnector()
                        .provideStateTransition(mBaseView.getSharedPref()
                                .getStringValue("authToken"), stateTransitionRequestModel);

        stateTransitionResponseCall.enqueue(new Callback<StateTransitionResponse>() {
            @Override
            public void onResponse(Call<StateTransitionResponse> call, Response<StateTransitionResponse> response) {
                mBICStateListener.ignoreSocketData(false);

                if ((null == response || !response.isSuccessful()) && response.code() == 401) {
                    mBaseView.handleErrorResponseCall(response);
                }
            }

            @Override
            public void onFailure(Call<StateTransitionResponse> call, Throwable t) {
                mBICStateListener.ignoreSocketData(false);
            }
        });
    }

    /**
     * The device id is read from the camera info singleton, so a primary active camera must be set
     * before this runs.
     */
    private StateTransitionRequestModel getTransitionRequest(boolean userResponse, String expectedStateValue,
                                                             UserInterventionNotification notification) {
        StateTransitionRequestModel stateTransitionRequestModel = new StateTransitionRequestModel();

        stateTransitionRequestModel.setDeviceId(CocoonCameraInfo
                .getInstance().getPrimaryActiveCamera().getCameraId());
        stateTransitionRequestModel.setStateCode(expectedStateValue);
        stateTransitionRequestModel.setUserResponse(userResponse);
        // without a user intervention notification the default UUID is sent
        stateTransitionRequestModel.setId((null != notification) ?
                notification.getUuid() : DEFAULT_UUID);

        return stateTransitionRequestModel;
    }
}
