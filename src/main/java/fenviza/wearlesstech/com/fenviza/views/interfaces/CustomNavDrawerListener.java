package fenviza.wearlesstech.com.fenviza.views.interfaces;

import fenviza.wearlesstech.com.fenviza.models.MenuModel;

/**
 * Listener to capture the click drawer click event.
 */
public interface CustomNavDrawerListener {
    /**
     * The method name starts with a capital letter; implementers must match it exactly.
     */
    void OnNavItemClick(MenuModel menuModel);
}
