package fenviza.wearlesstech.com.fenviza.adapters;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.utility.CameraHandlerInterface;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.NetworkUtils;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.views.SelectWifiNetworkActivity;

import java.util.ArrayList;

/**
 * This adapter class is responsible for displaying detected wifi network in list form and show
 * wifi password dialog on click of an item.
 */
public class SelectWifiNetworkListAdapter extends RecyclerView.Adapter<SelectWifiNetworkListAdapter.WifiViewHolder> {

    private NetworkUtils networkUtils;
    private ProgressDialogUtility progressDialogUtility;

    private Activity activity;

    private CameraHandlerInterface cameraHandlerInterface;
    //List to hold the detected wifi networks
    private ArrayList<ScanResult> wifiInfoList;

    /**
     * This class is responsible for holding a view defined by the xml for a wifi item.
     */
    public class WifiViewHolder extends RecyclerView.ViewHolder {

        private TextView tvWifiName, tvWifiStrength, tvConnected;
        private ImageView wifiNetworkIcon;
        private CardView wifiNetworkCardView;
        private View viewDividerTop;

        public WifiViewHolder(View itemView) {
            super(itemView);
            tvWifiName = (TextView) itemView.findViewById(R.id.tvWifiName);
            tvWifiStrength = (TextView) itemView.findViewById(R.id.tvWifiStrength);
            wifiNetworkIcon = (ImageView) itemView.findViewById(R.id.wifiNetworkIcon);
            wifiNetworkCardView = (CardView) itemView.findViewById(R.id.wifiNetworkCardView);
            tvConnected = (TextView) itemView.findViewById(R.id.tvConnected);
            viewDividerTop = itemView.findViewById(R.id.viewDividerTop);
        }
    }

    //Parameterized constructor
    public SelectWifiNetworkListAdapter(Activity activity, ArrayList<ScanResult> wifiInfoList) {
        // The list is kept by reference, so later clearing in resetWifiList also empties the
        // caller's list.
        this.wifiInfoList = wifiInfoList;
        this.activity = activity;
        progressDialogUtility = new ProgressDialogUtility(activity);
        networkUtils = new NetworkUtils();
    }

    @Override
    public WifiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View ssidView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_wifi_network_list_item, parent, false);
        WifiViewHolder viewHolder = new WifiViewHolder(ssidView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WifiViewHolder holder, final int position) {

        //Set top divider for first item
        if (position == 0) {
            holder.viewDividerTop.setVisibility(View.VISIBLE);
        } else {
            holder.viewDividerTop.setVisibility(View.GONE);
        }

        //Get the ScanResult instance located at the passed position
        final ScanResult wifiInfo = wifiInfoList.get(position);

        Log.i("Wifi list", "wifi " + wifiInfo.SSID);

        //Set wifi SSID in text view
        holder.tvWifiName.setText(wifiInfo.SSID);

        // The whole scan list is passed along with the item, so security is decided per bind
        // rather than cached per row.
        final boolean isProtected = networkUtils.checkWifiSecurity(activity, wifiInfo, wifiInfoList);
        int icon = isProtected ? R.drawable.wifi_secure : R.drawable.wifi_insecure;

        holder.wifiNetworkIcon.setImageResource(icon);

        // A new listener is set on every bind so a recycled card never opens the dialog for the
        // row it showed before.
        holder.wifiNetworkCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is cast to SelectWifiNetworkActivity, so this adapter can only be
                // used from that screen; any other Activity throws ClassCastException on click.
                progressDialogUtility.showSelectWifiPasswordDialog(activity, isProtected, wifiInfo, null, (SelectWifiNetworkActivity) activity);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of failing.
        return (wifiInfoList != null ? wifiInfoList.size() : 0);
    }

    /**
     * This method is responsible for resetting wifi list.
     */
    public void resetWifiList() {
        if (CocoonUtils.isListNotNullEmpty(wifiInfoList)) {
            wifiInfoList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * This method is responsible for updating wifi list.
     *
     * @param wifiList
     */
    public void updateWifiList(ArrayList<ScanResult> wifiList) {
        // When the new list is the same object as the current one, this clear empties it before it
        // is assigned, leaving zero rows.
        resetWifiList();
        this.wifiInfoList = wifiList;
        // Notified again because resetWifiList skips notifying when the old list was null or
        // empty.
        notifyDataSetChanged();
    }
}
