/*
 * Shows one page of the mounting instructions, chosen by the position argument. It displays the
 * page's image, the start-mounting card on page 0 only, and a centre caption on page 2 only. Views
 * are filled in onResume rather than onCreateView, so the content is applied again each time the
 * fragment resumes.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;

public class MountCameraFragment extends Fragment {

    private final String TAG = this.getClass().getName();
    private Context context;
    private TextView tvCenterLight;
    private CardView startMountingLayout;
    private ImageView imageView;
    private int position;
    private ViewGroup view;
    /**
     * Indexed by page position; entry 0 is 0 because page 0 shows the start card instead of a step
     * image.
     */
    private int[] imageIDArray = {0, R.drawable.mounting_step1, R.drawable.mounting_step2, R.drawable.mounting_step3};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = (ViewGroup) inflater.inflate(R.layout.fragment_mount_camera, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        initializeViews();
    }

    private void initializeViews() {
        Bundle b = this.getArguments();
        if (b != null) {
            // A missing key or missing arguments leave position at 0, so the fragment renders as
            // the intro page.
            this.position = b.getInt("position");

        }
        tvCenterLight = (TextView) view.findViewById(R.id.tvCenterLight);
        startMountingLayout = (CardView) view.findViewById(R.id.startMountingLayout);

        startMountingLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (position == 2) {
            tvCenterLight.setText(getString(R.string.measure_five_feet_up));
        } else {
            // Cleared explicitly so that only page 2 shows a caption.
            tvCenterLight.setText("");
        }
        imageView = (ImageView) view.findViewById(R.id.imageView);
        // Negative positions fall back to entry 0; positions must not exceed 3, the last index.
        imageView.setImageResource(imageIDArray[(position >= 0) ? position : 0]);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
