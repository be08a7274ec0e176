/*
 * Tests sharing a camera between accounts. The owner, made with a camera through
 * CameraOwnerTestBase, invites members from the My account screen's member list. An invitee
 * answers invitations either on the paged InvitationActivity shown after login or on the pending
 * list opened from the drawer. Checks read BackendStub's invitation records and the app's stored
 * RCameraObject rows. myAccount must run before membersShowing or inviteScreen, because both read
 * the account controller it stores. Most steps finish asynchronously, so the tests poll with
 * waitFor and waitForToast instead of asserting right after a tap.
 */
package fenviza.wearlesstech.com.fenviza;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backendstub.BackendStub;
import fenviza.wearlesstech.com.fenviza.models.databasemodel.RCameraObject;
import fenviza.wearlesstech.com.fenviza.views.InvitationActivity;
import fenviza.wearlesstech.com.fenviza.views.InviteMemberActivity;
import fenviza.wearlesstech.com.fenviza.views.LiveVideoActivity;
import fenviza.wearlesstech.com.fenviza.views.PendingInviteActivity;
import fenviza.wearlesstech.com.fenviza.views.UserAccountActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvitationTest extends CameraOwnerTestBase {

    /**
     * Leo's camera, added with camera password "123456", which the invitee's stored copy is later
     * checked to carry.
     */
    static final String CAM2 = "COCO-654321-FENVZ";

    /**
     * Set by myAccount and kept as a controller, so a test can pause and resume the screen to have
     * it show new members.
     */
    private ActivityController<UserAccountActivity> account;

    /** The owner's My account screen, reached from the live screen's drawer. */
    private UserAccountActivity myAccount() throws Exception {
        // Logs the owner in, taps My account in the live screen's drawer, and builds
        // UserAccountActivity from the intent that tap started. setup takes it through its
        // lifecycle up to resumed and visible.
        account = Robolectric.buildActivity(UserAccountActivity.class, drawer(logInAndOpen(OWNER), R.string.my_account)).setup();
        return account.get();
    }

    /** The member list of the camera page, once it shows the member. */
    private RecyclerView membersShowing(final String name) {
        // A one-element array lets the anonymous Callable hand the found list back, since it may
        // capture only effectively final locals.
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Re-read on every poll, because it can be null at first.
                list[0] = (RecyclerView) account.get().findViewById(R.id.rvAssociatedCam);
                return list[0] != null && row(list[0], R.id.txtUserName, name) != null;
            }
        });
        return list[0];
    }

    /** Taps the page's invite-member row and opens the invite screen it starts. */
    private InviteMemberActivity inviteScreen() throws Exception {
        // The list is awaited until the owner's row, Test Parent, shows. Position 0 is then tapped
        // as the invite-member row.
        RecyclerView members = membersShowing("Test Parent");
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        return open(nextStarted());
    }

    /**
     * Fills the email field and taps the send button, whose id is btnSignup.
     */
    private static void invite(InviteMemberActivity screen, String email) {
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        screen.findViewById(R.id.btnSignup).performClick();
    }

    /** The shown invitation page for a baby's camera. */
    private static View page(final InvitationActivity screen, final String babyName) {
        // Polls the pager's fragments for a view that is attached to the window and whose
        // baby-name text equals baby_cam for that name. Detached fragment views are skipped.
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                    View view = fragment.getView();
                    if (view != null && view.isAttachedToWindow() && screen.getString(R.string.baby_cam, babyName)
                            .contentEquals(((TextView) view.findViewById(R.id.txtBabyName)).getText())) {
                        found[0] = view;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The invitee, invited to Mia's and Leo's cameras, logs in and lands on the invitation pages. */
    private InvitationActivity inviteeWithTwoInvitations() throws Exception {
        // The owner has Mia's camera, adds Leo's and invites the invitee to both. Only then is the
        // invitee's account made, and its login opens the screen cast to InvitationActivity.
        String owner = ownerWithCamera();
        addCamera(owner, CAM2, "123456", "Leo");
        invite(owner, CAM, INVITEE);
        invite(owner, CAM2, INVITEE);
        createAccount(INVITEE, PW);
        return (InvitationActivity) logInAndOpen(INVITEE);
    }

    /**
     * Returns the backend invitation for the camera, or null when there is none, as after a
     * decline or removal.
     */
    private static BackendStub.Invitation invitation(String cameraId) {
        for (BackendStub.Invitation invitation : BackendStub.invitations()) {
            if (invitation.deviceId.equals(cameraId)) {
                return invitation;
            }
        }
        return null;
    }

    private static RCameraObject stored(String cameraId) {
        // Takes the first stored camera row with that id. Callers use it only after that camera
        // was accepted.
        return RCameraObject.find(RCameraObject.class, "camera_id = ?", cameraId).get(0);
    }

    @Test
    public void ownerInvitesAMemberAndRemovesTheInvite() throws Exception {
        ownerWithCamera();
        myAccount();
        // the owner's row has no cancel cross, and the rows past the members stay hidden
        RecyclerView members = membersShowing("Test Parent");
        assertEquals(View.GONE, row(members, R.id.txtUserName, "Test Parent").findViewById(R.id.ivCancel).getVisibility());
        // While the owner is the only member, every row from position 2 on must be INVISIBLE.
        for (int position = 2; position < members.getAdapter().getItemCount(); position++) {
            assertEquals(View.INVISIBLE, members.findViewHolderForAdapterPosition(position).itemView.getVisibility());
        }
        InviteMemberActivity screen = inviteScreen();
        invite(screen, INVITEE);
        // A sent invite shows the invite_sent toast, finishes the invite screen and leaves an
        // unaccepted backend invitation for CAM to the invitee.
        waitForToast(screen.getString(R.string.invite_sent));
        assertTrue(screen.isFinishing());
        assertFalse(invitation(CAM).accepted);
        assertEquals(INVITEE, invitation(CAM).email);

        // Pausing and resuming the account screen is what this test relies on to list the invitee,
        // marked pending and with a cancel cross.
        account.pause().resume();
        View member = row(membersShowing(INVITEE), R.id.txtUserName, INVITEE);
        assertEquals(View.VISIBLE, member.findViewById(R.id.txtPending).getVisibility());
        // Tapping the cross must empty the backend invitation list.
        member.findViewById(R.id.ivCancel).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackendStub.invitations().isEmpty();
            }
        });
        // settle lets the app's own requests and their callbacks finish before the list is read
        // again.
        settle();
        // rows past the members stay in the list, hidden
        assertEquals(View.INVISIBLE, row((RecyclerView) account.get().findViewById(R.id.rvAssociatedCam),
                R.id.txtUserName, INVITEE).getVisibility());
    }

    @Test
    public void invitationPagesDeclineOneAndAcceptTheOther() throws Exception {
        InvitationActivity screen = inviteeWithTwoInvitations();
        CirclePageIndicator indicator = (CirclePageIndicator) screen.findViewById(R.id.indicator);
        // Leo's page names Test Parent as the inviter. Setting the indicator to item 1 must move
        // the pager to item 1 too.
        assertEquals(screen.getString(R.string.you_re_invited_to_share_a_cocoon_cam_by, "Test Parent"),
                ((TextView) page(screen, "Leo").findViewById(R.id.txtInvitedBy)).getText().toString());
        indicator.setCurrentItem(1);
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem());
        // Declining Mia's invitation hides the indicator, and the backend invitation for CAM is
        // awaited until it is gone.
        page(screen, "Mia").findViewById(R.id.btnDecline).performClick();
        assertEquals(View.INVISIBLE, indicator.getVisibility());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return invitation(CAM) == null;
            }
        });

        // the system's task list: the invitation screen is alone in its task
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Set up before the accept tap, whose started intent must be LiveVideoActivity.
        task.numActivities = 1;
        task.baseActivity = task.topActivity = new ComponentName(app(), InvitationActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));

        final View leo = page(screen, "Leo");
        leo.findViewById(R.id.btnAccept).performClick();
        Intent live = nextStarted();
        assertEquals(LiveVideoActivity.class.getName(), live.getComponent().getClassName());
        // After accepting, the page's accept layout stays visible and the backend marks CAM2
        // accepted. The stored camera is accepted, active, not primary, and carries the password
        // Leo's camera was added with.
        assertEquals(View.VISIBLE, leo.findViewById(R.id.llAcceptLayout).getVisibility());
        assertTrue(invitation(CAM2).accepted);
        RCameraObject camera = stored(CAM2);
        assertTrue(camera.isAccepted() && camera.isActive() && !camera.isPrimary());
        assertEquals("123456", camera.getCameraPassword());
    }

    @Test
    public void pendingInvitationsAcceptOneAndDeclineTheOther() throws Exception {
        // Opens the pending list from the invitation screen's drawer, then polls until its adapter
        // holds both invitations.
        final PendingInviteActivity pending = fromDrawer(inviteeWithTwoInvitations(), R.string.invitations);
        final RecyclerView list = (RecyclerView) pending.findViewById(R.id.rvInvitations);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });

        // Rows are found by their baby_cam text. After the accept toast, the test waits for a
        // stored CAM row with is_accepted = 1 before checking the backend and the stored password.
        row(list, R.id.txtBabyName, pending.getString(R.string.baby_cam, "Mia")).findViewById(R.id.btnAccept).performClick();
        waitForToast(pending.getString(R.string.invitation_accepted));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RCameraObject.find(RCameraObject.class, "camera_id = ? and is_accepted = 1", CAM).size() == 1;
            }
        });
        assertTrue(invitation(CAM).accepted);
        assertEquals("123456", stored(CAM).getCameraPassword());

        // Declining Leo's invitation removes it from the backend, and with no invitation left the
        // empty-list text shows.
        row(list, R.id.txtBabyName, pending.getString(R.string.baby_cam, "Leo")).findViewById(R.id.btnDecline).performClick();
        waitForToast(pending.getString(R.string.invitation_declined));
        assertNull(invitation(CAM2));
        assertEquals(View.VISIBLE, pending.findViewById(R.id.emptyPendingListText).getVisibility());
    }

    /** The invite screen checks the email itself, then shows the server's reason for a refusal. */
    @Test
    public void inviteChecksTheEmailAndShowsTheServersRefusal() throws Exception {
        String owner = ownerWithCamera();
        invite(owner, CAM, INVITEE);
        myAccount();
        InviteMemberActivity screen = inviteScreen();

        // Empty and malformed emails are refused on the screen with toasts, and the backend still
        // holds only the one invitation made through the API.
        invite(screen, "");
        assertEquals(screen.getString(R.string.empty_email_error), ShadowToast.getTextOfLatestToast());
        invite(screen, "parent.example.com");
        assertEquals(screen.getString(R.string.incorrect_email_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, BackendStub.invitations().size());

        // The owner's own email and an already invited email are refused with the server's text as
        // the toast. The screen stays open and no invitation is added.
        invite(screen, OWNER);
        waitForToast("You cannot invite yourself");
        invite(screen, INVITEE);
        waitForToast("This user is already invited to this camera");
        assertFalse(screen.isFinishing());
        assertEquals(1, BackendStub.invitations().size());
    }

    /** A camera shared with four members offers no further invitation. */
    @Test
    public void inviteRowRefusesAFifthMember() throws Exception {
        String owner = ownerWithCamera();
        // Four invitations by API fill the camera, and the page is awaited until the fourth member
        // shows.
        for (int i = 1; i <= 4; i++) {
            invite(owner, CAM, "member" + i + "@example.com");
        }
        myAccount();
        RecyclerView members = membersShowing("member4@example.com");
        // Tapping the invite row at position 0 then only toasts the limit message and starts no
        // activity.
        members.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(app().getString(R.string.max_invite_limit_exceeded), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
