/*
 * Presents five qualification categories as tappable rows. Each row opens
 * EnterpriseAuthDetailsActivity with a fixed display title and a type code from "5" to "9". The
 * detail screen uses the type to request its service list and content, and shows the title in its
 * header bar.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;

/**
 * 企业认证
 */
public class EnterpriseAuthActivity extends SuperActivity {
	/**
	 * Each layout is looked up in onCreate before onclick() runs, since onclick() attaches a
	 * listener to every one of them.
	 */
	private LinearLayout enterpriseLay, storageLay, cityelectronicLay, provinceElectronicLay, serverAuthLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterpriseauth);
		initTopTitle("企业资质认定", true);
		enterpriseLay = (LinearLayout) findViewById(R.id.enterpriseLay);
		storageLay = (LinearLayout) findViewById(R.id.storageLay);
		cityelectronicLay = (LinearLayout) findViewById(R.id.cityelectronicLay);
		provinceElectronicLay = (LinearLayout) findViewById(R.id.provinceElectronicLay);
		serverAuthLay = (LinearLayout) findViewById(R.id.serverAuthLay);
		onclick();
	}
	
	/**
	 * Every listener builds the same intent, differing only in the "title" and "type" extras.
	 */
	private void onclick() {
		enterpriseLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EnterpriseAuthActivity.this, EnterpriseAuthDetailsActivity.class);
				intent.putExtra("title", "高企认定");
				// The type code is what the detail screen sends with its requests; the title only
				// labels its header.
				intent.putExtra("type", "5");
				startActivity(intent);
			}
		});
		
		storageLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EnterpriseAuthActivity.this, EnterpriseAuthDetailsActivity.class);
				intent.putExtra("title", "小巨人入库");
				intent.putExtra("type", "6");
				startActivity(intent);
			}
		});
		
		cityelectronicLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EnterpriseAuthActivity.this, EnterpriseAuthDetailsActivity.class);
				intent.putExtra("title", "电子商务示范企业");
				intent.putExtra("type", "7");
				startActivity(intent);
			}
		});
		
		provinceElectronicLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EnterpriseAuthActivity.this, EnterpriseAuthDetailsActivity.class);
				intent.putExtra("title", "省电子商务示范企业");
				intent.putExtra("type", "8");
				startActivity(intent);
			}
		});
		
		serverAuthLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EnterpriseAuthActivity.this, EnterpriseAuthDetailsActivity.class);
				intent.putExtra("title", "技术先进型服务企业认定");
				intent.putExtra("type", "9");
				startActivity(intent);
			}
		});
	}
}
