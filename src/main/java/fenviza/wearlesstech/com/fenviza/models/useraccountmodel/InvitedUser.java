package fenviza.wearlesstech.com.fenviza.models.useraccountmodel;

public class InvitedUser {
}
