/*
 * Turns epoch-millisecond timestamps into display strings in several fixed patterns, and turns one
 * pattern back into epoch seconds. Every method builds its own SimpleDateFormat on each call, so
 * the default time zone and locale at call time decide the output. timeToDetailDate formats both
 * the current moment and the given value with one pattern, then compares fixed-index prefixes of
 * the two strings to pick a relative day label.
 */
package com.wellatro.tm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * 获取时间
     */
    public static long getTime() {
        // Current wall-clock time in milliseconds since the epoch, the same value
        // System.currentTimeMillis() gives.
        Date date = new Date();
        return date.getTime();
    }

    public static String timeToDate(long timeL) {
        Date date = new Date(timeL);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static String timeToDate5(long timeL) {
        Date date = new Date(timeL);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 获得yyyy-MM-dd
     */
    public static String timeToDate4(long timeL) {
        Date date = new Date(timeL);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String timeToDate2(long timeL) {
        Date date = new Date(timeL);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        return format.format(date);
    }

    public static String timeToDate3(long timeL) {
        Date date = new Date(timeL);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(date);
    }

    public static String timeToDetailDate(long value) {

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String nowTime = sdf.format(date);

        Date dateTest = new Date(value);
        SimpleDateFormat sdfT = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        String theTime = sdfT.format(dateTest);

        // Both strings share the pattern yyyy年MM月dd日 HH:mm:ss, so fixed offsets work: [0,11) ends
        // at 日, [0,8) at 月, [0,5) at 年, [8,10) is the day digits, [12,14) the hour and [12,17) is
        // HH:mm.
        String nowTimeSdfDay = nowTime.substring(0, 11);
        String nowTimeSdfMonth = nowTime.substring(0, 8);
        String nowTimeSdfYear = nowTime.substring(0, 5);
        int nowTimeSdfijunDay = Integer.parseInt(nowTime.substring(8, 10));

        // 创建时间day和mounth
        String theTimeDay = theTime.substring(0, 11);
        String theTimeMonth = theTime.substring(0, 8);
        String theTimeYear = theTime.substring(0, 5);
        int theJunDay = Integer.parseInt(theTime.substring(8, 10));
        int theTimeHour = Integer.parseInt(theTime.substring(12, 14));
        String theTimeM = theTime.substring(12, 17);

        // 判断上下午
        String timeCut = "";
        // Hours split into four six-hour bands; for example hour 13 falls in 12..17 and gives 下午,
        // and hour 23 gives 晚上.
        if (theTimeHour >= 0 && theTimeHour <= 5) {
            timeCut = "凌晨";
        } else if (theTimeHour >= 6 && theTimeHour <= 11) {
            timeCut = "上午";
        } else if (theTimeHour >= 12 && theTimeHour <= 17) {
            timeCut = "下午";
        } else {
            timeCut = "晚上";
        }
        String finalDay = "";
        // A value on the same calendar day gets an empty label, so the result then starts with a
        // space, e.g. " 下午 13:05".
        if (nowTimeSdfDay.equals(theTimeDay)) {
            finalDay = "";
        } else {
            if (nowTimeSdfMonth.equals(theTimeMonth)) {
                // Day numbers are only subtracted when year and month both match, so day 12
                // against day 11 gives 昨天. A value from the previous month uses the MM月dd日 form
                // below, and a later value gives a negative difference and also shows MM月dd日.
                if (nowTimeSdfijunDay - theJunDay == 1) {
                    finalDay = "昨天";
                } else if (nowTimeSdfijunDay - theJunDay == 2) {
                    finalDay = "前天";
                } else {
                    finalDay = theTime.substring(5, 11);
                }
            } else if (nowTimeSdfYear.equals(theTimeYear)) {
                finalDay = theTime.substring(5, 11);
            } else {
                finalDay = theTimeDay;
            }
        }

        return finalDay + " " + timeCut + " " + theTimeM;
    }

    public static String dateToTime(String strDate) {
        Calendar ca = Calendar.getInstance();
        // yyyy.MM.dd HH:mm 格式字符转为秒级时间
        try {
            // On a ParseException the calendar keeps the time set by getInstance(), so a malformed
            // string yields the current time instead of failing.
            ca.setTime(new SimpleDateFormat("yyyy.MM.dd HH:mm").parse(strDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Dividing by 1000 truncates the milliseconds, and the seconds come back as a decimal
        // string.
        long time = ca.getTimeInMillis() / 1000;
        return time + "";
    }

}
