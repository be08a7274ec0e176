/*
 * Draws a navigation menu from a mixed list in which SettingsSpaceModel entries become spacer rows
 * and every other entry is treated as a MenuModel. Menu rows show the title in the model's colour
 * and forward taps to the CustomNavDrawerListener with the model at the tapped position.
 * getIsUpdateAvailable marks the entry at index 6 and redraws, which shows an update badge only on
 * the row titled "my account".
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsSpaceModel;
import fenviza.wearlesstech.com.fenviza.utility.CocoonUtils;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CustomNavDrawerListener;

import java.util.ArrayList;

/**
 * Adapter class handle navigation drawer
 */
public class HorizontalNavigationMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SPACE_ITEM = 0;
    private static final int MENU_ITEM = 1;
    /**
     * Index of the account entry in the list. getIsUpdateAvailable casts the entry at this index
     * to MenuModel, so the list needs at least seven entries and a MenuModel here.
     */
    private static final int MY_ACCOUNT_ITEM_POS = 6;

    private final Context context;
    private final ArrayList<Object> list;
    private CustomNavDrawerListener listener;

    public HorizontalNavigationMenuAdapter(Context context, ArrayList<Object> list, CustomNavDrawerListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SPACE_ITEM) {
            return new SpaceViewHolder(LayoutInflater.
                    from(context).
                    inflate(R.layout.horizontal_space_item, parent, false));
        } else {
            return new MenuViewHolder(LayoutInflater.
                    from(context).
                    inflate(R.layout.horizontal_nav_drawer_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Spacer rows are not bound, so their title keeps whatever the layout contains.
        if (holder instanceof MenuViewHolder) {
            MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
            // Any entry that is not a SettingsSpaceModel is cast here, so other types throw
            // ClassCastException.
            MenuModel data = (MenuModel) list.get(position);
            menuViewHolder.txtTitle.setText(data.getTitle());
            menuViewHolder.txtTitle.setTextColor(data.getColor());
            menuViewHolder.itemView.setOnClickListener(getOnClickListener(menuViewHolder));
            // The badge follows the title text, not the index, so only a row whose title equals
            // the "my account" string can show it.
            if (data.getTitle().equalsIgnoreCase(context.getString(R.string.my_account))) {
                menuViewHolder.imgUpdateNotification.setVisibility(data.isFWUpdateAvailable() ? View.VISIBLE : View.GONE);
            } else {
                menuViewHolder.imgUpdateNotification.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public View.OnClickListener getOnClickListener(final MenuViewHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time, and it can be RecyclerView.NO_POSITION
                    // (-1) while the list changes. The bounds check keeps such taps from reaching
                    // the listener.
                    if (CocoonUtils.isListNotNullEmpty(list)
                            && CocoonUtils.isIndexWithInBounds(list, holder.getAdapterPosition())) {
                        listener.OnNavItemClick((MenuModel) list.get(holder.getAdapterPosition()));
                    }
                }
            }
        };
    }

    public void getIsUpdateAvailable(boolean isUpdateAvailable) {
        ((MenuModel) list.get(MY_ACCOUNT_ITEM_POS)).setFWUpdateAvailable(isUpdateAvailable);
        // Redraws every row because the account row's position is not tracked separately.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Assumes a valid position, because getItemCount returns the list size.
        Object object = list.get(position);
        if (object instanceof SettingsSpaceModel) {
            return SPACE_ITEM;
        } else {
            return MENU_ITEM;
        }
    }

    /**
     * Returns the live list, not a copy, so changes to it need a notify call on this adapter.
     */
    public ArrayList<Object> getList() {
        return list;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgUpdateNotification;

        public MenuViewHolder(View view) {
            super(view);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            imgUpdateNotification = (ImageView) view.findViewById(R.id.imgUpdateNotify);
        }
    }

    public class SpaceViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public SpaceViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtTitle);
        }
    }
}
