/*
 * Shows one row per pending device-sharing invitation, and turns the Accept and Decline buttons
 * into analytics events plus callbacks on the listener. onBindViewHolder captures the
 * InvitedDevice for each row, so a click reports the item that was bound at that moment.
 * removeItem is the way back in. Once the listener has handled an invitation, the caller removes
 * it by device id, the list is redrawn, and the listener is told when nothing is left. The list
 * passed to the constructor is held by reference and changed in place.
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.InvitedDevice;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnInvitationItemClickListener;

import java.util.List;

/**
 * This adapter is responsible for rendering list of invitation view.
 */
public class MyInvitationAdapter extends RecyclerView.Adapter<MyInvitationAdapter.ViewHolder> {
    private final Context context;
    private final List<InvitedDevice> invitationList;
    private OnInvitationItemClickListener listener;

    public MyInvitationAdapter(Context context, List<InvitedDevice> invitationList, OnInvitationItemClickListener listener) {
        this.context = context;
        this.invitationList = invitationList;
        this.listener = listener;
    }

    @Override
    public MyInvitationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemVIew = LayoutInflater.from(context).inflate(R.layout.my_invitation_item, parent, false);
        return new ViewHolder(itemVIew);
    }

    @Override
    public void onBindViewHolder(MyInvitationAdapter.ViewHolder holder, int position) {
        final InvitedDevice invitedDevice = invitationList.get(position);
        // A null entry still renders: an empty string is formatted into both texts in place of the
        // name and the inviter.
        holder.txtBabyName.setText(String.format(context.getString(R.string.baby_cam), invitedDevice == null ? "" : invitedDevice.getInfantName()));
        holder.txtInvitedBy.setText(String.format(context.getString(R.string.you_re_invited_to_share_a_cocoon_cam_by), invitedDevice == null ? "" : invitedDevice.getInvitedBy()));
        holder.btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent first. The listener then receives the captured
                // InvitedDevice, which is null for a null list entry.
                AmplitudeEvents.getInstance().trackEvent("Invitation_Declined");
                listener.declinedInvitation(invitedDevice);
            }
        });
        holder.btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AmplitudeEvents.getInstance().trackEvent("Invitation_Accepted");
                listener.acceptedInvitation(invitedDevice);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty view instead of an exception.
        return invitationList == null ? 0 : invitationList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public Button btnAccept;
        public Button btnDecline;
        public TextView txtBabyName;
        public TextView txtInvitedBy;

        public ViewHolder(View itemView) {
            super(itemView);
            btnAccept = (Button) itemView.findViewById(R.id.btnAccept);
            btnDecline = (Button) itemView.findViewById(R.id.btnDecline);
            txtBabyName = (TextView) itemView.findViewById(R.id.txtBabyName);
            txtInvitedBy = (TextView) itemView.findViewById(R.id.txtInvitedBy);
        }

    }

    /**
     * To remove invitation item from invitation list.
     *
     * @param deviceId: this is the id of the device whose invitation getting removed
     */
    public void removeItem(String deviceId) {
        // Matching ignores case on the device id, and only the first match is removed. The loop
        // breaks right after remove because advancing a for-each iterator over a list that was
        // just changed throws ConcurrentModificationException. allItemsRemoved fires only when
        // this removal empties the list, for example when the single remaining invitation is
        // removed.
        if (invitationList != null) {
            for (InvitedDevice invitedDevice : invitationList) {
                if (invitedDevice != null && invitedDevice.getDeviceId().equalsIgnoreCase(deviceId)) {
                    invitationList.remove(invitedDevice);
                    notifyDataSetChanged();
                    if (invitationList.isEmpty()) {
                        listener.allItemsRemoved();
                    }
                    break;
                }
            }
        }
    }
}
