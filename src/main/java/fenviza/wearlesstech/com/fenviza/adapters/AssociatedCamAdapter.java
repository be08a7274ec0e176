/*
 * Shows the people linked to one camera as a fixed set of six rows: a null entry at index 0
 * becomes an "invite member" tile, and PrimaryUser and InvitedUser entries become rows with a
 * name, an avatar and relation labels. Avatars are fetched through AWSUtils, and when a transfer
 * completes Picasso loads the file from the app's private "activityDir" directory. The constructor
 * counts InvitedUser entries to cap invitations at four, and the invite tile and the cancel
 * buttons act through the DeviceDetailPresenter. removeCam and decreaseInviteMemberCount change
 * the list and the count separately, and neither tells the RecyclerView to redraw.
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.invitemodel.InviteUserRequestModel;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.InvitedUser;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.PrimaryDevice;
import fenviza.wearlesstech.com.fenviza.models.useraccountmodel.PrimaryUser;
import fenviza.wearlesstech.com.fenviza.presenter.DeviceDetailPresenter;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.ActivityUtils;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.StringEncryptor;
import fenviza.wearlesstech.com.fenviza.views.InviteMemberActivity;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * Adapter class for associated cameras list
 */
public class AssociatedCamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Once totalInvitedMembers reaches this value, the invite tile is drawn at half opacity and
     * refuses new invitations.
     */
    private static final int MAX_INVITATION_COUNT = 4;
    private static final float ALPHA_FIFTY = 0.5f;
    private static final float ALPHA_MAX = 1f;
    /**
     * getItemCount reports this row count however long the list is. onBindViewHolder handles
     * positions past the end of the list.
     */
    private static final int INVITED_COUNT = 6;
    private static final int ITEM_INVITE_MEMBER = 0;
    private static final int ITEM_USER = 1;

    private DeviceDetailPresenter presenter;
    private final Context context;
    /**
     * Holds the caller's own list, not a copy. A null at index 0 selects the invite tile and turns
     * on the pending and cancel controls, and removeCam edits this same list.
     */
    private final List<Object> cameraListing;
    private final String deviceId;
    /**
     * Counted once in the constructor. After that only decreaseInviteMemberCount changes it, so
     * removeCam alone leaves it unchanged.
     */
    private int totalInvitedMembers;

    public AssociatedCamAdapter(Context context, List<Object> cameraList, String dId, DeviceDetailPresenter presenter) {
        cameraListing = cameraList;
        this.context = context;
        deviceId = dId;
        this.presenter = presenter;
        totalInvitedMembers = 0;

        // For example, [null, PrimaryUser, InvitedUser, InvitedUser] gives a count of 2.
        for (Object obj : cameraList) {
            if (obj instanceof InvitedUser) {
                totalInvitedMembers++;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_INVITE_MEMBER) {
            return new InviteMemberView(LayoutInflater.
                    from(context).
                    inflate(R.layout.invite_member_item, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.
                    from(context).
                    inflate(R.layout.asscociated_cam_item, parent, false));
        }
    }

    /**
     * With a four-entry list and six rows, positions 0 to 3 bind normally. Position 4 equals the
     * size, so get throws and the row is hidden, and position 5 fails the size check and is not
     * bound at all.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int positions) {
        try {
            final int position = positions;

            if (position <= cameraListing.size()) {
                if (holder instanceof InviteMemberView) {
                    setupInviteMemberView((InviteMemberView) holder);
                } else {
                    setupAssociatedCamView(((ViewHolder) holder), position);
                }
            }

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // Hides a row whose position has no entry, so it shows blank instead of stale content.
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return INVITED_COUNT;
    }

    private void setupAssociatedCamView(final ViewHolder holder, int pos) {
        // Entries that are neither PrimaryUser nor InvitedUser get only the view resets and
        // the separator rule below.
        final Object object = cameraListing.get(pos);
        holder.itemHolder.setVisibility(View.VISIBLE);
        // Cancelling any pending Picasso load and clearing the tag before rebinding stops a
        // recycled holder from showing the previous person's picture.
        Picasso.with(context).cancelRequest(holder.ivUser);
        holder.ivUser.setTag(null);
        holder.ivUser.setImageResource(R.drawable.ic_profile_holder);

        if (object instanceof PrimaryUser) {
            final PrimaryUser primaryDevice = (PrimaryUser) object;
            holder.ivCancel.setVisibility(View.GONE);
            holder.txtPending.setVisibility(View.GONE);
            String fullName = primaryDevice.getFullName();
            holder.txtUserName.setText(TextUtils.isEmpty(fullName) ? primaryDevice.getEmail() : fullName);
            final String imageUrl = primaryDevice.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                holder.progressDialog.setVisibility(View.GONE);
            } else {
                // For example, "a/b/pic.jpg" gives the key "UserBucket/pic.jpg" and the extension
                // "jpg" passed as the last argument. With no '/' the whole URL is used, and with
                // no '.' the whole name becomes the extension.
                final String imageName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
                holder.ivUser.setTag(imageUrl);
                final String bucketName = CocoonUtils.getBucketName(imageUrl);
                if (bucketName != null) {
                    AWSUtils.getInstance().getImageFromBucket(context, bucketName,
                            "UserBucket/" + imageName,
                            new TransferListener() {
                                @Override
                                public void onStateChanged(int id, TransferState state) {
                                    // The tag holds the URL the holder is now bound to. A transfer
                                    // that finishes after the holder was rebound to someone else
                                    // is ignored.
                                    if (!imageUrl.equals(holder.ivUser.getTag())) {
                                        return;
                                    }
                                    // The progress bar stays visible until Picasso reports success
                                    // or failure through getCallback, or the transfer fails.
                                    if (state == TransferState.COMPLETED) {
                                        ContextWrapper cw = new ContextWrapper(context);
                                        File directory = cw.getDir("activityDir", Context.MODE_PRIVATE);
                                        Picasso.with(context).load(new File(directory, imageName))
                                                .placeholder(R.drawable.ic_profile_holder).into(holder.ivUser, getCallback(holder));
                                    } else if (state == TransferState.FAILED) {
                                        holder.progressDialog.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                                }

                                @Override
                                public void onError(int id, Exception ex) {

                                }
                            }, imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length()));
                }
            }
            // The relation label appears only in the first two rows. At later positions the
            // primary owner's row has no label.
            holder.txtUserRelation.setVisibility((pos == 0 || pos == 1) ? View.VISIBLE : View.GONE);
            // Compares the stored email, after decryption, with an exact case-sensitive match. The
            // invited-user branch trims and ignores case.
            if (((PrimaryUser) object).getEmail().
                    equals(StringEncryptor.getInstance().
                            decrypt(SharedPreferenceManager.getInstance(context).getStringValue("email")))) {
                holder.txtUserRelation.setText(R.string.you_primary_owner);
            } else {
                holder.txtUserRelation.setText(R.string.primary_owner);
            }
        } else if (object instanceof InvitedUser) {
            final InvitedUser invitedUser = (InvitedUser) object;
            String fullName = invitedUser.getFullName();
            holder.txtUserName.setText(TextUtils.isEmpty(fullName) ? invitedUser.getEmail() : fullName);
            final String imageUrl = invitedUser.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                holder.progressDialog.setVisibility(View.GONE);
            } else {
                final String imageName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
                holder.ivUser.setTag(imageUrl);
                final String bucketName = CocoonUtils.getBucketName(imageUrl);
                if (bucketName != null) {
                    AWSUtils.getInstance().
                            getImageFromBucket(
                                    context,
                                    bucketName,
                                    "UserBucket/" + imageName,
                                    new TransferListener() {
                                        @Override
                                        public void onStateChanged(int id, TransferState state) {
                                            if (!imageUrl.equals(holder.ivUser.getTag())) {
                                                return;
                                            }
                                            if (state == TransferState.COMPLETED) {
                                                ContextWrapper cw = new ContextWrapper(context);
                                                File directory = cw.getDir("activityDir", Context.MODE_PRIVATE);
                                                Picasso.with(context).load(new File(directory, imageName)).
                                                        placeholder(R.drawable.ic_profile_holder).into(holder.ivUser, getCallback(holder));
                                            } else if (state == TransferState.FAILED) {
                                                holder.progressDialog.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                                        }

                                        @Override
                                        public void onError(int id, Exception ex) {

                                        }
                                    }, imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length()));
                }
            }

            try {
                // If either email is null, the NullPointerException is caught and the label keeps
                // whatever state the recycled row had.
                if (invitedUser.getEmail().trim().equalsIgnoreCase(StringEncryptor.
                        getInstance().decrypt(
                        SharedPreferenceManager.getInstance(context).getStringValue("email")))) {

                    holder.txtUserRelation.setVisibility(View.VISIBLE);
                    holder.txtUserRelation.setText(context.getString(R.string.you));

                } else {
                    holder.txtUserRelation.setVisibility(View.GONE);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // Pending labels appear only when index 0 is null, and only for unaccepted
            // invitations. Otherwise txtPending is not touched.
            if (cameraListing.get(0) == null) {
                holder.txtPending.setVisibility(invitedUser.getAccepted() ? View.GONE : View.VISIBLE);
            }
            // The cancel icon depends on the same null-at-index-0 condition, so rows without it
            // cannot withdraw invitations.
            holder.ivCancel.setVisibility(cameraListing.get(0) == null ? View.VISIBLE : View.GONE);
            holder.ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request pairs this adapter's deviceId with the invitee's email. The
                    // adapter's list and count are not changed here.
                    InviteUserRequestModel inviteUserRequestModel = new InviteUserRequestModel();
                    inviteUserRequestModel.setDeviceId(deviceId);
                    inviteUserRequestModel.setEmail(invitedUser.getEmail());

                    // network connection check
                    if (ConnectionManager.isConnectionAvailable(context)) {
                        presenter.cancelInvite(inviteUserRequestModel);
                    } else {
                        Toast.makeText(context,
                                context.getResources().getString(R.string.network_error),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Hides the separator under the last list entry. For a four-entry list that is position 3.
        holder.separator.setVisibility(pos == cameraListing.size() - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * Dims the tile and blocks the click once the counted invitations reach MAX_INVITATION_COUNT,
     * so with four invited users the tile is at 0.5 opacity and only shows a toast.
     */
    public void setupInviteMemberView(InviteMemberView holder) {
        View view = holder.itemView;
        if (view != null) {
            // View.setAlpha exists only from API 11, so older devices show the tile at full
            // opacity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(totalInvitedMembers >= MAX_INVITATION_COUNT ? ALPHA_FIFTY : ALPHA_MAX);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (totalInvitedMembers < MAX_INVITATION_COUNT) {
                        // The invite screen receives the presenter's primary device id under the
                        // key "cameraId".
                        PrimaryDevice primaryDevice = presenter.getPrimaryDevice();
                        Bundle bundle = new Bundle();
                        bundle.putString("cameraId", primaryDevice.getDeviceId());
                        ActivityUtils.goToNextActivity(context, InviteMemberActivity.class, bundle);
                    } else {
                        Toast.makeText(context, context.getString(R.string.max_invite_limit_exceeded), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Removes the first InvitedUser whose email matches, ignoring case. Other entry types and a
     * missing match leave the list unchanged.
     */
    public void removeCam(String email) {
        for (Object obj : cameraListing) {
            if (obj instanceof InvitedUser) {
                InvitedUser user = (InvitedUser) obj;
                if (user.getEmail().equalsIgnoreCase(email)) {
                    int invitedIndex = cameraListing.indexOf(obj);
                    cameraListing.remove(invitedIndex);
                    // Stopping right after the removal keeps the for-each loop from going on over
                    // a list it has just changed, which would throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }
    }

    /**
     * Hides the holder's progress bar whether Picasso's load succeeds or fails.
     */
    public Callback getCallback(final ViewHolder holder) {
        return new Callback() {
            @Override
            public void onSuccess() {
                holder.progressDialog.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                holder.progressDialog.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Lowers the count that gates the invite tile. Nothing here rebinds the tile, so its opacity
     * changes at its next bind.
     */
    public void decreaseInviteMemberCount() {
        totalInvitedMembers--;
    }

    /**
     * Caches the views of one person row. Every field is reset or set again in
     * setupAssociatedCamView, apart from those a branch leaves alone.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivUser, ivCancel;
        public TextView txtPending, txtUserRelation, txtUserName;
        public View separator;
        public RelativeLayout itemHolder;
        public ProgressBar progressDialog;

        public ViewHolder(View view) {
            super(view);
            itemHolder = (RelativeLayout) view.findViewById(R.id.camItemHolder);
            ivUser = (ImageView) view.findViewById(R.id.ivUser);
            txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
            txtPending = (TextView) view.findViewById(R.id.txtPending);
            txtUserRelation = (TextView) view.findViewById(R.id.txtUserRelation);
            progressDialog = (ProgressBar) view.findViewById(R.id.progressDialog);
            separator = (View) view.findViewById(R.id.inviteeSeparator);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the invite tile, and only when the list's first entry is null.
        // Positions past the end count as user rows.
        return cameraListing != null
                && cameraListing.size() > position
                && position == 0
                && cameraListing.get(0) == null ? ITEM_INVITE_MEMBER : ITEM_USER;
    }

    /**
     * Binds no subviews: setupInviteMemberView works on the whole item view.
     */
    public class InviteMemberView extends RecyclerView.ViewHolder {

        public InviteMemberView(View view) {
            super(view);
        }
    }
}
