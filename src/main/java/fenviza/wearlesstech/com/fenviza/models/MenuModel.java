/*
 * Describes one menu entry: a title and color fixed at construction, plus two flags, a firmware
 * update and a disabled state. Only the flags have setters, so they can be flipped later while the
 * title and color stay as built.
 */
package fenviza.wearlesstech.com.fenviza.models;

public class MenuModel {

    private final String title;
    private final int color;
    private boolean isFWUpdateAvailable;
    private boolean isDisabled;

    /**
     * Shorthand that delegates to the full constructor with no firmware update flagged.
     */
    public MenuModel(String title, int color, boolean isDisabled) {
        this(title, color, false, isDisabled);
    }

    public MenuModel(String title, int color, boolean isFWUpdateAvailable, boolean isDisabled) {
        this.title = title;
        this.color = color;
        this.isFWUpdateAvailable = isFWUpdateAvailable;
        this.isDisabled = isDisabled;
    }

    public String getTitle() {
        return title;
    }

    public int getColor() {
        return color;
    }

    public boolean isFWUpdateAvailable() {
        return isFWUpdateAvailable;
    }

    public void setFWUpdateAvailable(boolean value) {
        this.isFWUpdateAvailable = value;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }
}
