/*
 * Lists the two scan modes a scanner setting can choose between.
 */
package fenviza.wearlesstech.com.fenviza.codescanner;

public enum ScanMode {
    SINGLE,
    CONTINUOUS
}
