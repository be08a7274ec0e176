/*
 * Single callback receiving the current and latest version strings together.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

public interface VersionListener {
    public void onGetVersion(String currentVersion, String latestVersion);
}
