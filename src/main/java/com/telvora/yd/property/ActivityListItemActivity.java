/*
 * Shows the detail page of one service activity. onCreate reads the name, type, content, serviceId
 * and imgUrls intent extras, fills the title, text and optional banner image, then wires two
 * bottom buttons. Online consult and booking both require login, and a logged-out user is sent to
 * LoginActivity instead. Online consult opens one of two screens depending on the cached customer
 * service flag, and both receive serviceId and type.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.life.MessageNotificationActivity;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.mine.LoginActivity;
import com.telvora.yd.util.MUtils;

/*
 * 微管家活动列表 ，线上咨询二级页面
 */
public class ActivityListItemActivity extends SuperActivity {
	// 屏幕适配
	private DisplayMetrics dm;

	private String title;
	private String type;

	// 二级内容
	private ImageView myImg;
	private TextView detailsContent;
	private String content;// 标准详情
	private String serviceId;
	private String imgUrls;

	private Button bookService;
	private Button online;
	private LinearLayout bottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitylistitem);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Callers must supply imgUrls and type; a missing extra comes back as null, and the equals
		// checks below would then throw.
		title = getIntent().getStringExtra("name");
		type = getIntent().getStringExtra("type");
		content = getIntent().getStringExtra("content");
		serviceId = getIntent().getStringExtra("serviceId");
		imgUrls = getIntent().getStringExtra("imgUrls");
		initTopTitle(title, true);
		detailsContent = (TextView) findViewById(R.id.detailsContent);
		online = (Button) findViewById(R.id.online);
		bookService = (Button) findViewById(R.id.bookService);
		myImg = (ImageView) findViewById(R.id.myImg);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

		detailsContent.setText(content);

		online.setText("在线咨询");
		bookService.setText("预约服务");

		ViewGroup.LayoutParams params = myImg.getLayoutParams();
		// Keeps the banner at a 375:158 width-to-height ratio of the screen width using integer
		// math. For example, a 750 px wide screen gives 750 * 158 / 375 = 316 px.
		params.height = dm.widthPixels * 158 / 375;
		myImg.setScaleType(ImageView.ScaleType.FIT_XY); // 高宽都填充
		myImg.setLayoutParams(params);
		// An empty image string removes the image view entirely (GONE) rather than loading a
		// default picture.
		if (imgUrls.equals("")) {
			myImg.setVisibility(View.GONE);
		} else {
			MUtils.showImage(imgUrls, myImg, MUtils.getDefaultOption(), this);
		}

		// An empty type hides both buttons at once, because both sit inside bottomLayout.
		if (type.equals("")) {
			bottomLayout.setVisibility(View.GONE);
		}

		// 在线咨询
		online.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MUtils.isLogin()) {
					// A flag of "1" leads to the message notification screen. Any other value
					// opens the chat screen with an empty chatId and nickname, which presumably
					// starts a new conversation.
					if (MUtils.getCustomerService(ActivityListItemActivity.this).equals("1")) {

						Intent mIntent = null;
						mIntent = new Intent(ActivityListItemActivity.this,
								MessageNotificationActivity.class);
						mIntent.putExtra("serviceId", serviceId);
						mIntent.putExtra("type", type);
						startActivity(mIntent);
					} else {
						Intent mIntent = null;
						mIntent = new Intent(ActivityListItemActivity.this,
								OnlineConsultActivity.class);
						mIntent.putExtra("serviceId", serviceId);
						mIntent.putExtra("type", type);
						mIntent.putExtra("chatId", "");
						mIntent.putExtra("nickname", "");
						startActivity(mIntent);
					}

				} else {
					Intent mIntent2 = null;
					mIntent2 = new Intent(ActivityListItemActivity.this,
							LoginActivity.class);
					startActivity(mIntent2);
				}

			}
		});

		// 预约服务
		bookService.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Booking passes the same serviceId and type that BookServiceActivity reads back
				// from its intent.
				if (MUtils.isLogin()) {
					Intent mIntent = null;
					mIntent = new Intent(ActivityListItemActivity.this,
							BookServiceActivity.class);
					mIntent.putExtra("serviceId", serviceId);
					mIntent.putExtra("type", type);
					startActivity(mIntent);
				} else {
					Intent mIntent2 = null;
					mIntent2 = new Intent(ActivityListItemActivity.this,
							LoginActivity.class);
					startActivity(mIntent2);
				}

			}
		});

	}

}
