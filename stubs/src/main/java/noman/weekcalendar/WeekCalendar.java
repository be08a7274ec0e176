// Stand-in for noman.weekcalendar's WeekCalendar view, which is not served here: a strip of seven
// day cells, Monday to Sunday of the current week, each showing its short day name and day of
// month. Tapping a cell marks it selected and reports the start of that day to the
// OnDateClickListener. Today starts selected.
package noman.weekcalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import noman.weekcalendar.listener.OnDateClickListener;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

public class WeekCalendar extends LinearLayout {

    private static final int DAYS_IN_WEEK = 7;
    private OnDateClickListener onDateClickListener;
    private TextView selectedCell;

    public WeekCalendar(Context context) {
        super(context);
        init();
    }

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        DateTime today = new DateTime().withTimeAtStartOfDay();
        DateTime monday = today.withDayOfWeek(DateTimeConstants.MONDAY);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            final DateTime day = monday.plusDays(i);
            final TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(day.dayOfWeek().getAsShortText() + "\n" + day.getDayOfMonth());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(cell);
                    if (onDateClickListener != null) {
                        onDateClickListener.onDateClick(day);
                    }
                }
            });
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            if (day.equals(today)) {
                select(cell);
            }
        }
    }

    private void select(TextView cell) {
        if (selectedCell != null) {
            selectedCell.setTypeface(Typeface.DEFAULT);
            selectedCell.setBackgroundColor(Color.TRANSPARENT);
        }
        selectedCell = cell;
        cell.setTypeface(Typeface.DEFAULT_BOLD);
        cell.setBackgroundColor(Color.argb(60, 128, 128, 128));
    }

    public void setOnDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }
}
