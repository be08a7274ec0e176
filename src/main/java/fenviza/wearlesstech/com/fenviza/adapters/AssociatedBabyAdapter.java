package fenviza.wearlesstech.com.fenviza.adapters;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.squareup.picasso.Picasso;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.BabyModel;
import fenviza.wearlesstech.com.fenviza.utility.AWSUtils;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnItemClickListener;

import java.io.File;
import java.util.List;

/**
 * The babies the user can switch to: name and picture per row. A tap reports the row's position
 * and the camera id of its baby to the listener. The picture is downloaded from S3 into the
 * private "activityDir" folder (as the drawer header does) and shown from there.
 */
public class AssociatedBabyAdapter extends RecyclerView.Adapter<AssociatedBabyAdapter.ViewHolder> {

    protected Context context;
    private List<BabyModel> babies;
    private OnItemClickListener itemClickListener;

    public AssociatedBabyAdapter(Context context, List<BabyModel> lists, OnItemClickListener itemClickListener) {
        this.context = context;
        this.babies = lists;
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBabyImage;
        TextView txtBabyName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivBabyImage = (ImageView) itemView.findViewById(R.id.ivBabyImage);
            txtBabyName = (TextView) itemView.findViewById(R.id.txtBabyName);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.horizontal_associated_baby_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BabyModel baby = babies.get(position);
        holder.txtBabyName.setText(baby.getBabyName());
        holder.ivBabyImage.setImageResource(R.drawable.ic_baby_switching_colored);
        loadBabyImage(holder, baby.getBabyImgUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(adapterPosition, babies.get(adapterPosition).getCameraId());
                }
            }
        });
    }

    /**
     * Keeps the placeholder when there is no URL or no bucket can be read from it. The row may be
     * rebound to another baby before the download ends, so the image is set only if the row still
     * shows this URL.
     */
    private void loadBabyImage(final ViewHolder holder, final String babyImgUrl) {
        holder.ivBabyImage.setTag(babyImgUrl);
        if (TextUtils.isEmpty(babyImgUrl)) {
            return;
        }
        final String imageName = babyImgUrl.substring(babyImgUrl.lastIndexOf('/') + 1);
        String bucketName = CocoonUtils.getBucketName(babyImgUrl);
        if (bucketName == null) {
            return;
        }
        AWSUtils.getInstance().getImageFromBucket(context, bucketName, "BabyBucket/" + imageName, new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if (state == TransferState.COMPLETED && babyImgUrl.equals(holder.ivBabyImage.getTag())) {
                    File directory = new ContextWrapper(context).getDir("activityDir", Context.MODE_PRIVATE);
                    Picasso.with(context).load(new File(directory, imageName))
                            .placeholder(R.drawable.ic_baby_switching_colored).into(holder.ivBabyImage);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
            }
        }, imageName.substring(imageName.lastIndexOf(".") + 1));
    }

    @Override
    public int getItemCount() {
        return babies == null ? 0 : babies.size();
    }
}
