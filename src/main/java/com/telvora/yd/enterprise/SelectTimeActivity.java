/*
 * Lets the user pick hourly slots for a meeting room across the days passed in the launching
 * intent, then submits the choice. onCreate reads the room id, the hourly amount and the day list,
 * shows the date range, and calls requestList. Its callback fills timeDatas with one Model per day
 * and calls initItem, which builds a row of cells per day. Touch listeners on each row rewrite
 * characters of Model.value and refresh the hour total. The next button runs getUploadDatas, which
 * encodes the selection, posts it, and opens the payment screen with the half amount.
 */
package com.telvora.yd.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.wxapi.MeetRoomRrepayActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All selection state lives in the value strings of timeDatas. A '1' marks a slot the user cannot
 * pick, a '0' a free slot, and a '2' a slot picked on this screen.
 */
public class SelectTimeActivity extends SuperActivity {
	private LinearLayout layout_group1;
	private LayoutInflater inflater;

	private TextView start;
	private TextView end;

	private TextView total;
	private TextView totaltime;

	/**
	 * Holds the day strings from the intent extra "datas". They are split on "-", and parts 1 and
	 * 2 are shown as month and day.
	 */
	private List<String> datas = new ArrayList<String>();
	
	private String meetingroomId;
	/**
	 * Price per hour as a string. getHalfMoney parses it to work out the amount passed on after a
	 * successful upload.
	 */
	private String hourAmount;

	/**
	 * Holds one Model per day, in server order. The row view at index i carries the tag "i", so a
	 * touch listener finds its Model through that tag.
	 */
	private List<Model> timeDatas = new ArrayList<SelectTimeActivity.Model>();

	class Model {
		String time;
		String value;
	}

	/**
	 * A single field shared by the listeners of every row. ACTION_DOWN sets it to the touched
	 * column, and the later MOVE and UP events of the same gesture compare against it.
	 */
	int oldPositon = 0;
	private String halfMoney;

	private DecimalFormat df;

	public SelectTimeActivity() {
		super();
		// The "######0.00" pattern always prints two decimals and at least one integer digit, for
		// example 90 becomes "90.00".
		df = new DecimalFormat("######0.00");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecttime);
		this.meetingroomId = this.getIntent().getStringExtra("meetingroomId");
		this.hourAmount = this.getIntent().getStringExtra("hourAmount");
		TextView title = (TextView) this.findViewById(R.id.title_middle);
		title.setText("预定时间");
		this.findViewById(R.id.left)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SelectTimeActivity.this.finish();

					}
				});

		inflater = LayoutInflater.from(this);
		layout_group1 = (LinearLayout) this.findViewById(R.id.layout_group1);

		start = (TextView) this.findViewById(R.id.start);
		end = (TextView) this.findViewById(R.id.end);
		total = (TextView) this.findViewById(R.id.total);
		totaltime = (TextView) this.findViewById(R.id.totaltime);

		// The list must hold at least one entry, because get(0) is read just below to show the
		// start date.
		datas = this.getIntent().getStringArrayListExtra("datas");
		total.setText("共" + datas.size() + "天");

		String[] startTimeStr = datas.get(0).split("-");
		start.setText(startTimeStr[1] + "月" + startTimeStr[2] + "日");
		// With a single day the end label copies the start label, so both show the same month and
		// day.
		if (datas.size() == 1) {
			end.setText(start.getText().toString());
		} else {
			String[] endTimeStr = datas.get(datas.size() - 1).split("-");
			end.setText(endTimeStr[1] + "月" + endTimeStr[2] + "日");
		}

		this.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getUploadDatas();

			}
		});

		// The rows are built only after this request answers, because initItem walks timeDatas,
		// which the callback fills.
		requestList();
	}

	/**
	 * Builds one row per Model. Each row has a date label and ten equal cells, which are found by
	 * the string tags "1" to "10".
	 */
	private void initItem() {
		for (int i = 0; i < timeDatas.size(); i++) {
			final Model model = timeDatas.get(i);
			// The row index stored as a string tag is how each touch listener looks up its own
			// Model in timeDatas.
			final View view = inflater.inflate(R.layout.activity_timeitem, null);
			view.setTag(i + "");
			layout_group1.addView(view);

			TextView date = (TextView) view.findViewById(R.id.date);
			String str = model.time;
			// A time such as "Y-M-D" is shown as "M月" over "D日" on two lines.
			date.setText(str.split("-")[1] + "月" + "\n" + str.split("-")[2] + "日");

			// The fourth cell is a separator, so value indices from 3 on map to tag index + 2
			for (int j = 0; j < model.value.length(); j++) {
				if (String.valueOf(model.value.charAt(j)).equals("1")) {
					ImageView image;

					if (j >= 3) {
						image = (ImageView) view
								.findViewById(R.id.layout_times)
								.findViewWithTag("" + (j + 2));
					} else {
						image = (ImageView) view
								.findViewById(R.id.layout_times)
								.findViewWithTag("" + (j + 1));
					}

					// Slots that are already unavailable get the gray frame. The touch code below
					// never changes a '1' character.
					image.setBackgroundResource(R.drawable.grayframe);
				}
			}

			view.findViewById(R.id.layout_times).setOnTouchListener(
					new View.OnTouchListener() {

						// These fields belong to one row's listener, so each row keeps its own
						// gesture state. Only oldPositon is shared between rows.
						int downX = 0;
						int downY = 0;

						boolean hasMove = false;

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							int viewHeight = v.getHeight();
							int viewWidth = v.getWidth();

							// The row is split into ten equal columns. For example, a width of 500
							// gives 50 per column, so x=210 maps to position 4, which is tag 5 and
							// value index 3.
							int itemWidth = viewWidth / 10;

							System.out.println("viewWidth " + itemWidth
									+ "  viewHeight " + viewHeight);

							switch (event.getAction() & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_DOWN:
								hasMove = false;
								downX = (int) event.getX();
								downY = (int) event.getY();
								// The down column stays fixed for the whole gesture. The MOVE
								// branch marks both the current column and this one, so dragging
								// selects every cell the finger passes plus the start cell.
								oldPositon = downX / itemWidth;

								System.out.println("oldposition " + oldPositon);

								break;
							case MotionEvent.ACTION_MOVE:
								int moveX = (int) event.getX();
								int moveY = (int) event.getY();
								int position = moveX / itemWidth;

								System.out.println("position " + position);
								// Moves inside the start column, or below the bottom of the row,
								// change nothing.
								if (position == oldPositon
										|| moveY > viewHeight) {
									break;
								} else {
									hasMove = true;

									System.out.println("移动 " + position);

									// The row tag gives the index of this day's Model in
									// timeDatas.
									int p = new Integer(view.getTag().toString());
									Model m = timeDatas.get(p);

									// Position 3 is the separator cell, and positions 8 and above
									// are never selected by dragging.
									if (position + 1 == 4 || position >= 8) {
										// 不能点的个
									} else {
										// The columns before the separator map straight to value
										// indices. Columns after it map to position - 1, as in the
										// branch below.
										if (position + 1 <= 4) {
											if (position >= 0) {
												String str = String
														.valueOf(m.value
																.charAt(position));

												if (!str.equals("1")) {
													((ImageView) v.findViewWithTag(""
															+ (position + 1)))
															.setBackgroundResource(
																	R.drawable.greenframe);

													// Rebuilds the value string with only the chosen
													// index set to '2'. Dragging only ever adds slots
													// and never clears them.
													StringBuffer buffer = new StringBuffer();
													for (int j = 0; j < m.value
															.length(); j++) {
														if (j != position) {
															buffer.append(m.value
																	.charAt(j));
														} else {
															buffer.append("2");
														}
													}

													m.value = buffer.toString();
													updateTotoalTimes();
												}
											}
										} else {
											String str = String.valueOf(m.value
													.charAt(position - 1));

											if (!str.equals("1")) {
												((ImageView) v.findViewWithTag(""
														+ (position + 1)))
														.setBackgroundResource(
																R.drawable.greenframe);

												StringBuffer buffer = new StringBuffer();
												for (int j = 0; j < m.value
														.length(); j++) {
													if (j != position - 1) {
														buffer.append(m.value
																.charAt(j));
													} else {
														buffer.append("2");
													}
												}

												m.value = buffer.toString();
												updateTotoalTimes();
											}
										}
									}

									// The start column goes through the same mapping and the same
									// checks. A start on the separator or on positions 8 and above
									// is skipped.
									if (oldPositon + 1 == 4
											|| oldPositon >= 8) {
									} else {
										if (oldPositon + 1 <= 4) {
											String str = String
													.valueOf(m.value
															.charAt(oldPositon));

											if (!str.equals("1")) {
												((ImageView) v.findViewWithTag(""
														+ (oldPositon + 1)))
														.setBackgroundResource(
																R.drawable.greenframe);

												StringBuffer buffer = new StringBuffer();
												for (int j = 0; j < m.value
														.length(); j++) {
													if (j != oldPositon) {
														buffer.append(m.value
																.charAt(j));
													} else {
														buffer.append("2");
													}
												}

												m.value = buffer.toString();
												updateTotoalTimes();
											}
										} else {
											String str = String
													.valueOf(m.value
															.charAt(oldPositon - 1));

											if (!str.equals("1")) {
												((ImageView) v.findViewWithTag(""
														+ (oldPositon + 1)))
														.setBackgroundResource(
																R.drawable.greenframe);

												StringBuffer buffer = new StringBuffer();
												for (int j = 0; j < m.value
														.length(); j++) {
													if (j != oldPositon - 1) {
														buffer.append(m.value
																.charAt(j));
													} else {
														buffer.append("2");
													}
												}

												m.value = buffer.toString();
												updateTotoalTimes();
											}
										}
									}
								}
								break;
							// A tap is handled only when no move happened and the finger is lifted
							// in the same column it went down in, inside the row height.
							case MotionEvent.ACTION_UP:
								if (!hasMove) {
									int upX = (int) event.getX();
									int upY = (int) event.getY();
									int downposition = upX / itemWidth;

									if (downposition == oldPositon
											&& upY <= viewHeight) {
										System.out.println("点击 " + downposition);
										// Tags 4, 9 and 10 cannot be tapped, so the tappable value
										// indices are 0 to 2 and 3 to 6.
										if (downposition + 1 == 4
												|| downposition + 1 == 9
												|| downposition + 1 >= 10) {
										} else {
											int p = Integer.parseInt(view
													.getTag().toString());
											Model m = timeDatas.get(p);
											if (downposition + 1 <= 4) {
												String str = String
														.valueOf(m.value
																.charAt(downposition));
												ImageView img = (ImageView) v
														.findViewWithTag(""
																+ (downposition + 1));

												// A tap toggles a free slot '0' to picked '2', and a
												// picked slot back to '0'. An unavailable '1' slot
												// is left as it is.
												if (str.equals("0")) {
													img.setBackgroundResource(R.drawable.greenframe);
													StringBuffer buffer = new StringBuffer();
													for (int j = 0; j < m.value
															.length(); j++) {
														if (j != downposition) {
															buffer.append(m.value
																	.charAt(j));
														} else {
															buffer.append("2");
														}
													}

													m.value = buffer.toString();
													updateTotoalTimes();

												} else if (str.equals("2")) {
													img.setBackgroundResource(R.drawable.defaultframe);

													StringBuffer buffer = new StringBuffer();
													for (int j = 0; j < m.value
															.length(); j++) {
														if (j != downposition) {
															buffer.append(m.value
																	.charAt(j));
														} else {
															buffer.append("0");
														}
													}

													m.value = buffer.toString();
													updateTotoalTimes();
												}

											} else {
												String str = String
														.valueOf(m.value
																.charAt(downposition - 1));
												ImageView img = (ImageView) v
														.findViewWithTag(""
																+ (downposition + 1));

												// Same toggle as above, using value index
												// downposition - 1 because this column lies past the
												// separator.
												if (str.equals("0")) {

													img.setBackgroundResource(R.drawable.greenframe);

													StringBuffer buffer = new StringBuffer();
													for (int j = 0; j < m.value
															.length(); j++) {
														if (j != downposition - 1) {
															buffer.append(m.value
																	.charAt(j));
														} else {
															buffer.append("2");
														}
													}

													m.value = buffer.toString();

													updateTotoalTimes();
												} else if (str.equals("2")) {
													img.setBackgroundResource(R.drawable.defaultframe);

													StringBuffer buffer = new StringBuffer();
													for (int j = 0; j < m.value
															.length(); j++) {
														if (j != downposition - 1) {
															buffer.append(m.value
																	.charAt(j));
														} else {
															buffer.append("0");
														}
													}

													m.value = buffer.toString();

													updateTotoalTimes();
												}
											}
										}
									}
								}
								break;
							}

							return false;
						}
					});
		}
	}

	/**
	 * Counts the '2' characters across every day. For example, rows "0220000" and "2000000" give 3
	 * hours.
	 */
	private void updateTotoalTimes() {
		int totalInt = 0;
		for (int i = 0; i < timeDatas.size(); i++) {

			String value = timeDatas.get(i).value;
			for (int j = 0; j < value.length(); j++) {
				if (String.valueOf(value.charAt(j)).equals("2")) {

					totalInt++;
				}
			}

			// The label is set inside the loop, so it is written only when timeDatas has at least
			// one row.
			totaltime.setText("共计：" + totalInt + "小时");
		}
	}

	/**
	 * Turns the selection into the upload format. Picked '2' becomes '1' and every other character
	 * becomes '0', so slots that were already unavailable are not sent again.
	 */
	private void getUploadDatas() {

		int totalInt = 0;
		List<Model> modes = new ArrayList<Model>();
		for (int i = 0; i < timeDatas.size(); i++) {
			String value = timeDatas.get(i).value;

			StringBuffer buffer = new StringBuffer();
			Model model = new Model();
			model.time = timeDatas.get(i).time;

			for (int j = 0; j < value.length(); j++) {
				if (String.valueOf(value.charAt(j)).equals("2")) {

					totalInt++;
					buffer.append("1");
				} else {
					buffer.append("0");
				}
			}

			model.value = buffer.toString();

			modes.add(model);
		}

		// If nothing is picked, or timeDatas is empty, the count is 0 and no request is sent.
		if (totalInt == 0) {
			MUtils.showToast("请选择预约时间");
		} else {
			// Stored in a field so the request callback can pass it on to the payment screen.
			halfMoney = getHalfMoney(totalInt);

			String array = "";

			try {
				
				// Builds a JSON-style string array by hand. One row gives ["A:va"], and rows A and
				// B give ["A:va","B:vb"]. The list is never empty here, because an empty one
				// leaves totalInt at 0.
				for (int i = 0; i < modes.size(); i++) {
					if (i == modes.size() - 1) {
						if (modes.size() == 1) {
							array = "[\"" + modes.get(i).time + ":"
									+ modes.get(i).value + "\"]";
						} else {
							array = array + "\"" + modes.get(i).time + ":"
									+ modes.get(i).value + "\"]";
						}
					} else {
						if (i == 0) {
							array = "[\"" + modes.get(i).time + ":"
									+ modes.get(i).value + "\",";
						} else {
							array = array + "\"" + modes.get(i).time + ":"
									+ modes.get(i).value + "\",";
						}
					}
				}

				JSONObject requestJson = RequestData.uploadplantime(this,
						array, meetingroomId);

				new RequestDao(this, new UICallBackDao() {

					@Override
					public void callBack(Object object) {
						if (object == null) {
							MUtils.showToast(SelectTimeActivity.this
									.getString(R.string.request_error));
						} else {
							JSONObject json = (JSONObject) object;
							RequestStatus status = RequestData.getStatus(json,
									SelectTimeActivity.this);
							// A status other than 1 means the server refused the upload, and the
							// server message is shown.
							if (status.getStatus() != 1) {
								MUtils.showToast(status.getMessage());
							} else {
								// The apply id is read from the object returned by
								// RequestData.encodSec and handed to the next screen together with
								// halfMoney.
								String applyId = RequestData.encodSec(json)
										.optString("applyId");
								MUtils.showToast("提交成功");

								Intent intent = new Intent(
										SelectTimeActivity.this,
										MeetRoomRrepayActivity.class);
								intent.putExtra("applyId", applyId);
								intent.putExtra("halfMoney", halfMoney);
								SelectTimeActivity.this.startActivity(intent);
							}
						}

					}
				}).requestData(MConstrants.Url_UploadTimePlan, requestJson,
						true, false);
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Returns hourAmount × hours ÷ 2 formatted by df. For example, an hourAmount of "120" and 3
	 * hours give 180 and then "180.00".
	 */
	private String getHalfMoney(int totalInt) {
		String time = "" + totalInt;
		Double a = MUtils.StrtoDouble(hourAmount);
		Double b = MUtils.StrtoDouble(time);

		Double c = (a * b) / 2;

		return df.format(c);
	}

	/**
	 * Asks the server for the slot status of each day in datas for this room. Rows are added to
	 * timeDatas only on a status of 1.
	 */
	private void requestList() {

		JSONObject requestJson = RequestData.plantime(this, datas,
				meetingroomId);

		new RequestDao(this, new UICallBackDao() {

			@Override
			public void callBack(Object object) {
				if (object == null) {
					MUtils.showToast(SelectTimeActivity.this
							.getString(R.string.request_error));
				} else {
					try {
						JSONObject json = (JSONObject) object;
						RequestStatus status = RequestData.getStatus(json,
								SelectTimeActivity.this);
						if (status.getStatus() != 1) {
							MUtils.showToast(status.getMessage());
						} else {
							JSONArray usePlanList = RequestData.encodSec(json)
									.optJSONArray("usePlanList");
							// optJSONArray returns null when "usePlanList" is absent. The loop
							// then throws into the catch below, which shows the request error,
							// and no rows are built.
							for (int i = 0; i < usePlanList.length(); i++) {
								// Each entry supplies planTime, which becomes the date shown in
								// the row, and timeStatus, the per-slot character string that the
								// touch code edits.
								JSONObject js = usePlanList.optJSONObject(i);

								Model model = new Model();
								model.time = js.optString("planTime");
								model.value = js.optString("timeStatus");
								timeDatas.add(model);
							}

							// Builds the views once all Models are in timeDatas, because each
							// row's listener looks up its Model by index.
							initItem();
						}
					} catch (Exception e) {
						MUtils.showToast(SelectTimeActivity.this
								.getString(R.string.request_error));
					}
				}

			}
		}).requestData(MConstrants.Url_TimePlan, requestJson, true, false);
	}
}
