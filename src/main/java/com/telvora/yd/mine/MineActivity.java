/*
 * Shows the personal "mine" tab: a header with avatar, name and staff-audit state, plus rows that
 * each open another screen. onCreate only binds views and attaches listeners. All loading happens
 * in onResume, so the header refreshes each time the screen comes back to the front, for example
 * after returning from login. When logged in, onResume calls three overridden SuperActivity
 * requests. Each override passes its own callback to the superclass and updates the avatar, the
 * audit label, or which sections are visible. The audit callback stores statusStr, which the audit
 * row's click handler later reads, and the back key exits the whole app through ActivityCollector.
 */
package com.telvora.yd.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.ActivityCollector;
import com.telvora.yd.main.HtmlActivity;
import com.telvora.yd.main.MyApplication;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.property.AdviceActivity;
import com.telvora.yd.property.PropertyStandardActivity;
import com.telvora.yd.repair.MyRepairActivity;
import com.telvora.yd.util.CircleImageView;
import com.telvora.yd.util.MUtils;

public class MineActivity extends SuperActivity {


    private Button login;
    private TextView nickName;
    private CircleImageView touxiang;
    private RelativeLayout contactLay;
    private RelativeLayout myOrder_new;
    private RelativeLayout myBaoming_new;

    private RelativeLayout buildingLay;
    private RelativeLayout myItems;
    private RelativeLayout myCarSpace;
    private RelativeLayout mySalon;


    private RelativeLayout myTraining;
    private RelativeLayout projectApplication;

    private RelativeLayout myPark_new;
    private RelativeLayout myRent_new;
    private RelativeLayout meetRoom;
    private RelativeLayout myOffice;
    private RelativeLayout myOffice_new;
    private RelativeLayout myApply_new;
    private RelativeLayout myService_new;
    private RelativeLayout myChewei_new;

    private RelativeLayout Complain_layout;
    private RelativeLayout myToushu_new;
    private RelativeLayout businessRegister;
    /**
     * Holds the audit status from the last successful audit check. It stays "" until one arrives,
     * and while it is "" a tap on the audit row does nothing.
     */
    private String statusStr = "";
    private TextView staffAuditText;
    private ImageView staffAuditImg;
    private LinearLayout staffAuditLayout;
    private ImageView myRentImg_new;
    /**
     * firstLayout and secondLayout are the non-staff sections, and thirdLayout is the staff
     * section. checkLoginIsStaff and the logged-out branch of onResume switch between them.
     */
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;
    /**
     * Set INVISIBLE here and in both onResume branches, so it keeps its space in the layout but
     * its click listener cannot fire.
     */
    private TextView registerNewAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initTopTitle("我的", false);
        // Binding must come before setOnClick, since every listener is attached to a field that
        // findViewbyId assigns.
        findViewbyId();
        setOnClick();
    }

    private void findViewbyId() {
        firstLayout = (LinearLayout) findViewById(R.id.firstLayout);
        secondLayout = (LinearLayout) findViewById(R.id.secondLayout);
        thirdLayout = (LinearLayout) findViewById(R.id.thirdLayout);
        Complain_layout = (RelativeLayout) findViewById(R.id.Complain_layout);
        myOrder_new = (RelativeLayout) findViewById(R.id.myOrder_new);
        myBaoming_new = (RelativeLayout) findViewById(R.id.myBaoming_new);
        myChewei_new = (RelativeLayout) findViewById(R.id.myChewei_new);
        myToushu_new = (RelativeLayout) findViewById(R.id.myToushu_new);
        staffAuditLayout = (LinearLayout) findViewById(R.id.staffAuditLayout);
        staffAuditImg = (ImageView) findViewById(R.id.staffAuditImg);
        staffAuditText = (TextView) findViewById(R.id.staffAuditText);
        login = (Button) findViewById(R.id.login);
        registerNewAccount = (TextView) findViewById(R.id.registerNewAccount);
        nickName = (TextView) findViewById(R.id.nickName);
        touxiang = (CircleImageView) findViewById(R.id.touxiang);
        contactLay = (RelativeLayout) findViewById(R.id.contactLay);
        buildingLay = (RelativeLayout) findViewById(R.id.buildingLay);
        myItems = (RelativeLayout) findViewById(R.id.myItems);
        myCarSpace = (RelativeLayout) findViewById(R.id.myCarSpace);
        mySalon = (RelativeLayout) findViewById(R.id.mySalon);
        myTraining = (RelativeLayout) findViewById(R.id.myTraining);
        myPark_new = (RelativeLayout) findViewById(R.id.myPark_new);
        myRent_new = (RelativeLayout) findViewById(R.id.myRent_new);
        myRentImg_new = (ImageView) findViewById(R.id.myRentImg_new);
        myOffice_new = (RelativeLayout) findViewById(R.id.myOffice_new);
        myApply_new = (RelativeLayout) findViewById(R.id.myApply_new);
        myService_new = (RelativeLayout) findViewById(R.id.myService_new);
        registerNewAccount.setVisibility(View.INVISIBLE);
    }

    private void setOnClick() {
        staffAuditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the audit screen only after an audit check has succeeded at least once
                // during this activity's life.
                if (!statusStr.equals("")) {
                    Intent intent = new Intent(MineActivity.this, UserAuditActivity.class);
                    startActivity(intent);
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        registerNewAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users go to their account screen, and guests are sent to log in
                // instead.
                if (MUtils.isLogin()) {
                    Intent intent = new Intent(MineActivity.this, MyAcountActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        contactLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row and the order row open the same screen; only the order row passes a
                // "PropertyStandardTitle" extra.
                Intent intent = new Intent(MineActivity.this, PropertyStandardActivity.class);
                startActivity(intent);
            }
        });
        myOrder_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this, PropertyStandardActivity.class);
                intent.putExtra("PropertyStandardTitle", "我的订单");
                startActivity(intent);
            }
        });
        buildingLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows that use this pattern send a guest to LoginActivity, while the rows with a
                // "请先登录~" toast keep the user on this screen.
                if (MUtils.isLogin()) {
                    Intent intent = new Intent(MineActivity.this, MyRentActivity.class);
                    // MyRentActivity is opened from several rows, each with a different "title"
                    // extra: this row, the two "我的报名" rows and the service row.
                    intent.putExtra("title", "我的服务");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        myItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guests only get a toast here, and nothing is opened.
                if (!MUtils.isLogin()) {
                    MUtils.showToast("请先登录~");
                } else {
                    Intent intent = new Intent(MineActivity.this, HtmlActivity.class);
                    intent.putExtra("url", "");
                    intent.putExtra("title", "我的物品");
                    startActivity(intent);
                }
            }
        });

        myCarSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MUtils.isLogin()) {
                    // MyParkActivity is opened, with no extras, by this row, myChewei_new,
                    // myPark_new and myApply_new. They differ only in how they treat guests.
                    Intent intent = new Intent(MineActivity.this, MyParkActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        myChewei_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MUtils.isLogin()) {
                    MUtils.showToast("请先登录~");
                } else {
                    Intent intent = new Intent(MineActivity.this, MyParkActivity.class);
                    startActivity(intent);
                }
            }
        });


        mySalon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MUtils.isLogin()) {
                    MUtils.showToast("请先登录~");
                } else {
                    Intent intent = new Intent(MineActivity.this, HtmlActivity.class);
                    intent.putExtra("url", "");
                    intent.putExtra("title", "我的沙龙");
                    startActivity(intent);
                }
            }
        });
        myTraining.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MUtils.isLogin()) {
                    MUtils.showToast("请先登录~");
                } else {
                    Intent intent = new Intent(MineActivity.this, HtmlActivity.class);
                    intent.putExtra("url", "");
                    intent.putExtra("title", "我的培训");
                    startActivity(intent);
                }
            }
        });

        myPark_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MUtils.isLogin()) {
                    Intent intent = new Intent(MineActivity.this, MyParkActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The image view and the myBaoming_new row start the same screen with the same "title"
        // extra, so a tap on either has the same effect.
        myRentImg_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MUtils.isLogin()) {
                    Intent intent = new Intent(MineActivity.this, MyRentActivity.class);
                    intent.putExtra("title", "我的报名");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        myBaoming_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MUtils.isLogin()) {
                    Intent intent = new Intent(MineActivity.this, MyRentActivity.class);
                    intent.putExtra("title", "我的报名");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        myOffice_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MUtils.isLogin()) {
                    // MyRepairActivity needs login like the other personal rows; guests are sent
                    // to LoginActivity.
                    Intent intent = new Intent(MineActivity.this, MyRepairActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        myApply_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MUtils.isLogin()) {
                    Intent intent = new Intent(MineActivity.this, MyParkActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        myService_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MUtils.isLogin()) {
                    Intent intent = new Intent(MineActivity.this, MyRentActivity.class);
                    intent.putExtra("title", "我的会议室");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MineActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Both complaint rows open AdviceActivity with no login check and no extras.
        Complain_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this, AdviceActivity.class);
                startActivity(intent);
            }
        });
        myToushu_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this, AdviceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login state is checked again on every resume, because it can change on other screens
        // while this one is in the back stack.
        if (MUtils.isLogin()) {
            login.setVisibility(View.GONE);
            staffAuditLayout.setVisibility(View.VISIBLE);
            // The two requests start together and their callbacks may finish in either order. They
            // touch separate views, so the order does not matter. The null arguments are not used
            // by the overrides below.
            checkAccountStaffAudit(null);
            checkLoginIsStaff(null);
            String displayName = MUtils.getCacheUserName(this);
            // If no user name is cached, the greeting is the same one shown to guests.
            if (displayName.equals("")) {
                nickName.setText("游客，您好");
            } else {
                nickName.setText(displayName);
            }
            registerNewAccount.setVisibility(View.INVISIBLE);
            // The avatar request starts last. Its callback shows the cached image or the default
            // drawable.
            loadUserImg(null);
        } else {
            staffAuditLayout.setVisibility(View.GONE);
            registerNewAccount.setVisibility(View.INVISIBLE);
            login.setVisibility(View.VISIBLE);
            // A guest sees the sections of a non-staff user, whoever was logged in before.
            thirdLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.VISIBLE);
            secondLayout.setVisibility(View.VISIBLE);
            nickName.setText("游客，您好");
            // Resets the avatar so a previous user's picture does not stay on screen after logout.
            touxiang.setImageDrawable(getResources().getDrawable(R.drawable.mypic_bg));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the whole app through ActivityCollector instead of only closing this
        // screen. Returning false reports the event as unhandled, while other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityCollector.Appexit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取个人图像，等
     */
    @Override
    public void loadUserImg(RequestCallback requestCallback) {
        // The callback ignores status and success, so the avatar is always redrawn from whatever
        // image path MUtils has cached, even after a failed request.
        super.loadUserImg(new RequestCallback() {
            @Override
            public void callBack(RequestStatus status, boolean success) {
                // A non-empty cached path is loaded with the default display options. Otherwise
                // the built-in default picture is used.
                if (!MUtils.getUserImg(MineActivity.this).equals("")) {
                    MUtils.showImage(MUtils.getUserImg(MineActivity.this), touxiang, MUtils.getDefaultOption(), MineActivity.this);
                } else {
                    touxiang.setImageDrawable(getResources().getDrawable(R.drawable.mypic_bg));
                }
            }
        });
    }

    @Override
    public void checkAccountStaffAudit(RequestCallback requestCallback) {
        // Reads the result from MyApplication.accountStaffAudit instead of the callback's status
        // argument, so the superclass must store it there before calling back.
        super.checkAccountStaffAudit(new RequestCallback() {
            @Override
            public void callBack(RequestStatus status, boolean success) {
                // On failure the previous statusStr and label stay as they were. That means a
                // stale label from an earlier resume can remain visible.
                if (!success) {
                    return;
                }
                // A missing "status" key gives "". That falls to the failure label below and also
                // disables the audit row's click until a later check stores a non-empty value.
                statusStr = MyApplication.getInstance().accountStaffAudit.optString("status");
                if (statusStr.equals("0")) {//未认证
                    staffAuditImg.setBackground(getResources().getDrawable(R.drawable.mine_5));
                    staffAuditText.setText("未认证");
                } else if (statusStr.equals("1")) {//认证中
                    staffAuditImg.setBackground(getResources().getDrawable(R.drawable.mine_5));
                    staffAuditText.setText("认证中");
                } else if (statusStr.equals("2")) {//已认证
                    // Only the verified state uses the mine_3 image; the other three states share
                    // mine_5.
                    staffAuditImg.setBackground(getResources().getDrawable(R.drawable.mine_3));
                    staffAuditText.setText("已认证");
                } else {//认证失败
                    staffAuditImg.setBackground(getResources().getDrawable(R.drawable.mine_5));
                    staffAuditText.setText("认证失败");
                }
            }
        });
    }

    @Override
    public void checkLoginIsStaff(RequestCallback requestCallback) {
        // No success check is made here. The sections follow whatever statustType MyApplication
        // holds when the callback runs, even after a failed request.
        super.checkLoginIsStaff(new RequestCallback() {
            @Override
            public void callBack(RequestStatus status, boolean success) {
                // "1" means staff, so only the staff section is shown. Any other value shows the
                // two non-staff sections, the same as the logged-out state.
                if (MyApplication.getInstance().statustType.equals("1")) {
                    thirdLayout.setVisibility(View.VISIBLE);
                    firstLayout.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.GONE);
                } else {
                    thirdLayout.setVisibility(View.GONE);
                    firstLayout.setVisibility(View.VISIBLE);
                    secondLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
