/*
 * Static helpers that read the clock or given dates and turn them into formatted strings, Calendar
 * fields, day offsets and relative-age labels, plus one routine that copies a file. Each call
 * builds its own SimpleDateFormat or Calendar, so the only shared state is the two pattern
 * constants. getDate is the common parser for the relative-time group: comDate, comSevenDayago,
 * howmanydays, comLefttime, getisOverDue and gettodayOrTomorrow first turn their text into epoch
 * milliseconds with it, then compare that value with System.currentTimeMillis or with a second
 * date. Most parsers catch failures and return null, -1, 0 or an empty string, and which one
 * depends on the method. Times use the default time zone, except getTime and seconds2String, which
 * use GMT, and gettimesSjm, which uses Asia/Shanghai.
 */
package com.valranor.engine.util;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Default pattern. formatDateToString falls back to it when no pattern is given, and the
     * month-boundary helpers format with it.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Month-day pattern with Chinese month and day markers, shared by getCurrentDate_M_D.
     */
    public static final String DATE_FORMAT2 = "MM月dd日";

    public static String getCurrentTime() {
        Date dt = new Date();
        // HH is the 24-hour clock, so afternoon times read 13 to 23. The default time zone
        // applies.
        SimpleDateFormat longDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return longDateFormat.format(dt);

    }

    public static String getCurrentDate() {
        Date dt = new Date();
        SimpleDateFormat longDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return longDateFormat.format(dt);

    }

    public static String getCurrentDate_M_D() {
        Date dt = new Date();
        SimpleDateFormat longDateFormat = new SimpleDateFormat(DATE_FORMAT2);
        return longDateFormat.format(dt);

    }

    /**
     * 获得当前年份
     *
     * @return
     */
    public static int getCurrentYear() {
        Calendar c = null;
        c = Calendar.getInstance();
        Date currentDate = new Date();
        // Calendar.getInstance already holds the current instant, so setTime only moves it by the
        // few milliseconds between the two calls.
        c.setTime(currentDate);
        return c.get(Calendar.YEAR);
    }

    /**
     * 获得当前月份
     *
     * @return
     */
    public static int getCurrentMonth() {
        Calendar c = null;
        c = Calendar.getInstance();
        Date currentDate = new Date();
        c.setTime(currentDate);
        // Calendar.MONTH counts from zero, so adding 1 gives 1 for January through 12 for
        // December.
        return c.get(Calendar.MONTH) + 1;
    }

    /**
     * 获得当前的日
     *
     * @return
     */
    public static int getCurrentDay() {
        Calendar c = null;
        c = Calendar.getInstance();
        Date currentDate = new Date();
        c.setTime(currentDate);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获得当前星期
     *
     * @return
     */
    public static int getCurrentDayOfWeek() {
        Calendar c = null;
        c = Calendar.getInstance();
        Date currentDate = new Date();
        c.setTime(currentDate);
        // The value follows the Calendar constants: 1 is Sunday and 7 is Saturday. It is not a
        // Monday-first number.
        return c.get(Calendar.DAY_OF_WEEK);
    }

    public static int getDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获得当前小时
     *
     * @return
     */
    public static int getCurrentHour() {
        Calendar c = null;
        c = Calendar.getInstance();
        Date currentDate = new Date();
        c.setTime(currentDate);
        // HOUR_OF_DAY runs from 0 to 23, unlike HOUR, which runs from 0 to 11.
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获得当前分钟
     *
     * @return
     */
    public static int getCurrentMinute() {
        Calendar c = null;
        c = Calendar.getInstance();
        Date currentDate = new Date();
        c.setTime(currentDate);
        return c.get(Calendar.MINUTE);
    }

    /**
     * 获得当前秒
     *
     * @return
     */
    public static int getCurrentSecond() {
        Calendar c = null;
        c = Calendar.getInstance();
        Date currentDate = new Date();
        c.setTime(currentDate);
        return c.get(Calendar.SECOND);
    }

    /**
     * 格式化日期为字符串，使用指定的格式
     *
     * @param date: 日期时间
     * @param pattern: 字符串格式
     * @return
     */
    public static String formatDateToString(Date date, String pattern) {
        // A null date gives an empty string, not null. A null or empty pattern falls back to
        // DATE_FORMAT.
        String result = "";
        if (date == null) {
            result = "";
        } else {
            if (pattern == null || pattern.equals("")) {
                pattern = DATE_FORMAT;
            }
            SimpleDateFormat formatDate = new SimpleDateFormat(pattern);
            result = formatDate.format(date);
        }
        return result;
    }

    /**
     * 格式化日期字符串，返回日期
     *
     * @param dateStr
     * @return
     */
    public static Date parseDateTime(String dateStr) {
        Date date = null;
        if (dateStr != null && !dateStr.equals("")) {
            dateStr = dateStr.trim();
            try {
                // Trimmed text of ten characters or fewer is treated as date only and padded to
                // midnight so it fits the minute pattern. Longer text must already hold hours and
                // minutes, and anything after the minutes, such as seconds, is ignored because
                // parse need not consume the whole string.
                if (dateStr.length() <= 10) {
                    dateStr = dateStr + " 00:00";
                }
                SimpleDateFormat formatDate = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm");
                // If parsing fails, the trace is printed and null is returned. Callers that need a
                // Date must check for null.
                date = formatDate.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    public static Date parseDate(String dateStr) {
        Date date = null;
        if (dateStr != null && !dateStr.equals("")) {
            dateStr = dateStr.trim();
            try {
                // The format is lenient by default, so a month of 13 rolls into January of the
                // next year instead of failing. Compare isDate, which turns leniency off.
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                date = formatDate.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Parsing and then reformatting normalises the text. A single-digit month and day parse and
     * come back zero-padded. Empty or unparseable input returns null.
     */
    public static String dateToStr(String dateStr) {
        String returnDate = null;
        if (dateStr != null && !dateStr.equals("")) {
            dateStr = dateStr.trim();
            try {
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                Date date = formatDate.parse(dateStr);

                returnDate = formatDateToStr(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return returnDate;
    }

    /**
     * The date may be given with or without a time, because it goes through the one-argument
     * parseDateTime. A negative day moves backward. For example, February 28 plus 2 in a leap year
     * formats as "03月01日".
     */
    public static String getnextday(String date, int day) {
        SimpleDateFormat dft = new SimpleDateFormat("MM月dd日");

        Calendar calStartL = Calendar.getInstance();
        calStartL.setTime(parseDateTime(date));
        calStartL.add(Calendar.DATE, day);
        return dft.format(calStartL.getTime());
    }

    /**
     * 比较日期
     *
     * @return
     */
    public static int compareDate(String DATE1, String DATE2) {
        // Only the day is compared, because the pattern has no time fields. Two dates on the same
        // day return 0, and text that fails to parse is handled in the catch.
        int result = 0;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                result = 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                result = -1;
            }
        } catch (Exception exception) {
            // An unreadable date, such as "0" for never, equals no date.
            result = -1;
        }
        return result;
    }

    /**
     * 判断是否为日期格式
     *
     * @param sourceDate
     * @return
     */
    public static boolean isDate(String sourceDate) {
        boolean valid = false;
        if (sourceDate != null) {
            try {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // With leniency off, out-of-range fields such as month 13 or February 30 throw, so
                // only real calendar days pass. Trailing text after a valid date still passes.
                dateFormat.setLenient(false);
                dateFormat.parse(sourceDate);
                valid = true;
            } catch (Exception e) {
                valid = false;
            }
        }
        return valid;
    }

    /**
     * 格式化日期字符串，返回日期
     *
     * @param dateStr
     * @return
     */
    public static Date parseDateTime(String dateStr, String pattern) {
        // Unlike the one-argument form, this does not trim. Input of ten characters or fewer gets
        // " 00:00:00" appended, so for such input the pattern must expect a date followed by
        // hours, minutes and seconds.
        Date date = null;
        if (dateStr != null && !dateStr.equals("")) {
            try {
                if (dateStr.length() <= 10) {
                    dateStr = dateStr + " 00:00:00";
                }
                SimpleDateFormat formatDate = new SimpleDateFormat(pattern);
                date = formatDate.parse(dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    /**
     * Both arguments must be non-null. The result is the sign of the millisecond difference: 1, 0
     * or -1.
     */
    public static int compareDate(Date date1, Date date2) {
        long chazhi = date1.getTime() - date2.getTime();
        if (chazhi > 0) {
            return 1;
        } else if (chazhi == 0) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 由字符串格式的日期得到月份
     *
     * @param dateStr
     * @return 月份
     */
    public static int getMonthFromDateStr(String dateStr) {
        // The string goes through the one-argument parseDateTime, so both date-only and date-time
        // text are accepted.
        Date dateTemp = DateUtil.parseDateTime(dateStr);
        Calendar gc = Calendar.getInstance();
        gc.setTime(dateTemp);
        return gc.get(Calendar.MONTH) + 1;
    }

    /**
     * 由字符串格式的日期得到日
     *
     * @param dateStr
     * @return 天
     */
    public static int getDayFromDateStr(String dateStr) {
        Date dateTemp = DateUtil.parseDateTime(dateStr);
        Calendar gc = Calendar.getInstance();
        gc.setTime(dateTemp);
        return gc.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 由字符串格式的日期得到前一天
     *
     * @param dateStr
     * @return 天
     */
    public static Date getLastDay(String dateStr) {
        Date time = null;
        // Text shorter than ten characters returns null without being parsed.
        if (dateStr != null && !dateStr.equals("") && dateStr.length() >= 10) {
            Date date = DateUtil.parseDateTime(dateStr);
            if (date == null) {
                return time;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // DATE is set leniently, so day 1 rolls back to the last day of the previous month,
            // for example March 1 becomes February 28 in a non-leap year. The time of day is kept.
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
            time = cal.getTime();
        }
        return time;
    }

    /**
     * 由日期得到前一天
     *
     * @param date
     * @return 天
     */
    public static Date getLastDay(Date date) {
        Date time = null;
        if (date == null) {
            time = null;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // The same lenient roll-back as the string form. A null date returns null.
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) - 1);
            time = cal.getTime();
        }
        return time;
    }

    /**
     * 获取日期
     *
     * @param date
     * @param daynum
     * @return 天
     */
    public static Date getValidity(Date date, int daynum) {
        Date time = null;
        if (date == null) {
            time = null;
        } else if (StringUtil.isBlank(String.valueOf(daynum))) {
            time = date;
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Adds daynum days through the lenient DATE field, and a negative value subtracts. For
            // example, January 30 plus 5 gives February 4, with the time of day unchanged.
            cal.set(Calendar.DATE, cal.get(Calendar.DATE) + daynum);
            time = cal.getTime();
        }
        return time;
    }

    /**
     * 由日期得到相差天数
     *
     * @param start
     * @param end
     * @return 天数
     */
    public static int getTwodateDiff(Calendar start, Calendar end) {
        int result = 0;
        if (start != null && end != null) {
            // Whole days come from integer division, which truncates. The +1 counts both ends.
            // Start and end at the same instant give 1, and midnight Monday to midnight Wednesday
            // gives 2 + 1 = 3.
            long diffValue = (end.getTimeInMillis() - start.getTimeInMillis())
                    / (24 * 60 * 60 * 1000);
            result = new Long(diffValue).intValue() + 1;
        }
        return result;
    }

    /**
     * 返回月份最大的天数
     *
     * @param dateStr
     * @return 符合条件的天数
     */
    public static int getDayMaxFromDateStr(String dateStr) {
        Date dateTemp = DateUtil.parseDateTime(dateStr);
        Calendar gc = Calendar.getInstance();
        gc.setTime(dateTemp);
        // getActualMaximum takes the month and leap year into account, so a February date in a
        // leap year gives 29.
        return gc.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Formatting with the pattern drops every field the pattern lacks, and the text is then
     * reparsed by parseDateTime. The pattern's output must therefore fit that parser. "yyyy-MM-dd"
     * yields midnight of the same day, while other shapes may give null.
     */
    public static Date formateDateByPattern(Date date, String pattern) {
        String dateStr = DateUtil.formatDateToString(date, pattern);
        return parseDateTime(dateStr);
    }

    /**
     * 产生小时
     *
     * @param selectedHour 选中的小时
     * @return option 标签字符串
     */
    public static String generateHourOptions(Integer selectedHour) {
        // A null argument selects the current hour. The result is a run of HTML option tags with
        // values and labels 0 to 23, and only the matching hour is marked selected.
        if (selectedHour == null) {
            selectedHour = getCurrentHour();
        }
        StringBuffer hours = new StringBuffer();
        for (int i = 0; i < 24; i++) {
            if (selectedHour != null && i == selectedHour.intValue()) {
                hours.append("<option value='").append(i).append("' selected>")
                        .append(i).append("</option>");
            } else {
                hours.append("<option value='").append(i).append("'>")
                        .append(i).append("</option>");
            }
        }
        return hours.toString();
    }

    /**
     * 产生分钟
     *
     * @param selectedMinute 选中的分钟
     * @return option 标签字符串
     */
    public static String generateMinOptions(Integer selectedMinute) {
        // Same scheme as generateHourOptions, with minutes 0 to 59 and the current minute as the
        // default.
        if (selectedMinute == null) {
            selectedMinute = getCurrentMinute();
        }
        StringBuffer mins = new StringBuffer();
        for (int i = 0; i < 60; i++) {
            if (selectedMinute != null && i == selectedMinute.intValue()) {
                mins.append("<option value='").append(i).append("' selected>")
                        .append(i).append("</option>");
            } else {
                mins.append("<option value='").append(i).append("'>")
                        .append(i).append("</option>");
            }
        }
        return mins.toString();
    }

    /**
     * 获取当前是星期几
     *
     * @param date
     * @return
     */
    public static String getDayOfWeek(Date date) {
        String week = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Subtracting one gives 0 for Sunday through 6 for Saturday, and each index maps to an
        // English day name.
        int wk = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (wk == 0) {
            week = "Sunday";
        } else if (wk == 1) {
            week = "Monday";
        } else if (wk == 2) {
            week = "Tuesday";
        } else if (wk == 3) {
            week = "Wednesday";
        } else if (wk == 4) {
            week = "Thursday";
        } else if (wk == 5) {
            week = "Friday";
        } else if (wk == 6) {
            week = "Saturday";
        }
        return week;
    }

    /**
     * 获取当星期下标
     *
     * @param date
     */
    public static int getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Returns 0 for Sunday through 6 for Saturday. thisFriday depends on this numbering.
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /**
     * 获取当前是星期几
     *
     * @param date
     * @return
     */
    public static String gettodayWeek(Date date) {
        String wk = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the same 0-based index as getWeek and maps it to single Chinese day characters,
        // with 日 for Sunday.
        switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
            case 0:
                wk = "日";
                break;
            case 1:
                wk = "一";
                break;
            case 2:
                wk = "二";
                break;
            case 3:
                wk = "三";
                break;
            case 4:
                wk = "四";
                break;
            case 5:
                wk = "五";
                break;
            case 6:
                wk = "六";
                break;
        }
        return wk;
    }

    /**
     * 数字转换成周几
     *
     * @param weeknum
     * @return
     */
    public static String intoWeek(int weeknum) {
        String wk = "";
        // The input numbering here is 1 for Monday through 7 for Sunday, not the Calendar one. Any
        // other number returns an empty string.
        switch (weeknum) {
            case 1:
                wk = "周一";
                break;
            case 2:
                wk = "周二";
                break;
            case 3:
                wk = "周三";
                break;
            case 4:
                wk = "周四";
                break;
            case 5:
                wk = "周五";
                break;
            case 6:
                wk = "周六";
                break;
            case 7:
                wk = "周日";
                break;
        }
        return wk;
    }

    /**
     * 获取指定日期的次日是星期几
     *
     * @param date
     * @return
     */
    public static String getTomWeek(Date date) {
        String wk = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Each case is shifted one day forward, so Sunday, index 0, yields the Monday character 一.
        switch (calendar.get(Calendar.DAY_OF_WEEK) - 1) {
            case 0:
                wk = "一";
                break;
            case 1:
                wk = "二";
                break;
            case 2:
                wk = "三";
                break;
            case 3:
                wk = "四";
                break;
            case 4:
                wk = "五";
                break;
            case 5:
                wk = "六";
                break;
            case 6:
                wk = "日";
                break;
        }
        return wk;
    }

    /**
     * 本周周五
     *
     * @return
     */
    public static Date thisFriday() {
        // The offset is 5 minus the 0-based index. Wednesday (3) moves forward 2, Sunday (0)
        // forward 5, and Saturday (6) back 1 to the Friday just past. The time of day is kept.
        int thisweek = getWeek(new Date());
        return getValidity(new Date(), 5 - thisweek);
    }

    /**
     * 下周周一
     *
     * @return
     */
    public static Date nextMonday() {
        // The Friday from thisFriday plus 3 days is the Monday that follows it.
        return getValidity(thisFriday(), 3);
    }

    /**
     * 下周周五
     *
     * @return
     */
    public static Date nextFriday() {
        return getValidity(thisFriday(), 7);
    }

    /**
     * 获取月的第一天
     *
     * @return
     */
    public static String getFirstDayByMonth() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Setting DATE to 1 keeps the time of day, but only the date part is formatted.
        cal.set(Calendar.DATE, 1);
        Date firstday = cal.getTime();
        return formatDateToString(firstday, DATE_FORMAT);
    }

    /**
     * 获取月的最后一天
     *
     * @return
     */
    public static String getEndDayByMonth() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // getActualMaximum gives 28 to 31 depending on the current month and leap year.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        Date lastDay = cal.getTime();
        return formatDateToString(lastDay, DATE_FORMAT);
    }

    /**
     * 获取一个月前的次日
     *
     * @return
     */
    public static String getDateLastMonth() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // The order matters. On March 30 of a non-leap year, adding a day first gives March 31,
        // and moving back a month clamps to February 28. In the reverse order the result would be
        // March 1.
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MONTH, -1);
        return sdf.format(calendar.getTime());
    }

    /**
     * 获取某段日期上面的周六和周日的天数
     *
     * @param start
     * @param end
     */
    public static int getCountWeekend(Calendar start, Calendar end) {
        int result = 0;
        if (start != null && end != null) {
            // num counts both ends, so the loop visits every day from start to end inclusive. Each
            // step moves the caller's start Calendar forward, so start ends up one day past the
            // range.
            int num = DateUtil.getTwodateDiff(start, end);
            for (int i = 0; i < num; i++) {
                start.getTime();
                int dw = start.get(Calendar.DAY_OF_WEEK);
                if (dw == Calendar.SATURDAY || dw == Calendar.SUNDAY) {
                    result++;
                }
                start.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        return result;
    }

    /**
     * Returns an untyped list of "yyyy-MM-dd" strings, one per day from sdate to edate inclusive.
     * If the start is after the end, or either date fails to parse, the list is empty.
     */
    public static List getTwoDaysList(String sdate, String edate) {
        List list = new ArrayList();
        String dateStart = sdate;
        String dateEnd = edate;
        SimpleDateFormat sdfStart = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfEnd = new SimpleDateFormat("yyyy-MM-dd");
        try {
            sdfStart.parse(dateStart);
            // getCalendar exposes the Calendar that parse just filled, so clStart and clEnd both
            // sit at midnight of their days. That is why the equality test stops on the end day.
            Calendar clStart = sdfStart.getCalendar();
            sdfEnd.parse(dateEnd);
            Calendar clEnd = sdfEnd.getCalendar();
            while (clStart.before(clEnd) || clStart.equals(clEnd)) {
                list.add(sdfStart.format(clStart.getTime()));
                clStart.add(Calendar.DAY_OF_MONTH, 1);
                clStart.set(Calendar.DATE, clStart.get(Calendar.DAY_OF_MONTH));
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return list;
    }

    /**
     * 字符串转换成时间型
     */
    public static java.sql.Date getDateByStr(String s) throws ParseException {

        // Unlike most helpers here, a failure throws ParseException to the caller. The
        // java.sql.Date keeps the full millisecond value, including the parsed hour and minute.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return new java.sql.Date(df.parse(s).getTime());
    }

    /**
     * 格式化时间为yyyy-MM-dd格式
     */
    public static String formatDateToStr(Date ts) {
        SimpleDateFormat sdf;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(ts);
    }

    /**
     * month goes straight into Calendar.MONTH, so 0 is January. Hour, minute, second and
     * millisecond keep their values from the current time, so the result depends on when in the
     * day it is called.
     */
    public static long getSeconds(int year, int month, int day) {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, day);
        return c.getTimeInMillis() / 1000;
    }

    public static final String getStringfromDateTime(long millis) {

        // hh is the 12-hour clock, and millis is formatted as an instant in the default time zone,
        // not as an elapsed span. For example, any instant at 13:05 local time gives "01小时05分".
        SimpleDateFormat formatter = new SimpleDateFormat("hh小时mm分");
        Date curDate = new Date(millis);
        return formatter.format(curDate);
    }

    /**
     * 将指定时间字符串转换成秒为单位的时间值.
     *
     * @param user_time
     * @return
     */
    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Parsing in GMT makes this the inverse of seconds2String, which also formats in GMT.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        //此处转化为秒
        try {
            Date d = sdf.parse(user_time);
            long l = d.getTime();
            // Keeping the first ten digits of the millisecond value equals dividing by 1000 only
            // while that value has exactly 13 digits. A parse failure leaves null.
            re_time = String.valueOf(l).substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /**
     * 将 秒值时间 转换成 日期字符串
     * 格式：2015-05-05 12:22
     * @param cc_time
     * @return
     */
    public static String seconds2String(String cc_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Long.valueOf throws NumberFormatException on non-numeric text, and nothing here catches
        // it. The value is read as seconds and scaled to milliseconds.
        long lcc_time = Long.valueOf(cc_time);
        return sdf.format(new Date(lcc_time * 1000L));
    }

    public static String gettimesSjm(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Midnight of the given day is taken in the Asia/Shanghai zone, whatever the device zone
        // is.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Date date1 = sdf.parse(user_time);
            long datelong = date1.getTime();
            // Keeping nine leading digits of a 13-digit millisecond value equals dividing by
            // 10000, not by 1000. A parse failure leaves null.
            re_time = String.valueOf(datelong).substring(0, 9);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /*
    将指定时间字符串转换成秒为单位的时间值
    */
    public static String gettimes(String user_time) {
        String re_time = null;
        // Same as getTime, but parsed in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date d = sdf.parse(user_time);
            long l = d.getTime();
            re_time = (String) String.valueOf(l).subSequence(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /*
    将指定时间字符串转换成秒为单位的时间值
    */
    public static String gettimeings(String user_time) {
        String re_time = null;
        // The pattern has Chinese year, month and day markers followed by the hour only, so
        // minutes and seconds are zero. The result is ten leading digits, as in gettimes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH");
        try {
            Date d = sdf.parse(user_time);
            long l = d.getTime();
            re_time = (String) String.valueOf(l).subSequence(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /**
     * 日期转周
     */
    public static String getWeekStringTime(String pTime) {
        String Week = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        try {
            // If parsing fails, c keeps the current time, so the result is today's weekday
            // character instead of an empty string.
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Exactly one of these tests matches, so Week ends up as a single character.
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            Week += "日";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            Week += "六";
        }

        return Week;
    }

    public static int getWeekInt(String pTime, boolean isend) {
        int Week = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // With isend false the mapping is Monday 1 through Sunday 7. With isend true every value
        // is shifted back two days, giving Tuesday 1, Sunday 6 and Monday 7. If parsing fails,
        // today's weekday is used.
        if (isend) {
            switch (c.get(Calendar.DAY_OF_WEEK) - 1) {
                case 0:
                    Week = 6;
                    break;
                case 1:
                    Week = 7;
                    break;
                case 2:
                    Week = 1;
                    break;
                case 3:
                    Week = 2;
                    break;
                case 4:
                    Week = 3;
                    break;
                case 5:
                    Week = 4;
                    break;
                case 6:
                    Week = 5;
                    break;
            }
        } else {
            switch (c.get(Calendar.DAY_OF_WEEK) - 1) {
                case 0:
                    Week = 7;
                    break;
                case 1:
                    Week = 1;
                    break;
                case 2:
                    Week = 2;
                    break;
                case 3:
                    Week = 3;
                    break;
                case 4:
                    Week = 4;
                    break;
                case 5:
                    Week = 5;
                    break;
                case 6:
                    Week = 6;
                    break;
            }
        }
        return Week;
    }

    // 复制文件
    public static boolean copyFile(String srcFileName, String destFileName) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File srcfile = new File(srcFileName);
            // A missing source returns false without touching the destination. An existing
            // destination is truncated by FileOutputStream.
            if (srcfile.exists()) {
                File descfile = new File(destFileName);
                if (!descfile.exists()) {
                    descfile.createNewFile();
                }
                in = new FileInputStream(srcfile);
                out = new FileOutputStream(descfile);
                FileChannel inC = in.getChannel();
                FileChannel outC = out.getChannel();
                while (true) {
                    // This is the only path that returns true: it is reached once the input
                    // position equals the file size, that is, after every byte has been moved.
                    if (inC.position() == inC.size()) {
                        inC.close();
                        outC.close();
                        return true;
                    }
                    int length;
                    // Copies in chunks of at most 20971520 bytes. The last chunk is whatever
                    // remains.
                    if (inC.size() - inC.position() < 20971520) {
                        length = (int) (inC.size() - inC.position());
                    } else {
                        length = 20971520;
                    }
                    inC.transferTo(inC.position(), length, outC);
                    // transferTo with an explicit position does not move the channel's own
                    // position, so it is advanced by hand. Without this the loop would never end.
                    inC.position(inC.position() + length);
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            // The finally block runs on every path, including the early return true, so the
            // streams are closed even when their channels were already closed.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Null is skipped. An IOException is printed and not rethrown, so cleanup cannot replace the
     * caller's result.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or "0" gives an empty string. Text getDate cannot read is returned unchanged. Otherwise
     * the result is the relative label from strDate, measured against the current time.
     */
    public static String comDate(String str) {
        String extract = str;
        if (str != null && !str.equals("0")) {
            long pubMillis = getDate(str, false);
            if (pubMillis != -1) {
                String str2 = strDate(System.currentTimeMillis(), pubMillis);
                if (str2 != null) {
                    extract = str2;
                } else {
                    extract = str;
                }
            }
        } else {
            extract = "";
        }
        return extract;
    }

    /**
     * Numbering is 1 for Monday through 7 for Sunday. Any other number is returned as its own
     * digits.
     */
    public static String weekStr(int i) {
        switch (i) {
            case 1:
                return "一";
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "日";
            default:
                return i + "";
        }
    }

    /**
     * Text made only of digits is read as epoch milliseconds. Long.parseLong throws on values too
     * large for a long, and that is not caught. Other text is parsed with the full date-time
     * pattern, or with the date-only pattern when shortDate is true, so a date-time string with
     * shortDate keeps only its day. -1 means empty or unparseable.
     */
    public static long getDate(String strDate, boolean shortDate) {
        if (TextUtils.isEmpty(strDate)) {
            return -1;
        }
        Date date = null;
        if (TextUtils.isEmpty(strDate) || TextUtils.isDigitsOnly(strDate)) {
            date = new Date(Long.parseLong(strDate));
        } else {
            String strFormat = "yyyy-MM-dd HH:mm:ss";
            if (shortDate) {
                strFormat = "yyyy-MM-dd";
            }
            DateFormat format = new SimpleDateFormat(strFormat);
            try {
                date = format.parse(strDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar.getTimeInMillis();
        }
        return -1;
    }

    public static boolean comSevenDayago(String strDate) {
        long pubMillis = getDate(strDate, false);
        if (pubMillis == -1) {
            return false;
        }
        return sevenDayago(System.currentTimeMillis(), pubMillis);
    }

    public static boolean sevenDayago(long baseMillis, long oldMillis) {
        // The difference is counted in seconds. An oldMillis in the future gives a negative value,
        // which also returns true.
        long dis = (baseMillis - oldMillis) / 1000;
        if (dis <= (3600 * 24 * 7)) {
            return true;
        } else
            return false;
    }

    public static int howmanydays(String time_new, String time) {
        long millis = getDate(time_new, false) - getDate(time, false);
        // The float division is truncated by the cast, so 36 hours apart gives 1.5 and then 1.
        // Text that getDate cannot read enters the subtraction as -1.
        return (int) (millis / 1000 / 60f / 60f / 24f);
    }

    public static String getnoCame(int day) {
        String num = "";
        // Under 7 days the count is in days. Under 28 days it is in whole weeks, and under 336
        // days in 28-day months. For example, 45 days gives 45 / 7 = 6, then 6 / 4 = 1 month. 336
        // days or more returns an empty string.
        if (day < 7) {
            num = (day + "") + "天没运动了";
        } else if (day / 7 < 4) {
            num = (day / 7 + "") + "周多没运动了";
        } else if (day / 7 / 4 < 12) {
            num = (day / 7 / 4 + "") + "个月多没运动了";
        }

        return num;
    }

    public static int comLefttime(String s_pubDate) {

        int time = 0;
        if (s_pubDate != null && !s_pubDate.equals("0")) {
            long pubMillis = getDate(s_pubDate, false);
            if (pubMillis != -1) {
                // The result is now minus the date, in seconds, so it is positive when the date is
                // in the past. Null, "0" or unreadable text gives 0.
                time = strDatelefttime(System.currentTimeMillis(), pubMillis);

            }
        }

        return time;

    }

    public static boolean getisOverDue(String s_pubDate) {
        boolean time = false;
        long pubMillis = getDate(s_pubDate, false);
        if (pubMillis != -1) {
            long curMillis = System.currentTimeMillis();
            // An instant equal to now already counts as due. Unreadable text gives false.
            if (pubMillis <= curMillis) {
                time = true;
            }
        }

        return time;

    }

    public static String gettodayOrTomorrow(String s_pubDate) {
        // kk runs from 1 to 24, so midnight prints as 24:00.
        SimpleDateFormat formatter = new SimpleDateFormat("kk:mm");
        Date curDate = new Date(getDate(s_pubDate, false));
        String str = formatter.format(curDate);
        // Both sides are reduced to midnight by the date-only parse, so leftday counts calendar
        // days. For example, tomorrow at 09:00 gives 1 whatever the current hour.
        long pubMillis = getDate(s_pubDate, true);
        long curMillis = getDate(getCurrentDate(), true);
        int leftday = (int) ((pubMillis - curMillis) / 1000 / 60 / 60 / 24);
        String express = "";
        if (leftday == 0) {
            express = "预计今天 " + str + " 前完成";
        } else if (leftday == 1) {
            express = "预计明天 " + str + " 前完成";
        } else if (leftday == 2) {
            express = "预计后天 " + str + " 前完成";

        } else {
            express = "预计" + leftday + "天内完成";
        }

        return express;
    }

    public static int comLefttime(String s_pubDate, String nowDate) {

        int time = 0;
        if (s_pubDate != null && !s_pubDate.equals("0")) {
            long pubMillis = getDate(s_pubDate, false);
            if (pubMillis != -1) {
                long nowMillis = getDate(nowDate, false);
                if (nowMillis != -1) {
                    // The arguments are passed as pub then now, so the result is pubDate minus
                    // nowDate. That is the opposite sign to the one-argument comLefttime.
                    time = strDatelefttime(pubMillis, nowMillis);
                }
            }
        }

        return time;

    }

    public static int strDatelefttime(long pastMilis, long oldMilis) {

        long seconds = (pastMilis - oldMilis) / 1000;
        // intValue keeps the low 32 bits, so spans beyond about 68 years of seconds wrap around.
        return new Long(seconds).intValue();
    }

    public static String strDate(long curMillis, long pubMillis) {
        String msg = null;
        // A pubMillis in the future makes seconds negative, which falls into the first branch.
        long seconds = (curMillis - pubMillis) / 1000;
        if (seconds < 60) {
            msg = "刚刚";
        } else if (seconds < 60 * 60) {
            msg = (int) (seconds / 60) + "分钟前";
        } else if (seconds < 3600 * 24) {
            msg = (int) (seconds / 3600) + "小时前";
        } else if (seconds < 3600 * 24 * 7) {
            int datenum = (int) (seconds / (3600 * 24));
            if (datenum == 1) {
                msg = "昨天";
            } else if (datenum == 2) {
                msg = "前天";
            } else {
                msg = datenum + "天前";
            }
        } else if (seconds < 3600 * 24 * 7 * 4) {
            int datenum = (int) (seconds / (3600 * 24 * 7));
            msg = datenum + "周前";
        } else if (seconds < 3600 * 24 * 7 * 4 * 12) {
            int datenum = (int) (seconds / (3600 * 24 * 7 * 4));
            msg = datenum + "个月前";
        } else {
            int datenum = (int) (seconds / (3600 * 24 * 7 * 4 * 12));
            if (datenum > 0) {
                msg = datenum + "年前";
            }
        }
        return msg;
    }

    public static String strDateSimple(long curMillis, long pubMillis) {
        String msg = null;
        // Like strDate, but seconds are shown exactly under a minute, and nothing past two days
        // gets a label. From 3 days up the result stays null.
        long seconds = (curMillis - pubMillis) / 1000;
        if (seconds < 60) {
            msg = seconds + "秒前";
        } else if (seconds < 60 * 60) {
            msg = (int) (seconds / 60) + "分钟前";
        } else if (seconds < 3600 * 24) {
            msg = (int) (seconds / 3600) + "小时前";
        } else {
            int datenum = (int) (seconds / (3600 * 24));
            if (datenum == 1) {
                msg = "昨天";
            } else if (datenum == 2) {
                msg = "前天";
            }
        }
        return msg;
    }

    public static String comfordate(String creattime) {
        String fromattime = "";
        String formatStr = "yyyy-MM-dd";

        // Parsing and then formatting with the same pattern zero-pads the month and day and drops
        // any trailing time. Failure leaves an empty string.
        DateFormat format = new SimpleDateFormat(formatStr);
        try {
            Date date = format.parse(creattime);
            fromattime = format.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fromattime;
    }

}
