/*
 * Wraps the "pending_invitations" array of a Gson-parsed payload as a list of signup-model
 * invitation records; the list stays null when the key is absent.
 */
package fenviza.wearlesstech.com.fenviza.models.pendinginvitemodel;

import fenviza.wearlesstech.com.fenviza.models.signupmodel.InvitedDevice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    @SerializedName("pending_invitations")
    @Expose
    private List<InvitedDevice> pendingInvitations = null;

    public List<InvitedDevice> getPendingInvitations() {
        return pendingInvitations;
    }

    public void setPendingInvitations(List<InvitedDevice> pendingInvitations) {
        this.pendingInvitations = pendingInvitations;
    }

}
