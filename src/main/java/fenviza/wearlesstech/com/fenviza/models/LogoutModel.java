package fenviza.wearlesstech.com.fenviza.models;

/**
 * Logout response; callers only check that a body arrived.
 */
public class LogoutModel {
}
