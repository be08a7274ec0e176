package fenviza.wearlesstech.com.fenviza.models.sessionupdatemodel;

/**
 * Session update response; callers only check that a body arrived.
 */
public class SessionUpdateResponseModel {
}
