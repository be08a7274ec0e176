/*
 * Shows the same associated-baby list as AssociatedBabyAdapter, inheriting all its binding and
 * click behaviour, but creates rows from the horizontal_associated_baby_item layout for a
 * horizontal list.
 */
package fenviza.wearlesstech.com.fenviza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.models.BabyModel;
import fenviza.wearlesstech.com.fenviza.views.interfaces.OnItemClickListener;

import java.util.List;

/**
 * HorizontalAssociatedBabyAdapter class setup horizontal RV associated baby
 */
public class HorizontalAssociatedBabyAdapter extends AssociatedBabyAdapter {

    public HorizontalAssociatedBabyAdapter(Context context, List<BabyModel> lists, OnItemClickListener itemClickListener) {
        super(context, lists, itemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the context and ViewHolder type of AssociatedBabyAdapter, so the horizontal layout
        // must provide the views that class looks up.
        return new ViewHolder(LayoutInflater.
                from(context).
                inflate(R.layout.horizontal_associated_baby_item, parent, false));
    }

}
