/*
 * Shows a menu of three tappable rows, each opening LegalAdviceActivity with its own title and
 * type extras. That screen reads both extras in its onCreate. It shows the title and sends the
 * type in its service-list request. Apart from the three row views, no state is kept.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;

public class InvestmentActivity extends SuperActivity{
    private LinearLayout institutionsLay;
    private LinearLayout creditLay;
    private LinearLayout listedLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment);
        initTopTitle("投融资", true);
        institutionsLay = (LinearLayout) findViewById(R.id.institutionsLay);
        creditLay = (LinearLayout) findViewById(R.id.creditLay);
        listedLay = (LinearLayout) findViewById(R.id.listedLay);

        // The type is passed as a string ("2" here, "3" and "4" below). The receiving screen
        // forwards it unchanged as the category filter of its list request.
        institutionsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvestmentActivity.this,LegalAdviceActivity.class);
                intent.putExtra("title","投资机构");
                intent.putExtra("type","2");
                startActivity(intent);
            }
        });
        creditLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvestmentActivity.this,LegalAdviceActivity.class);
                intent.putExtra("title","信用贷款");
                intent.putExtra("type","3");
                startActivity(intent);
            }
        });
        listedLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvestmentActivity.this,LegalAdviceActivity.class);
                intent.putExtra("title","股改上市");
                intent.putExtra("type","4");
                startActivity(intent);
            }
        });

    }
}
