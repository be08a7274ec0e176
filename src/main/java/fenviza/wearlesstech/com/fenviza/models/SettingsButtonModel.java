/*
 * Holds only the title text of one settings button, which cannot change after construction.
 */
package fenviza.wearlesstech.com.fenviza.models;

public class SettingsButtonModel {

    private String title;

    public SettingsButtonModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
