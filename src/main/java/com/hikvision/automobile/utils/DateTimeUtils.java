/*
 * Static helpers that format and parse dates, times and durations for display, convert wall-clock
 * strings between UTC and the device zone, and build a time zone list from the app's timezones XML
 * resource. Formatters are created fresh on each call. Apart from the one in secondsBetweenTimes,
 * every SimpleDateFormat here uses Locale.US when DeviceUtils.isArabicLocale() is true and the
 * default locale otherwise. String-to-time paths meet in strToSeconds and parseDateTime. Depending
 * on the method, a failure comes back as INVALID_TIME, the input string, 0 or the current time, so
 * a caller must know which applies. getTimezoneList builds on getTimezones, and the duration
 * formatters build their text from hours, minutes and seconds split out of one second count.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.format.DateFormat;

import com.hikvision.dashcam.foreignlite.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

public class DateTimeUtils {
    private static final String TAG = "j";
    /**
     * Serves both as the map key for a zone's offset text in getTimezones and as the zone ID
     * passed to TimeZone.getTimeZone by getUtcDateTimeNow and getGmtDateTimeNow.
     */
    public static final String GMT_ZONE_ID = "gmt";
    private static final String TIMEZONE_TAG = "timezone";
    /**
     * Map key under which getTimezones stores each zone's display name, which is the text inside
     * the timezone element.
     */
    private static final String NAME_KEY = "mAdapter";
    private static final String ID_KEY = "id";
    /**
     * Sentinel returned by strToSeconds on a parse failure; formatTimeSpan, secondsDifference and
     * formatTimeSpanMillis compare against it before computing a difference.
     */
    public static int INVALID_TIME = -1;

    public static String formatYearMonth(Date date) {
        SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyy-MM",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        return yyyyMM.format(date);
    }

    public static String formatDate(Date date) {
        SimpleDateFormat yyyy_MM_dd = new SimpleDateFormat("yyyy-MM-dd",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        return yyyy_MM_dd.format(date);
    }

    /**
     * Takes epoch milliseconds and writes the day with dots, yyyy.MM.dd, in the device's default
     * zone.
     */
    public static String formatDotDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        return format.format(new Date(time));
    }

    public static String formatDateTime(Date date) {
        SimpleDateFormat yyyy_MM_dd_hh_mm_ss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        return yyyy_MM_dd_hh_mm_ss.format(date);
    }

    /**
     * The caller's pattern must be valid for SimpleDateFormat; the constructor throws on an
     * illegal one and nothing here catches it.
     */
    public static String formatDateWithPattern(Date date, String pattern) {
        SimpleDateFormat yyyy_MM_dd_hh_mm_ss = new SimpleDateFormat(pattern,
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        return yyyy_MM_dd_hh_mm_ss.format(date);
    }

    public static String formatDateTimeMillis(long timeMillis) {
        return formatDateTime(new Date(timeMillis));
    }

    public static String formatMillisWithPattern(long timeMillis, String pattern) {
        return formatDateWithPattern(new Date(timeMillis), pattern);
    }

    /**
     * Reads R.xml.timezones into one map per timezone element, keyed by ID_KEY, NAME_KEY and
     * GMT_ZONE_ID. Attributes are taken by position, so the first must be the zone id and the
     * second its offset text. A parse or read error is logged, and the entries collected so far
     * are returned, possibly an empty list.
     */
    public static List<HashMap<String, Object>> getTimezones(Context context) {
        List<HashMap<String, Object>> timezones = new ArrayList<>();

        XmlResourceParser xrp = null;

        try {
            xrp = context.getResources().getXml(R.xml.timezones);

            // Skips to the first start tag, the root element, then steps past it so the loop
            // starts among the root's children.
            while (xrp.next() != XmlResourceParser.START_TAG) {
                continue;
            }
            xrp.next();

            // Ends when the parser rests on an end tag at this level, which is the root's closing
            // tag once every child has been consumed.
            while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                // Skips text and whitespace between children; reaching the end of the document
                // returns the list directly.
                while (xrp.getEventType() != XmlResourceParser.START_TAG) {
                    if (xrp.getEventType() == XmlResourceParser.END_DOCUMENT) {
                        xrp.close();
                        return timezones;
                    }
                    xrp.next();
                }
                if (xrp.getName().equals(TIMEZONE_TAG)) {
                    String id = xrp.getAttributeValue(0);
                    String gmt = xrp.getAttributeValue(1);
                    // nextText() reads the element's text and leaves the parser on its end tag, so
                    // for timezone elements the skip loop below does not move.
                    String displayName = xrp.nextText();
                    HashMap<String, Object> timezone = new HashMap<String, Object>();
                    timezone.put(ID_KEY, id);
                    timezone.put(NAME_KEY, displayName);
                    timezone.put(GMT_ZONE_ID, gmt);
                    timezones.add(timezone);
                }
                // For other elements this walks forward to the next end tag, and next() then steps
                // past it to the following sibling.
                while (xrp.getEventType() != XmlResourceParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }

        } catch (XmlPullParserException e) {
            LogUtils.logError(TAG, "Ill-formatted timezones.xml file");
        } catch (IOException e) {
            LogUtils.logError(TAG, "Unable to read timezones.xml file");
        } finally {
            if (xrp != null) {
                xrp.close();
            }
        }

        return timezones;
    }

    /**
     * Compares calendar year and day of year in the default zone, so the check follows local
     * midnight rather than a rolling 24 hours. Unboxing a null time throws.
     */
    public static boolean isToday(Long time){
        Calendar today = Calendar.getInstance();
        Calendar checktody = Calendar.getInstance();
        checktody.setTimeInMillis(time);

        if (checktody.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            int diff = today.get(Calendar.DAY_OF_YEAR) - checktody.get(Calendar.DAY_OF_YEAR);
            if (diff == 0) {
                return true;
            }
            else {
                return false;
            }
        }

        return false;
    }

    public static boolean isYesterday(Long time){
        Calendar today = Calendar.getInstance();
        Calendar checktody = Calendar.getInstance();
        checktody.setTimeInMillis(time);

        // Today is moved back one day, so the time counts when it falls on that year and day of
        // the year.
        today.add(Calendar.DAY_OF_YEAR, -1);
        // Because add() rolls the year too, on the first day of a year the shifted calendar lands
        // on the last day of the previous year, and a time from that day still matches here.
        if (checktody.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            int diff = today.get(Calendar.DAY_OF_YEAR) - checktody.get(Calendar.DAY_OF_YEAR);
            if (diff == 0) {
                return true;
            }
            else {
                return false;
            }
        }

        return false;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default zone and returns epoch seconds narrowed to int.
     * Any exception, including one from a null input, is logged and gives INVALID_TIME.
     */
    public static int strToSeconds(String str) {
        Date d;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        try {
            d = sdf.parse(str);

            return (int) (d.getTime() / 1000);
        } catch (Exception e) {
            LogUtils.logError(TAG,"str2Sec error with " + e.getMessage());
            return INVALID_TIME;
        }
    }

    /**
     * Reads the string as UTC wall time and rewrites it in the device zone with dots in the date.
     * At UTC+8, a value ending in 00:00:00 comes back ending in 08:00:00. Unparseable input is
     * returned unchanged.
     */
    public static String utcToLocalDotFormat(String dateStr){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = null;
        try {
            d = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
        sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(d.getTime());
    }

    /**
     * Formats the current instant in the zone looked up with GMT_ZONE_ID, in the same yyyy-MM-dd
     * HH:mm:ss layout that strToSeconds and parseDateTime read.
     */
    public static String getUtcDateTimeNow() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone(GMT_ZONE_ID));
        return sdf.format(new Date());
    }

    /**
     * The reverse of utcToLocalDotFormat: parses device-zone wall time and formats it as UTC,
     * keeping dashes. At UTC+8, 08:00:00 becomes 00:00:00. On a parse error the input comes back
     * as it was.
     */
    public static String localToUtcDateTime(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        Date d = null;
        try {
            d = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(d.getTime());
    }

    /**
     * Counts the seconds from one HH:mm clock time to another, wrapping past midnight; a parse
     * error gives 0.
     */
    public static int secondsBetweenTimes(String start, String end)
    {
        Date d1;
        Date d2;
        // With no date in the pattern, both values fall on the same epoch day, so only the clock
        // times differ.
        SimpleDateFormat dateParser = new SimpleDateFormat("HH:mm");
        try {
            d1 = dateParser.parse(start);
            d2 = dateParser.parse(end);
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(d1);
            Calendar endDate = Calendar.getInstance();
            endDate.setTime(d2);
            // An end earlier than the start is taken as the next day: 23:00 to 01:00 becomes 01:00
            // one day later, giving 7200 seconds instead of -79200.
            if (endDate.before(startDate)) {
                endDate.add(Calendar.DATE, 1);
            }
            // The millisecond difference is cast to int before dividing; it stays under one day,
            // about 86.4 million, so it fits.
            return (int) (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / 1000;
        }
        catch (ParseException e) {
            return 0;
        }
    }

    // 中文环境使用中文时间格式(yyyy年MM月dd日HH时mm分)
    public static String formatDateTimeByRegion(Context context, long dateTime) {
        // Format.format(Object) accepts the long boxed as a Number of epoch milliseconds. Any
        // failure is logged and returns the raw number as text.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        SimpleDateFormat chinaFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());

        try {
            if (DeviceUtils.isChinaLocale(context)) {
                return chinaFormat.format(dateTime);
            }
            return formatter.format(dateTime);
        } catch (Exception e) {
            LogUtils.logError(TAG,"str2Sec error with " + e.getMessage());
            return String.valueOf(dateTime);
        }
    }

    // 转换为中文时间格式(yyyy年MM月dd日HH时mm分)
    public static String convertToChineseDate(Context context, String srcTime) {
        // Input must be yyyy-MM-dd HH:mm:ss. The target pattern drops the seconds, and an
        // unparseable or null string is returned as given.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        SimpleDateFormat chinaFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());

        try {
            Date d  = formatter.parse(srcTime);
            return chinaFormat.format(d);
        } catch (Exception e) {
            LogUtils.logError(TAG,"str2Sec error with " + e.getMessage());
            return srcTime;
        }
    }

    // 只显示时和分，不含秒
    public static String formatDuration(Context context, int totalSec) {
        int hours;
        int minutes;
        int seconds;

        // Whole hours come first, then the minutes left in the last partial hour: 3725 gives 1
        // hour and 2 minutes, and its 5 seconds are not shown.
        hours = totalSec / 3600;
        minutes = totalSec % 3600 / 60;
        seconds = totalSec % 60;
        StringBuilder text = new StringBuilder();
        // For any non-negative count both branches run, so zero still prints as 0时0分. A count of
        // -3725 gives hours -1 and minutes -2, fails both tests and yields an empty string.
        if (hours >= 0) {
            text.append(hours);
            text.append("时");
        }

        if (minutes >= 0 || hours >= 0) {
            text.append(minutes);
            text.append("分");
        }

        return text.toString();
    }

    public static String formatDurationWithSeconds(Context context, int totalSec) {
        int hours;
        int minutes;
        int seconds;

        hours = totalSec / 3600;
        minutes = totalSec % 3600 / 60;
        seconds = totalSec % 60;
        StringBuilder text = new StringBuilder();
        if (hours >= 0) {
            text.append(hours);
            text.append("时");
        }

        if (minutes >= 0 || hours >= 0) {
            text.append(minutes);
            text.append("分");
        }

        // Seconds are appended only when non-zero: 3725 gives 1时2分5秒, while 3720 stops at 1时2分.
        if (seconds > 0) {
            text.append(seconds);
            text.append("秒");
        }

        return text.toString();
    }

    /**
     * Both timestamps are checked against INVALID_TIME. Their raw difference is then narrowed to
     * int and handed to formatDuration, which treats it as a count of seconds.
     */
    public static String formatTimeSpanMillis(Context context, long startTimeTs, long endTimeTs) {
        if (endTimeTs != INVALID_TIME && startTimeTs != INVALID_TIME) {
            return formatDuration(context, (int) (endTimeTs - startTimeTs));
        }
        return "ERROR DATE";
    }

    /**
     * Both strings go through strToSeconds, so each must be yyyy-MM-dd HH:mm:ss; if either fails,
     * the literal ERROR DATE is returned.
     */
    public static String formatTimeSpan(Context context, String startTime, String endTime) {
        int start;
        int end;
        end = strToSeconds(endTime);
        start = strToSeconds(startTime);
        if (end != INVALID_TIME && start != INVALID_TIME) {
            return formatDuration(context, end - start);
        }
        return "ERROR DATE";
    }

    /**
     * Produces the same hours-and-minutes text as formatDuration for the same input.
     */
    public static String formatDurationHourMinute(Context context, int totalSec) {
        int hours;
        int minutes;
        int seconds;

        hours = totalSec / 3600;
        minutes = totalSec % 3600 / 60;
        seconds = totalSec % 60;
        StringBuilder text = new StringBuilder();
        if (hours >= 0) {
            text.append(hours);
            text.append("时");
        }

        if (minutes >= 0 || hours >= 0) {
            text.append(minutes);
            text.append("分");
        }

        return text.toString();
    }

    /**
     * On failure this logs and returns the current time, so callers get a plausible date rather
     * than an error.
     */
    public static Date parseYearMonth(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        Date d;
        try {
            d = sdf.parse(dateStr);
        } catch (Exception e) {
            LogUtils.logError(TAG,"getDateByYYYYMM error with " + e.getMessage());
            d = new Date();
        }
        return d;
    }

    /**
     * Uses the same fallback to the current time as parseYearMonth, for yyyy-MM-dd input.
     */
    public static Date parseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        Date d;
        try {
            d = sdf.parse(dateStr);
        } catch (Exception e) {
            LogUtils.logError(TAG,"getDateByYYYYMMDD error with " + e.getMessage());
            d = new Date();
        }
        return d;
    }

    /**
     * Shared by parseDateTimeMillis and so by addSecondsToDateTime; bad input yields the current
     * time instead of an exception.
     */
    public static Date parseDateTime(String dateTimeStr) {
        Date d;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        try {
            d = sdf.parse(dateTimeStr);
        } catch (Exception e) {
            LogUtils.logError(TAG,"getDateByYYYYMMDDHHMMSS error with " + e.getMessage());
            d = new Date();
        }
        return d;
    }

    /**
     * Joins the prefix, the date as yyyyMMdd_HHmmssSSS, an underscore, the clock's current epoch
     * milliseconds and the suffix. The second timestamp comes from the system clock, not from
     * date, so two calls with the same date differ unless they fall in the same millisecond.
     */
    public static String buildTimestampFileName(String prefix, Date date, String suffix) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmssSSS",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        StringBuilder ts = new StringBuilder();
        ts.append(prefix);
        ts.append(formatter.format(date));
        ts.append("_");
        ts.append(System.currentTimeMillis());
        ts.append(suffix);
        return ts.toString();
    }

    /**
     * Converts the start to epoch milliseconds, adds the seconds scaled to milliseconds and
     * formats the result back: 10:00:00 plus 90 gives 10:01:30 on the same day. An unparseable
     * start is replaced by the current time inside parseDateTime.
     */
    public static String addSecondsToDateTime(String startDateTime, int appendSeconds) {
        long timeseconds = parseDateTimeMillis(startDateTime);
        long totalSeconds = timeseconds + appendSeconds * 1000;

        return formatDateTimeMillis(totalSeconds);
    }

    public static String formatHourMinute(long timeMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        return sdf.format(new Date(timeMillis));
    }


    public static String formatTime(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 获取当前时间yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        // android.text.format.DateFormat formats the Calendar in its own zone, which here is the
        // default one.
        CharSequence ss = DateFormat.format("yyyy-MM-dd HH:mm:ss",
                Calendar.getInstance(DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault()));
        return ss.toString();
    }

    /**
     * Returns end minus start in seconds, negative when the end is earlier. Unlike formatTimeSpan,
     * a parse failure on either string yields 0.
     */
    public static int secondsDifference(String startTime, String endTime)
    {
        int start;
        int end;
        end = strToSeconds(endTime);
        start = strToSeconds(startTime);
        if (end != INVALID_TIME && start != INVALID_TIME) {
            return end - start;
        }
        return 0;
    }

    public static long parseDateMillis(String dateStr) {
        Date d = parseDate(dateStr);
        return d.getTime();
    }

    public static long parseDateTimeMillis(String dateTimeStr) {
        Date d = parseDateTime(dateTimeStr);
        return d.getTime();
    }

    /**
     * Builds GMT±hh:mm for the default zone. With includeGmt, the offset at this moment is used,
     * so daylight saving is counted; otherwise the raw standard offset is used. For -330 minutes
     * the sign becomes '-', 330 splits into hours 5 and minutes 30, and padding gives GMT-05:30.
     */
    public static String getGmtOffsetString(boolean includeGmt) {
        TimeZone tz = TimeZone.getDefault();
        int offsetMinutes;

        if (includeGmt) {
            offsetMinutes = tz.getOffset(System.currentTimeMillis()) / 60000;
        } else {
            offsetMinutes = tz.getRawOffset() / 60000;
        }

        char sign = '+';
        if (offsetMinutes < 0) {
            sign = '-';
            offsetMinutes = -offsetMinutes;
        }

        // A capacity of 9 matches the length of GMT+hh:mm.
        StringBuilder builder = new StringBuilder(9);
        builder.append("GMT");
        builder.append(sign);

        String hoursString = Integer.toString(offsetMinutes / 60);
        // Pads to two digits; an hour string that is already two long adds nothing.
        for (int i = 0; i < (2 - hoursString.length()); i++) {
            builder.append('0');
        }
        builder.append(hoursString);

        builder.append(':');

        String minutesString = Integer.toString(offsetMinutes % 60);
        for (int i = 0; i < (2 - minutesString.length()); i++) {
            builder.append('0');
        }
        builder.append(minutesString);

        return builder.toString();
    }

    /**
     * 返回"gmt,名称"形式的时区列表，中文环境使用显示名称，否则使用时区id
     */
    public static ArrayList<String> getTimezoneList(Context context){
        // Each entry becomes the offset text, a comma, then the display name under a Chinese
        // locale or the zone id otherwise; the locale is checked again for every entry.
        List<HashMap<String, Object>> mData = getTimezones(context);
        ArrayList<String> timezoneDisplay = new ArrayList<>();
        for(int i = 0; i <mData.size(); i++){
            if(DeviceUtils.isChinaLocale(context)){
                timezoneDisplay.add(mData.get(i).get(DateTimeUtils.GMT_ZONE_ID) + "," + mData.get(i).get(NAME_KEY));
            }
            else{
                timezoneDisplay.add(mData.get(i).get(DateTimeUtils.GMT_ZONE_ID) + "," + mData.get(i).get(ID_KEY));
            }
        }
        return timezoneDisplay;
    }

    /**
     * 获取当前日期yyyy-MM-dd
     */
    public static String getCurrentDate() {
        CharSequence ss = DateFormat.format("yyyy-MM-dd",
                Calendar.getInstance(DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault()));
        return ss.toString();
    }

    /**
     * 获取时间，根据时区校正当前时间的时间
     */
    public static String getShiftedDateTimeNow(){
        // Subtracting the zone and DST offsets moves the calendar's instant so that, formatted in
        // the local zone, it shows the current UTC wall time: at UTC+8, 16:00 local is printed as
        // 08:00.
        Calendar calendar = Calendar.getInstance(DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
        CharSequence ss = DateFormat.format("yyyy-MM-dd HH:mm:ss",calendar);
        return ss.toString();
    }

    /**
     * 获取GMT时间
     */
    public static String getGmtDateTimeNow() {
        // Gives the same output as getUtcDateTimeNow: the current instant in the zone found for
        // GMT_ZONE_ID.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                DeviceUtils.isArabicLocale() ? Locale.US : Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone(GMT_ZONE_ID));
        return sdf.format(new Date());
    }
}
