/*
 * Fetches a list of service providers for one category from the server, shows them, and opens a
 * detail screen for a tapped entry. onCreate reads the "title" and "type" extras and binds an
 * adapter over the shared list field, then starts one request. The request callback appends parsed
 * rows to that same list and calls notifyDataSetChanged so the adapter redraws. Item taps look
 * rows up in the list by position, so the adapter and the click listener both rely on the list
 * holding exactly the displayed rows in order.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.model.ServiceListItem;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LegalAdviceActivity extends SuperActivity {

    private ListView listView;
    /**
     * Shared by the request callback, which appends to it, and by the adapter and item listener,
     * which read it by position.
     */
    private List<ServiceListItem> list = new ArrayList<>();
    private MyAdapter adapter;
    private LayoutInflater inflater;
    private DisplayMetrics dm;
    private String type,title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peopleservice);
        title = getIntent().getStringExtra("title");
        // The caller supplies type as a category code. It is the only filter sent with the list
        // request, because activityType is passed empty.
        type = getIntent().getStringExtra("type");
        initTopTitle(title, true);

        inflater = LayoutInflater.from(this);

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position maps straight into list because getCount returns list.size() and
                // getView builds each row from the same index.
                ServiceListItem sl = list.get(position);
                Intent intent = new Intent(LegalAdviceActivity.this, ActivityListItemActivity.class);
                intent.putExtra("name", sl.getObjName());
                intent.putExtra("type", sl.getType());
                intent.putExtra("content",sl.getIntroduction());
                intent.putExtra("serviceId", sl.getServiceId());
                // imgs is forwarded as the raw string from the response, with no splitting here.
                intent.putExtra("imgUrls", sl.getImgs());
                startActivity(intent);
            }
        });
        requset(type,"");
    }

    /**
     * 获取服务商列表
     */
    private void requset(String type,String activityType) {
        RequestDao dao = new RequestDao(this, new UICallBackDao() {
            @Override
            public void callBack(Object responseJson) {
                // A null response is treated as a network failure. Only a toast is shown, and the
                // loading layout stays visible.
                if (responseJson == null) {
                    MUtils.showToast(getString(R.string.request_error));
                } else {
                    findViewById(R.id.loadlayout).setVisibility(View.GONE);
                    JSONObject json = (JSONObject) responseJson;
                    RequestStatus status = RequestData.getStatus(json, LegalAdviceActivity.this);
                    // A status of 1 means success. Any other value shows the server's message and
                    // leaves the list untouched.
                    if (status.getStatus() != 1) {
                        MUtils.showToast(status.getMessage());
                    } else {
                        // Row data is read from the object returned by RequestData.encodSec, not
                        // from the raw response.
                        JSONObject obj = RequestData.encodSec(json);
                        JSONArray bizList = obj.optJSONArray("list");
                        // An empty array reveals the no-content view. The adapter is still
                        // notified afterwards.
                        if (bizList.length() > 0) {
                            for (int i = 0; i < bizList.length(); i++) {
                                ServiceListItem sl = new ServiceListItem();
                                JSONObject json1 = bizList.optJSONObject(i);
                                // optString returns "" for a missing key, so every field is a
                                // non-null string. This is what lets getView call length() on the
                                // thumbnail.
                                sl.setServiceId(json1.optString("serviceId"));
                                sl.setCreateTime(json1.optString("createTime"));
                                sl.setImgs(json1.optString("imgs"));
                                sl.setObjName(json1.optString("objName"));
                                sl.setLinkName(json1.optString("linkman"));
                                sl.setActivityType(json1.optString("activityType"));
                                sl.setType(json1.optString("type"));
                                sl.setIntroduction(json1.optString("introduction"));
                                sl.setLinkCellphone(json1.optString("linkCellphone"));
                                sl.setThumbnail(json1.optString("thumbnail"));
                                list.add(sl);
                            }
                        } else {
                            findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        dao.requestData(MConstrants.Url_service_list, RequestData.serviceList(this, type, activityType), false, true);
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Holder pattern: a new row caches its child views in its tag, and a recycled row
            // reuses them without calling findViewById again.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.legaladvice_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.myImg = (ImageView) convertView.findViewById(R.id.myImg);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ServiceListItem sl = list.get(position);
            holder.name.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            holder.name.setText(sl.getObjName());
            // A recycled row still holds the image of whatever row it showed before. Setting the
            // placeholder in the else branch replaces that image when this item has no thumbnail.
            if (sl.getThumbnail().length()>0){
                MUtils.showImage(sl.getThumbnail(),holder.myImg,MUtils.getDefaultOption(),LegalAdviceActivity.this);
            }else{
                holder.myImg.setImageDrawable(getResources().getDrawable(R.drawable.mypic_bg));
            }
            return convertView;
        }

        class Holder {
            TextView name;
            ImageView myImg;
        }
    }
}
