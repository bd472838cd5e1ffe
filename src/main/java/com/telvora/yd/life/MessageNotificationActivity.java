/*
 * Shows a message list whose first three rows are fixed summaries of service, order and system
 * messages, followed by chat conversations sorted by unread count. Each onResume sends a list
 * request with the serviceId and type taken from the launching intent. The callback rebuilds
 * messageList and passes it to the adapter, whose row binder reads rows straight from messageList
 * by position. Tapping a fixed row opens a matching screen. Tapping a chat row opens
 * OnlineConsultActivity; when the row shows unread messages, updateMsg first sends an update
 * request and opens the screen only if that request succeeds.
 */
package com.telvora.yd.life;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.MessageNo;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.property.OnlineConsultActivity;
import com.telvora.yd.property.PropertyStandardActivity;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.CircleImageView;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.MyAdapter;
import com.telvora.yd.util.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageNotificationActivity extends SuperActivity {

    private ListView listView;
    /**
     * Set in onCreate to the intent extra, or to an empty string when the extra is absent, and
     * passed unchanged into every list request.
     */
    private String serviceId = "";
    private String type = "";
    /**
     * Rebuilt by each successful list response. Both the row binder and the click handler index
     * into this list, so it must stay in step with what the adapter displays.
     */
    private List<MessageNo> messageList = new ArrayList<>();
    private MyAdapter<MessageNo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagenotification);
        serviceId = getIntent().getStringExtra("serviceId");
        type = getIntent().getStringExtra("type");
        // A missing serviceId selects the other title variant and turns both filters into empty
        // strings. With a serviceId present, type is taken as given.
        if (serviceId == null) {
            initTopTitle("消息", false);
            serviceId = "";
            type = "";
        } else {
            initTopTitle("消息", true);
        }
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
        // The adapter is created empty; rows appear only after messageRequest calls setDatas.
        adapter = new MyAdapter<MessageNo>(this, new ArrayList<MessageNo>(), R.layout.messagelist_item) {
            @Override
            public void viewHolder(ViewHolder viewHolder, MessageNo model, int position) {
                TextView messageName = (TextView) viewHolder.getView(R.id.messageName);
                TextView messageTime = (TextView) viewHolder.getView(R.id.messageTime);
                TextView messageContent = (TextView) viewHolder.getView(R.id.messageContent);
                TextView num = (TextView) viewHolder.getView(R.id.num);
                CircleImageView myPic = (CircleImageView) viewHolder.getView(R.id.myPic);
                messageName.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
                // Reads from messageList rather than the model argument, so each row reflects the
                // activity's list at bind time.
                MessageNo ms = messageList.get(position);
                // The separator is hidden on every bind and shown again only for position 2,
                // marking the end of the three fixed rows.
                viewHolder.getView(R.id.line_height).setVisibility(View.GONE);
                messageName.setTextColor(Color.parseColor("#323232"));
                // Positions 0 to 2 are the fixed summaries built in messageRequest, each with its
                // own icon. Later positions are chat rows labeled nickname-objName, showing the
                // remote avatar or a default picture when headImgs was empty.
                if (position <= 2) {
                    messageName.setText(ms.getObjName());
                    // Keeps only the text before the first space, so a date-and-time value shows
                    // just its first part. A value without spaces is shown whole.
                    messageTime.setText(ms.getSendTime().split(" ")[0]);
                    messageContent.setText(ms.getContent());
                    if (position == 0) {
                        myPic.setImageDrawable(getResources().getDrawable(R.drawable.fuwu));
                    } else if (position == 1) {
                        myPic.setImageDrawable(getResources().getDrawable(R.drawable.dingdang));
                    } else if (position == 2) {
                        myPic.setImageDrawable(getResources().getDrawable(R.drawable.xitong));
                        viewHolder.getView(R.id.line_height).setVisibility(View.VISIBLE);
                    }
                } else {
                    messageName.setText(ms.getNickname() + "-" + ms.getObjName());
                    messageTime.setText(ms.getSendTime().split(" ")[0]);
                    messageContent.setText(ms.getContent());
                    if (ms.getImgurl().length() > 0) {
                        MUtils.showImage(ms.getImgurl(), myPic, MUtils.getDefaultOption(), MessageNotificationActivity.this);
                    } else {
                        myPic.setImageDrawable(getResources().getDrawable(R.drawable.mypic_bg));
                    }
                }
                // The badge is made visible on each bind so a hidden badge from an earlier bind
                // does not stay hidden. A count of 0 hides it but keeps its space, 7 shows "7",
                // and 150 or any count of 100 or more shows "99+".
                int count = MUtils.StrtoInt(ms.getNum());
                num.setVisibility(View.VISIBLE);
                if (count == 0) {
                    num.setVisibility(View.INVISIBLE);
                } else if (count >= 100) {
                    num.setText("99+");
                } else {
                    num.setText(count + "");
                }
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageNo ms = messageList.get(position);
                // Fixed rows are routed by position: 0 goes to NoticeListActivity with type "1",
                // and 1 and 2 both go to PropertyStandardActivity.
                if (position == 0) {
                    Intent intent = new Intent(MessageNotificationActivity.this, NoticeListActivity.class);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                } else if (position == 1) {
                    Intent intent = new Intent(MessageNotificationActivity.this, PropertyStandardActivity.class);
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(MessageNotificationActivity.this, PropertyStandardActivity.class);
                    startActivity(intent);
                } else {
                    // With unread messages the server is notified first, and the chat screen opens
                    // from updateMsg's callback. With none, it opens at once with the same five
                    // extras.
                    int num = MUtils.StrtoInt(ms.getNum());
                    if (num > 0) {
                        updateMsg(ms.getServiceId(), ms.getType(), ms.getChatId(), ms.getNickname(), ms.getHxUserName());
                    } else {
                        Intent intent = new Intent(MessageNotificationActivity.this, OnlineConsultActivity.class);
                        intent.putExtra("serviceId", ms.getServiceId());
                        intent.putExtra("type", ms.getType());
                        intent.putExtra("chatId", ms.getChatId());
                        intent.putExtra("nickname", ms.getNickname());
                        intent.putExtra("hxUserName", ms.getHxUserName());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * The parameters shadow the fields; onResume passes the field values.
     */
    private void messageRequest(String serviceId, String type) {
        RequestDao dao = new RequestDao(this, new UICallBackDao() {
            @Override
            public void callBack(Object responseJson) {
                RequestStatus status = checkRequestStatus(responseJson);
                // The loading view is hidden on every response. A null status from
                // checkRequestStatus shows the empty-content view and leaves the previous list as
                // it was.
                findViewById(R.id.loading).setVisibility(View.GONE);
                if (status == null) {
                    findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                } else {
                    // Hidden again in case an earlier load failed and showed it.
                    findViewById(R.id.nocontent).setVisibility(View.GONE);
                    JSONObject bizData = status.getBizData();
                    //服务消息
                    messageList.clear();
                    // The three summary rows are always added in this order (service, order,
                    // system), which the fixed positions 0, 1 and 2 in the binder and the click
                    // handler depend on.
                    JSONObject serviceMsgMap = bizData.optJSONObject("serviceMsgMap");
                    MessageNo serviceMsg = new MessageNo();
                    serviceMsg.setContent(serviceMsgMap.optString("MsgContent"));
                    serviceMsg.setSendTime(serviceMsgMap.optString("MsgSendTime"));
                    serviceMsg.setObjName("服务消息");
                    // The count is parsed to an int and turned back into text, so the later
                    // StrtoInt calls in the binder and click handler receive plain digits.
                    serviceMsg.setNum(MUtils.StrtoInt(serviceMsgMap.optString("MsgAmount")) + "");
                    messageList.add(serviceMsg);
                    //订单消息
                    JSONObject orderMsgMap = bizData.optJSONObject("orderMsgMap");
                    MessageNo orderMsg = new MessageNo();
                    orderMsg.setContent(orderMsgMap.optString("MsgContent"));
                    orderMsg.setSendTime(orderMsgMap.optString("MsgSendTime"));
                    orderMsg.setObjName("订单消息");
                    orderMsg.setNum(MUtils.StrtoInt(orderMsgMap.optString("MsgAmount")) + "");
                    messageList.add(orderMsg);
                    //系统消息
                    JSONObject systemMsgMap = bizData.optJSONObject("systemMsgMap");
                    MessageNo systemMsg = new MessageNo();
                    systemMsg.setContent(systemMsgMap.optString("MsgContent"));
                    systemMsg.setSendTime(systemMsgMap.optString("MsgSendTime"));
                    systemMsg.setObjName("系统消息");
                    systemMsg.setNum(MUtils.StrtoInt(systemMsgMap.optString("MsgAmount")) + "");
                    messageList.add(systemMsg);
                    //在线消息
                    JSONArray chatLogLists = bizData.optJSONArray("chatLogLists");
                    List<MessageNo> chatLogList = new ArrayList<>();
                    if (chatLogLists != null) {
                        for (int i = 0; i < chatLogLists.length(); i++) {
                            MessageNo ms = new MessageNo();
                            JSONObject json = chatLogLists.optJSONObject(i);
                            ms.setContent(json.optString("content"));
                            ms.setObjName(json.optString("objName"));
                            ms.setServiceId(json.optString("serviceId"));
                            ms.setSendTime(json.optString("sendTime"));
                            ms.setType(json.optString("type"));
                            ms.setChatId(json.optString("chatId"));
                            ms.setNickname(json.optString("nickname"));
                            ms.setNum(json.optString("num"));
                            ms.setImgurl(json.optString("headImgs"));
                            ms.setHxUserName(json.optString("hxUserName"));
                            chatLogList.add(ms);
                        }
                        if (!chatLogList.isEmpty()) {
                            // Sorted before appending, so the ordering applies only to chat rows
                            // and the summaries stay on top.
                            messageList.addAll(sorinfo(chatLogList));
                        }
                    }
                    if (messageList.isEmpty()) {
                        findViewById(R.id.nocontent).setVisibility(View.VISIBLE);
                    }
                    // Called only on success, after every row is in place, so the binder's
                    // fixed-position checks find all three summary rows.
                    adapter.setDatas(messageList);
                }
            }
        });
        dao.requestData(MConstrants.Url_MessageList, RequestData.messageList(this, serviceId, type), false, true);
    }

    /**
     * The request sends only serviceId and chatId. The type, nickname and hxUserName are kept for
     * the intent opened when the response succeeds. A null status opens nothing, and the row's
     * badge stays unchanged until the next onResume reload.
     */
    private void updateMsg(final String serviceId, final String type, final String chatId, final String nickname, final String hxUserName) {
        RequestDao dao = new RequestDao(this, new UICallBackDao() {
            @Override
            public void callBack(Object responseJson) {
                RequestStatus status = checkRequestStatus(responseJson);
                if (status != null) {
                    Intent intent = new Intent(MessageNotificationActivity.this, OnlineConsultActivity.class);
                    intent.putExtra("serviceId", serviceId);
                    intent.putExtra("type", type);
                    intent.putExtra("chatId", chatId);
                    intent.putExtra("nickname", nickname);
                    intent.putExtra("hxUserName", hxUserName);
                    startActivity(intent);
                }
            }
        });
        dao.requestData(MConstrants.Url_UpdateMsg, RequestData.updataMessage(this, serviceId, chatId), false, true);
    }

    /**
     * Reloads on every resume, so returning from a chat or notice screen refreshes the counts and
     * the chat order.
     */
    @Override
    protected void onResume() {
        super.onResume();
        messageRequest(serviceId, type);
    }

    //对List集合中数据进行排序
    private List<MessageNo> sorinfo(List<MessageNo> chatLogList) {
        // 对list进行排序
        Comparator<MessageNo> itemComparator = new Comparator<MessageNo>() {
            // 重写compare方法
            @Override
            public int compare(MessageNo m1, MessageNo m2) {
                // Orders by unread count, highest first: counts 3, 10 and 0 become 10, 3, 0.
                // Collections.sort is stable, so chats with equal counts keep the server's order.
                int a = MUtils.StrtoInt(m1.getNum());
                int b = MUtils.StrtoInt(m2.getNum());
                return a > b ? -1 : a == b ? 0 : 1;
            }
        };
        // 执行排序操作
        Collections.sort(chatLogList, itemComparator);
        // The list is sorted in place, and the same object is returned.
        return chatLogList;
    }
}
