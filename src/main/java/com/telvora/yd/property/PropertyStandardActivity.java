/*
 * Shows the shared buildinglayout screen, taking its title and close flag from intent extras keyed
 * by the two constants. A missing title becomes "建设中", and the close flag defaults to true.
 */
package com.telvora.yd.property;

import android.os.Bundle;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;

public class PropertyStandardActivity extends SuperActivity{

	
	public static final String PropertyStandardTitle = "PropertyStandardTitle";
	
	public static final String PropertyStandardClose = "PropertyStandardClose";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buildinglayout);
		String title = getIntent().getStringExtra(PropertyStandardTitle);
		if(title == null){
			title = "建设中";
		}
		boolean isClose = getIntent().getBooleanExtra(PropertyStandardClose, true);
		initTopTitle(title, isClose);
	}
	

}
