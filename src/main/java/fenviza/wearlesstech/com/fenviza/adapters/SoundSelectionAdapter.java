/*
 * Lists notification sounds built from two parallel string-array resources and marks the one whose
 * name matches selectedSoundName, ignoring case. A tap on a row makes it the selection and reports
 * the matching sound value for selectedNotificationType to SoundSelectionView. It then rebuilds
 * the list so every row redraws with the new mark, and asks the view to play the sound unless the
 * row is the none entry. The current choice can be read back with getSelectedSoundName.
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.views.interfaces.SoundSelectionView;

import java.util.ArrayList;
import java.util.List;

public class SoundSelectionAdapter extends RecyclerView.Adapter<SoundSelectionAdapter.SoundSelectionViewHolder> {

    private Context context;
    private SoundSelectionView soundSelectionView;
    /**
     * Each pair holds the shown name as key and the stored sound identifier as value.
     */
    private List<SoundPair> soundList = new ArrayList<>();
    private String selectedNotificationType;
    private String selectedSoundName;

    public class SoundSelectionViewHolder extends RecyclerView.ViewHolder {
        public TextView soundName;

        public ImageView selectImg;

        public RelativeLayout soundItemView;

        public ImageView imgSoundIcon;

        public SoundSelectionViewHolder(View itemView) {
            super(itemView);
            soundItemView = (RelativeLayout) itemView.findViewById(R.id.soundItemView);
            soundName = (TextView) itemView.findViewById(R.id.selectedSoundTxt);
            selectImg = (ImageView) itemView.findViewById(R.id.imgSelectIcon);
            imgSoundIcon = (ImageView) itemView.findViewById(R.id.imgSoundIcon);
        }
    }

    public SoundSelectionAdapter(Context context, SoundSelectionView soundSelectionView, String selectedNotificationType, String selectedSoundName) {
        this.context = context;
        this.soundSelectionView = soundSelectionView;
        this.selectedNotificationType = selectedNotificationType;
        this.selectedSoundName = selectedSoundName;
        // Loading the list in the constructor makes getItemCount correct before the first layout.
        getSoundList();
    }

    @Override
    public SoundSelectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SoundSelectionViewHolder(LayoutInflater.from(context).inflate(R.layout.select_sound_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SoundSelectionViewHolder holder, final int position) {
        holder.soundName.setText(soundList.get(position).getKey());
        holder.soundName.setTextColor(soundList.get(position).getKey().equalsIgnoreCase(selectedSoundName) ? context.getResources().getColor(R.color.colorPrimary) : context.getResources().getColor(R.color.primaryTextColor));
        // The selected row gets the primary colour, the tick image and the tone icon; every other
        // row gets the primary text colour, ic_check and disabletone.
        holder.selectImg.setImageResource(soundList.get(position).getKey().equalsIgnoreCase(selectedSoundName) ? R.drawable.tick : R.drawable.ic_check);
        // The none entry always gets the nonetone icon, whether or not it is selected.
        if (holder.soundName.getText().toString().equalsIgnoreCase(context.getString(R.string.none))) {
            holder.imgSoundIcon.setImageResource(R.drawable.nonetone);
        } else {
            holder.imgSoundIcon.setImageResource(soundList.get(position).getKey().equalsIgnoreCase(selectedSoundName) ? R.drawable.tone : R.drawable.disabletone);
        }
        holder.soundItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this row was bound.
                selectedSoundName = soundList.get(position).getKey();
                holder.soundName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                // getSoundValue yields an empty string if no key matches; the true flag is passed
                // unchanged for every selection.
                soundSelectionView.updateSoundSetting(selectedNotificationType, true, getSoundValue(selectedSoundName));
                // Rebuilding from resources yields the same entries; what matters is
                // notifyDataSetChanged, which rebinds all rows so the previous selection loses its
                // mark.
                updateSoundList();
                if (!selectedSoundName.equalsIgnoreCase(context.getString(R.string.none))) {
                    soundSelectionView.playNotificationSound(getSoundValue(selectedSoundName));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return soundList.size();
    }

    private void getSoundList() {
        String[] keys = context.getResources().getStringArray(R.array.sound_keys);
        String[] values = context.getResources().getStringArray(R.array.sound_values);
        // Pairs are matched by index, so sound_values needs at least as many entries as
        // sound_keys, or values[i] throws ArrayIndexOutOfBoundsException; extra values are
        // ignored.
        for (int i = 0; i < keys.length; i++) {
            soundList.add(new SoundPair(keys[i], values[i]));
        }
    }

    class SoundPair {
        String key;
        String value;

        SoundPair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public String getSelectedSoundName() {
        return selectedSoundName;
    }

    /**
     * Linear search for the first pair whose key matches ignoring case, e.g. "chime" matches a
     * pair named "Chime"; returns an empty string when none matches.
     */
    private String getSoundValue(String key) {
        String value = "";
        for (SoundPair p : soundList) {
            if (p.getKey().equalsIgnoreCase(key)) {
                value = p.getValue();
                break;
            }
        }
        return value;
    }

    private void updateSoundList() {
        soundList.clear();
        getSoundList();
        notifyDataSetChanged();
    }
}
