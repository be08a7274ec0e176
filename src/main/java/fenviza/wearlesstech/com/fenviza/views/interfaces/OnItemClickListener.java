package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;

/**
 * View contract to be implemented by view class which wants to listen to item click event.
 */
public interface OnItemClickListener {
    /**
     * Three overloads; an implementer must supply every one of them.
     */
    void onItemClick(int itemPosition, int clickType, RCameraObject object);

    void onItemClick(int itemPosition, int clickType);

    /**
     * One string carries both the button text and the click type.
     */
    void onItemClick(int itemPosition, String btnTextAndType);
}
