/*
 * Lists the meeting rooms of the current park and opens a detail screen for the tapped room.
 * onCreate binds the adapter over the list field, then requests rooms for the id returned by
 * MUtils.getParkId(). The callback clears and refills that list from the response and notifies the
 * adapter. Only the room id, kept in RentThing's goodsId, is passed on to MeetRoomDetailActivity,
 * which loads the rest of the room's data itself.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import com.telvora.yd.model.RentThing;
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

public class MeetRoomBookActivity extends SuperActivity {

    private ListView listView;
    private Myadapter adapter;
    private LayoutInflater inflater;
    /**
     * RentThing fields are reused for rooms. goodsId holds meetingroomId, remainderCount holds
     * hourAmount, goodsName holds the name and goodsImags holds the thumbnail URL.
     */
    private List<RentThing> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagenotification);
        inflater = LayoutInflater.from(this);
        initTopTitle("会议室预定", true);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new Myadapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RentThing r = list.get(position);
                Intent intent = new Intent(MeetRoomBookActivity.this,MeetRoomDetailActivity.class);
                // Only the id travels in the intent. The detail screen requests its own data with
                // it.
                intent.putExtra("meetingroomId",r.getGoodsId());
                startActivity(intent);
            }
        });
        getMeetingRoomList(MUtils.getParkId());
    }

    private void request(){
        findViewById(R.id.loading).setVisibility(View.GONE);
        for (int i = 0;i<10;i++){
        }
    }
    /**
     * 获取会议室列表
     * @param parkId
     */
    private void getMeetingRoomList(final String parkId) {
        RequestDao dao = new RequestDao(this, new UICallBackDao() {
            @Override
            public void callBack(Object responseJson) {
                // A null response only shows a toast, and the loading view stays visible.
                if (responseJson == null) {
                    MUtils.showToast("网络不稳定，请稍后重试");
                } else {
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    JSONObject json = (JSONObject) responseJson;
                    RequestStatus status = RequestData.getStatus(json, MeetRoomBookActivity.this);
                    // Any status other than 1 shows the server's message and leaves the current
                    // rows in place.
                    if (status.getStatus() != 1) {
                        MUtils.showToast(status.getMessage());
                    } else {
                        JSONObject obj = RequestData.encodSec(json);
                        JSONArray meetingroomList = obj.optJSONArray("meetingroomList");
                        // Clearing before refilling means a repeated response replaces the rows
                        // instead of appending duplicates.
                        list.clear();
                        // When the array is empty, the list has already been cleared. The notify
                        // below then shows zero rows, with the no-content view visible.
                        if (meetingroomList.length()>0) {
                            for (int i = 0; i < meetingroomList.length(); i++) {
                                RentThing r = new RentThing();
                                JSONObject j = meetingroomList.optJSONObject(i);
                                r.setGoodsId(j.optString("meetingroomId"));
                                r.setRemainderCount(j.optString("hourAmount"));
                                r.setGoodsName(j.optString("name"));
                                r.setGoodsImags(j.optString("thumbnail"));
                                list.add(r);
                            }
                        }else{
                            findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The request body is built from parkId by RequestData.requestByParkId, and the response
        // is parsed by the callback above.
        dao.requestData(MConstrants.Url_MeetingRoomList, RequestData.requestByParkId(this, parkId), false, true);
    }


    private class Myadapter extends BaseAdapter {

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
            // A new row caches its child views in a Holder kept in its tag. A recycled row takes
            // them back from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.meetroombook_item, null);
                holder.meetroom = (ImageView) convertView.findViewById(R.id.meetroom);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The typeface and scale type are applied on every bind, for new and recycled rows
            // alike.
            holder.money.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            holder.meetroom.setScaleType(ImageView.ScaleType.FIT_XY) ;
            RentThing r = list.get(position);
            holder.name.setText(r.getGoodsName());
            // hourAmount is shown exactly as the server sent it, with no formatting.
            holder.money.setText(r.getRemainderCount());
            // optString yields "" for a missing thumbnail, so this check picks the placeholder.
            // The placeholder is set as the view's background, while a loaded image goes through
            // MUtils.showImage.
            if (!r.getGoodsImags().equals("")){
                MUtils.showImage(r.getGoodsImags(),holder.meetroom,MUtils.getMeetRoomDefaultOption(),MeetRoomBookActivity.this);
            }else{
                holder.meetroom.setBackground(getResources().getDrawable(R.drawable.meetroombook));
            }

            return convertView;
        }

        class Holder {
            ImageView meetroom;
            TextView name;
            TextView money;
        }
    }
}
