/*
 * Lists enterprises fetched from the server and lets the user narrow them by keyword. onCreate
 * builds the list and loads it with an empty keyword. Tapping the search bar opens
 * SearchLayoutActivity with request code 1, and onActivityResult takes the keyword it returns,
 * updates the bar text and reloads. The callback in getEnShowList rebuilds the list field from the
 * "entList" array and hands it to the adapter. A row tap opens EnterpriseShowDetatilActivity with
 * that row's id.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.EnShow;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.MyAdapter;
import com.telvora.yd.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseShowActivity extends SuperActivity {

    /**
     * The current search keyword. It starts empty, is sent to the search screen, and changes only
     * when that screen returns a result.
     */
    private String key = "";
    private TextView keyTv;
    private ListView listView;
    /**
     * Holds the rows of the latest response in server order. Row clicks index into it, so it must
     * stay in step with what the adapter shows.
     */
    private List<EnShow> list = new ArrayList<>();
    private MyAdapter<EnShow> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterpriseshow);
        initTopTitle("企业展播", true);
        keyTv = (TextView) findViewById(R.id.key);
        findViewById(R.id.searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnterpriseShowActivity.this, SearchLayoutActivity.class);
                intent.putExtra("key", key);
                // Request code 1 is the code onActivityResult checks for.
                startActivityForResult(intent, 1);
            }
        });
        initListView();
        getEnShowList("");
    }

    private void initListView() {
        listView = (ListView) findViewById(R.id.listView);
        // The adapter starts with no rows; they arrive through setDatas once the first request
        // answers.
        adapter = new MyAdapter<EnShow>(this, new ArrayList<EnShow>(), R.layout.enterpriseshow_item) {
            @Override
            public void viewHolder(ViewHolder viewHolder, EnShow model, int position) {
                TextView name = (TextView) viewHolder.getView(R.id.name);
                TextView address = (TextView) viewHolder.getView(R.id.address);
                TextView industryName = (TextView) viewHolder.getView(R.id.industryName);
                ImageView logo = (ImageView) viewHolder.getView(R.id.logo);

                name.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                name.setText(model.getName());
                industryName.setText(model.getIndustryName());
                address.setText(model.getAddress());
                MUtils.showImage(model.getLogo(), logo, MUtils.getCompayDefaultOption(),EnterpriseShowActivity.this);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EnterpriseShowActivity.this, EnterpriseShowDetatilActivity.class);
                // position indexes the list field, which the callback fills in the same order it
                // passes to the adapter, so the tapped row and the id sent match.
                intent.putExtra("id", list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the search screen is cancelled or returns no Intent, the keyword and the rows stay as
        // they were.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            key = data.getExtras().getString("key", "");
            // An empty keyword puts the placeholder hint back in the search bar and then reloads
            // the unfiltered list, as the first load does with "".
            if (key.equals("")) {
                keyTv.setText("公司/行业/地址");
            } else {
                keyTv.setText(key);
            }
            getEnShowList(key);
        }
    }

    private void getEnShowList(String keyword) {
        // The loading view is shown before the request, and the callback hides it before it checks
        // the status, so it clears whatever the outcome.
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        RequestDao dao = new RequestDao(EnterpriseShowActivity.this, new UICallBackDao() {
            @Override
            public void callBack(Object responseJson) {
                findViewById(R.id.loading).setVisibility(View.GONE);
                RequestStatus status = checkRequestStatus(responseJson);
                // When checkRequestStatus gives null, the old rows and the no-content view are
                // left unchanged.
                if (status != null) {
                    JSONArray entList = status.getBizData().optJSONArray("entList");
                    list.clear();
                    // Each object in "entList" becomes one EnShow, so 3 objects give 3 rows, and
                    // absent keys become "" through optString. A missing or empty array leaves the
                    // list cleared.
                    if (entList != null && entList.length() > 0) {
                        for (int i = 0; i < entList.length(); i++) {
                            EnShow s = new EnShow();
                            JSONObject itemJson = entList.optJSONObject(i);
                            s.setId(itemJson.optString("id"));
                            s.setName(itemJson.optString("name"));
                            s.setLogo(itemJson.optString("logo"));
                            s.setAddress(itemJson.optString("address"));
                            s.setIndustryName(itemJson.optString("industryName"));
                            list.add(s);
                        }
                    }
                    adapter.setDatas(list);
                    // The no-content view follows the refilled list: visible for 0 rows, gone for
                    // any other count.
                    findViewById(R.id.nocontent).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }

            }
        });
        dao.requestData(MConstrants.Url_EnterpriseShow, RequestData.EnterpriseShow(EnterpriseShowActivity.this, keyword), false, true);
    }
}
