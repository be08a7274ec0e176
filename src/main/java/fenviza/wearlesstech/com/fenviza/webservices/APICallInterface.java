/*
 * Declares the app's REST endpoints as a Retrofit interface. Retrofit builds the implementation at
 * runtime (see APIConnector), and each method returns an unexecuted Call that the caller must
 * execute or enqueue. The annotations fix the HTTP verb and path, while the parameters become the
 * JSON body, path segments, query strings or headers. Endpoints that need a signed-in user take
 * the session token as the "auth-key" header, and most that concern a device also send a
 * "device_id" header next to any device id in the path or query. Login, signup, forgot-password
 * and the app-version check send no token.
 */
package fenviza.wearlesstech.com.fenviza.webservices;

import fenviza.wearlesstech.com.fenviza.models.EditBabyProfileModel;
import fenviza.wearlesstech.com.fenviza.models.IgnoredStateModel;
import fenviza.wearlesstech.com.fenviza.models.LogoutModel;
import fenviza.wearlesstech.com.fenviza.models.NotificationRequestModel;
import fenviza.wearlesstech.com.fenviza.models.NotificationStatusModel;
import fenviza.wearlesstech.com.fenviza.models.PushNotificationModel;
import fenviza.wearlesstech.com.fenviza.models.activitymodel.ActivityModel;
import fenviza.wearlesstech.com.fenviza.models.appupgrademodel.AppUpgradeModel;
import fenviza.wearlesstech.com.fenviza.models.babyprofilemodel.BabyProfileModel;
import fenviza.wearlesstech.com.fenviza.models.bicmodel.BICRequestModel;
import fenviza.wearlesstech.com.fenviza.models.bicmodel.BICResponseModel;
import fenviza.wearlesstech.com.fenviza.models.changepasswordmodel.ChangePasswordModel;
import fenviza.wearlesstech.com.fenviza.models.changepasswordmodel.ChangePasswordRequestModel;
import fenviza.wearlesstech.com.fenviza.models.detectbabymodel.DetectBabyModel;
import fenviza.wearlesstech.com.fenviza.models.detectbabymodel.DetectBabyRequestModel;
import fenviza.wearlesstech.com.fenviza.models.devicemodel.DeviceModelResponse;
import fenviza.wearlesstech.com.fenviza.models.firmwarepackage.FirmwareErrorRequest;
import fenviza.wearlesstech.com.fenviza.models.firmwarepackage.FirmwareResponse;
import fenviza.wearlesstech.com.fenviza.models.firmwarepackage.FirmwareSuccessRequest;
import fenviza.wearlesstech.com.fenviza.models.firmwarepackage.FirmwareUpdateModel;
import fenviza.wearlesstech.com.fenviza.models.forgotpasswordmodel.ForgotPasswordModel;
import fenviza.wearlesstech.com.fenviza.models.forgotpasswordmodel.ForgotPasswordRequestModel;
import fenviza.wearlesstech.com.fenviza.models.invitemodel.InviteUserModel;
import fenviza.wearlesstech.com.fenviza.models.invitemodel.InviteUserRequestModel;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.LoginModel;
import fenviza.wearlesstech.com.fenviza.models.loginmodel.LoginRequest;
import fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel.NotificationSetting;
import fenviza.wearlesstech.com.fenviza.models.notificationsettingmodel.NotificationSettingModel;
import fenviza.wearlesstech.com.fenviza.models.pendinginvitemodel.InviteAcceptanceRequestModel;
import fenviza.wearlesstech.com.fenviza.models.pendinginvitemodel.InviteAcceptanceResponseModel;
import fenviza.wearlesstech.com.fenviza.models.pendinginvitemodel.PendingInviteResponseModel;
import fenviza.wearlesstech.com.fenviza.models.registerdevicemodel.RegisterDeviceModel;
import fenviza.wearlesstech.com.fenviza.models.registerdevicemodel.RegisterDeviceRequestModel;
import fenviza.wearlesstech.com.fenviza.models.sessionupdatemodel.SessionUpdateRequestModel;
import fenviza.wearlesstech.com.fenviza.models.sessionupdatemodel.SessionUpdateResponseModel;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.SignupModel;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.SignupRequest;
import fenviza.wearlesstech.com.fenviza.models.statetransitionmodel.StateTransitionRequestModel;
import fenviza.wearlesstech.com.fenviza.models.statetransitionmodel.StateTransitionResponse;
import fenviza.wearlesstech.com.fenviza.models.tandsmodel.ThresholdSensitivityModel;
import fenviza.wearlesstech.com.fenviza.models.tandsmodel.ThresholdSensitivityRequest;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.UserAccountResponseModel;
import fenviza.wearlesstech.com.fenviza.models.userprofilemodel.UserProfileModel;
import fenviza.wearlesstech.com.fenviza.models.userprofilemodel.UserProfileResponseModel;
import fenviza.wearlesstech.com.fenviza.models.videostorymodel.VideoStoryResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths with a leading slash resolve from the host root, and those without resolve against the
 * base URL's own path, so the two forms reach the same place only when the base URL has no path
 * beyond the host.
 */
public interface APICallInterface
{

    /**
     * Carries no auth-key header, so it can be called before any token exists; the LoginRequest is
     * serialised as the request body by the converter set up in APIRequestBuilder.
     */
    @POST("api/v1/parents/login")
    Call<LoginModel> performLogin(
            @Body LoginRequest loginRequest);

    @POST("api/v1/parents/register")
    Call<SignupModel> performSignup(
            @Body SignupRequest signupRequest);

    /**
     * Unlike login, the caller must already hold a token: it goes in auth-key, and the device id
     * goes in the device_id header alongside the body.
     */
    @POST("api/v1/devices/register")
    Call<RegisterDeviceModel> registerDevice(@Body RegisterDeviceRequestModel registerDeviceRequestModel, @Header("auth-key") String token, @Header("device_id") String deviceId);

    @PUT("/api/v1/parents")
    Call<UserProfileResponseModel> updateUserProfile(@Body UserProfileModel userProfileModel, @Header("auth-key") String token);

    @GET("api/v1/parents")
    Call<UserAccountResponseModel> getUserAccountDetails(@Header("auth-key") String token);

    @POST("api/v1/parents/invite_user")
    Call<InviteUserModel> inviteUser(@Body  InviteUserRequestModel inviteUserRequestModel , @Header("auth-key") String token, @Header("device_id") String deviceId);

    @POST("api/v1/parents/push_notifications")
    Call<PushNotificationModel> togglePushNotification(@Body  NotificationRequestModel notificationRequestModel , @Header("auth-key") String token, @Header("device_id") String deviceId);

    /**
     * Two values share the name device_id: deviceIdToDelete is sent as the device_id query
     * parameter, while deviceId goes in the header of the same name. Retrofit keeps query and
     * header separate, so both are sent.
     */
    @DELETE("api/v1/invitation")
    Call<UserAccountResponseModel> deleteInvitation(@Query("email") String email, @Query("device_id") String deviceIdToDelete, @Header("auth-key") String token, @Header("device_id") String deviceId);

    @GET("api/v1/states/ignored_states")
    Call<IgnoredStateModel> getIgnoredStates(@Header("auth-key") String token);

    /**
     * parentId fills {id} and deviceId fills {device_id}; the path value does not populate the
     * header, so the device id must also be passed again as deviceIdHeader.
     */
    @GET("/api/v1/parents/{id}/devices/{device_id}/push_notifications")
    Call<NotificationStatusModel>  getCameraNotificationStatus(@Path("id") String parentId, @Path("device_id") String deviceId, @Header("auth-key") String token, @Header("device_id") String deviceIdHeader);

    @POST("/api/v1/parents/forgotpassword")
    Call<ForgotPasswordModel> forgotPassword(@Body ForgotPasswordRequestModel forgotPasswordRequestModel);

    /**
     * from and to are longs that Retrofit writes as decimal strings in parameter order; for
     * example from=100, id "d1" and to=200 give ?from=100&device_id=d1&to=200, and the device also
     * appears in the header.
     */
    @GET("api/v1/activities")
    Call<ActivityModel> getActivities(@Query("from") long from, @Query("device_id") String id, @Query("to") long to, @Header("auth-key") String token, @Header("device_id") String deviceId);

    @GET("/api/v1/infant/devices/{device_id}")
     Call<BabyProfileModel>  getBabyDetails(@Path("device_id") String id, @Header("auth-key") String token, @Header("device_id") String deviceId);

    @GET("api/v1/devices/{device_id}/videos")
     Call<VideoStoryResponseModel>  getVideoStory(@Path("device_id") String id, @Header("auth-key") String token, @Header("device_id") String deviceId);

    @GET("api/v1/devices/{device_id}")
    Call<DeviceModelResponse> getDeviceInfoByID(@Path("device_id") String id, @Header("auth-key") String token, @Header("device_id") String deviceId);

    @GET("api/v1/parents/logout")
    Call<LogoutModel> logout(@Header("auth-key") String token);

    @PUT("api/v1/parents/changepassword")
    Call<ChangePasswordModel> changeProfilePassword(@Body ChangePasswordRequestModel changePasswordRequestModel, @Header("auth-key") String token);

    @POST("/api/v1/infant")
    Call<BabyProfileModel> editBabyProfile(@Body EditBabyProfileModel editBabyProfileModel, @Header("auth-key") String token, @Header("device_id") String deviceId);

    @POST("/api/v1/invitation")
    Call<InviteAcceptanceResponseModel> isInvitationAccepted(@Body InviteAcceptanceRequestModel inviteAcceptanceRequestModel, @Header("auth-key") String token, @Header("device_id") String deviceId);

    @GET("/api/v1/invitation/pending")
    Call<PendingInviteResponseModel> getPendingInvitations(@Header("auth-key") String token);

    /**
     * The argument named id fills the {platform} segment, and no token is needed.
     */
    @GET("api/v1/tools/{platform}")
    Call<AppUpgradeModel> getAppVersionForUpgrade(@Path("platform") String id);

    @POST("/api/v1/session")
    Call<SessionUpdateResponseModel> updateSession(@Body SessionUpdateRequestModel sessionUpdateRequestModel, @Header("auth-key") String token, @Header("device_id") String deviceId);

    @GET("api/v1/devices/{device_id}/props")
    Call<ThresholdSensitivityModel> getTandS(@Path("device_id") String id,  @Header("auth-key") String token, @Header("device_id") String deviceId);

    /**
     * Here the first String, deviceId, fills the {device_id} path and the last, id, becomes the
     * device_id header, the reverse of getTandS's parameter names.
     */
    @PUT("api/v1/devices/{device_id}/props")
    Call<ThresholdSensitivityModel> sendTandS(@Path("device_id")  String deviceId, @Body  ThresholdSensitivityRequest thresholdSensitivityRequest, @Header("auth-key") String token, @Header("device_id") String id);

    /**
     * Sends only auth-key, with the device id in the path and the installed version as a query,
     * e.g. firmware/abc?version=1.2.
     */
    @GET("api/v1/device/firmware/{device_id}")
    Call<FirmwareUpdateModel>  checkForFirmwareUpdate(@Path("device_id") String deviceId, @Query("version") String currentVersion, @Header("auth-key") String token);

    /**
     * A PUT with no body, so the reported version travels only as the version query parameter.
     */
    @PUT("/api/v1/device/{device_id}/firmware")
    Call <FirmwareResponse> sendFirmwareStatus(@Path("device_id") String deviceId, @Query("version") String version, @Header("auth-key") String token, @Header("device_id") String deviceIdHeader);

    /**
     * Retrofit matches parameters by annotation, not by position, so taking the header before the
     * body does not change the request.
     */
    @POST("api/v1/states/transition/response")
    Call <StateTransitionResponse> provideStateTransition(@Header("auth-key") String token, @Body  StateTransitionRequestModel stateTransitionRequestModel);

    /**
     * Error and success reports share FirmwareResponse as their reply type and differ only in path
     * and request body.
     */
    @POST("/api/v1/firmware/device/error")
    Call <FirmwareResponse> sendFirmwareError(@Body  FirmwareErrorRequest firmwareErrorRequest, @Header("auth-key") String token, @Header("device_id") String deviceIdHeader);

    @POST("/api/v1/firmware/device")
    Call <FirmwareResponse> sendFirmwareSuccess(@Body  FirmwareSuccessRequest firmwareSuccessRequest, @Header("auth-key") String token, @Header("device_id") String deviceIdHeader);

    /**
     * Uses the same v2 path as updateNotificationSetting; this GET reads the settings that the PUT
     * writes.
     */
    @GET("api/v2/notification/settings")
    Call <NotificationSettingModel> getNotificationSetting(@Header("auth-key") String token);

    /**
     * The body carries the flag, and the target device appears both in the {device_id} path
     * segment (id) and in the device_id header (deviceId).
     */
    @POST("api/v1/devices/{device_id}/bic/smartdetectionmode")
    Call <BICResponseModel> setBICFlag(@Body  BICRequestModel bicRequestModel, @Path("device_id") String id, @Header("auth-key") String token, @Header("device_id") String deviceId);

    @POST("/api/v1/devices/{device_id}/bic/detectbabynow")
    Call <DetectBabyModel> detectBaby(@Body  DetectBabyRequestModel detectBabyRequestModel, @Path("device_id") String deviceId, @Header("auth-key") String token, @Header("device_id") String deviceIdHeader);

    /**
     * Sends a NotificationSetting body and receives the same NotificationSettingModel type that
     * getNotificationSetting returns.
     */
    @PUT("api/v2/notification/settings")
    Call <NotificationSettingModel> updateNotificationSetting(@Header("auth-key") String token, @Body NotificationSetting notificationSetting);
}
