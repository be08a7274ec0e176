/*
 * Walks the user through camera-mounting instructions in a ViewPager whose pages come from
 * MountCameraAdapter, with page 0 as an intro and later pages as numbered steps. Two page-change
 * listeners run on each selection. One lights the matching indicator dot. The other swaps the
 * button label and icon, the step label and the description, and records currentPosition. The next
 * button passes currentPosition to MountCameraPresenter, which can answer through changePage or
 * goToNextActivity. The fromDrawerOrSettings extra picks the exit: result code 110 when it is set,
 * otherwise the setup funnel timing is ended and its start time reset before finishing.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.MountCameraAdapter;
import fenviza.wearlesstech.com.fenviza.presenter.MountCameraPresenter;
import fenviza.wearlesstech.com.fenviza.utility.AmplitudeEvents;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.Constants;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.views.interfaces.MountCameraView;

public class MountCameraActivity extends BaseActivity implements MountCameraView, View.OnClickListener {

    private ViewPager viewPager;
    private View circleDot1, circleDot2, circleDot3;
    private TextView txtStep, txtStepDesciption;
    private Button btnNext;
    private LinearLayout buttonLayout;
    private MountCameraAdapter mountCameraAdapter;
    /**
     * Index of the selected page; it starts at 0 and changes only in onPageSelected, and it is the
     * value the next button sends to the presenter.
     */
    private int currentPosition;
    /**
     * False when no extras are passed. When true, it hides the already-mounted link, and every
     * exit returns result 110 without touching the setup funnel.
     */
    private boolean isFromDrawerOrSettings;
    private ImageView ivCross;
    private MountCameraPresenter mountCameraPresenter;
    private TextView txtAlreadyMounted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mount_camera);
        mountCameraPresenter = new MountCameraPresenter(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            isFromDrawerOrSettings = bundle.getBoolean("fromDrawerOrSettings");
        initViews();
        Analytics.trackScreen("bird_view_screen");
        AmplitudeEvents.getInstance().trackEvent("Mount_Camera_Instructions");
    }

    /**
     * Method to initialize views
     */
    public void initViews() {

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        txtStepDesciption = (TextView) findViewById(R.id.txtStepDesciption);
        txtStep = (TextView) findViewById(R.id.txtStep);

        circleDot1 = (View) findViewById(R.id.view1);
        circleDot2 = (View) findViewById(R.id.view2);
        circleDot3 = (View) findViewById(R.id.view3);

        // All dots are disabled and then the first is enabled; setStartMountingUI(0) later hides
        // them all until a step page is selected.
        resetIndicator();
        circleDot1.setEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resetting first leaves exactly one dot enabled after each selection; on page 0,
                // updateIndicator enables none.
                resetIndicator();
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btnNext = (Button) findViewById(R.id.btnNext);
        buttonLayout = (LinearLayout) findViewById(R.id.llBtnNext);
        ivCross = (ImageView) findViewById(R.id.ivCross);

        btnNext.setOnClickListener(this);
        buttonLayout.setOnClickListener(this);
        ivCross.setOnClickListener(this);

        txtAlreadyMounted = (TextView) findViewById(R.id.txtAlreadyMounted);
        txtAlreadyMounted.setOnClickListener(this);

        // Called last because it touches btnNext, txtAlreadyMounted and the step labels, which
        // must already be looked up; it also registers the second page listener, which runs after
        // the dot listener.
        setUpViewPager();
    }

    /**
     * Maps pages 1 to 3 onto dots 1 to 3; page 0 and any other value enable no dot.
     */
    private void updateIndicator(int position) {
        switch (position) {
            case 1:
                circleDot1.setEnabled(true);
                break;
            case 2:
                circleDot2.setEnabled(true);
                break;
            case 3:
                circleDot3.setEnabled(true);
                break;
        }
    }

    private void resetIndicator() {
        circleDot1.setEnabled(false);
        circleDot2.setEnabled(false);
        circleDot3.setEnabled(false);
    }

    private void setIndicatorVisibility(int visibile) {
        circleDot1.setVisibility(visibile);
        circleDot2.setVisibility(visibile);
        circleDot3.setVisibility(visibile);
    }

    /**
     * Page 0 gets the start-mounting label and hides the dots, step labels and already-mounted
     * link. Any other page shows the dots and step labels, and shows the link only when the screen
     * was not opened from the drawer or settings. Only page 0 sets the button text here; other
     * pages get theirs from the caller.
     */
    private void setStartMountingUI(int position) {
        if (position == 0) {
            btnNext.setText(getResources().getString(R.string.start_mounting));
            btnNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_white, 0);
            setIndicatorVisibility(View.GONE);
            txtStepDesciption.setVisibility(View.GONE);
            txtStep.setVisibility(View.GONE);
            txtAlreadyMounted.setVisibility(View.GONE);
        } else {
            setIndicatorVisibility(View.VISIBLE);
            txtStepDesciption.setVisibility(View.VISIBLE);
            txtStep.setVisibility(View.VISIBLE);
            txtAlreadyMounted.setVisibility(isFromDrawerOrSettings ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
            case R.id.llBtnNext:
                // The presenter decides from the position whether to turn the page or finish; it
                // has this activity as its view, so it can call changePage or goToNextActivity.
                mountCameraPresenter.changePagerItemOrGoToNextActivity(currentPosition);
                break;
            case R.id.ivCross:
                if (isFromDrawerOrSettings) {
                    setResult(Constants.AppStateResultCode.GO_BACK);
                    finish();
                } else {
                    // Closing during first-time setup still ends the setup funnel: the elapsed
                    // time is tracked and the stored start time is reset to 0.
                    AmplitudeEvents.getInstance().trackFunnelEndEventTime("Setup_Completed_Successfully", "funnel_setup_started");
                    getSharedPref().setLongValue("funnel_setup_started", 0L);
                    finish();
                }
                break;
            case R.id.txtAlreadyMounted:
                AmplitudeEvents.getInstance().trackFunnelEndEventTime("Setup_Completed_Successfully", "funnel_setup_started");
                getSharedPref().setLongValue("funnel_setup_started", 0L);
                SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(this);
                // Unlike the close button, this path also has the presenter update preferences,
                // matching the non-drawer branch of goToNextActivity.
                mountCameraPresenter.setPreference(sharedPreferenceManager);
                finish();
                break;
        }
    }

    private void setUpViewPager() {
        mountCameraAdapter = new MountCameraAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mountCameraAdapter);
        // Pre-fills step 01, but setStartMountingUI(0) hides the label until a step page is
        // selected.
        txtStep.setText(String.format(getResources().getString(R.string.step_one), "01"));
        setStartMountingUI(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // The last page gets the done label and a check icon, middle pages get next with
                // an arrow, and page 0 is left to the switch below. With four pages, selecting
                // position 3 shows done and step 03.
                if (position == mountCameraAdapter.getCount() - 1) {
                    btnNext.setText(getResources().getString(R.string.done));
                    btnNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0);
                    setStartMountingUI(position);
                } else if (position != 0) {
                    btnNext.setText(getResources().getString(R.string.next));
                    btnNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_white, 0);
                    setStartMountingUI(position);
                }
                // Stays empty on page 0, which clears the hidden step label so a return to page 0
                // keeps no stale step number.
                String stepCount = "";
                switch (position) {
                    case 0:
                        setStartMountingUI(position);
                        break;
                    case 1:
                        // Every step reuses the step_one format with a two-digit number, so page 2
                        // fills the same format with 02.
                        stepCount = String.format(getResources().getString(R.string.step_one), "01");
                        txtStepDesciption.setText(getString(R.string.measure_the_width));
                        break;
                    case 2:
                        stepCount = String.format(getResources().getString(R.string.step_one), "02");
                        txtStepDesciption.setText(getString(R.string.measure_five_feet));
                        break;
                    case 3:
                        stepCount = String.format(getResources().getString(R.string.step_one), "03");
                        txtStepDesciption.setText(getString(R.string.mark_location));
                        break;
                }
                txtStep.setText(stepCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void changePage(int position) {
        // When the position changes, this fires both page listeners, which update the dots, labels
        // and currentPosition just as a swipe does.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void goToNextActivity() {
        // Offers the same two exits as the close button, except that the non-drawer path also
        // updates preferences through the presenter.
        if (isFromDrawerOrSettings) {
            setResult(Constants.AppStateResultCode.GO_BACK);
            finish();
        } else {
            AmplitudeEvents.getInstance().trackFunnelEndEventTime("Setup_Completed_Successfully", "funnel_setup_started");
            getSharedPref().setLongValue("funnel_setup_started", 0L);
            SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(this);
            mountCameraPresenter.setPreference(sharedPreferenceManager);
            finish();
        }
    }
}
