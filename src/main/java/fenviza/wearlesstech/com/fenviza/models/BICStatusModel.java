package fenviza.wearlesstech.com.fenviza.models;

/**
 * Holder for the smart detection state of the live screen; the screen only creates it.
 */
public class BICStatusModel {
}
