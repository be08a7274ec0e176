package fenviza.wearlesstech.com.fenviza.models.invitemodel;

/**
 * Invite response; callers only check that a body arrived.
 */
public class InviteUserModel {
}
