/*
 * Shows one meeting room's details, fetched by the id in the "meetingroomId" extra, with an image
 * banner, and starts booking. onCreate binds the views and sizes the banner to the screen width.
 * It then registers this activity as the banner's adapter and click listener and requests the room
 * info. The callback fills the text views, stores hourAmount and hands the image URLs to the
 * banner, which calls fillBannerItem for each page. The book button forwards meetingroomId and the
 * stored hourAmount, so hourAmount is still null if the button is tapped before the response
 * arrives.
 */
package com.telvora.yd.property;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.bannerview.BGABanner;
import com.telvora.yd.enterprise.SelectDateActivity;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.mine.LoginActivity;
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

public class MeetRoomDetailActivity extends SuperActivity implements BGABanner.OnItemClickListener,BGABanner.Adapter{

    private BGABanner banner_main;
    private DisplayMetrics dm;
    private ImageView meetdetail_bg;
    private Button book;

    private TextView roomName;
    private TextView money;
    private TextView introduce;
    private TextView address;

    /**
     * Set only by the info response, and forwarded to SelectDateActivity when booking.
     */
    private String hourAmount;


    /**
     * URLs collected from imageList, then given to the banner as its data.
     */
    private List<String> imgs = new ArrayList<>();
    private String meetingroomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meetroomdetail);
        initTopTitle("会议室详情",true);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        meetingroomId = getIntent().getStringExtra("meetingroomId");
        banner_main = (BGABanner) findViewById(R.id.banner_main);
        meetdetail_bg = (ImageView) findViewById(R.id.meetdetail_bg);

        roomName = (TextView) findViewById(R.id.roomName);
        money = (TextView) findViewById(R.id.money);
        introduce = (TextView) findViewById(R.id.introduce);
        address = (TextView) findViewById(R.id.address);

        book = (Button) findViewById(R.id.book);
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, the login screen opens instead, and no booking data is
                // passed.
                if (MUtils.isLogin()){
                    Intent intent = new Intent(MeetRoomDetailActivity.this,SelectDateActivity.class);
                    intent.putExtra("meetingroomId", meetingroomId);
                    intent.putExtra("hourAmount",hourAmount);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(MeetRoomDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }

            }
        });

        ViewGroup.LayoutParams params = banner_main.getLayoutParams();
        // Keeps a 375:158 width-to-height ratio. Multiplying before dividing keeps precision: a
        // 1080-pixel width gives 1080*158 = 170640, and 170640 / 375 = 455.
        params.height = dm.widthPixels*158/375;
        banner_main.setLayoutParams(params);
        banner_main.setAdapter(this);
        banner_main.setOnItemClickListener(this);

        getMeetingRoomInfo(meetingroomId);

    }

    /**
     * 获取会议室信息
     * @param meetingroomId
     */
    private void getMeetingRoomInfo(final String meetingroomId) {
        RequestDao dao = new RequestDao(this, new UICallBackDao() {
            @Override
            public void callBack(Object responseJson) {
                // A null response only shows a toast, and the loading view stays visible.
                if (responseJson == null) {
                    MUtils.showToast("网络不稳定，请稍后重试");
                } else {
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    JSONObject json = (JSONObject) responseJson;
                    RequestStatus status = RequestData.getStatus(json, MeetRoomDetailActivity.this);
                    if (status.getStatus() != 1) {
                        MUtils.showToast(status.getMessage());
                    } else {
                        JSONObject obj = RequestData.encodSec(json);
                        // The same value is kept for the booking intent and shown as the price
                        // text.
                        hourAmount = obj.optString("hourAmount");
                        roomName.setText(obj.optString("name"));
                        money.setText(obj.optString("hourAmount"));
                        introduce.setText(obj.optString("introduction"));
                        address.setText(obj.optString("address"));

                        JSONArray imgslist = obj.optJSONArray("imageList");
                        // With at least one URL the banner gets the data. With none, the banner is
                        // hidden and the static background image is shown instead.
                        if (imgslist.length()>0){
                            for (int i = 0;i<imgslist.length();i++){
                                String imgurl = imgslist.optString(i);
                                imgs.add(imgurl);
                            }
                            // Passes true only when exactly one URL was collected.
                            banner_main.setIsNeedShowIndicatorOnOnlyOnePage(imgs.size() == 1);
                            banner_main.setData(imgs, null);
                        }else{
                            meetdetail_bg.setVisibility(View.VISIBLE);
                            banner_main.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        dao.requestData(MConstrants.Url_MeetingRoomInfo,RequestData.requestMeetingroomId(this,meetingroomId),false,true);
    }


    /**
     * Banner taps are received, but no action is taken.
     */
    @Override
    public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {

    }

    @Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
        // Each model is one URL string from imgs. The page view is cast to ImageView, so banner
        // pages must be ImageViews.
        MUtils.showImage((String)model,(ImageView)view,MUtils.getBannerDefaultOption(),this);
    }
}
