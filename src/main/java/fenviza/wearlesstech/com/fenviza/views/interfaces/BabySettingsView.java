/*
 * Single callback that hands the implementing view a notification status boolean.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

/**
 * View contract.
 */

public interface BabySettingsView {
    void getNotificationStatus(boolean status);
}
