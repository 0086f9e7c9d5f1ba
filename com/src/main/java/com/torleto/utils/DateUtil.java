/*
 * Date helpers built on SimpleDateFormat and the default-zone Calendar: formatting, parsing that
 * returns null on bad input, day arithmetic, month, week and quarter ends, workday counts and
 * lists of schedule dates. The private weekday numbers Monday as 1 through Sunday as 7, and the
 * week-end, workday and schedule methods rely on that numbering. calendarOfDay and dayStart
 * truncate a date to midnight so day-based calculations compare whole days.
 */
package com.torleto.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日期工具：格式化、解析、日期加减、月末/周末/季末、工作日与周期日期计算。
 * 星期以1到7表示周一到周日。
 */
public class DateUtil {
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final long DAY_MILLIS = 24L * 3600 * 1000;
	private static final String[] WEEK_NAMES = { "一", "二", "三", "四", "五", "六", "日" };

	/** 当前时间 */
	public static Date getDate() {
		return new Date();
	}

	/** 按格式截取的当前时间，如yyyy-MM-dd为今天零点 */
	public static Date getDate(String pattern) {
		// Formatting and then re-parsing drops every field the pattern lacks, e.g. yyyy-MM
		// truncates to the first of the month at midnight.
		return parse(format(new Date(), pattern), pattern);
	}

	/** 按yyyy-MM-dd格式化 */
	public static String format(Date date) {
		return format(date, DATE_PATTERN);
	}

	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 解析日期字符串：只有日期时按yyyy-MM-dd，带时间时按yyyy-MM-dd HH:mm:ss；空串为null */
	public static Date parse(String date) {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		// The trimmed length picks the pattern: "2024-01-01" is 10 characters and parses as a date
		// only, while anything longer is parsed as date and time.
		return parse(date.trim(), date.trim().length() > 10 ? DATE_TIME_PATTERN : DATE_PATTERN);
	}

	/** 按pattern解析；空串或不能解析的文字（如导出的"null"）为null */
	public static Date parse(String date, String pattern) {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(date.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** 把以separator分隔的日期字符串按pattern解析为日期数组，如"2024-01-01 00:00:00,2024-02-01 00:00:00" */
	public static Date[] splitStr2Arr(String str, String separator, String pattern) {
		String[] parts = str.split(separator);
		Date[] dates = new Date[parts.length];
		for (int i = 0; i < parts.length; i++) {
			dates[i] = parse(parts[i], pattern);
		}
		return dates;
	}

	/** 日期加减天数 */
	public static Date addDate(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	/** 两日期相差的天数(按日历日，date1减date2) */
	public static int differenceOfDay(Date date1, Date date2) {
		// Both ends are truncated to midnight and the millisecond gap is rounded, so a 23- or
		// 25-hour day across a daylight-saving change still counts as one; e.g. Mar 3 minus Mar 1
		// gives 2.
		return (int) Math.round((double) (dayStart(date1).getTime() - dayStart(date2).getTime()) / DAY_MILLIS);
	}

	/** 两时间相差的秒数(date1减date2) */
	public static long differenceOfSecond(Date date1, Date date2) {
		return (date1.getTime() - date2.getTime()) / 1000;
	}

	/** 所在月的最后一天 */
	public static Date getLastDay(Date date) {
		Calendar cal = calendarOfDay(date);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}

	/** 所在月的第一天，yyyy-MM-dd */
	public static String getFirstDayOfMonth(Date date) {
		Calendar cal = calendarOfDay(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return format(cal.getTime());
	}

	/** 所在周的周日 */
	public static Date getWeekEnd(Date date) {
		Calendar cal = calendarOfDay(date);
		// weekday counts 1 to 7 from Monday, so a Wednesday (3) moves forward 4 days and a Sunday
		// moves 0.
		return addDate(cal.getTime(), 7 - weekday(cal));
	}

	/** 所在季度的最后一天 */
	public static Date getSeasonEnd(Date date) {
		Calendar cal = calendarOfDay(date);
		// Day 1 is set before the month so that a day such as Aug 31 cannot overflow when the
		// month becomes September (index 7 / 3 * 3 + 2 = 8) and roll into October.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3 + 2);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return cal.getTime();
	}

	/** 季度名称，如2026年第1季度 */
	public static String getSeasonName(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR) + "年第" + (cal.get(Calendar.MONTH) / 3 + 1) + "季度";
	}

	/** date的日期与moment的时刻合成的时间 */
	public static Date getDateTime(Date date, Date moment) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		if (moment != null) {
			Calendar time = Calendar.getInstance();
			time.setTime(moment);
			day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
			day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
			day.set(Calendar.SECOND, time.get(Calendar.SECOND));
		} else {
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
		}
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}

	/** 开始到结束之间(含首尾两天)的工作日(周一到周五)天数 */
	public static float workDays(Date start, Date finish) {
		float days = 0;
		// Starts at start's midnight and steps one day at a time while not after finish, so both
		// end days count; the result is always a whole number held in a float.
		for (Date day = dayStart(start); !day.after(finish); day = addDate(day, 1)) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(day);
			if (weekday(cal) <= 5) {
				days++;
			}
		}
		return days;
	}

	/** 从from到to剩余的天数与小时数 */
	public static long[] getWork(Date from, Date to) {
		long millis = to.getTime() - from.getTime();
		// Whole days first, then the leftover whole hours; e.g. a 50-hour span gives {2, 2}.
		return new long[] { millis / DAY_MILLIS, millis % DAY_MILLIS / (3600 * 1000) };
	}

	/** 以逗号分隔的星期数字(1到7)转为中文(一到日) */
	public static String weekToChinese(String weekdays) {
		StringBuilder sb = new StringBuilder();
		for (String day : weekdays.split(",")) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			int d = Integer.parseInt(day.trim());
			// Numbers outside 1 to 7 are copied unchanged, while a non-numeric entry makes
			// parseInt throw NumberFormatException.
			sb.append(d >= 1 && d <= 7 ? WEEK_NAMES[d - 1] : day);
		}
		return sb.toString();
	}

	/**
	 * 本月中星期为weeks之一的日期，晚于start，不晚于end所在日(end为null时到月末)，时刻取moment
	 */
	public static List<Date> getDayOfWeekDay(Date start, Date end, int[] weeks, Date moment) {
		List<Date> dates = new ArrayList<Date>();
		Calendar cal = calendarOfDay(new Date());
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int month = cal.get(Calendar.MONTH);
		// Walks the current month from its first day until the month index changes; the end check
		// compares against end's midnight, so end's own day is still included.
		for (; cal.get(Calendar.MONTH) == month; cal.add(Calendar.DATE, 1)) {
			if (end != null && cal.getTime().after(dayStart(end))) {
				break;
			}
			if (contains(weeks, weekday(cal))) {
				Date date = getDateTime(cal.getTime(), moment);
				// The composed date and time must be strictly after start, so a slot exactly equal
				// to start is skipped.
				if (start == null || date.after(start)) {
					dates.add(date);
				}
			}
		}
		return dates;
	}

	/** 今年的months各月中，第weeks个星期days的日期 */
	public static List<Date> getDayOfWeekMonth(int[] months, int[] weeks, int[] days) {
		List<Date> dates = new ArrayList<Date>();
		for (int month : months) {
			for (int week : weeks) {
				for (int day : days) {
					Calendar cal = calendarOfDay(new Date());
					cal.set(Calendar.DAY_OF_MONTH, 1);
					cal.set(Calendar.MONTH, month - 1);
					// (day - weekday + 7) % 7 is the offset to the first such weekday; e.g. a
					// month starting on Wednesday (3) with day 1 (Monday) and week 2 adds 5 + 7,
					// giving the 13th, and a result spilling into the next month is dropped below.
					cal.add(Calendar.DATE, (day - weekday(cal) + 7) % 7 + (week - 1) * 7);
					if (cal.get(Calendar.MONTH) == month - 1) {
						dates.add(cal.getTime());
					}
				}
			}
		}
		return dates;
	}

	private static boolean contains(int[] values, int value) {
		for (int v : values) {
			if (v == value) {
				return true;
			}
		}
		return false;
	}

	/** 周一为1，周日为7 */
	private static int weekday(Calendar cal) {
		int d = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return d == 0 ? 7 : d;
	}

	/**
	 * Returns a Calendar for the same day at 00:00:00.000 in the default zone; dayStart returns
	 * its Date.
	 */
	private static Calendar calendarOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private static Date dayStart(Date date) {
		return calendarOfDay(date).getTime();
	}
}
