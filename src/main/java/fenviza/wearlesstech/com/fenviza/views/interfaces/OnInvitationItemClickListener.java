/*
 * Callbacks for accepting or declining an InvitedDevice, and for when all items are removed.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.models.signupmodel.InvitedDevice;

public interface OnInvitationItemClickListener {
    void acceptedInvitation(InvitedDevice invitedDevice);

    void declinedInvitation(InvitedDevice invitedDevice);

    void allItemsRemoved();
}
