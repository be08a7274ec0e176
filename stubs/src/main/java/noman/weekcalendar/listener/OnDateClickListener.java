// Stand-in for noman.weekcalendar's OnDateClickListener, which is not served here: told the day
// tapped on a WeekCalendar.
package noman.weekcalendar.listener;

import org.joda.time.DateTime;

public interface OnDateClickListener {

    void onDateClick(DateTime dateTime);
}
