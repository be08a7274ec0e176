/*
 * Single callback receiving the latest version as a string.
 */
package fenviza.wearlesstech.com.fenviza.views.interfaces;

public interface UpdateResponseListener {
    public void onResult(String latestVersion);
}
