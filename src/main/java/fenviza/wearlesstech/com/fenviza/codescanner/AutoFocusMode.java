/*
 * Lists the two autofocus modes a scanner setting can choose between.
 */
package fenviza.wearlesstech.com.fenviza.codescanner;

public enum AutoFocusMode {
    SAFE,
    CONTINUOUS
}
