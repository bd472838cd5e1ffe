/*
 * Builds a two-month booking calendar: the current month and the next are each drawn as rows of
 * seven day cells, and the user taps or drags across them to select days. Each day's state lives
 * in a parallel string list (selectDatas for the current month, selectDatas2 for the next), while
 * views1 and views2 keep the row views so changeStatus can redraw the labels. Every touch event
 * ends in changeStatus, which recounts the selection and marks the earliest selected day as start
 * and the latest as end. goToNext turns the selected indexes into "year-month-day" strings and
 * passes them, with the room id and hour amount from the launching intent, to SelectTimeActivity.
 */
package com.telvora.yd.enterprise;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SelectDateActivity extends SuperActivity {

	private LinearLayout layout_group1, layout_group2;
	private LayoutInflater inflater;
	/**
	 * Column (0 to 6) of the most recent ACTION_DOWN. It is one field shared by every row listener
	 * in both months, so a move or up event compares against the cell where the current gesture
	 * started.
	 */
	int oldPositon = 0;
	/**
	 * Today's day of month, used to disable earlier days, to label today's cell and to turn the
	 * "今天" text back into a number.
	 */
	private int mDay;
	/**
	 * One entry per day of the current month at index day-1: "0" selectable, "1" selected, "2" not
	 * selectable. An entry is changed by remove-then-add at the same index, so the list length
	 * always equals the month length.
	 */
	private ArrayList<String> selectDatas = new ArrayList<String>();
	private ArrayList<String> selectDatas2 = new ArrayList<String>();
	/**
	 * Row views in display order, each holding image cells tagged "1".."7" and text cells tagged
	 * "11".."17", walked by changeStatus to rewrite labels.
	 */
	private List<View> views1 = new ArrayList<View>();
	private List<View> views2 = new ArrayList<View>();
	private TextView month, start, end;

	/**
	 * Month labels in the form "<year>年<month>月"; goToNext and changeStatus split them on "年" and
	 * strip the trailing "月", so the format must stay as built here.
	 */
	private String currentMonth;
	private String nextMonth;


	/**
	 * Read from the launching intent and only forwarded to the next screen.
	 */
	private String meetingroomId, hourAmount;
	
	private TextView total;
	private Button leftbtn, rightbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectdate);
		meetingroomId = this.getIntent().getStringExtra("meetingroomId");
		hourAmount = this.getIntent().getStringExtra("hourAmount");
		inflater = LayoutInflater.from(this);
		month = (TextView) findViewById(R.id.month);
		start = (TextView) findViewById(R.id.start);
		end = (TextView) findViewById(R.id.end);
		total = (TextView) findViewById(R.id.total);
		((TextView) findViewById(R.id.title_middle)).setText("预定日期");
		findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		layout_group1 = (LinearLayout) findViewById(R.id.layout_group1);
		layout_group2 = (LinearLayout) findViewById(R.id.layout_group2);

		Calendar c = null;
		// 得到当前的年月日信息
		c = Calendar.getInstance();
		// Changing the zone after getInstance makes the following field reads report the date in
		// GMT+8, whatever the device zone is.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));// 取得GMT+8:00的时间
		String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
		String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));

		month.setText(mYear + "年" + mMonth + "月");
		currentMonth = month.getText().toString();

		int daysCountOfMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		
		System.out.println("------------" + mYear + " " + mMonth + " " + mDay
				+ " " + mWay + " " + daysCountOfMonth);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// After the calendar moves to the 1st, DAY_OF_WEEK gives the weekday the month starts on
		// (1 = Sunday ... 7 = Saturday), which decides the first row's starting column.
		int firstDay = c.get(Calendar.DAY_OF_WEEK);
		
		leftbtn = (Button) findViewById(R.id.leftbtn);
		rightbtn = (Button) findViewById(R.id.rightbtn);
		
		// The left and right tabs show one month grid and hide the other. They swap which button
		// is clickable and swap its pressed or released background, and they put the matching
		// label in the header.
		findViewById(R.id.layout_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				leftbtn.setClickable(false);
				rightbtn.setClickable(true);
				leftbtn.setBackground(getResources().getDrawable(R.drawable.left_date_pre));
				rightbtn.setBackground(getResources().getDrawable(R.drawable.right_date_up));
				layout_group1.setVisibility(View.VISIBLE);
				layout_group2.setVisibility(View.GONE);
				month.setText(currentMonth);

			}
		});
		
		findViewById(R.id.layout_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				rightbtn.setClickable(false);
				leftbtn.setClickable(true);
				leftbtn.setBackground(getResources().getDrawable(R.drawable.left_date_up));
				rightbtn.setBackground(getResources().getDrawable(R.drawable.right_date_pre));
			
				layout_group1.setVisibility(View.GONE);
				layout_group2.setVisibility(View.VISIBLE);

				month.setText(nextMonth);
			}
		});
		

		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				goToNext();
			}
		});
		View v = null;
		int week = firstDay;
		System.out.println("------------" + mYear + " " + mMonth + " " + mDay
				+ " " + week + " " + daysCountOfMonth);
		for (int i = 1; i <= daysCountOfMonth; i++) {
			// A new row begins on the 1st or once week passes Saturday. On the 1st the cells
			// before firstDay keep empty text, and the touch code skips those cells by checking
			// the text length.
			if (i == 1 || week > 7) {
				v = inflater.inflate(R.layout.activity_dayitem, null);
				views1.add(v);
				
				// Gesture handling for one row: a tap toggles one cell, and a drag to another
				// column only ever selects cells.
				v.setOnTouchListener(new View.OnTouchListener() {
					int downX = 0, downY = 0;
					boolean hasMove = false;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int viewHeight = v.getHeight();
						// A touch maps to a column by x / (width / 7); for a 700 px row, x = 250
						// gives column 2, i.e. image tag "3" and text tag "13". The pixels left over
						// by the division, and a finger slid past the right edge, count as column 6.
						int itemWidth = v.getWidth() / 7;
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							hasMove = false;
							downX = (int) event.getX();
							downY = (int) event.getY();
							// Math.min clamps to the last column, so x values past the last full
							// cell width still land on a real tag.
							oldPositon = Math.min(downX / itemWidth, 6);
							System.out.println("oldposition " + oldPositon);
							break;
						case MotionEvent.ACTION_MOVE:
							int moveX = (int) event.getX();
							int moveY = (int) event.getY();
							int position = Math.min(moveX / itemWidth, 6);
							System.out.println("position " + position);
							// Only a change of column inside the row's height counts as a drag.
							// Because oldPositon is never updated on move, each step selects the
							// current cell and the cell where the drag began, never the cells
							// skipped over.
							if (position != oldPositon && moveY <= viewHeight) {
								hasMove = true;
								System.out.println("移动");
								ImageView imageView = (ImageView) v
										.findViewWithTag("" + (position + 1));
								ImageView imageViewold = (ImageView) v
										.findViewWithTag("" + (oldPositon + 1));
								TextView textView = (TextView) v
										.findViewWithTag("" + (position + 11));
								TextView textViewold = (TextView) v
										.findViewWithTag("" + (oldPositon + 11));

								String text = textView.getText().toString();
								String textOld = textViewold.getText()
										.toString();
								// Empty cells lie outside the month; getFirstDate turns a label
								// such as "15\n开始" into index 14 of the state list.
								if (text.length() != 0) {
									int date = getFirstDate(text);
									String textValue = selectDatas.get(date);
									if (textValue.equals("0")) {
										imageView
												.setBackgroundResource(R.drawable.green);
										// Only "0" cells become "1"; disabled "2" days and already
										// selected days are left alone.
										selectDatas.remove(date);
										selectDatas.add(date, "1");
										textView.setTextColor(Color.WHITE);
									}
								}
								if (textOld.length() != 0) {
									int date = getFirstDate(textOld);
									String textValue = selectDatas.get(date);
									if (textValue.equals("0")) {
										imageViewold
												.setBackgroundResource(R.drawable.green);
										selectDatas.remove(date);
										selectDatas.add(date, "1");
										textViewold.setTextColor(Color.WHITE);

									}
								}
							}
							changeStatus();
							break;
						// An up event toggles only when no drag happened and the finger lifts in
						// the same column it went down in, so a slide back to the start cell does
						// nothing.
						case MotionEvent.ACTION_UP:
							if (!hasMove) {
								int upX = (int) event.getX();
								int upY = (int) event.getY();
								int downposition = Math.min(upX / itemWidth, 6);
								if (downposition == oldPositon
										&& upY <= viewHeight) {
									TextView textView = (TextView) v
											.findViewWithTag(""
													+ (downposition + 11));
									if (textView.getText().toString()
											.length() > 0) {
										int date = getFirstDate(textView
												.getText().toString());
										String textValue = selectDatas
												.get(date);
										ImageView imageView = (ImageView) v
												.findViewWithTag(""
														+ (downposition + 1));
										if (textValue.equals("0")) {
											imageView
													.setBackgroundResource(R.drawable.green);
											selectDatas.remove(date);
											selectDatas.add(date, "1");
											textView.setTextColor(Color.WHITE);
										} else if (textValue.equals("1")) {
											selectDatas.remove(date);
											selectDatas.add(date, "0");
											// Unselecting restores the default colour: green for
											// the Sunday and Saturday columns (0 and 6), dark grey
											// for the rest, matching the colours set at build
											// time.
											if (downposition == 0
													|| downposition == 6) {
												textView.setTextColor(Color
														.parseColor("#00b36d"));

											} else {
												textView.setTextColor(Color
														.parseColor("#323232"));
											}
											imageView
													.setBackgroundResource(R.color.transparent_background);
										}
									}

								}
							}
							changeStatus();
							break;
						}
						return false;

					}
				});
				// Resetting to 1 here, before the text lookup below, places the 8th day of a row
				// in the Sunday column of the new row.
				if (week > 7) {
					week = 1;
				}
			}

			// week+10 maps Sunday..Saturday (1..7) to text tags "11".."17"; for example, a
			// Wednesday (4) goes to tag "14".
			TextView text = (TextView) v.findViewWithTag("" + (week + 10));
			text.setText(i + "");
			if (i == mDay) {
				text.setText("今天");
			}
			// Days from today on are selectable and coloured; earlier days become "2" and keep the
			// layout's default colour.
			if (i >= mDay) {
				text.setTextColor(Color.parseColor("#323232"));
				if (week == 7 || week == 1) {
					text.setTextColor(Color.parseColor("#00b36d"));
				}
				selectDatas.add("0");
			} else {
				selectDatas.add("2");
			}
			// A row is attached once it ends on Saturday or holds the month's last day, so a
			// partial last row is still shown.
			if (week == 7 || i == daysCountOfMonth) {
				layout_group1.addView(v);
			}
			week++;
		}

		// 下月
		Calendar nextC = null;
		// 得到当前的年月日信息
		nextC = Calendar.getInstance();
		nextC.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));// 取得GMT+8:00的时间
		nextC.set(Calendar.DAY_OF_MONTH, 1);
		// The day is set to 1 before the month is moved up, so the 31st of a month cannot spill
		// into the month after next. The lenient Calendar carries December + 1 into January of the
		// next year.
		nextC.set(Calendar.MONTH, c.get(Calendar.MONTH) + 1);
		String nYear = String.valueOf(nextC.get(Calendar.YEAR)); // 获取下月年份
		String nMonth = String.valueOf(nextC.get(Calendar.MONTH) + 1);// 获取下月月份
		String nDay = String.valueOf(nextC.get(Calendar.DAY_OF_MONTH));
		String nWay = String.valueOf(nextC.get(Calendar.DAY_OF_WEEK));

		nextMonth = nYear + "年" + nMonth + "月";

		int ndaysCountOfMonth = nextC.getActualMaximum(Calendar.DAY_OF_MONTH);
		System.out.println("------------" + nYear + " " + nMonth + " " + nDay
				+ " " + nWay + " " + ndaysCountOfMonth);

		firstDay = nextC.get(Calendar.DAY_OF_WEEK);
		v = null;
		week = firstDay;
		for (int i = 1; i <= ndaysCountOfMonth; i++) {
			if (i == 1 || week > 7) {
				v = inflater.inflate(R.layout.activity_dayitem, null);
				views2.add(v);
				if (week > 7) {
					week = 1;
				}
				// Same gesture rules as the current-month rows, but reading and writing
				// selectDatas2.
				v.setOnTouchListener(new View.OnTouchListener() {
					int downX = 0, downY = 0;
					boolean hasMove = false;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int viewHeight = v.getHeight();
						int itemWidth = v.getWidth() / 7;
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							hasMove = false;
							downX = (int) event.getX();
							downY = (int) event.getY();
							oldPositon = Math.min(downX / itemWidth, 6);
							System.out.println("oldposition " + oldPositon);
							break;
						case MotionEvent.ACTION_MOVE:
							int moveX = (int) event.getX();
							int moveY = (int) event.getY();
							int position = Math.min(moveX / itemWidth, 6);
							System.out.println("position " + position);
							if (position != oldPositon && moveY <= viewHeight) {
								hasMove = true;
								System.out.println("移动");
								ImageView imageView = (ImageView) v
										.findViewWithTag("" + (position + 1));
								ImageView imageViewold = (ImageView) v
										.findViewWithTag("" + (oldPositon + 1));
								TextView textView = (TextView) v
										.findViewWithTag("" + (position + 11));
								TextView textViewold = (TextView) v
										.findViewWithTag("" + (oldPositon + 11));

								String text = textView.getText().toString();
								String textOld = textViewold.getText()
										.toString();
								if (text.length() != 0) {
									int date = getFirstDate(text);
									String textValue = selectDatas2.get(date);
									if (textValue.equals("0")) {
										imageView
												.setBackgroundResource(R.drawable.green);
										selectDatas2.remove(date);
										selectDatas2.add(date, "1");
										textView.setTextColor(Color.WHITE);
									}
								}
								if (textOld.length() != 0) {
									int date = getFirstDate(textOld);
									String textValue = selectDatas2.get(date);
									if (textValue.equals("0")) {
										imageViewold
												.setBackgroundResource(R.drawable.green);
										selectDatas2.remove(date);
										selectDatas2.add(date, "1");
										textViewold.setTextColor(Color.WHITE);

									}
								}
							}
							changeStatus();
							break;
						case MotionEvent.ACTION_UP:
							if (!hasMove) {
								int upX = (int) event.getX();
								int upY = (int) event.getY();
								int downposition = Math.min(upX / itemWidth, 6);
								if (downposition == oldPositon
										&& upY <= viewHeight) {
									TextView textView = (TextView) v
											.findViewWithTag(""
													+ (downposition + 11));
									if (textView.getText().toString()
											.length() > 0) {
										int date = getFirstDate(textView
												.getText().toString());
										String textValue = selectDatas2
												.get(date);
										ImageView imageView = (ImageView) v
												.findViewWithTag(""
														+ (downposition + 1));
										if (textValue.equals("0")) {
											imageView
													.setBackgroundResource(R.drawable.green);
											selectDatas2.remove(date);
											selectDatas2.add(date, "1");
											textView.setTextColor(Color.WHITE);
										} else if (textValue.equals("1")) {
											selectDatas2.remove(date);
											selectDatas2.add(date, "0");
											if (downposition == 0
													|| downposition == 6) {
												textView.setTextColor(Color
														.parseColor("#00b36d"));

											} else {
												textView.setTextColor(Color
														.parseColor("#323232"));
											}
											imageView
													.setBackgroundResource(R.color.transparent_background);
										}
									}

								}
							}
							changeStatus();
							break;
						}
						return false;

					}
				});
			}

			TextView text = (TextView) v.findViewWithTag("" + (week + 10));
			text.setText(i + "");
			// In the next month only days up to today's day number are selectable, so the two
			// grids together offer today through the same day next month.
			if (i <= mDay) {
				text.setTextColor(Color.parseColor("#323232"));
				if (week == 7 || week == 1) {
					text.setTextColor(Color.parseColor("#00b36d"));
				}
				selectDatas2.add("0");
			} else {
				selectDatas2.add("2");
			}
			if (week == 7 || i == ndaysCountOfMonth) {
				layout_group2.addView(v);
			}
			week++;
		}
	}

	/**
	 * Turns a cell label into a zero-based index of a state list. It drops a "\n开始" or "\n结束"
	 * suffix, maps "今天" to mDay, parses the rest as an integer and subtracts 1. Example: "今天" with
	 * mDay 9 gives 8.
	 */
	private int getFirstDate(String value) {
		if (value.contains("开始")) {
			value = value.split("\n")[0];
		}
		if (value.contains("结束")) {
			value = value.split("\n")[0];
		}
		int returnResult;
		if (value.contains("今天")) {
			returnResult = mDay;
		} else {
			returnResult = new Integer(value);
		}
		returnResult = returnResult - 1;
		return returnResult;
	}

	/**
	 * Recomputes the whole selection from both state lists after every touch event. It counts the
	 * "1" entries, records the first one as firstDay and each later one as secondStart, so
	 * secondStart ends as the last selected day. It then removes every start and end suffix from
	 * the cells and adds them again at those two days.
	 */
	private void changeStatus() {
		boolean hasStart = false;
		String firstDay = "";
		String secondStart = "";
		int totalDay = 0;
		// Keys are "<list>_<day>", with 1 for the current month and 2 for the next, so the two
		// months can be compared in one order. The current month is scanned first, so any selected
		// current-month day comes before any next-month day.
		for (int i = 0; i < selectDatas.size(); i++) {
			if (selectDatas.get(i).equals("1")) {
				totalDay = totalDay + 1;
				if (!hasStart) {
					firstDay = "1_" + (i + 1);
					if (!hasStart) {
						hasStart = true;
					} else {
						hasStart = false;
					}
				} else {
					secondStart = "1_" + (i + 1);
				}
			}
		}
		for (int i = 0; i < selectDatas2.size(); i++) {
			if (selectDatas2.get(i).equals("1")) {
				totalDay = totalDay + 1;
				if (!hasStart) {
					firstDay =  "2_" + (i + 1);
					if (!hasStart) {
						hasStart = true;
					} else {
						hasStart = false;
					}
				} else {
					secondStart = "2_" + (i + 1);
				}
			}
		}

		// With a single selected day, start and end are the same key. That cell is given the end
		// suffix first and then overwritten with the start suffix, so it shows only "开始" while
		// both header fields show the date.
		if (secondStart.length() == 0) {
			secondStart = firstDay;
		}

		total.setText("共" + totalDay + "天");

		// Every label is stripped back to its bare day before any suffix is added, so labels from
		// an earlier selection never pile up.
		for (int i = 0; i < views1.size(); i++) {
			View v = views1.get(i);
			for (int j = 0; j < 7; j++) {
				TextView textView = (TextView) v.findViewWithTag(""
						+ (j + 11));
				String value = textView.getText().toString();
				if (value.length() > 0) {
					if (value.contains("开始")) {
						value = value.split("\n")[0];
					}
					if (value.contains("结束")) {
						value = value.split("\n")[0];
					}
					textView.setText(value);
					if (hasStart) {
						String vi = value;
						// The cell showing "今天" must be compared by its day number, because the
						// keys built above use numbers.
						if (vi.equals("今天")) {
							vi = "" + mDay;
						}
						// The header text is the month part of the label plus the day; for
						// example, "6月" and day 15 give "6月15日".
						if (secondStart.equals(("1_" + vi))) {
							String t = currentMonth.split("年")[1] + vi + "日";
							end.setText(t);
							textView.setText(value + "\n结束");
						}
						if (firstDay.equals(("1_" + vi))) {
							String t = currentMonth.split("年")[1] + vi + "日";
							start.setText(t);
							value = value + "\n开始";
							textView.setText(value);
						}
					}
				}
			}
		}
		
		// Next-month cells never show "今天", so their text is compared directly.
		for (int i = 0; i < views2.size(); i++) {
			View v = views2.get(i);
			for (int j = 0; j < 7; j++) {
				TextView textView = (TextView) v.findViewWithTag(""
						+ (j + 11));
				String value = textView.getText().toString();
				if (value.length() > 0) {
					if (value.contains("开始")) {
						value = value.split("\n")[0];
					}
					if (value.contains("结束")) {
						value = value.split("\n")[0];
					}
					textView.setText(value);
					if (hasStart) {
						if (secondStart.equals(("2_" + value))) {
							String t = nextMonth.split("年")[1] + value + "日";
							end.setText(t);
							textView.setText(value + "\n结束");
						}
						if (firstDay.equals(("2_" + value))) {
							String t = nextMonth.split("年")[1] + value + "日";
							start.setText(t);
							value = value + "\n开始";
							textView.setText(value);
						}
					}
				}
			}
		}
		
		// With nothing selected, the header and the total are cleared.
		if (!hasStart) {
			start.setText("");
			end.setText("");
			total.setText("共0天");
		}
	}
	/**
	 * Builds "year-month-day" strings for the selected days, current month first, each month in
	 * ascending day order. The values are not zero-padded; for example, index 14 of selectDatas
	 * with the month part "6月" gives "<year>-6-15". It moves on only if at least one day is
	 * chosen.
	 */
	private void goToNext(){
		ArrayList<String> datas = new ArrayList<>();
		String currentY = currentMonth.split("年")[0];
		String currentMStr = currentMonth.split("年")[1];
		// Removing the last character strips "月", leaving only the month number.
		String currentM = currentMStr.substring(0, currentMStr.length() - 1);
		for (int i = 0; i < selectDatas.size(); i++) {
			if (selectDatas.get(i).equals("1")) {
				datas.add(currentY + "-" + currentM + "-" + (i + 1));
			}
		}
		String nextY = nextMonth.split("年")[0];
		String nextMStr = nextMonth.split("年")[1];
		String nextM = nextMStr.substring(0, nextMStr.length() - 1);
		for (int i = 0; i < selectDatas2.size(); i++) {
			if (selectDatas2.get(i).equals("1")) {
				datas.add(nextY + "-" + nextM + "-" + (i + 1));
			}
		}
		// With no selection a toast asks the user to pick a date, and the screen stays open.
		if(datas.size() == 0){
			MUtils.showToast("请选择日期");
		}else{
			Intent intent = new Intent(SelectDateActivity.this,SelectTimeActivity.class);
			intent.putStringArrayListExtra("datas", datas);
			intent.putExtra("meetingroomId", meetingroomId);
			intent.putExtra("hourAmount", hourAmount);
			startActivity(intent);
		}
	}

}
