/*
 * Carries one flag telling whether to add space, which starts false until set.
 */
package fenviza.wearlesstech.com.fenviza.models;

public class SettingsSpaceModel {
    private boolean addSpace;

    public boolean isAddSpace() {
        return addSpace;
    }

    public void setAddSpace(boolean addSpace) {
        this.addSpace = addSpace;
    }
}
