package fenviza.wearlesstech.com.fenviza.models.bicmodel;

/**
 * Response to setting smart baby detection; no caller reads it.
 */
public class BICResponseModel {
}
