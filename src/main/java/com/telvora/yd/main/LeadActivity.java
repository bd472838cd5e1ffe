/*
 * Shows a three-page intro banner the first time each app version starts, and otherwise goes
 * straight to YinDaoActivity. The cached version string is compared with the current one. On a
 * mismatch the banner is shown and the current version is saved immediately, so the intro appears
 * once per version even if the user leaves before the end. Tapping the last page opens
 * YinDaoActivity with a zoom transition.
 */
package com.telvora.yd.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telvora.yd.R;
import com.telvora.yd.bannerview.BGABanner;
import com.telvora.yd.bannerview.BGABannerUtil;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

public class LeadActivity extends SuperActivity implements BGABanner.OnItemClickListener, BGABanner.Adapter{

    private BGABanner banner_lead;
    private ShareUtil util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        util = new ShareUtil();
        // On a fresh install the cached value defaults to "" and does not match the current
        // version, so the intro is shown.
        if(util.getString(MConstrants.CacheVersion, "").equals(MUtils.getVersionNum(this))){
            Intent intent1=new Intent(LeadActivity.this,YinDaoActivity.class);
            startActivity(intent1);
            finish();
        }else {
            setContentView(R.layout.activity_lead);
            banner_lead=(BGABanner)findViewById(R.id.banner_lead);
            List<View> views = new ArrayList<>();
            views.add(BGABannerUtil.getItemImageView(this, R.drawable.lead_1));
            views.add(BGABannerUtil.getItemImageView(this, R.drawable.lead_2));
            views.add(BGABannerUtil.getItemImageView(this, R.drawable.lead_3));
            banner_lead.setData(views);
            banner_lead.setOnItemClickListener(this);
            // The version is saved before the user finishes the intro, so the next launch skips it
            // regardless.
            util.saveString(MConstrants.CacheVersion, MUtils.getVersionNum(this));
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        ((ImageView) view).setImageResource((Integer) model);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
        // Position 2 is the third and last image; taps on the first two pages do nothing.
        if(position==2){
            Intent intent1=new Intent(LeadActivity.this,YinDaoActivity.class);
            startActivity(intent1);
            finish();
            overridePendingTransition(R.anim.yin_zoom_in,R.anim.yin_zoom_out);
        }
    }


}
