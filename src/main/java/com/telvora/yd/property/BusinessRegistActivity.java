/*
 * Shows a business registration menu of four rows, each of which opens DetailsActivity with a
 * title and a type code as string extras. onCreate sets the layout and top title and looks up the
 * four rows before onclick attaches the handlers, since the handlers are set on those fields.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;

public class BusinessRegistActivity extends SuperActivity{
    private LinearLayout registAddressLayout,companyChangeLayout,otherRegistLayout,destoryCompanyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businessregist);
        initTopTitle("工商注册",true);
        registAddressLayout = (LinearLayout)findViewById(R.id.registAddressLayout);//注册地址
        companyChangeLayout = (LinearLayout)findViewById(R.id.companyChangeLayout);//公司变更
        otherRegistLayout = (LinearLayout)findViewById(R.id.otherRegistLayout);//代理注册
        destoryCompanyLayout = (LinearLayout)findViewById(R.id.destoryCompanyLayout);
        onclick();
    }

    /**
     * Each handler builds a fresh explicit intent. The type goes in as a string, for example "19"
     * with the title 注册地址, so DetailsActivity has to read it as a string extra.
     */
    private void onclick(){
        registAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessRegistActivity.this,DetailsActivity.class);
                intent.putExtra("title","注册地址");
                intent.putExtra("type","19");
                startActivity(intent);
            }
        });

        companyChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessRegistActivity.this,DetailsActivity.class);
                intent.putExtra("title","公司变更");
                intent.putExtra("type","17");
                startActivity(intent);
            }
        });

        otherRegistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessRegistActivity.this,DetailsActivity.class);
                intent.putExtra("title","代理注册");
                intent.putExtra("type","16");
                startActivity(intent);
            }
        });

        // The fourth row sends type "18" with its own title; the four rows differ only in these
        // two extras.
        destoryCompanyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BusinessRegistActivity.this,DetailsActivity.class);
                intent.putExtra("title","财税服务");
                intent.putExtra("type","18");
                startActivity(intent);
            }
        });
    }
}
