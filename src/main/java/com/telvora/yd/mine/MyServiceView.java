/*
 * Shows one category of the user's services as a list, loads it from the server, and opens a
 * detail screen when a row is tapped. initView inflates the layout, wires the adapter and click
 * listener, then starts the request. The response callback refills serviceList and notifies the
 * adapter, which draws its rows from that list. The hidden title's text serves as a flag: an item
 * tap sets it and each non-null response clears it. initView must run first, since reload, isLoad
 * and isLoadShow use the views it assigns.
 */
package com.telvora.yd.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.model.MessageNo;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.property.ServiceDetailActivity;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyServiceView {

    private View view1;
    private Context context;
    private ListView listView;
    private TextView title_middle;
    private LayoutInflater inflater;
    private Myadapter adapter;
    private List<MessageNo> serviceList = new ArrayList<MessageNo>();

    /**
     * The type chooses which server list is shown: 0 reads pendingList, 1 reads passedList, and
     * any other value reads expiredList. The context is cast to Activity in the click handler and
     * the callback, so it must be an Activity.
     */
    public View initView(Context context, int type) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        view1 = inflater.inflate(R.layout.activity_messagenotification, null);
        view1.findViewById(R.id.title).setVisibility(View.GONE);
        listView = (ListView) view1.findViewById(R.id.listView);
        title_middle = (TextView) view1.findViewById(R.id.title_middle);
        adapter = new Myadapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The hidden title text marks that a detail page was opened (see isLoad)
                title_middle.setText("我的服务");
                Intent intent = new Intent(context,ServiceDetailActivity.class);
                // The position indexes serviceList directly, which holds because getCount returns its
                // size.
                intent.putExtra("serviceId", serviceList.get(position).getChatId());
                intent.putExtra("status","3");
                ((Activity)context).startActivity(intent);
            }
        });
        requestMyServices(type);
        return view1;
    }

    /**
     * The loading view is hidden only when a non-null response arrives, so this stays true after a
     * network failure and until the first reply comes back.
     */
    public boolean isLoadShow(){
        return view1.findViewById(R.id.loading).getVisibility() == View.VISIBLE;
    }

    /**
     * This is true from a row tap until the next non-null response clears the title text.
     */
    public boolean isLoad(){
        return title_middle.getText().toString().equals("我的服务");
    }

    /**
     * The same adapter and list are reused, and the callback clears serviceList before refilling
     * it, so repeated reloads do not duplicate rows.
     */
    public void reload(int type) {
        requestMyServices(type);
    }


    private void requestMyServices(final int type) {
        RequestDao dao = new RequestDao(context, new UICallBackDao() {
            @Override
            public void callBack(Object responseJson) {
                // On a null response only a toast is shown, so the list, the loading view and the
                // title flag keep their previous state.
                if (null == responseJson) {
                    MUtils.showToast("网络不稳定，请稍后重试");
                } else {
                    title_middle.setText("");
                    view1.findViewById(R.id.loading).setVisibility(View.GONE);
                    JSONObject json = (JSONObject) responseJson;
                    RequestStatus status = RequestData.getStatus(json, ((Activity)context));
                    // A status other than 1 shows the server's message and keeps the previous
                    // rows, because the list is cleared only on success.
                    if (status.getStatus() != 1) {
                        MUtils.showToast(status.getMessage());
                    } else {
                        JSONObject bizData = RequestData.encodSec(json);
                        // The list is cleared before the type is checked, so an empty array leaves
                        // the list empty and shows the no-content view.
                        serviceList.clear();
                        JSONArray jsonList;
                        // For example, reload(2) and reload(7) both read expiredList, because only
                        // 0 and 1 have their own branches.
                        if (type == 0){
                            jsonList = bizData.optJSONArray("pendingList");
                        }else if (type == 1){
                            jsonList = bizData.optJSONArray("passedList");
                        }else {
                            jsonList = bizData.optJSONArray("expiredList");
                        }
                        if (jsonList.length() > 0){
                            view1.findViewById(R.id.nocontent).setVisibility(View.GONE);
                            for (int i = 0; i < jsonList.length(); i++) {
                                MessageNo m = new MessageNo();
                                JSONObject j = jsonList.optJSONObject(i);
                                // optString returns an empty string for a missing key, so a row
                                // with absent fields shows blank text. entServiceId is stored as
                                // the chat id, and the click handler sends it as serviceId.
                                m.setObjName(j.optString("name"));
                                m.setContent(j.optString("description"));
                                m.setSendTime(j.optString("createdTime"));
                                m.setChatId(j.optString("entServiceId"));
                                serviceList.add(m);
                            }
                        }else {
                            view1.findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The request body is built from the stored token. The response is handled only in the
        // callback above, so serviceList changes only there.
        dao.requestData(MConstrants.Url_MyService, RequestData.getRequestByToken(context), false, true);

    }

    private class Myadapter extends BaseAdapter {
        @Override
        public int getCount() {
            return serviceList.size();
        }

        @Override
        public Object getItem(int position) {
            // Callers must read rows from serviceList, since this returns null and getItemId always
            // returns 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their looked-up TextViews in the view tag, so findViewById runs
            // only when a row is first inflated.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = inflater.inflate(R.layout.enterpriseshowdetatil_item, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The bold monospace face is set on every bind, so recycled rows always render the
            // name the same way.
            holder.name.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            MessageNo m = serviceList.get(position);
            holder.name.setText(m.getObjName());
            holder.description.setText(m.getContent());
            holder.time.setText(m.getSendTime());
            return convertView;
        }

        /**
         * The cached views for one row are kept on that row's tag. Only name, time and description
         * are assigned and used in getView.
         */
        class Holder {
            TextView name;
            TextView time;
            ImageView meetroom;
            TextView money;
            TextView description;
        }
    }

}
