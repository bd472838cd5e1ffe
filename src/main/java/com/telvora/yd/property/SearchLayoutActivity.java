/*
 * Lets the user edit a search keyword, prefilled from the "key" extra, and hands the trimmed text
 * back through setResult. Both the keyboard's search action and the search button go through
 * search, which sets RESULT_OK and closes.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;

/**
 * 搜索：输入关键字（带入上次的 "key"），点搜索后以 RESULT_OK 返回 "key"，空字符串表示清除。
 */
public class SearchLayoutActivity extends SuperActivity {

	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchlayout);
		initTopTitle("搜索", true);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		String key = getIntent().getStringExtra("key");
		// A missing extra shows an empty field instead of passing null to setText.
		searchEdit.setText(key == null ? "" : key);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; returning false for any other action leaves
				// the keyboard's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		Intent data = new Intent();
		// Trimming means input of only spaces returns "", which the caller reads as clearing the
		// keyword.
		data.putExtra("key", searchEdit.getText().toString().trim());
		setResult(RESULT_OK, data);
		finish();
	}
}
