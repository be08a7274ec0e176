/*
 * One page of the invitation pager, built entirely from its arguments bundle: position, list size,
 * the InvitedDevice and a no-invite flag. It fills in the inviter and baby name and adjusts the
 * card margins by position. The Accept and Decline buttons call back into the host
 * InvitationActivity, using the host's public list at this page's position. After an accept, the
 * host calls switchToAcceptedView to swap the card content.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.signupmodel.InvitedDevice;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;

public class InvitationFragment extends Fragment implements View.OnClickListener {

    public Button btnAccept,btnDecline;
    public RelativeLayout llInvitation;
    public LinearLayout llAcceptLayout;
    /**
     * Index into the host's list; it is -1 until onViewCreated reads the arguments.
     */
    private int position=-1;
    private int listSize;
    private TextView txtInvitedBy,txtBabyName,txtSharingCamWith;
    public static final int LEFT_MARGIN=30;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.invitation_item,container,false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must supply the arguments; without them the reads below fail.
        Bundle b=getArguments();
        position=b.getInt("position");
        listSize=b.getInt("list_size");
        InvitedDevice invitedDevice=b.getParcelable("invited_device_data");
        boolean noInvite=b.getBoolean("no_invite");
        // A true no_invite flag makes the host hide the pager and show the no-invitation banner.
        showNoInviteView(view,noInvite);

        CardView cardLayout=(CardView)view.findViewById(R.id.cardLayout);
        ViewGroup.LayoutParams param = cardLayout.getLayoutParams();
        // Margins apply only when the card's parent uses LinearLayout params. Page 0 gets a
        // 30-pixel left margin.
        if (param instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) param;
            if(position==0)
                params.setMargins(LEFT_MARGIN,0,0,0);
            else if(position==listSize)
                params.setMargins(0,0,LEFT_MARGIN,0);
            else
                params.setMargins(0,0,0,0);

            cardLayout.setLayoutParams(params);
        }
        initView(view);
        setDataInView(invitedDevice);
    }

    private void setDataInView(InvitedDevice invitedDevice) {
        if(invitedDevice!=null)
        {
            txtBabyName.setText(getString(R.string.baby_cam,invitedDevice.getInfantName()));
            // The inviter's name is preferred. When it is null or empty, the invitedBy value is
            // used instead.
            String inviterText = !TextUtils.isEmpty(invitedDevice.getInviterName()) ? invitedDevice.getInviterName(): invitedDevice.getInvitedBy();

            txtInvitedBy.setText(String.format(getString(R.string.you_re_invited_to_share_a_cocoon_cam_by), inviterText));
            txtSharingCamWith.setText(String.format(getString(R.string.you_re_now_sharing_baby_name_cam),invitedDevice.getInfantName()));

        }
    }

    private void showNoInviteView(View view,boolean noInvite) {
        if(noInvite)
            ((InvitationActivity)getActivity()).toggleBannerVisibility(true);
    }

    private void initView(View view) {
        txtInvitedBy=(TextView)view.findViewById(R.id.txtInvitedBy);
        txtBabyName=(TextView)view.findViewById(R.id.txtBabyName);
        txtSharingCamWith=(TextView)view.findViewById(R.id.txtSharingCamWith);
        llAcceptLayout=(LinearLayout) view.findViewById(R.id.llAcceptLayout);
        llInvitation=(RelativeLayout) view.findViewById(R.id.rlInvitation);
        btnAccept=(Button) view.findViewById(R.id.btnAccept);
        btnDecline=(Button) view.findViewById(R.id.btnDecline);
        btnAccept.setOnClickListener(this);
        btnDecline.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The pending flag is cleared as soon as Accept is tapped, before the presenter's
            // response arrives.
            case R.id.btnAccept:
                AmplitudeEvents.getInstance().trackEvent("Invitation_Accepted");
                ((InvitationActivity)getActivity()).acceptedInvitation(((InvitationActivity)getActivity()).list.get(position));
                ((InvitationActivity)getActivity()).getSharedPref().setBooleanValue("isInvitationPending",false);
                break;
            // The page is removed straight after the decline request, so removeItem runs even when
            // the host only showed the offline toast.
            case R.id.btnDecline:
                if(getActivity() instanceof InvitationActivity){
                AmplitudeEvents.getInstance().trackEvent("Invitation_Declined");
                    ((InvitationActivity)getActivity()).declinedInvitation(((InvitationActivity)getActivity()).list.get(position));
                    ((InvitationActivity)getActivity()).removeItem(position);
                    }
                break;
        }
    }

    /**
     * getView() is null once this page's view has been destroyed, for example when it lies beyond
     * the offscreen limit; in that case nothing changes.
     */
    public void switchToAcceptedView() {
        View view=getView();
        if(view!=null){
            view.findViewById(R.id.rlInvitation).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.llAcceptLayout).setVisibility(View.VISIBLE);
        }
    }
}
