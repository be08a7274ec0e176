package fenviza.wearlesstech.com.fenviza;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import java.util.concurrent.Callable;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.views.InviteMemberActivity;
import fenviza.wearlesstech.com.fenviza.views.UserAccountActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InvitationTest extends CameraOwnerTestBase {

    private UserAccountActivity account;

    /** The owner's My account screen, reached from the live screen's drawer, with the camera's page shown. */
    private RecyclerView members() throws Exception {
        if (account == null) {
            long t0 = System.currentTimeMillis();
            ownerWithCamera();
            System.out.println("T owner " + (System.currentTimeMillis() - t0));
            android.content.Intent i = logIn(OWNER, PW);
            System.out.println("T login " + (System.currentTimeMillis() - t0));
            android.app.Activity live = open(i);
            System.out.println("T live " + (System.currentTimeMillis() - t0));
            account = fromDrawer(live, R.string.my_account);
            System.out.println("T account " + (System.currentTimeMillis() - t0));
        }
        final View[] list = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list[0] = account.findViewById(R.id.rvAssociatedCam);
                return list[0] != null;
            }
        });
        return (RecyclerView) list[0];
    }

    @Test
    public void explore() throws Exception {
        RecyclerView members = members();
        members.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        members.layout(0, 0, 1000, 5000);
        System.out.println("CHILDREN " + members.getChildCount());
        members.getChildAt(0).performClick();
        InviteMemberActivity invite = open(nextStarted());
        ((EditText) invite.findViewById(R.id.etEmail)).setText(INVITEE);
        invite.findViewById(R.id.btnSignup).performClick();
        waitForToast(invite.getString(R.string.invite_sent));
        assertTrue(invite.isFinishing());
        assertEquals(1, BackendStub.invitations().size());
    }
}
