package fenviza.wearlesstech.com.fenviza.models.bicmodel;

/**
 * Smart detection details held by Data; no caller reads them.
 */
public class BicData {
}
