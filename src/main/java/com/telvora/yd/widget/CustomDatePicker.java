/*
 * Bottom dialog with five wheels for picking a moment between two bounds. Every wheel shares one
 * listener, which rebuilds a Calendar from all five values and hands it to select. select clamps
 * the value to the bounds, stores it in selected and resets each wheel's range. Confirm formats
 * selected and passes it to the ResultHandler. show must run first to seed the wheels.
 */
package com.telvora.yd.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.telvora.yd.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框：年、月、日、时、分五个滚轮，只能选开始和结束时间之间的时刻，确定后以
 * "yyyy-MM-dd HH:mm" 交给 ResultHandler。
 */
public class CustomDatePicker {

	public interface ResultHandler {
		void handle(String time);
	}

	private final ResultHandler handler;
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();
	/**
	 * The value that confirm reports; only select changes it.
	 */
	private final Calendar selected = Calendar.getInstance();
	private final Dialog dialog;
	private final NumberPicker year, month, day, hour, minute;

	public CustomDatePicker(Context context, ResultHandler handler, String startTime, String endTime) {
		this.handler = handler;
		start.setTime(parse(startTime).getTime());
		end.setTime(parse(endTime).getTime());
		dialog = new Dialog(context, R.style.time_dialog);
		dialog.setContentView(R.layout.custom_date_picker);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		year = (NumberPicker) dialog.findViewById(R.id.year_pv);
		month = (NumberPicker) dialog.findViewById(R.id.month_pv);
		day = (NumberPicker) dialog.findViewById(R.id.day_pv);
		hour = (NumberPicker) dialog.findViewById(R.id.hour_pv);
		minute = (NumberPicker) dialog.findViewById(R.id.minute_pv);
		NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				Calendar c = Calendar.getInstance();
				// clear zeroes seconds and milliseconds, so comparisons with the minute-precise
				// bounds work by whole minutes.
				c.clear();
				c.set(year.getValue(), month.getValue() - 1, 1, hour.getValue(), minute.getValue());
				// Day is set after the month and capped at that month's length. A wheel on 31
				// while the month moves to February 2026 gives the 28th. Starting at day 1 keeps
				// set from rolling into the next month.
				c.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
				select(c);
			}
		};
		for (NumberPicker picker : new NumberPicker[] {year, month, day, hour, minute}) {
			picker.setOnValueChangedListener(onChange);
		}
		dialog.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.tv_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hours and minutes are still part of the result when their wheels are hidden.
				CustomDatePicker.this.handler.handle(
						new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(selected.getTime()));
				dialog.dismiss();
			}
		});
	}

	// false 时隐藏时、分
	public void showSpecificTime(boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		// The labels beside the hour and minute wheels are hidden with them.
		for (int id : new int[] {R.id.hour_pv, R.id.hour_text, R.id.minute_pv, R.id.minute_text}) {
			dialog.findViewById(id).setVisibility(visibility);
		}
	}

	// false 时滚轮不循环
	public void setIsLoop(boolean loop) {
		for (NumberPicker picker : new NumberPicker[] {year, month, day, hour, minute}) {
			picker.setWrapSelectorWheel(loop);
		}
	}

	// time 为 "yyyy-MM-dd HH:mm" 或 "yyyy-MM-dd"
	public void show(String time) {
		// Parsing and clamping here also sets every wheel's range before the dialog appears.
		select(parse(time));
		dialog.show();
	}

	private void select(Calendar c) {
		// Clones, so later reads on c never touch the bounds themselves.
		if (c.before(start)) {
			c = (Calendar) start.clone();
		} else if (c.after(end)) {
			c = (Calendar) end.clone();
		}
		selected.setTime(c.getTime());
		int y = c.get(Calendar.YEAR), m = c.get(Calendar.MONTH) + 1, d = c.get(Calendar.DAY_OF_MONTH);
		int h = c.get(Calendar.HOUR_OF_DAY);
		// Each flag needs the one above it. With start 2026-03-15 10:20 and value 2026-03-16
		// 08:00, firstYear and firstMonth are true but firstDay is false. That leaves day 15 to
		// the month's end, hour 0-23 and minute 0-59.
		boolean firstYear = y == start.get(Calendar.YEAR), lastYear = y == end.get(Calendar.YEAR);
		boolean firstMonth = firstYear && m == start.get(Calendar.MONTH) + 1;
		boolean lastMonth = lastYear && m == end.get(Calendar.MONTH) + 1;
		boolean firstDay = firstMonth && d == start.get(Calendar.DAY_OF_MONTH);
		boolean lastDay = lastMonth && d == end.get(Calendar.DAY_OF_MONTH);
		boolean firstHour = firstDay && h == start.get(Calendar.HOUR_OF_DAY);
		boolean lastHour = lastDay && h == end.get(Calendar.HOUR_OF_DAY);
		range(year, start.get(Calendar.YEAR), end.get(Calendar.YEAR), y);
		range(month, firstYear ? start.get(Calendar.MONTH) + 1 : 1, lastYear ? end.get(Calendar.MONTH) + 1 : 12, m);
		// Unless this is the end month, the day range runs to the length of the month selected.
		range(day, firstMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
				lastMonth ? end.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH), d);
		range(hour, firstDay ? start.get(Calendar.HOUR_OF_DAY) : 0, lastDay ? end.get(Calendar.HOUR_OF_DAY) : 23, h);
		range(minute, firstHour ? start.get(Calendar.MINUTE) : 0, lastHour ? end.get(Calendar.MINUTE) : 59,
				c.get(Calendar.MINUTE));
	}

	private static void range(NumberPicker picker, int min, int max, int value) {
		// The value always lies within [min, max], because select clamps c to the bounds before
		// the ranges are worked out.
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
	}

	private static Calendar parse(String time) {
		Calendar c = Calendar.getInstance();
		// "2026-03-15" is 10 characters, so it parses as a date at 00:00. If parsing fails, c
		// keeps the current time.
		String pattern = time.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		try {
			c.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return c;
	}
}
