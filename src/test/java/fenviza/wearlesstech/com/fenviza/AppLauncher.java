package fenviza.wearlesstech.com.fenviza;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import fenviza.wearlesstech.com.fenviza.views.SplashScreenActivity;

/**
 * The host's part of the start: starts the app from its launcher activity against the backend
 * stand-in and follows each screen that the app itself opens, printing it. Run by the README's
 * start command; not one of the tests.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity screen = open(new Intent(app(), SplashScreenActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (int step = 0; step < 5; step++) {
            Intent next;
            try {
                next = nextStarted();
            } catch (AssertionError idle) {
                break;
            }
            screen = open(next);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
        }
        System.out.println("The app waits on " + screen.getClass().getSimpleName() + "; backend accounts: "
                + backendstub.BackendStub.accounts().size());
    }
}
