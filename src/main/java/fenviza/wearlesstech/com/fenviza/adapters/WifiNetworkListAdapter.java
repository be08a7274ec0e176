/*
 * Lists camera-reported Wi-Fi networks in a RecyclerView and hands a tapped network to a dialog. A
 * secure network opens a password dialog that gets the CameraHandlerInterface. An insecure network
 * opens an info dialog that gets the setup-flow flag. The adapter keeps the caller's list object
 * itself, so reset and update clear that shared list in place before replacing it.
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CameraHandlerInterface;
import fenviza.wearlesstech.com.fenviza.utility.CocoonCameraInfo;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;

import com.p2p.SEP2P_RESULT_WIFI_INFO;

import java.util.ArrayList;

public class WifiNetworkListAdapter extends RecyclerView.Adapter<WifiNetworkListAdapter.WifiViewHolder> {
    private ArrayList<SEP2P_RESULT_WIFI_INFO> wifiInfoList;
    private Activity activity;
    private CameraHandlerInterface cameraHandlerInterface;
    private ProgressDialogUtility progressDialogUtility;
    private boolean isFromCameraSetupFlow;

    public WifiNetworkListAdapter(Activity activity, ArrayList<SEP2P_RESULT_WIFI_INFO> wifiInfoList,
                                  CameraHandlerInterface callbackInterface, boolean isFromCameraSetupFlow) {
        // The list is stored by reference, so resetWifiList empties the caller's list as well.
        this.wifiInfoList = wifiInfoList;
        this.activity = activity;
        this.cameraHandlerInterface = callbackInterface;
        this.progressDialogUtility = new ProgressDialogUtility(activity.getApplicationContext());
        this.isFromCameraSetupFlow = isFromCameraSetupFlow;
    }

    @Override
    public WifiViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View ssidView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wifi_list_item,
                parent, false);
        return new WifiViewHolder(ssidView);
    }

    @Override
    public void onBindViewHolder(WifiViewHolder holder, int position) {
        final SEP2P_RESULT_WIFI_INFO wifiInfo = wifiInfoList.get(position);
        holder.tvWifiName.setText(wifiInfo.getSSID());
        // The same security test picks the icon, the strength text and the click branch, so the
        // three always agree for a row.
        int wifiDrawable = CocoonUtils.isSecureWifiNetwork(wifiInfo.getAuthType()) ? R.drawable.wifi_secure :
                R.drawable.wifi_insecure;
        holder.wifiNetworkIcon.setImageResource(wifiDrawable);
        if(CocoonUtils.isSecureWifiNetwork(wifiInfo.getAuthType())){
            // Strength is shown only for secure networks, as the strength label, then the getdbmo
            // value, then "%", for example the label followed by "72%".
            holder.tvWifiStrength.setText(activity.getResources().getString(R.string.strength)+wifiInfo.getdbmo()+"%");
        }
        else{
            holder.tvWifiStrength.setText(activity.getResources().getString(R.string.insecure_wifi_network));
        }

        holder.wifiNetworkCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped network is recorded in CocoonCameraInfo before either dialog opens,
                // so the dialog's follow-up can read the selection from there.
                CocoonCameraInfo.getInstance().setLastSelectedWifi(wifiInfo);
                if(CocoonUtils.isSecureWifiNetwork(wifiInfo.getAuthType()))
                {
                    Analytics.trackEvent("click_event","switching_to_secure_wifi");
                    progressDialogUtility.showWifiPasswordDialog(activity,
                            cameraHandlerInterface,wifiInfo,null);
                }
                else
                {
                    Analytics.trackEvent("click_event","switching_to_insecure_wifi");
                    progressDialogUtility.showWifiConnectionInfoMsgDialog(activity,
                            wifiInfo,null,isFromCameraSetupFlow);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return wifiInfoList.size();
    }

    public void resetWifiList(){
        // Clearing and notifying happen only when CocoonUtils.isListNotNullEmpty accepts the list,
        // so a null or empty list is left alone.
        if(CocoonUtils.isListNotNullEmpty(wifiInfoList)) {
            wifiInfoList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Clears the old list before swapping in the new one, so the caller's old list object is
     * emptied too. If the same list object is passed back in, it is kept as it is.
     */
    public void updateWifiList(ArrayList<SEP2P_RESULT_WIFI_INFO> wifiList){
        if(wifiList != wifiInfoList) {
            resetWifiList();
        }
        this.wifiInfoList = wifiList;
        // This notifies even when the same list object is passed back in, so changes the caller
        // made in place get redrawn.
        notifyDataSetChanged();
    }

    public class WifiViewHolder extends RecyclerView.ViewHolder {
        private TextView tvWifiName;
        private TextView tvWifiStrength;
        private ImageView wifiNetworkIcon;
        private CardView wifiNetworkCardView;

        public WifiViewHolder(View itemView) {
            super(itemView);
            tvWifiName = itemView.findViewById(R.id.tvWifiName);
            tvWifiStrength = itemView.findViewById(R.id.tvWifiStrength);
            wifiNetworkIcon = itemView.findViewById(R.id.wifiNetworkIcon);
            wifiNetworkCardView = itemView.findViewById(R.id.wifiNetworkCardView);
        }
    }
}
