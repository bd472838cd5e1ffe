/*
 * Shows one enterprise in detail: an image banner, header fields, a description tab and a tab
 * listing the enterprise's services. onCreate reads the "id" extra, binds the views, wires the two
 * tabs and the banner, and then calls getEnShowInfo once. Its callback fills imageList for the
 * banner, the header and description texts, and the list of EnShowDetail rows. The activity is
 * itself the banner's adapter, so fillBannerItem draws each page from imageList. The inner
 * MyAdapter draws service rows from the same list field that row clicks read, and a tap opens
 * ServiceDetailActivity for that service.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.bannerview.BGABanner;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseShowDetatilActivity extends SuperActivity implements BGABanner.OnItemClickListener, BGABanner.Adapter {

    private ImageView logo;
    /**
     * type shows the response's "industryName", and url shows its "link" after a label.
     */
    private TextView name, type, url, address;
    private LinearLayout layout1, layout2, contentLayout;
    private ImageView img1, img2;
    private Button button1, button2;
    private TextView content;
    private ListView listView;
    private MyAdapter adapter;
    private LayoutInflater inflater;
    private DisplayMetrics dm;
    private String id = "";
    private BGABanner banner_main;
    /**
     * Banner image addresses, or the single "default" placeholder when the response has none.
     */
    private List<String> imageList = new ArrayList<>();
    /**
     * Service rows read both by the inner adapter and by the row click listener.
     */
    private List<EnShowDetail> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterpriseshowdetatil);
        initTopTitle("企业展播详情", true);
        inflater = LayoutInflater.from(this);
        // Filled by getMetrics a few lines down. Its widthPixels sets the banner height.
        dm = new DisplayMetrics();
        // This is the inner MyAdapter class below, not com.telvora.yd.util.MyAdapter.
        adapter = new MyAdapter();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        id = getIntent().getStringExtra("id");
        logo = (ImageView) findViewById(R.id.logo);
        name = (TextView) findViewById(R.id.name);
        type = (TextView) findViewById(R.id.type);
        url = (TextView) findViewById(R.id.url);
        address = (TextView) findViewById(R.id.address);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        button1 = (Button) findViewById(R.id.button1);
        img1 = (ImageView) findViewById(R.id.img1);
        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        content = (TextView) findViewById(R.id.content);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        button2 = (Button) findViewById(R.id.button2);
        img2 = (ImageView) findViewById(R.id.img2);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the same list that the adapter's getCount and getView read, so position
                // maps to the row on screen.
                EnShowDetail s = list.get(position);
                Intent intent = new Intent(EnterpriseShowDetatilActivity.this, ServiceDetailActivity.class);
                intent.putExtra("serviceId", s.getEntServiceId());
                // Every service opened from this screen gets the fixed status extra "2".
                intent.putExtra("status", "2");
                startActivity(intent);
            }
        });
        // layout1 and button1 select the description tab: they give it the highlight colour and
        // marker, dim the other tab, and hide the service list.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setTextColor(Color.parseColor("#00b36d"));
                img1.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                button2.setTextColor(Color.parseColor("#323232"));
                img2.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.GONE);
            }
        });
        // The button repeats the layout1 handler because, as a clickable child, it takes the taps
        // inside its own bounds instead of passing them to the layout.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button1.setTextColor(Color.parseColor("#00b36d"));
                img1.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.VISIBLE);
                button2.setTextColor(Color.parseColor("#323232"));
                img2.setVisibility(View.INVISIBLE);
                listView.setVisibility(View.GONE);
            }
        });
        // layout2 and button2 select the services tab, the mirror of the description tab: the list
        // is shown, the content layout is gone and the markers swap.
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button2.setTextColor(Color.parseColor("#00b36d"));
                img2.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                button1.setTextColor(Color.parseColor("#323232"));
                img1.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button2.setTextColor(Color.parseColor("#00b36d"));
                img2.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                button1.setTextColor(Color.parseColor("#323232"));
                img1.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        });
        banner_main = (BGABanner) findViewById(R.id.banner_main);
        banner_main.setOnItemClickListener(this);
        banner_main.setAdapter(this);
        ViewGroup.LayoutParams lp = banner_main.getLayoutParams();
        // Gives the banner a 3:2 shape from the screen width. A 1080 px wide screen gives 1080 * 2
        // / 3 = 720 px, and integer division drops any remainder.
        lp.height = dm.widthPixels * 2 / 3;
        banner_main.setLayoutParams(lp);
        getEnShowInfo(id);
    }

    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        // "default" is the placeholder added to imageList when the response has no images. It
        // shows a bundled drawable instead of loading an address.
        if (((String) model).equals("default")) {
            ((ImageView) view).setImageDrawable(getResources().getDrawable(R.drawable.defaut_img));
        } else {
            MUtils.showImage((String) model, ((ImageView) view), MUtils.getBannerDefaultOption(),this);
        }
    }

    /**
     * Banner taps do nothing.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {

    }

    /**
     * Fetches the enterprise by id and fills the whole screen from one response. A null response
     * or a status other than 1 only shows a toast and leaves the views empty.
     */
    private void getEnShowInfo(String id) {
        RequestDao dao = new RequestDao(EnterpriseShowDetatilActivity.this, new UICallBackDao() {
            @Override
            public void callBack(Object responseJson) {
                // Any answer, a failed request included, ends the loading view.
                findViewById(R.id.loading).setVisibility(View.GONE);
                if (responseJson == null) {
                    MUtils.showToast(getString(R.string.request_error));
                } else {
                    JSONObject json = (JSONObject) responseJson;
                    RequestStatus status = RequestData.getStatus(json, EnterpriseShowDetatilActivity.this);
                    if (status.getStatus() != 1) {
                        MUtils.showToast(status.getMessage());
                    } else {
                        // The fields below are read from the object encodSec returns, not from the
                        // raw response.
                        JSONObject j = RequestData.encodSec(json);
                        JSONArray imageListJson = j.optJSONArray("imageList");
                        // Entries are appended and never cleared. getEnShowInfo runs once, from
                        // onCreate, so imageList starts empty.
                        for (int i = 0; imageListJson != null && i < imageListJson.length(); i++) {
                            imageList.add(imageListJson.optString(i));
                        }
                        // Ensures the banner always has at least one page.
                        if (imageList.isEmpty()) {
                            imageList.add("default");
                        }
                        // With only one page, autoplay is off and the indicator still shows. This
                        // covers both a single real image and the placeholder.
                        if (imageList.size() == 1) {
                            banner_main.setAutoPlayAble(false);
                            banner_main.setIsNeedShowIndicatorOnOnlyOnePage(true);
                        }
                        banner_main.setData(imageList, null);

                        MUtils.showImage(j.optString("logo"), logo, MUtils.getDefaultOption(),EnterpriseShowDetatilActivity.this);
                        name.setText(j.optString("name"));
                        type.setText(j.optString("industryName"));
                        // The link and address carry a label prefix. For an absent key only the
                        // label shows, because optString yields "".
                        url.setText("官网：" + j.optString("link"));
                        address.setText("地址：" + j.optString("address"));
                        content.setText(j.optString("description"));

                        JSONArray entserviceList = j.optJSONArray("entserviceList");
                        // With no services, the list and adapter are left untouched and the
                        // services tab stays empty. Otherwise each entry becomes one EnShowDetail
                        // holding four strings.
                        if (entserviceList.length() > 0) {
                            list.clear();
                            for (int i = 0; i < entserviceList.length(); i++) {
                                EnShowDetail s = new EnShowDetail();
                                JSONObject object = entserviceList.optJSONObject(i);
                                s.setEntServiceId(object.optString("entServiceId"));
                                s.setEntServiceName(object.optString("entServiceName"));
                                s.setCreatedTime(object.optString("createdTime"));
                                s.setEntServiceDescription(object.optString("entServiceDescription"));
                                list.add(s);
                            }
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        });
        dao.requestData(MConstrants.Url_EnterpriseShowInfo, RequestData.requestGoodInfo(EnterpriseShowDetatilActivity.this, id), false, true);
    }

    /**
     * A BaseAdapter over the activity's list field. getCount follows the size of that list, so
     * calling notifyDataSetChanged after a refill is what redraws the rows.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Code here reads the list field directly rather than going through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder h = null;
            // A view is inflated only when none can be reused. The Holder kept in its tag saves
            // looking the TextViews up again when ListView recycles a row.
            if (convertView == null) {
                h = new Holder();
                convertView = inflater.inflate(R.layout.enterpriseshowdetatil_item, null);
                h.name = (TextView) convertView.findViewById(R.id.name);
                h.time = (TextView) convertView.findViewById(R.id.time);
                h.description = (TextView) convertView.findViewById(R.id.description);
                convertView.setTag(h);
            } else {
                h = (Holder) convertView.getTag();
            }
            EnShowDetail s = list.get(position);
            // The typeface is set on every bind, so whichever recycled view is used gets it.
            h.name.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            h.name.setText(s.getEntServiceName());
            h.time.setText(s.getCreatedTime());
            h.description.setText(s.getEntServiceDescription());
            return convertView;
        }

        class Holder {
            TextView name, time, description;
        }
    }

    /**
     * Model for one service row. The id is passed to ServiceDetailActivity, and the name, creation
     * time and description are shown as given, with the time kept as an unparsed string.
     */
    public class EnShowDetail {
        private String entServiceId;
        private String entServiceName;
        private String entServiceDescription;
        private String createdTime;

        public String getEntServiceId() {
            return entServiceId;
        }

        public void setEntServiceId(String entServiceId) {
            this.entServiceId = entServiceId;
        }

        public String getEntServiceName() {
            return entServiceName;
        }

        public void setEntServiceName(String entServiceName) {
            this.entServiceName = entServiceName;
        }

        public String getEntServiceDescription() {
            return entServiceDescription;
        }

        public void setEntServiceDescription(String entServiceDescription) {
            this.entServiceDescription = entServiceDescription;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }
    }
}
