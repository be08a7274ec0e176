package fenviza.wearlesstech.com.fenviza;

import android.content.Intent;

import org.junit.Test;

import fenviza.wearlesstech.com.fenviza.views.InvitationActivity;

import static org.junit.Assert.assertEquals;

public class LogInTest extends AppTestBase {

    @Test
    public void logInWithNoCameraGoesToInvitations() throws Exception {
        createAccount("parent@example.com", "secret123");
        Intent next = logIn("parent@example.com", "secret123");
        assertEquals(InvitationActivity.class.getName(), next.getComponent().getClassName());
    }
}
