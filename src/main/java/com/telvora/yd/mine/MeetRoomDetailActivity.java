/*
 * Shows the details of one meeting-room application, picked by the "applyId" extra, and lets the
 * user pay for it or leave. onCreate binds the views and then sends one detail request. The
 * response callback hides the loading view, checks the result status, and reshapes the layout by
 * the payload's "status" value. The callback also sets the bottom button's label. The click
 * handler later reads that label to choose between opening the payment screen and closing this
 * one.
 */
package com.telvora.yd.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.wxapi.PayingActivity;

import org.json.JSONObject;

public class MeetRoomDetailActivity extends SuperActivity {

    /**
     * Null if the launching intent has no "applyId" extra. The same value is sent with the detail
     * request and passed to the payment screen as "payId".
     */
    private String applyId;
    private TextView nameTop;
    private TextView duihuannum;
    private TextView name;
    private TextView time;
    private TextView content;
    private TextView status;
    private Button konwBtn;
    private TextView duihuan;
    private ImageView heng;
    private ImageView gou;
    private TextView tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymeetroomdetail);
        initTopTitle("会议室详情", true);
        applyId = getIntent().getStringExtra("applyId");

        nameTop = (TextView) findViewById(R.id.nameTop);
        heng = (ImageView) findViewById(R.id.heng);
        duihuan = (TextView) findViewById(R.id.duihuan);
        duihuannum = (TextView) findViewById(R.id.duihuannum);
        name = (TextView) findViewById(R.id.name);
        gou = (ImageView) findViewById(R.id.gou);
        status = (TextView) findViewById(R.id.status);
        content = (TextView) findViewById(R.id.content);
        time = (TextView) findViewById(R.id.time);
        tip = (TextView) findViewById(R.id.tip);
        konwBtn = (Button) findViewById(R.id.konwBtn);
        // Until a response sets the label, the button keeps its label from the layout, so a click
        // before that point takes the finish() branch.
        konwBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is the only record of which state the response chose. This string must
                // stay equal to the one set for status "2", or the payment path can never be
                // reached.
                if (konwBtn.getText().toString().equals("我要缴费")) {
                    Intent intent = new Intent(MeetRoomDetailActivity.this, PayingActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("payId", applyId);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        // The request is sent only after every view field is bound, because the callback writes
        // straight into those fields.
        requsetDetail();
    }

    private void requsetDetail() {
        RequestDao dao = new RequestDao(this, new UICallBackDao() {

            @Override
            public void callBack(Object responseJson) {
                // Any answer, a failed request included, ends the loading view.
                findViewById(R.id.loading).setVisibility(View.GONE);
                if (responseJson == null) {
                    MUtils.showToast(getString(R.string.request_error));
                    return;
                }

                JSONObject json = (JSONObject) responseJson;

                RequestStatus statusRquest = RequestData.getStatus(json, MeetRoomDetailActivity.this);
                // Any status other than 1 shows the server message and leaves the layout as
                // inflated, with the loading view already hidden.
                if (statusRquest.getStatus() != 1) {
                    MUtils.showToast(statusRquest.getMessage());
                    return;
                }
                JSONObject bizData = RequestData.encodSec(json);
                // optString gives "" for a missing key, so a payload without "status" falls into
                // the final else branch.
                String statusStr = bizData.optString("status");
                if (statusStr.equals("1")) {
                    nameTop.setText(bizData.optString("name"));
                    duihuannum.setText(bizData.optString("lendCode"));
                } else if (statusStr.equals("2")) {
                    nameTop.setVisibility(View.GONE);
                    heng.setVisibility(View.GONE);
                    duihuan.setVisibility(View.GONE);
                    duihuannum.setVisibility(View.GONE);
                    tip.setVisibility(View.GONE);

                    konwBtn.setText("我要缴费");
                    name.setVisibility(View.VISIBLE);
                    gou.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                    name.setText(bizData.optString("name"));
                    status.setText("兑换成功");
                } else {
                    nameTop.setVisibility(View.GONE);
                    heng.setVisibility(View.GONE);
                    duihuan.setVisibility(View.GONE);
                    duihuannum.setVisibility(View.GONE);
                    tip.setVisibility(View.GONE);
                    konwBtn.setVisibility(View.INVISIBLE);

                    name.setVisibility(View.VISIBLE);
                    gou.setVisibility(View.VISIBLE);
                    status.setVisibility(View.VISIBLE);
                    name.setText(bizData.optString("name"));
                    status.setText("已完成");
                }

                // The date and time strings are shown on two lines of the same view, while the
                // duration text has its own view.
                content.setText(bizData.optString("dateStr") + "\n" + bizData.optString("timeStr"));
                time.setText(bizData.optString("timeNumStr"));
            }
        });
        dao.requestData(MConstrants.Url_myMeetingRoomInfo, RequestData.getMeetingRoomInfo(this, applyId), false, true);
    }
}
