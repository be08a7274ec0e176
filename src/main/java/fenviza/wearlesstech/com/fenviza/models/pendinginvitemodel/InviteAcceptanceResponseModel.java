package fenviza.wearlesstech.com.fenviza.models.pendinginvitemodel;

/**
 * Response to accepting or declining an invitation; callers only check that a body arrived.
 */
public class InviteAcceptanceResponseModel {
}
