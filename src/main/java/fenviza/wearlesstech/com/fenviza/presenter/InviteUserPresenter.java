/*
 * Sends an invitation for a camera to an email address through an asynchronous Retrofit call and
 * turns the outcome into feedback on the given view. inviteMember builds the request and attaches
 * the auth token read from the view's shared preferences. On any reply, response or failure, the
 * view's progress dialog is dismissed first. Success records an analytics event and notifies the
 * view, and error replies are mapped by HTTP status to a toast or an app restart.
 */
package fenviza.wearlesstech.com.fenviza.presenter;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.invitemodel.InviteUserModel;
import fenviza.wearlesstech.com.fenviza.models.invitemodel.InviteUserRequestModel;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.views.interfaces.InviteMemberView;
import fenviza.wearlesstech.com.fenviza.webservices.APIConnector;
import fenviza.wearlesstech.com.fenviza.webservices.APIError;
import fenviza.wearlesstech.com.fenviza.webservices.ErrorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteUserPresenter
{
    /**
     * The only state; it supplies the stored token and receives every UI result, so it must be set
     * before inviteMember runs.
     */
    private InviteMemberView memberView;

    public InviteUserPresenter(InviteMemberView memberView)
    {
        this.memberView=memberView;
    }

    public void inviteMember(String inviteeEmail, String cameraId)
    {
        InviteUserRequestModel inviteUserRequestModel=new InviteUserRequestModel();
        inviteUserRequestModel.setEmail(inviteeEmail);
        inviteUserRequestModel.setDeviceId(cameraId);
        // The camera id goes both into the request body and as a separate call argument.
        Call<InviteUserModel> inviteUserModelCall= APIConnector.getConnector().inviteUser(inviteUserRequestModel,memberView.getSharedPref().getStringValue("authToken"),cameraId);
        inviteUserModelCall.enqueue(new Callback<InviteUserModel>() {
            @Override
            public void onResponse(Call<InviteUserModel> call, Response<InviteUserModel> response)
            {
                memberView.dismissProgressDialog();
                // Success is judged by a non-null body rather than the status code, so a 2xx reply
                // with an empty body takes the error branch.
                if (response.body() != null)
                {
                    AmplitudeEvents.getInstance().trackEvent("Invitation_Sent_Successfully");
                    memberView.setToast(R.string.invite_sent);
                    memberView.onMemberInvited();
                }

                else
                {
                    APIError apiError= ErrorUtils.parseError(response);
                    if (response.code() == 400)
                        memberView.showToast(0, apiError.getMessage());
                    else
                        handleErrorResponse(response);

                }
            }

            @Override
            public void onFailure(Call<InviteUserModel> call, Throwable t) {
                // Reached when no HTTP reply arrives, such as a network error, so there is no
                // status or server message to show.
                memberView.dismissProgressDialog();
                memberView.setToast(R.string.error_something_wrong);
            }
        });
    }

    /**
     * For example, 409 shows the server's message, 401 shows an authentication error and then
     * restarts the app, and an unlisted code such as 500 shows the generic error.
     */
    private void handleErrorResponse(Response response)
    {
        APIError apiError= ErrorUtils.parseError(response);
        switch (response.code())
        {
            case 400:
                memberView.showToast(0,apiError.getMessage());
                break;

            case 409:
                memberView.showToast(0,apiError.getMessage());
                break;

            case 401:
                memberView.setToast(R.string.authentication_error);
                memberView.appRestart();
                break;

            default:
                memberView.setToast(R.string.error_something_wrong);
                break;
        }
    }
}
