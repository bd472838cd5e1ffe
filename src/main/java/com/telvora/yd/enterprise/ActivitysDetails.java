/*
 * Shows the detail page for one activity chosen in the list. The image URL, title, name and
 * content arrive as intent extras under the keys EnterpriseActivity puts in, and are copied into
 * views. The banner image is sized from the screen width before MUtils.showImage loads it.
 */
package com.telvora.yd.enterprise;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.util.MUtils;

public class ActivitysDetails extends SuperActivity {
	private ImageView activitysImg;
	private TextView activitysTitle;
	private DisplayMetrics dm;
	private TextView name;
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitysdetails);
		initTopTitle("活动详情", true);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		String url = getIntent().getStringExtra("ImgUrl");
		String title = getIntent().getStringExtra("Title");
		String activitysName = getIntent().getStringExtra("ActivityName");
		String activitysContent = getIntent().getStringExtra("ActivityContent");

		activitysImg = (ImageView) findViewById(R.id.activitysImg);
		activitysTitle = (TextView) findViewById(R.id.activitysTitle);
		name = (TextView) findViewById(R.id.name);
		content = (TextView) findViewById(R.id.content);

		ViewGroup.LayoutParams laParams = activitysImg.getLayoutParams();
		// Height is width times 15/36, a 12:5 ratio; a 1080-pixel-wide screen gives 1080*15/36 =
		// 450 pixels, and multiplying first keeps the integer division to one truncation.
		laParams.height = (dm.widthPixels) * 15 / 36;
		// FIT_XY stretches the picture to fill that box exactly, ignoring its own aspect ratio.
		activitysImg.setScaleType(ImageView.ScaleType.FIT_XY);
		activitysImg.setLayoutParams(laParams);

		activitysTitle.setText(title);
		name.setText(activitysName);
		content.setText(activitysContent);

		MUtils.showImage(url, activitysImg,
				MUtils.getDefaultOption(),this);
	}
}
