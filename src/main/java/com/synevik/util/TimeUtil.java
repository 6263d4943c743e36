/*
 * Formats, parses and describes dates for display. Some methods build a fresh SimpleDateFormat on
 * each call, while getFormatTimeFromTimestamp, getCurrentTime, getTimeFromString and
 * getStringFromTime share the static sdf and reset its pattern before each use. That means
 * applying the pattern and formatting or parsing must happen with no other caller using sdf in
 * between. Relative labels come from two routes: a ladder over the gap in seconds
 * (getDescriptionTimeFromTimestamp) and a comparison of epoch buckets (timeToCurrentTime).
 * getMixTimeFromTimestamp chooses between the seconds ladder and absolute formatting. Parse
 * failures end differently per method: null, the current time, or zero.
 */
package com.synevik.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 提供 日期格式化 一些方式方法，格式化成如 FORMAT_MONTH_DAY_TIME 的格式
 * 
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	// 常用的格式化常量定
	public static final String FORMAT_MONTH_DAY_TIME = "MM月dd\ufffd?HH:mm";
	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_TIME = "HH:mm";

	/**
	 * Lengths in seconds, compared against the gap in getDescriptionTimeFromTimestamp. A year
	 * counts as 365 days and a month as 30, so a gap of 40 days (3,456,000 s) is above MONTH
	 * (2,592,000 s) and reads 1个月前.
	 */
	private static final int YEAR = 365 * 24 * 60 * 60;// 年
	private static final int MONTH = 30 * 24 * 60 * 60;// 月
	private static final int DAY = 24 * 60 * 60;// 天
	private static final int HOUR = 60 * 60;// 小时
	private static final int MINUTE = 60;// 分钟

	/**
	 * Not final, so assigning it changes the fallback pattern the sdf-based methods use when given
	 * a null or blank format.
	 */
	public static String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm";// 默认的格式化字符串，精确到分钟
	/**
	 * One instance shared by several static methods, and every use overwrites its pattern, so the
	 * pattern it holds between calls carries no meaning.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat();

	/**
	 * 将字符串转为时间
	 * @param time
	 * @return
	 */
	public static Date StringToDate(String time,String format) {  
	     SimpleDateFormat sdf = new SimpleDateFormat(format);  
	     Date date = null;  
	     try {  
	    	 // On a ParseException the stack trace is printed and null is returned.
	    	 date = sdf.parse(time);  
	     } catch (ParseException e) {  
	          e.printStackTrace();  
	     }  
	     return date;  
	}
	/**
	 * 时间戳转为时间(将毫秒转换为24小时的时间样式,例如 11:20)
	 * 
	 * @param millisecond
	 * @return
	 */
	public static String MillisToString(long millisecond,String format){
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date(millisecond);
		return sdf.format(date);
	}
	/**
	 * 获取已选的闹钟日期
	 * @return
	 */
	public static String getTimes(int[] times,List<String> time_list){
		StringBuilder timesbuilder = new StringBuilder();
		String timesSplit=null;
		if(times.length>0){
			for (int i = 0; i < times.length; i++) {
				timesbuilder.append(time_list.get(times[i])).append(",");
			}
			// Drops the trailing comma: for times {0, 2} and list [a, b, c] the result is "a,c".
			// An empty index array yields null, and an index outside the list throws.
			timesSplit = timesbuilder.toString().substring(0,timesbuilder.toString().length()-1);
			return timesSplit;
		}
		return timesSplit;
		
	}
	
	public static String getTimes(int[] times,String[] time_list){
		StringBuilder timesbuilder = new StringBuilder();
        String timesSplit=null;
		if(times.length>0){
			for (int i = 0; i < times.length; i++) {
				timesbuilder.append(time_list[times[i]]).append(",");
			}
			// Joins the same way as the List overload; an empty index array returns null.
			timesSplit = timesbuilder.toString().substring(0,timesbuilder.toString().length()-1);
			return timesSplit;
		}
		return timesSplit;
		
	}
	
	/**
	 * 获取与当前时间差,例如2分钟前,1小时前.......
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String getDescriptionTimeFromTimestamp(long timestamp) {
		long currentTime = System.currentTimeMillis();
		// Whole seconds elapsed. A future timestamp gives a negative gap, which fails every test
		// and falls through to 1分钟前.
		long timeGap = (currentTime - timestamp) / 1000;// 与现在时间相差秒数
		String timeStr = null;
		// Each test is strict, so a gap of exactly 3600 s misses the hour branch and reads 60分钟前,
		// while 7200 s gives 2小时前.
		if (timeGap > YEAR) {
			timeStr = timeGap / YEAR + "年前";
		} else if (timeGap > MONTH) {
			timeStr = timeGap / MONTH + "个月前";
		} else if (timeGap > DAY)// 1天以上
		{
			timeStr = timeGap / DAY + "天前";
		} else if (timeGap > HOUR)// 1小时以上
		{
			timeStr = timeGap / HOUR + "小时前";
		} else if (timeGap > MINUTE)// 1分钟以上
		{
			timeStr = timeGap / MINUTE + "分钟前";
		} else// 1分钟以内
		{
			timeStr = "1分钟前";
		}

		return timeStr;
	}
	/**
	 * 获取最新的日期
	 * @param dateString
	 * @param format
	 * @return
	 */
	@SuppressWarnings("unused")
	public static String getDescriptionTimeFromTimestamp(String dateString,String format) {
	    SimpleDateFormat simpleDate = new SimpleDateFormat(format);
	    String timeStr = null;
        try {
            GregorianCalendar currentDate = new GregorianCalendar(); // 当前日期
            // Parsing only checks that the string fits the format and throws ParseException if it
            // does not; the parsed date is discarded. The fields are then read from fixed
            // character positions in a yyyy-MM-dd HH:mm layout.
            simpleDate.parse(dateString);
            int currentYear = currentDate.get(Calendar.YEAR);
            int currentMonth = currentDate.get(Calendar.MONTH) + 1;
            int currentDay = currentDate.get(Calendar.DAY_OF_MONTH);
            int receivepYear = Integer.parseInt(dateString.substring(0, 4));
            int receivepMonth = Integer.parseInt(dateString.substring(5, 7));
            int receivepDay = Integer.parseInt(dateString.substring(8, 10));
            int day = currentDay-receivepDay;
            int monthDiff=currentMonth - receivepMonth;
            int yearDiff=currentYear-receivepYear;
            // Only the day of month is compared. If it equals today's, the result is the HH:mm
            // part (chars 11 to 16); otherwise it is the yyyy-MM-dd prefix.
            if(day==0){
                timeStr = dateString.substring(11,16);
            }else{
                timeStr = dateString.substring(0,10);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStr;
	}

	/**
	 * 根据时间戳获取格式化的时间字符串
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String getFormatTimeFromTimestamp(long timestamp,String format) {

		if(format != null && !format.trim().equals("")){
			sdf.applyPattern(format);
		}else{
			
			sdf.applyPattern("yyyy-MM-dd");
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			int sytemYear = Integer.valueOf(sdf.format(new Date(timestamp)).substring(0,4));
			int sytemDay = Integer.valueOf(sdf.format(new Date(timestamp)).substring(8,10));
			// A blank format lands here, and only the day of month decides the pattern, not the
			// year or month: a match formats as HH:mm, anything else as yyyy-MM-dd.
			if(currentDay == sytemDay){
				sdf.applyPattern("HH:mm");
			}else{
				sdf.applyPattern("yyyy-MM-dd");
			}
		}
		Date date = new Date(timestamp);
		return sdf.format(date);
	}

	/**
	 * 获取mixtime的时间样式 当时间间隔大于partionSeconds时，与显示format格式的时间，否则显示距当前时间几分钟或几小时
	 * 
	 * @param timestamp
	 * @param partionSeconds
	 * @param format
	 * @return
	 */
	public static String getMixTimeFromTimestamp(long timestamp,
			long partionSeconds, String format) {
		long currentTime = System.currentTimeMillis();
		long timeGap = (currentTime - timestamp) / 1000;// 与现在时间相差秒数
		// With partionSeconds 3600, a timestamp 30 minutes old gives 30分钟前, and one 2 hours old
		// goes to absolute formatting with format.
		if (timeGap <= partionSeconds) {
			return getDescriptionTimeFromTimestamp(timestamp);
		} else {
			return getFormatTimeFromTimestamp(timestamp, format);
		}

	}

	/**
	 * 根据format格式获取当前时间字符串，若format为空则采用默认的格式化字符串 默认的格式化字符串为为FORMAT_DATE_TIME
	 * 
	 * @param format
	 * @return
	 */
	public static String getCurrentTime(String format) {
		if (format == null || format.trim().equals("")) {
			sdf.applyPattern(FORMAT_DATE_TIME);
		} else {
			sdf.applyPattern(format);
		}
		return sdf.format(new Date());
	}

	/**
	 * 根据format指定的格式，获取字符串时间表示的时间
	 * 
	 * @param time
	 * @param format
	 * @return
	 */
	public static Date getTimeFromString(String time, String format) {
		if (format == null || format.trim().equals("")) {
			sdf.applyPattern(FORMAT_DATE_TIME);
		} else {
			sdf.applyPattern(format);
		}
		Date date = null;
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			// Unlike StringToDate, an unparsable string yields the current time rather than null.
			date = new Date();
		}
		return date;

	}

	/**
	 * 根据format指定的格式，获取时间代表的字符串
	 * 
	 * @param time
	 * @param format
	 * @return
	 */
	public static String getStringFromTime(Date time, String format) {
		if (format == null || format.trim().equals("")) {
			sdf.applyPattern(FORMAT_DATE_TIME);
		} else {
			sdf.applyPattern(format);
		}
		return sdf.format(time);

	}
	/**
	 * 格式化时间  yyyy-MM-dd HH:mm:ss
	 * 
	 * @param date 需要格式化的时间
	 * @return
	 */
	public static String TimeFormat(Date date){
        SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        //格式化后时间精确到秒
        return fmtDateAndTime.format(date);
	}
	/*将String转为毫秒*/
	public static long getTimeInMillis(String time){
		SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Calendar c = Calendar.getInstance(); 
        try {
			// If parsing fails, c keeps the current time it got from getInstance, so that time in
			// milliseconds is returned.
			c.setTime(fmtDateAndTime.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		} 
		return c.getTimeInMillis();
		
	}
	
	/**
	 * 获取当前年份
	 * @return 
	 */
	public static int currentDateYear(){
		GregorianCalendar currentDate = new GregorianCalendar(); // 当前日期
		return currentDate.get(Calendar.YEAR);
	}
	/**
	 * 原样返回传入的日期
	 */
	public static Date formClandlerFormat(Date date){
		SimpleDateFormat fmtDateAndTime = new SimpleDateFormat("yyyy-MM-dd");  
		String currentTime = fmtDateAndTime.format(new Date());
		return date;
	}

	/*
	 * 转化为当前时间 
	 */
	public static String timeToCurrentTime(long millisecond){
		// Each value counts whole units since the epoch, so the code compares bucket indices
		// rather than elapsed time. Day buckets therefore turn over at UTC midnight.
		long currentSecond = System.currentTimeMillis()/1000L;
		long currentMinute = System.currentTimeMillis()/60000L;
		long currentHour = System.currentTimeMillis()/3600000L;
		long currentDay = System.currentTimeMillis()/86400000L;
		long currentYear = System.currentTimeMillis()/31536000000L;
		long formSecond = millisecond/1000L;
		long formMinute = millisecond/60000L;
		long formHour = millisecond/3600000L;
		long formDay = millisecond/86400000L;
		long formYear = millisecond/31536000000L;
		// Within the same day bucket, the result is 刚刚 for a difference of up to 1 s, then
		// seconds, minutes or hours, chosen by the first bucket that differs. For example, a
		// timestamp 90 s old in the same hour bucket gives 1分钟前 or 2分钟前, depending on where the
		// minute boundary falls. An earlier day bucket gives yyyy-MM-dd HH:mm.
		if(currentDay-formDay < 1){
			if(currentHour-formHour < 1){
				if(currentMinute-formMinute < 1){
					if(currentSecond-formSecond <= 1){
						return "刚刚";
					}
					return String.valueOf(currentSecond-formSecond)+"秒前";
				}
			
				return String.valueOf(currentMinute-formMinute)+"分钟前";
			}
			if(currentHour-formHour >= 1 && currentHour-formHour < 24){
				return currentHour-formHour+"小时前";
			}
			return null;
		}
		return MillisToString(millisecond, "yyyy-MM-dd HH:mm");
	}
	
	public static Long ChangeTime(String dateString){
		 long time = 0;
		 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 Date date;
		try {
			// Returns 0 when the string does not match yyyy-MM-dd HH:mm:ss; the result is boxed as
			// a Long.
			date = simpleDateFormat.parse(dateString);
			time = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 return time;
		 
	}
	
}
