/*
 * Loads a picture from the intent's Uri or from its "path" extra, crops it to the centered square
 * and shows it. When the confirm button is pressed, it writes the square as a JPEG to external
 * storage and closes. The file name includes the "type" extra, so each type keeps its own file,
 * and RESULT_OK is set only after the write succeeds.
 */
package com.telvora.yd.property;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.util.MUtils;

import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 裁剪图片：显示选中的图片（intent 的 Uri 或 "path" 文件），确定后取中间的正方形，
 * 存为 SD 卡上的 heard_temp+type.jpg 并返回 RESULT_OK。
 */
public class ClipPictureActivity extends SuperActivity {

	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img);
		initTopTitle("裁剪图片", true);
		// A null extra is concatenated as the text "null", giving heard_tempnull.jpg.
		final String type = getIntent().getStringExtra("type");
		bitmap = load(getIntent().getData(), getIntent().getStringExtra("path"));
		// load returns null both on exceptions and when the data cannot be decoded, so every kind
		// of failure ends here.
		if (bitmap == null) {
			MUtils.showToast("获取图片异常");
			finish();
			return;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Crops a centered square of the shorter side. For 400x300, side = 300, x = (400 - 300) /
		// 2 = 50 and y = 0.
		bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		((ImageView) findViewById(R.id.src_pic)).setImageBitmap(bitmap);
		findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					FileOutputStream out = new FileOutputStream(
							Environment.getExternalStorageDirectory() + "/heard_temp" + type + ".jpg");
					// JPEG at quality 90 of 100.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
					// On a failed write no result is set, so the caller receives the default
					// RESULT_CANCELED.
					setResult(RESULT_OK);
				} catch (Exception e) {
					e.printStackTrace();
					MUtils.showToast("保存图片失败");
				}
				// Runs in both outcomes, so the screen always closes after the tap.
				finish();
			}
		});
	}

	private Bitmap load(Uri uri, String path) {
		try {
			// The Uri takes priority; the path is read only when no Uri was given.
			if (uri != null) {
				InputStream in = getContentResolver().openInputStream(uri);
				Bitmap result = BitmapFactory.decodeStream(in);
				in.close();
				return result;
			}
			return path == null ? null : BitmapFactory.decodeFile(path);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
