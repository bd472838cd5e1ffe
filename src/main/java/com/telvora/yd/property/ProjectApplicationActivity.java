/*
 * Menu of five project-application categories. Each row opens the same
 * EnterpriseAuthDetailsActivity with a display title and a type code from "10" to "14". The detail
 * screen is shared, so these two extras are all that tell the categories apart.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;

public class ProjectApplicationActivity extends SuperActivity {
    /**
     * Each layout is bound in onCreate before onclick attaches its listener; calling onclick
     * before the findViewById calls would leave these fields null.
     */
    private LinearLayout siteAllowanceLay;//科技扶持
    private LinearLayout scienceLay;//科技人才
    private LinearLayout supportLay;//创业扶持
    private LinearLayout newBusinessLay;//新办企业税收优惠
    private LinearLayout taxIncentivesLay;//税收优惠

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projectapplication);
        initTopTitle("项目申报", true);

        siteAllowanceLay = (LinearLayout) findViewById(R.id.siteAllowanceLay);
        scienceLay = (LinearLayout) findViewById(R.id.scienceLay);
        supportLay = (LinearLayout) findViewById(R.id.supportLay);
        newBusinessLay = (LinearLayout) findViewById(R.id.newBusinessLay);
        taxIncentivesLay = (LinearLayout) findViewById(R.id.taxIncentivesLay);

        onclick();
    }

    /**
     * Wires the five rows with fixed title and type pairs; adding a category needs its own layout
     * field, title and a distinct type value passed the same way.
     */
    private void onclick(){
        //科技扶持
        siteAllowanceLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectApplicationActivity.this, EnterpriseAuthDetailsActivity.class);
                intent.putExtra("title", "科技扶持");
                // The detail screen gets both extras, so each type code must stay paired with its
                // own title here: "10" goes with 科技扶持.
                intent.putExtra("type", "10");
                startActivity(intent);
            }
        });

        //科技人才
        scienceLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectApplicationActivity.this, EnterpriseAuthDetailsActivity.class);
                intent.putExtra("title", "科技人才");
                intent.putExtra("type", "11");
                startActivity(intent);
            }
        });

        //创业扶持
        supportLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectApplicationActivity.this, EnterpriseAuthDetailsActivity.class);
                intent.putExtra("title", "创业扶持");
                intent.putExtra("type", "12");
                startActivity(intent);
            }
        });

        //新办企业税收优惠
        newBusinessLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectApplicationActivity.this, EnterpriseAuthDetailsActivity.class);
                intent.putExtra("title", "新办企业税收优惠");
                intent.putExtra("type","13");
                startActivity(intent);
            }
        });

        //税收优惠
        taxIncentivesLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProjectApplicationActivity.this, EnterpriseAuthDetailsActivity.class);
                intent.putExtra("title", "税收优惠");
                intent.putExtra("type","14");
                startActivity(intent);
            }
        });
    }
}
