/*
 * Shows the title and body of one notice, fetched from the server by the id passed in the
 * launching intent. onCreate reads the "id" and "title" extras, makes the button close the screen,
 * and then picks one of two request methods. A missing title or the fixed service-message title
 * uses requestNoticeInfo. Any other title becomes the header text and uses AnnouncementInfo. Both
 * methods post through RequestDao, and their callbacks fill the same two text views from the
 * decoded response.
 */
package com.telvora.yd.life;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;

import org.json.JSONObject;

public class NotificationDetailsActivity extends SuperActivity {

    private TextView name,content;
    private Button know;
    private String id,title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificationdetails);

        id = this.getIntent().getStringExtra("id");

        title = this.getIntent().getStringExtra("title");

        name = (TextView) findViewById(R.id.name);
        content = (TextView) findViewById(R.id.content);
        know = (Button) findViewById(R.id.know);

        name.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

        know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Checking for null first keeps title.equals from running on a missing extra; a launch
        // without "title" gets the default header and the notice endpoint.
        if (title==null){
            initTopTitle("通知详情", true);

            requestNoticeInfo(id);
        }else {
            // The match is exact, so only this precise string selects the notice endpoint, and
            // every other title goes to the announcement endpoint.
            if (title.equals("服务消息")) {
                initTopTitle("服务消息", true);
                requestNoticeInfo(id);
            } else {
                initTopTitle(title, true);
                AnnouncementInfo(id);
            }
        }
    }


    /*通知详情*/
    private void requestNoticeInfo(String id) {
        RequestDao dao = new RequestDao(this, new UICallBackDao() {
            @Override
            public void callBack(Object responseJson) {
                // A null response means the request itself produced nothing, so a toast is shown
                // and both text views keep their layout defaults.
                if (responseJson == null) {
                    MUtils.showToast("网络不稳定，请稍后重试");
                    return;
                }
                JSONObject json = (JSONObject) responseJson;
                final RequestStatus status = RequestData.getStatus(json, NotificationDetailsActivity.this);
                // Only a status of 1 counts as success; any other value shows the message carried
                // in the response and stops.
                if (status.getStatus() != 1) {
                    MUtils.showToast(status.getMessage());
                    return;
                }
                // optString returns an empty string for a missing key, so an absent title or
                // content clears that view instead of throwing.
                JSONObject bizData = RequestData.encodSec(json);
                name.setText(bizData.optString("title"));
                content.setText(bizData.optString("content"));
            }
        });
        // The notice request uses its own URL and parameter builder; the result arrives in the
        // callback above.
        dao.requestData(MConstrants.Url_NoticeInfo, RequestData.requestGoodInfo(this,id), false, true);
    }

    /*公告详情*/
    private void AnnouncementInfo(String id) {
        RequestDao dao = new RequestDao(this, new UICallBackDao() {
            @Override
            public void callBack(Object responseJson) {
                if (responseJson == null) {
                    MUtils.showToast("网络不稳定，请稍后重试");
                    return;
                }
                JSONObject json = (JSONObject) responseJson;
                final RequestStatus status = RequestData.getStatus(json, NotificationDetailsActivity.this);
                if (status.getStatus() != 1) {
                    MUtils.showToast(status.getMessage());
                    return;
                }
                JSONObject bizData = RequestData.encodSec(json);
                name.setText(bizData.optString("title"));
                content.setText(bizData.optString("content"));
            }
        });
        // Same flow as requestNoticeInfo, but with the announcement URL and a different parameter
        // builder.
        dao.requestData(MConstrants.Url_AnnouncementInfo, RequestData.requestNoticInfo(this,id), false, true);
    }

}
