/*
 * Builds the navigation drawer from a mixed list. SettingsSpaceModel entries become spacer rows,
 * and every other entry is cast to MenuModel and shown as a tappable title. getItemViewType picks
 * the row kind, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * the menu rows. A click looks up the holder's current adapter position and forwards enabled items
 * to CustomNavDrawerListener. The list given to the constructor is shared with the caller and
 * edited in place by both update methods.
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.MenuModel;
import fenviza.wearlesstech.com.fenviza.models.SettingsSpaceModel;
import fenviza.wearlesstech.com.fenviza.views.interfaces.CustomNavDrawerListener;

import java.util.ArrayList;

/**
 * This adapter is responsible for handling logic of navigation menu item.
 */
public class NavigationMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SPACE_ITEM = 0;
    private static final int MENU_ITEM = 1;
    /**
     * The firmware badge update assumes the My Account MenuModel sits at index 6 of the list,
     * counting spacer entries.
     */
    private static final int MY_ACCOUNT_ITEM_POS = 6;
    private final ArrayList<Object> list;
    private final Context context;
    private CustomNavDrawerListener listener;

    public NavigationMenuAdapter(Context context, ArrayList<Object> list, CustomNavDrawerListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    /**
     * To update navigation menu list items.
     *
     * @param newList: updated list of all the menu items.
     */
    public void updateNavigationMenuList(ArrayList<Object> newList) {
        // Empties and refills the list instance the adapter already holds, which the caller also
        // references. No notify is issued here, so the caller must trigger the redraw.
        list.clear();
        list.addAll(newList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == SPACE_ITEM) {
            holder = new SpaceViewHolder(LayoutInflater.from(context).inflate(R.layout.menu_space_item, parent, false));
        } else {
            holder = new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.nav_drawer_item, parent, false));
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuViewHolder) {
            final MenuViewHolder viewHolder = (MenuViewHolder) holder;
            MenuModel menuModel = (MenuModel) list.get(position);
            viewHolder.txtTitle.setText(menuModel.getTitle());
            // The model's color is applied first and then replaced with light gray for a disabled
            // item, so disabled items ignore their own color.
            viewHolder.txtTitle.setTextColor(menuModel.getColor());
            viewHolder.itemView.setOnClickListener(getOnClickListener(viewHolder));
            if (menuModel.isDisabled()) {
                viewHolder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.backgroundLightGray));
            }
            // The badge belongs to the row whose title matches the my_account string, ignoring
            // case. Every other row hides it, so a recycled holder does not carry a badge over
            // from an earlier row.
            if (menuModel.getTitle().equalsIgnoreCase(context.getString(R.string.my_account))) {
                viewHolder.imgUpdateNotification.setVisibility(menuModel.isFWUpdateAvailable() ? View.VISIBLE : View.GONE);
            } else {
                viewHolder.imgUpdateNotification.setVisibility(View.GONE);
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
                if (null != listener) {
                    // The position is read at click time rather than captured at bind, so a row
                    // that has moved still reports its current item. NO_POSITION means the holder
                    // is being removed or a layout is pending, and the click is dropped.
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    MenuModel menuModel = (MenuModel) list.get(position);
                    // Disabled items still receive the click but are not passed to the listener.
                    if (!menuModel.isDisabled()) {
                        listener.OnNavItemClick((MenuModel) list.get(position));
                    }
                }
            }
        };
    }

    public class SpaceViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public SpaceViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
        }
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle;
        ImageView imgUpdateNotification;

        public MenuViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            imgUpdateNotification = (ImageView) itemView.findViewById(R.id.imgUpdateNotify);
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object object = list.get(position);
        // Any entry that is not a SettingsSpaceModel counts as a menu row, so onBindViewHolder
        // casts it to MenuModel, and an entry of another type would fail that cast.
        int itemType = object instanceof SettingsSpaceModel ? SPACE_ITEM : MENU_ITEM;
        return itemType;
    }

    /**
     * To update firmware availability.
     *
     * @param isAvailable: if firmware available.
     */
    public void getIsUpdateAvailable(boolean isAvailable) {
        ((MenuModel) list.get(MY_ACCOUNT_ITEM_POS)).setFWUpdateAvailable(isAvailable);
        notifyDataSetChanged();
    }
}
