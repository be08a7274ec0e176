package fenviza.wearlesstech.com.fenviza.models;

/**
 * Settings row for one camera: its id, its baby's name and whether a divider follows it.
 */
public class SettingsCamModel {

    private String id;
    private String name;
    private boolean showDivider;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isShowDivider() {
        return showDivider;
    }
}
