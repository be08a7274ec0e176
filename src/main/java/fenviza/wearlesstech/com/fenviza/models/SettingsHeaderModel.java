package fenviza.wearlesstech.com.fenviza.models;

/**
 * Section header row of a settings list; the title is fixed at construction.
 */
public class SettingsHeaderModel {

    private String title;

    public SettingsHeaderModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
