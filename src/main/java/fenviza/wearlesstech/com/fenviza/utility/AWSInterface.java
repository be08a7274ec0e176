package fenviza.wearlesstech.com.fenviza.utility;

/**
 * Listener kept by AWSUtils for the screen that acts on a signed S3 URL.
 */
public interface AWSInterface {

    void getSignedURL(String url);
}
