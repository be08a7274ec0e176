/*
 * Shows a two-tab activity view (tab 0 and tab 1) above a child ActivityTabFragment taken from the
 * layout, plus a week calendar. Tab changes and calendar date clicks stop the child's scrolling,
 * then ask it to refill or clear its listing. The calendar is hidden while tab 0 is selected. A
 * receiver for the "videoFragment" action refreshes the listing, but only while tab 0 is selected.
 * setActivityLogActivity must be called before the view is created, because initUI passes that
 * reference to the child's presenter.
 */
package fenviza.wearlesstech.com.fenviza.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fenviza.wearlesstech.com.fenviza.R;
import fenviza.wearlesstech.com.fenviza.utility.Analytics;
import fenviza.wearlesstech.com.fenviza.utility.CocoonAnalytics;

import java.util.ArrayList;
import java.util.Date;

import noman.weekcalendar.WeekCalendar;
import noman.weekcalendar.listener.OnDateClickListener;

import org.joda.time.DateTime;

public class ActivityFragment extends Fragment {

    private TabLayout mTabLayout;
    private WeekCalendar mWeekCalendar;
    private Context mContext;
    private ActivityTabFragment activityTabFragment;
    private ArrayList<Drawable> tabIcons = new ArrayList<>();
    private TypedArray iconArray;
    /**
     * Must equal the number of addTab calls and not exceed the length of the icon array, since the
     * loop reads one drawable and sets one custom view per index.
     */
    private final int TAB_COUNT = 2;
    private TextView tabTitle;
    private ActivityLogActivity activityLogActivity;
    private ActivitiesBroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives this fragment; it is used for event logging and for
        // inflating the tab views.
        mContext = getActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_fragment, container, false);
        initUI(rootView);
        Analytics.trackScreen("activity_screen");
        return rootView;
    }

    private void initUI(View rootView) {
        mTabLayout = (TabLayout)rootView.findViewById(R.id.tabLayout);
        mWeekCalendar =  rootView.findViewById(R.id.weekCalendar);
        // The child fragment is declared in this layout, so it exists once inflation is done; the
        // lines after it assume a non-null result.
        activityTabFragment = (ActivityTabFragment)getChildFragmentManager().findFragmentById(R.id.frameContainer);
        // Holds whatever setActivityLogActivity stored, or null if it was not called before
        // onCreateView.
        activityTabFragment.activitiesPresenter.setActivityLogContext(activityLogActivity);
        iconArray = getResources().obtainTypedArray(R.array.activity_tab_icon);
        TabLayout.Tab tabOne =  mTabLayout.newTab();
        TabLayout.Tab tabTwo =  mTabLayout.newTab();
        mTabLayout.addTab(tabOne);
        mTabLayout.addTab(tabTwo);
        // Each icon is added to tabIcons before getTabView(i) runs, because getTabView reads
        // tabIcons.get(position); reversing the two steps would fail on the first tab.
        for(int i=0; i<TAB_COUNT; i++) {
            tabIcons.add(iconArray.getDrawable(i));
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if(tab!=null) {tab.setCustomView(getTabView(i));}
        }
        // The TypedArray is released once both drawables are read and must not be used afterwards.
        iconArray.recycle();
        // The listener is set only after the tabs are added, so the automatic selection of the
        // first tab does not reach onTabSelection; getTabView sets that tab's white title and
        // hides the calendar instead.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()){
                    case 0:
                        CocoonAnalytics.logEvent(mContext,"click_event","day_tab");
                        activityTabFragment.stopScroll();
                        onTabSelection(tab,true);
                        Analytics.trackEvent("click_event", "day_tab");
                        break;
                    case 1:
                        CocoonAnalytics.logEvent(mContext,"click_event","week_tab");
                        activityTabFragment.stopScroll();
                        onTabSelection(tab,true);
                        Analytics.trackEvent("click_event", "week_tab");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                switch (tab.getPosition()){
                    case 0:
                        onTabSelection(tab,false);
                        break;
                    case 1:
                        onTabSelection(tab,false);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mWeekCalendar.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClick(DateTime dateTime) {
                CocoonAnalytics.logEvent(mContext,"click_event","week_date_select");

                Analytics.trackEvent("click_event", "week_date_select");

                activityTabFragment.stopScroll();
                // Dates later than the current moment clear the listing, and today or any earlier
                // date loads it; for example, clicking tomorrow's cell shows an empty list.
                if(!(dateTime.getMillis()>new DateTime(new Date()).getMillis())) {
                    activityTabFragment.populateActivityListing(dateTime);
                }else {
                    activityTabFragment.clearActivityListing();
                }}
        });
    }

    /**
     * updates the tab title colour and, for a selected tab, the listing and calendar visibility
     */
    private void onTabSelection(TabLayout.Tab tab,boolean isSelected) {
        // Relies on the custom view set by getTabView; a tab without one would fail here.
        TextView text = (TextView) tab.getCustomView().findViewById(R.id.tabTitle);
        if(isSelected){
            text.setTextColor(getResources().getColor(R.color.colorWhite));
            activityTabFragment.setTabPosition(tab.getPosition());
            // Reloads the child's current date under the new tab position, so switching tabs keeps
            // the same date but changes the view.
            activityTabFragment.populateActivityListing(activityTabFragment.currentDateTime);
            // Position 0 hides the calendar, and position 1 shows it so a date can be picked.
            mWeekCalendar.setVisibility(tab.getPosition()==0?View.GONE:View.VISIBLE);
        }else {
            text.setTextColor(getResources().getColor(R.color.textColorSecondary));
        }
    }

    /**
     * set the tabs with the respective icons and titles
     */
    private View getTabView(int position) {
        View view =  LayoutInflater.from(mContext).inflate(R.layout.tab_item_layout, null);
        // Overwritten on every call, so after initUI this field refers to the last tab's title.
        tabTitle = view.findViewById(R.id.tabTitle);
        tabTitle.setText(getResources().getStringArray(R.array.activity_tab_items)[position]);
        if(position==0){
            tabTitle.setTextColor(getResources().getColor(R.color.colorWhite));
        }
        ImageView tabIcon =  view.findViewById(R.id.tabIcon);
        tabIcon.setImageDrawable(tabIcons.get(position));
        if(position==0){
            mWeekCalendar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // registered once; unregistered in onDestroy
        if (broadcastReceiver == null && getContext() != null) {
            broadcastReceiver = new ActivitiesBroadcastReceiver();
            getContext().registerReceiver(broadcastReceiver, new IntentFilter("videoFragment"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the single registration in onStart; a receiver that was never registered is
        // skipped.
        if (broadcastReceiver != null) {
            getContext().unregisterReceiver(broadcastReceiver);
        }
    }

    public void setActivityLogActivity(ActivityLogActivity activityLogActivity) {
        this.activityLogActivity = activityLogActivity;
    }

    private class ActivitiesBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while tab 1 is selected are ignored; that tab reloads anyway
            // when it is next selected.
            if(mTabLayout.getSelectedTabPosition()== 0) {
                activityTabFragment.populateActivityListing(activityTabFragment.currentDateTime);
            }
        }
    }

    /**
     * Called by the host activity's GIF overlay buttons; isShare tells the child whether to share
     * the file after it is downloaded.
     */
    public void downloadGIF(String gifUrl, boolean isShare){
        activityTabFragment.downloadGIF(gifUrl, isShare);
    }
}
