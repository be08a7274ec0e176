/*
 * Shows one day's activity feed in a RecyclerView and acts as the view that ActivitiesPresenter
 * reports back to. onCreate builds the presenter, the timestamp calculator, the feed adapter and
 * the dialog helper. onCreateView binds the widgets and at once loads the current day through
 * populateActivityListing. That method turns a date into a midnight-to-midnight window and, when a
 * connection exists, asks the presenter for data; results and progress changes come back through
 * setActivityList, showProgressDialog and dismissProgressDialog. The presenter and calculator are
 * static, so each onCreate replaces the ones every instance of this class sees.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import fenviza.wearlesstech.com.fenviza.BaseActivity;
import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.adapters.ActivityFeedAdapter;
import fenviza.wearlesstech.com.fenviza.presenter.ActivitiesPresenter;
import fenviza.wearlesstech.com.fenviza.utility.ConnectionManager;
import fenviza.wearlesstech.com.fenviza.utility.ProgressDialogUtility;
import fenviza.wearlesstech.com.fenviza.utility.SharedPreferenceManager;
import fenviza.wearlesstech.com.fenviza.utility.TimeStampCalculator;
import fenviza.wearlesstech.com.fenviza.views.interfaces.ActivitiesView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.joda.time.DateTime;

public class ActivityTabFragment extends Fragment implements ActivitiesView {
    /**
     * Argument key for the tab index; onCreate falls back to 0 when no arguments bundle is set.
     */
    public static final String ARG_PAGE_COUNT = "page_num";
    private RecyclerView mActivityList;
    private ActivityFeedAdapter mActivityFeedAdapter;
    private int mPageNo;
    /**
     * Static and reassigned in every onCreate; getPresenter and downloadGIF use whichever instance
     * was created last.
     */
    public static ActivitiesPresenter activitiesPresenter;
    private static TimeStampCalculator timeStampCalculator;
    /**
     * Epoch bounds of the day last requested, both computed by TimeStampCalculator in
     * populateActivityListing.
     */
    private long toTime;
    private long fromTime;
    private TextView tvEmptyData;
    /**
     * Day loaded the first time the view is created.
     */
    public DateTime currentDateTime = new DateTime();
    private ProgressBar activityProgressBar;
    /**
     * Day last passed to populateActivityListing; getEmptyDataText compares it with today to
     * choose the empty-list message.
     */
    private DateTime dateTime;
    private ProgressDialogUtility progressDialogUtility;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageNo = getArguments() != null ? getArguments().getInt(ARG_PAGE_COUNT) : 0;
        activitiesPresenter = new ActivitiesPresenter(this);
        timeStampCalculator = new TimeStampCalculator();
        mActivityFeedAdapter = new ActivityFeedAdapter(getActivity(), activitiesPresenter, timeStampCalculator);
        progressDialogUtility = new ProgressDialogUtility(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.activity_fragment_layout, container, false);
        mActivityList = (RecyclerView) fragmentView.findViewById(R.id.activityListView);
        tvEmptyData = (TextView) fragmentView.findViewById(R.id.tvEmptyList);
        mActivityList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mActivityList.hasFixedSize();
        mActivityList.setItemAnimator(new DefaultItemAnimator());
        activityProgressBar = (ProgressBar) fragmentView.findViewById(R.id.activityProgressBar);
        // Runs after the list and empty-text views are bound, because populateActivityListing
        // changes their visibility straight away.
        populateActivityListing(currentDateTime);
        return fragmentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public SharedPreferenceManager getSharedPref() {
        SharedPreferenceManager sharedPreferenceManager = SharedPreferenceManager.getInstance(getActivity());
        return sharedPreferenceManager;
    }

    @Override
    public void showProgressDialog(int stringRes) {
        // A resource id of 0 selects the inline progress bar instead of the modal text dialog, and
        // hides the empty-list text so the two never show together.
        if (stringRes == 0) {
            activityProgressBar.setVisibility(View.VISIBLE);
            if (tvEmptyData.getVisibility() == View.VISIBLE) {
                tvEmptyData.setVisibility(View.GONE);
            }
        } else {
            progressDialogUtility.showProgressDialogWithText(getString(stringRes));
        }
    }

    @Override
    public void dismissProgressDialog() {
        // The bar is null until onCreateView has run, while the dialog helper exists from
        // onCreate.
        if (activityProgressBar != null) {
            activityProgressBar.setVisibility(View.GONE);
        }
        progressDialogUtility.dismissProgressDialogWithText();
    }

    @Override
    public void setActivityList(ArrayList<fenviza.wearlesstech.com.fenviza.models.activitymodel.Activity> activities) {
        // Results are ignored once the fragment is detached or its activity is finishing, so no
        // views of a closing screen are touched.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mActivityFeedAdapter.getActivityList(activities);
            mActivityList.setAdapter(mActivityFeedAdapter);
            // An empty day swaps the list for a date-specific message and ends progress here; a
            // non-empty day only swaps visibility back.
            if (activities.isEmpty()) {
                tvEmptyData.setVisibility(View.VISIBLE);
                tvEmptyData.setText(getEmptyDataText());
                mActivityList.setVisibility(View.GONE);
                dismissProgressDialog();
            } else {
                tvEmptyData.setVisibility(View.GONE);
                mActivityList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Compares whole days by rebuilding both dates as GregorianCalendars from year, month and day,
     * which drops the time of day. Example: a stored date of yesterday at 23:00 against now gives
     * a negative result, so the previous-day message is used; any time today compares equal and
     * gives the standard message.
     */
    private String getEmptyDataText() {
        Calendar calDateTime = null;
        // Joda months are 1-based, Calendar months are 0-based
        if (dateTime != null) {
            calDateTime = new GregorianCalendar(dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());
        }
        DateTime dateTimeCurrent = new DateTime(new Date());
        Calendar calDateTimeCurrent = new GregorianCalendar(dateTimeCurrent.getYear(), dateTimeCurrent.getMonthOfYear() - 1, dateTimeCurrent.getDayOfMonth());
        return calDateTime.compareTo(calDateTimeCurrent) < 0 ? getActivity().getString(R.string.no_activity_data_prev_day) : getActivity().getString(R.string.no_activity_data);
    }

    @Override
    public void showToast(int duration, int stringId) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), getActivity().getString(stringId), duration).show();
        }
    }

    @Override
    public void showToast(int duration, final String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), msg, duration).show();
        }
    }

    @Override
    public int getTabPosition() {
        return mPageNo;
    }

    /**
     * String form uses a short toast, the resource-id form below a long one.
     */
    @Override
    public void setToast(String msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setToast(int msg) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), getActivity().getString(msg), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs the host activity to be a BaseActivity; the cast fails otherwise.
     */
    @Override
    public void appRestart() {
        ((BaseActivity) getActivity()).appRestart();
    }

    @Override
    public void onError() {
        tvEmptyData.setVisibility(View.GONE);
    }

    @Override
    public void shareGIFIntent(Intent intent) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Only the value kept here changes; the date must be loaded again through
     * populateActivityListing to take effect.
     */
    public void setTabPosition(int position) {
        mPageNo = position;
    }

    /**
     * Does nothing until onCreateView has bound the list.
     */
    public void stopScroll() {
        if (mActivityList != null) {
            mActivityList.stopScroll();
        }
    }


    /**
     * Loads one calendar day. Example: for day D, fromTime is the midnight timestamp of D and
     * toTime that of D plus one day, so the request covers exactly 24 hours as the calculator
     * defines midnight. Offline, no request is sent: a network toast appears, the empty text shows
     * and progress is dismissed.
     */
    public void populateActivityListing(DateTime dateTime) {
        this.dateTime = dateTime;
        if (mActivityFeedAdapter != null) {
            clearActivityListing();
            // Tabs 0 and 1 both hand the date to the adapter; any other tab index leaves the
            // adapter's date unchanged.
            switch (mPageNo) {
                case 0:
                    mActivityFeedAdapter.setTabPosition(dateTime);
                    break;
                case 1:
                    mActivityFeedAdapter.setTabPosition(dateTime);
                    break;
            }
        }

        fromTime = timeStampCalculator.getMidNightTimeStamp(dateTime);
        toTime = timeStampCalculator.getMidNightTimeStamp(dateTime.plusDays(1));
        // The list stays hidden until setActivityList shows it for a non-empty result.
        mActivityList.setVisibility(View.GONE);
        if (ConnectionManager.isConnectionAvailable(getActivity())) {
            activitiesPresenter.getActivityData(fromTime, toTime);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.network_error), Toast.LENGTH_LONG).show();
            tvEmptyData.setVisibility(View.VISIBLE);
            dismissProgressDialog();
        }
    }

    public void downloadGIF(String url, boolean isSharing) {
        // The sharing flag is passed on unchanged to the presenter.
        activitiesPresenter.saveGIFToPhone(url, isSharing);
    }


    /**
     * Empties the adapter and shows the empty text until new results replace it; before onCreate
     * the adapter is null and nothing happens.
     */
    public void clearActivityListing() {
        if (mActivityFeedAdapter != null) {
            mActivityFeedAdapter.clearActivityData();
            mActivityFeedAdapter.notifyDataSetChanged();
            tvEmptyData.setVisibility(View.VISIBLE);


        }
    }
    public ActivitiesPresenter getPresenter() {
        return activitiesPresenter;
    }
}
