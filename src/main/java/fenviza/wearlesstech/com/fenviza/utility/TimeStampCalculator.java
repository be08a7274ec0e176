/*
 * Converts between ISO-8601 timestamp strings, Joda DateTime values and epoch seconds, and renders
 * them as display text: clock times, weekday-and-month labels, relative day counts and a baby's
 * age from plural resources. Instance methods share the ISO parser built in the constructor and a
 * scratch dateTime field that each parsing method overwrites. daysSinceNow compares against
 * currentDay, which is fixed when the instance is created. Two SimpleDateFormat paths read strings
 * ending in a literal Z as UTC, while convertIntoDateFormat reads a pattern without a zone in the
 * device zone. Epoch values are in seconds, except from the static getCurrentTimeStamp, which
 * returns milliseconds as a string.
 */
package fenviza.wearlesstech.com.fenviza.utility;

import android.content.Context;

import fenviza.wearlesstech.com.fenviza.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class TimeStampCalculator {

    /**
     * Twelve-hour clock with no leading zero on the hour, plus an AM/PM marker whose text comes
     * from the default locale; only getTimeDuration uses it.
     */
    private final String timeStampPattern = "h:mm a";
    private DateTimeFormatter dateTimeFormatter;
    /**
     * currentDay is captured once in the constructor, so on a long-lived instance daysSinceNow
     * measures from that moment rather than from the present; dateTime is scratch state
     * overwritten by every parsing method.
     */
    private DateTime currentDay, dateTime;

    /**
     * Written only by getTimeDuration and kept between calls.
     */
    private DateFormat mDateFormat;
    private Date mDate;

    public TimeStampCalculator() {
        this.dateTimeFormatter = ISODateTimeFormat.dateTime();
        currentDay = new DateTime();
    }

    /**
     * Integer division truncates to whole epoch seconds, so 1,500 ms becomes 1.
     */
    public long getCurrentTimeStamp(DateTime dateTime) {
        return dateTime.getMillis() / 1000;
    }

    /**
     * Midnight is taken in the DateTime's own zone, so the same instant gives different results in
     * different zones.
     */
    public long getMidNightTimeStamp(DateTime dateTime) {
        return dateTime.withTimeAtStartOfDay().getMillis() / 1000;
    }

    /**
     * Joda's parser throws IllegalArgumentException on malformed input instead of returning a
     * value. With getLiveTimeStampFrom this forms a window ten seconds either side of the
     * timestamp: an input at 10:00:00 gives 10:00:10 here and 09:59:50 there, both as epoch
     * seconds.
     */
    public long getLiveTimeStampTo(String timeStamp) {
        dateTime = dateTimeFormatter.parseDateTime(timeStamp);
        long ts = dateTime.getMillis();
        dateTime = new DateTime(ts).plusSeconds(10);
        return dateTime.getMillis() / 1000;
    }

    public long getLiveTimeStampFrom(String timeStamp) {
        dateTime = dateTimeFormatter.parseDateTime(timeStamp);
        long ts = dateTime.getMillis();
        dateTime = new DateTime(ts).minusSeconds(10);
        return dateTime.getMillis() / 1000;
    }

    public String getTimeDuration(String timeStamp) {
        // The Z in the pattern is a quoted literal, so the text must end in Z, and the zone is set
        // to UTC explicitly rather than read from the text.
        DateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));

        String formattedTime = "";

        try {
            mDate = iso8601.parse(timeStamp);
            mDateFormat = new SimpleDateFormat(timeStampPattern);
            // Formatting in the default zone shifts the UTC time to device-local time: 13:05 UTC
            // on a device two hours ahead of UTC gives 3:05 PM.
            mDateFormat.setTimeZone(TimeZone.getDefault());
            formattedTime = mDateFormat.format(mDate);
        } catch (ParseException e) {
            // On a parse failure the stack trace is printed and the empty string is returned.
            e.printStackTrace();
        }
        return formattedTime;
    }

    public boolean checkForCurrentDate(String timeStamp, DateTime dateTime) {
        DateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));

        boolean result = false;

        try {
            Date mDate = iso8601.parse(timeStamp);
            // The parsed date is taken in the default zone. Year, month and day are all
            // compared, so only the same calendar date yields true.
            LocalDate tsDate = new LocalDate(mDate);
            // dateTime contributes its local date in its own zone, so a DateTime in another zone
            // than the default can give false for the same instant.
            if (tsDate.isEqual(dateTime.toLocalDate()))
                result = true;
        } catch (ParseException e) {
            // On a parse failure result stays false.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The day names are read in English, so a branch matches whatever the default locale is. The
     * result is always reset to midnight of that Monday.
     */
    public long getMondayTimeStamp(DateTime dateTime) {
        String dayOfWeek = dateTime.dayOfWeek().getAsText(Locale.ENGLISH);

        if (dayOfWeek.equals("Monday")) {
            dateTime = dateTime.withTimeAtStartOfDay();
        } else if (dayOfWeek.equals("Tuesday")) {
            dateTime = dateTime.minusDays(1);
        } else if (dayOfWeek.equals("Wednesday")) {
            dateTime = dateTime.minusDays(2);
        } else if (dayOfWeek.equals("Thursday")) {
            dateTime = dateTime.minusDays(3);
        } else if (dayOfWeek.equals("Friday")) {
            dateTime = dateTime.minusDays(4);
        } else if (dayOfWeek.equals("Saturday")) {
            dateTime = dateTime.minusDays(5);
        } else if (dayOfWeek.equals("Sunday")) {
            dateTime = dateTime.minusDays(6);
        }
        // Needed for every branch but Monday, since minusDays keeps the time of day: Thursday
        // 15:30 minus three days is Monday 15:30, which this step turns into Monday 00:00.
        dateTime = dateTime.withTimeAtStartOfDay();

        return (dateTime.getMillis() / 1000);
    }

    public String daysSinceNow(String timeStamp) {
        String differentDays;
        // Joda's default parse converts an offset in the string to the default zone, so the day
        // compared is the device-local day; a timestamp two local days before currentDay gives "2
        // days ago".
        dateTime = dateTimeFormatter.parseDateTime(timeStamp);
        // The difference counts calendar days, so it stays correct across a new year. Zero,
        // negative values and values above six all fall to "Last week".
        switch (Days.daysBetween(dateTime.toLocalDate(), currentDay.toLocalDate()).getDays()) {
            case 1:
                differentDays = "Yesterday";
                break;
            case 2:
                differentDays = "2 days ago";
                break;
            case 3:
                differentDays = "3 days ago";
                break;
            case 4:
                differentDays = "4 days ago";
                break;
            case 5:
                differentDays = "5 days ago";
                break;
            case 6:
                differentDays = "6 days ago";
                break;
            default:
                differentDays = "Last week";
        }
        return differentDays;
    }

    public String getFormattedTime(String timeStamp) {
        dateTime = dateTimeFormatter.parseDateTime(timeStamp);
        String formattedTime = "";
        // getDayOfWeek returns 1 to 7, and every value has a case calling the same helper, so the
        // result is the helper's text whenever parsing succeeds.
        switch (dateTime.getDayOfWeek()) {
            case DateTimeConstants.MONDAY:
                formattedTime = subordinateForFormattedDate(dateTime);
                break;
            case DateTimeConstants.TUESDAY:
                formattedTime = subordinateForFormattedDate(dateTime);
                break;
            case DateTimeConstants.WEDNESDAY:
                formattedTime = subordinateForFormattedDate(dateTime);
                break;
            case DateTimeConstants.THURSDAY:
                formattedTime = subordinateForFormattedDate(dateTime);
                break;
            case DateTimeConstants.FRIDAY:
                formattedTime = subordinateForFormattedDate(dateTime);
                break;
            case DateTimeConstants.SATURDAY:
                formattedTime = subordinateForFormattedDate(dateTime);
                break;
            case DateTimeConstants.SUNDAY:
                formattedTime = subordinateForFormattedDate(dateTime);
                break;
        }
        return formattedTime;
    }

    private String subordinateForFormattedDate(DateTime dt) {
        // getAsText without a locale uses the default locale for the weekday and month names; the
        // result is the weekday name, a comma, the month name and the day of month without zero
        // padding.
        String day = dt.dayOfWeek().getAsText();
        int date = dt.getDayOfMonth();
        String month = dt.monthOfYear().getAsText();
        return day + ", " + month + " " + date;
    }

    public long getTimeStampForDate(DateTime dateTime) {
        // Same truncating conversion to epoch seconds as getCurrentTimeStamp(DateTime).
        return (dateTime.getMillis() / 1000);
    }

    /**
     * Builds an age label from a birth date string parsed by convertIntoDateFormat; a failed parse
     * yields the zero-days plural, otherwise only the largest positive unit is shown, followed by
     * the "old" string.
     */
    public static String getBabyAge(Context mContext, String babyDOB) {
        String babyAge = "";
        Calendar dob = convertIntoDateFormat(babyDOB);
        if (dob == null) {
            babyAge = String.format(mContext.getResources().getQuantityString(R.plurals.days, 0), 0);
        } else {
            LocalDate birthDate = new LocalDate(dob);
            LocalDate now = new LocalDate();
            // Each unit is counted and then added back to birthDate, so months and days measure
            // only the remainder: for an age of one year, two months and three days the counts are
            // 1, 2 and 3.
            int years = Years.yearsBetween(birthDate, now).getYears();
            birthDate = birthDate.plusYears(years);
            int months = Months.monthsBetween(birthDate, now).getMonths();
            birthDate = birthDate.plusMonths(months);
            int days = Days.daysBetween(birthDate, now).getDays();
            StringBuilder sb = new StringBuilder();
            // Only the first positive unit is appended, so in that example just the years appear.
            if (years > 0) {
                sb.append(String.format(mContext.getResources().getQuantityString(R.plurals.years, years), years));
                sb.append(" ");
            } else if (months > 0) {
                sb.append(String.format(mContext.getResources().getQuantityString(R.plurals.months, months), months));
                sb.append(" ");
            } else if (days > 0) {
                sb.append(String.format(mContext.getResources().getQuantityString(R.plurals.days, days), days));
                sb.append(" ");
            }
            // A birth date of today, or one in the future whose counts are all zero or negative,
            // gives an empty string.
            if (years > 0 || months > 0 || days > 0) {
                sb.append(mContext.getString(R.string.old));
            }
            babyAge = sb.toString();
        }
        return babyAge;
    }

    public static Calendar convertIntoDateFormat(String date) {
        // The pattern has no Z or milliseconds and uses the device zone. On failure the method
        // returns null.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Calendar cal = null;
        try {
            // DateFormat.parse(String) may stop before the end of the text, so an ISO string with
            // milliseconds and a trailing Z still parses; that tail is ignored and the time is
            // read in the device zone.
            Date d = simpleDateFormat.parse(date);
            cal = Calendar.getInstance();
            cal.setTime(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Returns epoch milliseconds as a string, unlike the instance overload, which takes a DateTime
     * and returns seconds.
     */
    public static String getCurrentTimeStamp() {
        return String.valueOf(Calendar.getInstance().getTimeInMillis());
    }

}
