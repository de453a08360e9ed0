// Stand-in camera: its clock's time zone and summer time (DST), one rule read and set in each
// dialect's form. A rule is a start and an end, each a month, a week of it (1-4, 99 the last), a
// weekday (0 Sunday) and an hour, plus the shift in minutes. Legacy JSON: 113/114 {time_zone}
// ("GMT+hh:mm,<row of the app's list>"), 105/112 {daylight_saving, start_date "m<month>.<week>.<day>"
// (week 5 the last), start_time "h:m", ..., DST_Bias}, and the keys in all settings (3). AE: 503/504
// {timeZone}, 505/506 the rule by fields, 501/502 the rule as dates ("m" form, days counted from
// Monday = 1), the time capabilities (1961, flagged in 1901) and DST in all settings (1). New dialect: 1300/2100 "dst"
// {dstEnable, start/end Month, WeekNo, Day, Hour, offsetTime}, 2100 "time" {utcTime, timeZone}.
// The camera's clock (of the framed dialects; DeviceHandler keeps the legacy one) starts an hour
// behind the phone and is set by the app's clock sync: AE 598/599 {dateTime}, new 2100 "time" {utcTime}. A rule with a month, week, weekday or hour out of range is
// refused with rval 1.
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public final class TimeHandler {
    public volatile String timeZone = "GMT+01:00";
    /** The row of the app's time zone list the legacy page last chose, -1 before any. */
    public volatile int timeZoneRow = -1;
    public volatile String utcTime = "";
    /** How far the camera's clock is ahead of the phone's (negative: behind). */
    public volatile long clockOffsetMillis = -3600_000L;

    private static final String CLOCK = "yyyy-MM-dd HH:mm:ss";

    public String clock() {
        return new java.text.SimpleDateFormat(CLOCK, java.util.Locale.US).format(new java.util.Date(System.currentTimeMillis() + clockOffsetMillis));
    }

    private void setClock(String text) {
        try {
            java.util.Date set = new java.text.SimpleDateFormat(CLOCK, java.util.Locale.US).parse(text.trim());
            clockOffsetMillis = set.getTime() - System.currentTimeMillis();
        } catch (java.text.ParseException | RuntimeException bad) {
            throw new DrivingAssistHandler.Refused(1, "no such time: " + text);
        }
    }
    /** The rule: enabled, then start month, week, weekday, hour, end month, week, weekday, hour. */
    public final int[] dst = {1, 3, 99, 0, 2, 10, 99, 0, 3};
    public volatile int biasMinutes = 60;

    private static final String[] SLOTS = {"Month", "WeekNo", "Day", "Hour"};

    private static void check(int month, int week, int day, int hour) {
        if (month < 1 || month > 12 || !((week >= 1 && week <= 4) || week == 99) || day < 0 || day > 6 || hour < 0 || hour > 23) {
            throw new DrivingAssistHandler.Refused(1, "no such summer time rule");
        }
    }

    private void setRule(int enabled, int[] start, int[] end) {
        check(start[0], start[1], start[2], start[3]);
        check(end[0], end[1], end[2], end[3]);
        dst[0] = enabled;
        System.arraycopy(start, 0, dst, 1, 4);
        System.arraycopy(end, 0, dst, 5, 4);
    }

    /** "m3.5.0" for a start or end slot (week 99 written as 5); mondayFirst counts days 1 (Monday) to 7. */
    private String date(int at, boolean mondayFirst) {
        int day = dst[at + 2];
        return "m" + dst[at] + "." + (dst[at + 1] == 99 ? 5 : dst[at + 1]) + "." + (mondayFirst && day == 0 ? 7 : day);
    }

    private static int[] slot(String date, String time, boolean mondayFirst) {
        String[] d = date.replace("m", "").split("\\.");
        int week = Integer.parseInt(d[1].trim());
        int day = Integer.parseInt(d[2].trim());
        return new int[]{Integer.parseInt(d[0].trim()), week == 5 ? 99 : week, mondayFirst && day == 7 ? 0 : day,
                Integer.parseInt(time.split(":")[0].trim())};
    }

    private JSONObject fields(String week) {
        JSONObject rule = new JSONObject(true);
        for (int i = 0; i < 4; i++) {
            rule.put("start" + (i == 1 ? week : SLOTS[i]), dst[1 + i]);
            rule.put("end" + (i == 1 ? week : SLOTS[i]), dst[5 + i]);
        }
        return rule;
    }

    private int[][] fromFields(JSONObject p, String week) {
        int[][] slots = new int[2][4];
        for (int i = 0; i < 4; i++) {
            String name = i == 1 ? week : SLOTS[i];
            slots[0][i] = p.getIntValue("start" + name);
            slots[1][i] = p.getIntValue("end" + name);
        }
        return slots;
    }

    private JSONObject dates(boolean mondayFirst, String on, String bias) {
        JSONObject rule = new JSONObject(true);
        rule.put(on, String.valueOf(dst[0]));
        rule.put(mondayFirst ? "startDate" : "start_date", date(1, mondayFirst));
        rule.put(mondayFirst ? "startTime" : "start_time", dst[4] + ":0");
        rule.put(mondayFirst ? "endDate" : "end_date", date(5, mondayFirst));
        rule.put(mondayFirst ? "endTime" : "end_time", dst[8] + ":0");
        rule.put(bias, String.valueOf(biasMinutes));
        return rule;
    }

    private void setDates(JSONObject p, boolean mondayFirst, String on, String bias) {
        String startDateKey = mondayFirst ? "startDate" : "start_date";
        String endDateKey = mondayFirst ? "endDate" : "end_date";
        int[] start;
        int[] end;
        try {
            start = slot(p.getString(startDateKey), p.getString(mondayFirst ? "startTime" : "start_time"), mondayFirst);
            end = slot(p.getString(endDateKey), p.getString(mondayFirst ? "endTime" : "end_time"), mondayFirst);
        } catch (RuntimeException bad) {
            throw new DrivingAssistHandler.Refused(1, "no such summer time rule");
        }
        setRule("1".equals(p.getString(on)) ? 1 : 0, start, end);
        biasMinutes = p.getIntValue(bias);
    }

    /** AE: time zone, the rule in both forms, the capabilities and DST in all settings. */
    public JSONObject answer(int msgId, JSONObject param) {
        switch (msgId) {
            case 1:
                return JSON.parseObject("{DST:'" + dst[0] + "',timeZone:'" + timeZone + "'}");
            case 1901:
                return JSON.parseObject("{time:1}");
            case 1961:
                return JSON.parseObject("{dateTime:1,timeZone:1,DST_new:1}");
            case 503:
                return JSON.parseObject("{timeZone:'" + timeZone + "'}");
            case 598:
                return JSON.parseObject("{dateTime:'" + clock() + "',timeZone:'" + timeZone + "'}");
            case 504:
            case 599:
                if (param.getString("timeZone") != null) {
                    timeZone = param.getString("timeZone");
                }
                if (param.getString("dateTime") != null) {
                    setClock(param.getString("dateTime"));
                }
                return new JSONObject();
            case 505: {
                JSONObject rule = fields("Index");
                rule.put("DST", dst[0]);
                return rule;
            }
            case 506: {
                int[][] s = fromFields(param, "Index");
                setRule(param.getIntValue("DST"), s[0], s[1]);
                return new JSONObject();
            }
            case 501:
                return dates(true, "DST", "DSTBias");
            case 502:
                setDates(param, true, "DST", "DSTBias");
                return new JSONObject();
            default:
                return null;
        }
    }

    /** Legacy JSON: 113/114 time zone, 105/112 the rule, and both in all settings (3). */
    public JSONObject legacy(int msgId, JSONObject request) {
        JSONObject reply = new JSONObject(true);
        switch (msgId) {
            case 3: {
                JSONArray all = new JSONArray();
                all.add(DrivingSettingsHandler.entry("time_zone", timeZone + "," + timeZoneRow));
                all.add(DrivingSettingsHandler.entry("daylight_DST", dst[0] == 1 ? "on" : "off"));
                reply.put("param", all);
                return reply;
            }
            case 114: {
                String[] zone = String.valueOf(request.getString("time_zone")).split(",");
                try {
                    timeZoneRow = Integer.parseInt(zone[1].trim());
                } catch (RuntimeException bad) {
                    reply.put("rval", -1);
                    return reply;
                }
                timeZone = zone[0];
                reply.put("time_zone", timeZone + "," + timeZoneRow);
                return reply;
            }
            case 113:
                reply.put("time_zone", timeZone + "," + timeZoneRow);
                return reply;
            case 105:
                reply.putAll(dates(false, "daylight_saving", "DST_Bias"));
                return reply;
            case 112:
                try {
                    setDates(request, false, "daylight_saving", "DST_Bias");
                } catch (RuntimeException refused) {
                    reply.put("rval", -1);
                }
                return reply;
            default:
                return null;
        }
    }

    /** New dialect: 1300/2100 "dst", 2100 "time". */
    public JSONObject answer(int msgId, String paramName, JSONObject paramData) {
        if ("dst".equals(paramName) && msgId == 1300) {
            JSONObject rule = fields("WeekNo");
            rule.put("dstEnable", dst[0]);
            rule.put("offsetTime", biasMinutes);
            return rule;
        }
        if ("dst".equals(paramName) && msgId == 2100) {
            int[][] s = fromFields(paramData, "WeekNo");
            setRule(paramData.getIntValue("dstEnable"), s[0], s[1]);
            if (paramData.containsKey("offsetTime")) {
                biasMinutes = paramData.getIntValue("offsetTime");
            }
            return new JSONObject();
        }
        if ("time".equals(paramName) && msgId == 2100) {
            utcTime = String.valueOf(paramData.getString("utcTime"));
            // utcTime is UTC: the camera's local clock is it shifted by the phone's zone
            try {
                java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat(CLOCK, java.util.Locale.US);
                utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
                clockOffsetMillis = utc.parse(utcTime).getTime() - System.currentTimeMillis();
            } catch (java.text.ParseException | RuntimeException bad) {
                throw new DrivingAssistHandler.Refused(1, "no such time: " + utcTime);
            }
            if (paramData.getString("timeZone") != null) {
                timeZone = paramData.getString("timeZone");
            }
            return new JSONObject();
        }
        return null;
    }
}
