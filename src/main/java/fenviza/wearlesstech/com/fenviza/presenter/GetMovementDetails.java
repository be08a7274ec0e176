package fenviza.wearlesstech.com.fenviza.presenter;

import android.preference.Preference;

/**
 * Callbacks for reading the movement alert preferences
 */
public interface GetMovementDetails {
    /**
     * The implementer reads the values into the given preferences.
     */
    void getSensitivity(Preference alertPreference);
    void getThreshold(Preference sensitivityPreference);
}
