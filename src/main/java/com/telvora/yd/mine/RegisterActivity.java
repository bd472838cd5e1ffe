/*
 * Runs a phone-number sign-up in one screen by switching between four panels: view1 takes the
 * phone number and an SMS code, view2 the password, and after registration view3 shows the
 * returned user info or view4 asks for a name. getCode fetches the code and starts a 60-second
 * countdown that also clears the stored code when it ends. The next button checks the typed code
 * against that stored code before it shows view2. getRegister keeps the returned token, which
 * saveUserName sends, so naming can only follow a successful registration. The skip button, goIn
 * and a successful saveUserName all end in loginRequset, which caches the login response in
 * ShareUtil and opens SuperTabActivity.
 */
package com.telvora.yd.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvora.yd.R;
import com.telvora.yd.main.SuperActivity;
import com.telvora.yd.main.SuperTabActivity;
import com.telvora.yd.model.RequestStatus;
import com.telvora.yd.requset.Base64;
import com.telvora.yd.requset.RequestDao;
import com.telvora.yd.requset.RequestData;
import com.telvora.yd.requset.UICallBackDao;
import com.telvora.yd.util.MConstrants;
import com.telvora.yd.util.MUtils;
import com.telvora.yd.util.ShareUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up once in findViewById and then wired in setOnClick. onCreate must call them
 * in that order, because every listener and callback reads the view fields.
 */
public class RegisterActivity extends SuperActivity {
    private TextView title_middle;
    private Button left_btn, right_btn, getMsgCode, next, register;
    private LinearLayout left, check;
    private LinearLayout view1, view2, view3, view4;
    private TextView tip1, name, park, company;
    private EditText inputPhone, inputMessage, loginPsw, inputName4;
    private ImageView checkImg;
    /**
     * Starts true, so the agreement counts as accepted until the check row is first tapped. It is
     * toggled by the check listener and read again by the next button's handler.
     */
    private boolean ifCheck = true;
    /**
     * Holds the SMS code from the last successful getCode response. The next button compares the
     * typed input to it with equals, so while it is empty (before any request, or after the
     * countdown) any non-empty input fails.
     */
    private String code = "";
    /**
     * Countdown timer created by getCode. It is cancelled from its own tick when the count reaches
     * zero, or in onDestroy.
     */
    private Timer task;
    /**
     * Seconds left, shown on getMsgCode. It is decremented once per tick on the UI thread and
     * reset to 60 when it reaches 0.
     */
    private int time = 60;

    private Button goIn, goIn4;
    /**
     * Set from the registration response and sent by saveUserName. It stays null until getRegister
     * succeeds.
     */
    private String token;

    private ShareUtil shareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        shareUtil = new ShareUtil();
        findViewById();
        setOnClick();
    }

    /**
     * Each cast must match the view type declared in activity_register, or the activity fails at
     * startup with ClassCastException.
     */
    private void findViewById() {
        title_middle = (TextView) findViewById(R.id.title_middle);
        left_btn = (Button) findViewById(R.id.left_btn);
        left = (LinearLayout) findViewById(R.id.left);
        right_btn = (Button) findViewById(R.id.right_btn);
        right_btn.setText("跳过");
        view1 = (LinearLayout) findViewById(R.id.view1);
        tip1 = (TextView) findViewById(R.id.tip1);
        inputPhone = (EditText) findViewById(R.id.inputPhone);
        inputMessage = (EditText) findViewById(R.id.messageCode);
        getMsgCode = (Button) findViewById(R.id.getVerity);
        check = (LinearLayout) findViewById(R.id.check);
        next = (Button) findViewById(R.id.next);
        view2 = (LinearLayout) findViewById(R.id.view2);
        loginPsw = (EditText) findViewById(R.id.loginPsw);
        register = (Button) findViewById(R.id.register);
        checkImg = (ImageView) findViewById(R.id.checkImg);
        view3 = (LinearLayout) findViewById(R.id.view3);
        name = (TextView) findViewById(R.id.name);
        park = (TextView) findViewById(R.id.park);
        company = (TextView) findViewById(R.id.company);
        goIn = (Button) findViewById(R.id.goIn);
        view4 = (LinearLayout) findViewById(R.id.view4);
        inputName4 = (EditText) findViewById(R.id.inputName4);
        goIn4 = (Button) findViewById(R.id.goIn4);
    }

    private void setOnClick() {
        title_middle.setText("验证手机号");
        left_btn.setVisibility(View.VISIBLE);
        left_btn.setBackgroundResource(R.drawable.title_left);
        // Steps back one panel. view2 returns to view1, and view3 or view4 return to view2 and
        // hide the skip button again. Otherwise the activity closes. The checks run in panel
        // order, so only the first visible panel is handled.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (view2.getVisibility() == View.VISIBLE) {
                    view2.setVisibility(View.GONE);
                    view2.startAnimation(AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.show_out));
                    view1.setVisibility(View.VISIBLE);
                    title_middle.setText("验证手机号");
                } else if (view3.getVisibility() == View.VISIBLE) {
                    view3.setVisibility(View.GONE);
                    view3.startAnimation(AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.show_out));
                    view2.setVisibility(View.VISIBLE);
                    title_middle.setText("园叮注册");
                    right_btn.setVisibility(View.GONE);
                } else if (view4.getVisibility() == View.VISIBLE) {
                    view4.setVisibility(View.GONE);
                    view4.startAnimation(AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.show_out));
                    view2.setVisibility(View.VISIBLE);
                    title_middle.setText("园叮注册");
                    right_btn.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });
        // Skip logs in with the phone and password already entered in view1 and view2, so no name
        // is sent for the new account.
        right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = inputPhone.getText().toString();
                String psw = loginPsw.getText().toString();
                loginRequset(phone, psw);
            }
        });
        getMsgCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = inputPhone.getText().toString();
                if (phone.length() == 0) {
                    MUtils.showToast("请输入手机号码");
                } else {
                    // With ||, length is tested first, so only 11-character input reaches
                    // MUtils.isMobileNO. For example, a 10-digit entry gets the error toast
                    // without that call.
                    if (phone.length() != 11 || !MUtils.isMobileNO(phone)) {
                        MUtils.showToast("输入手机号有误，请重新输入");
                    } else {
                        getCode(phone);
                    }
                }
            }
        });
        check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setClickable(false) stops taps on next. The ifCheck test inside next's handler
                // still guards the step if the button is reached anyway.
                ifCheck = !ifCheck;
                if (ifCheck) {
                    checkImg.setBackgroundResource(R.drawable.check_pre);
                    next.setBackgroundResource(R.drawable.commonbt_selector);
                    next.setTextColor(getResources().getColor(R.color.text_selector));
                    next.setClickable(true);
                } else {
                    checkImg.setBackgroundResource(R.drawable.check_nor);
                    next.setBackgroundResource(R.drawable.commonbt_pre);
                    next.setTextColor(getResources().getColor(R.color.gray_text_new));
                    next.setClickable(false);
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = inputPhone.getText().toString();
                // Unlike the getMsgCode handler, there is no separate length test here; the number
                // is judged by MUtils.isMobileNO alone.
                if (!MUtils.isMobileNO(phone)) {
                    MUtils.showToast("输入手机号有误，请重新输入");
                } else {
                    String msgCode = inputMessage.getText().toString();
                    if (msgCode.length() == 0) {
                        // 不填验证码
                        MUtils.showToast(getString(R.string.inputMessage));
                    } else {
                        // Because code is emptied when the countdown ends, a correct code typed
                        // after about 60 seconds is rejected here, and a new one must be
                        // requested.
                        if (!msgCode.equals(code)) {
                            // 验证码不一致
                            MUtils.showToast(getString(R.string.code_error));
                        } else {
                            if (!ifCheck) {
                                // 未勾选用户协议
                                MUtils.showToast(getString(R.string.check_confirm));
                            } else {
                                // view2 is made visible and animated in before view1 is hidden, so
                                // the show_in animation plays on the incoming panel.
                                view2.setVisibility(View.VISIBLE);
                                view2.startAnimation(AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.show_in));
                                view1.setVisibility(View.GONE);
                                title_middle.setText("园叮注册");
                            }
                        }
                    }
                }
            }
        });
        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = inputPhone.getText().toString();
                String psw = loginPsw.getText().toString();
                // Any one of the three conditions rejects the input. A 5-character entry fails on
                // length, and a 6 to 16 character one still fails when MUtils.isNumberic returns
                // true for it.
                if (psw.length() < 6 || psw.length() > 16 || MUtils.isNumberic(psw)) {
                    MUtils.showToast("请输入6-16位登录密码，不能全数字");
                } else {
                    // The code checked in step one: the countdown empties the field code after 60 s.
                    getRegister(phone, psw, inputMessage.getText().toString());
                }
            }
        });
        // Shown on view3 after registration returns user info; it logs in with the same phone and
        // password used to register.
        goIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = inputPhone.getText().toString();
                String psw = loginPsw.getText().toString();
                loginRequset(phone, psw);
            }
        });
        goIn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String namestr = inputName4.getText().toString();
                // TextUtils.isEmpty treats both null and "" as empty, so only a blank field is
                // blocked and a name of spaces is sent as typed.
                if (TextUtils.isEmpty(namestr)) {
                    MUtils.showToast("姓名不能为空");
                } else {
                    String phone = inputPhone.getText().toString();
                    String psw = loginPsw.getText().toString();
                    // Login happens inside saveUserName's callback, only after the server accepts
                    // the name.
                    saveUserName(namestr, phone, psw);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /****
     * 获取验证码
     * 
     * @param phone
     */
    private void getCode(final String phone) {
        // A null json means the request failed. Otherwise the status must equal 1 before the body
        // is decoded with RequestData.encodSec and the code is read from it.
        final RequestDao dao = new RequestDao(RegisterActivity.this, new UICallBackDao() {

            @Override
            public void callBack(Object json) {
                if (json == null) {
                    MUtils.showToast(getString(R.string.request_error));
                    return;
                } else {
                    final JSONObject responseJson = (JSONObject) json;
                    RequestStatus rs = RequestData.getStatus(responseJson, RegisterActivity.this);
                    if (rs.getStatus() != 1) {
                        MUtils.showToast(rs.getMessage());
                    } else {
                        JSONObject object = RequestData.encodSec(responseJson);
                        // 倒数60秒
                        task = new Timer();
                        task.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The first tick fires at once and shows 60s, then time
                                        // drops to 59. The tick that shows 0s does the reset, so
                                        // the button stays disabled for 61 ticks, about 60
                                        // seconds.
                                        getMsgCode.setText(time + "s");
                                        if (time == 0) {
                                            time = 60;
                                            getMsgCode.setClickable(true);
                                            getMsgCode.setEnabled(true);
                                            getMsgCode.setText(getString(R.string.getCode));
                                            // Cancelling from inside its own task stops further
                                            // ticks. The next getCode creates a fresh Timer, since
                                            // a cancelled Timer cannot be scheduled again.
                                            task.cancel();
                                            code = "";
                                        } else {
                                            time--;
                                        }
                                    }
                                });
                            }
                        }, 0, 1000);
                        // The button is disabled right after scheduling, so no second request can
                        // start another timer on the shared time field while the count runs.
                        getMsgCode.setClickable(false);
                        getMsgCode.setEnabled(false);
                        inputMessage.requestFocus();
                        ((InputMethodManager) inputMessage.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // This assignment and every tick's update run on the UI thread, so a tick
                        // cannot clear code before it is set. The tick posted at delay 0 also only
                        // clears it when time reaches 0.
                        code = object.optString("code");
                        MUtils.showToast(getString(R.string.getcode_success));
                    }
                }
            }
        });
        dao.requestData(MConstrants.Url_getCode, RequestData.getCode(RegisterActivity.this, phone, "3"), true, true);
    }

    /**
     * 注册
     * 
     * @param phone
     * @param passWord
     */
    private void getRegister(final String phone, final String passWord, final String code) {
        // Unlike getCode, the body is decoded before the status check. On status 1 the token is
        // kept for saveUserName, and MUtils.cleanUserData runs before either result panel is
        // shown.
        final RequestDao dao = new RequestDao(RegisterActivity.this, new UICallBackDao() {

            @Override
            public void callBack(Object json) {
                if (json == null) {
                    MUtils.showToast(getString(R.string.request_error));
                    return;
                } else {
                    final JSONObject responseJson = (JSONObject) json;
                    JSONObject object = RequestData.encodSec(responseJson);
                    RequestStatus rs = RequestData.getStatus(responseJson, RegisterActivity.this);
                    if (rs.getStatus() != 1) {
                        MUtils.showToast(rs.getMessage());
                    } else {
                        // optJSONArray returns null when userInfo is missing or not an array. That
                        // null picks view4, which asks for a name, over view3, which shows the
                        // returned info.
                        JSONArray array = object.optJSONArray("userInfo");
                        token = object.optString("token");
                        MUtils.cleanUserData();
                        MUtils.showToast("注册成功");
                        try {
                            if (array != null) {
                                // On either result panel the back arrow is hidden and the skip
                                // button shown, so the user goes on by logging in or by saving a
                                // name.
                                left_btn.setVisibility(View.GONE);
                                view3.setVisibility(View.VISIBLE);
                                view3.startAnimation(AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.show_in));
                                view2.setVisibility(View.GONE);
                                right_btn.setVisibility(View.VISIBLE);
                                // getString throws JSONException when the array has fewer than
                                // three items. The catch only logs it, and by then view3 is
                                // already visible with some fields left unfilled.
                                name.setText(array.getString(0));
                                park.setText(array.getString(1));
                                company.setText(array.getString(2));
                            } else {
                                left_btn.setVisibility(View.GONE);
                                view4.setVisibility(View.VISIBLE);
                                view4.startAnimation(AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.show_in));
                                view2.setVisibility(View.GONE);
                                right_btn.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        dao.requestData(MConstrants.Url_register, RequestData.getRegister(RegisterActivity.this, phone, passWord, code),
                true, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks that would otherwise keep posting updates to this activity's
        // views after it is destroyed.
        if (task != null) task.cancel();
    }

    /**
     * 登录
     * 
     * @param account
     * @param passWord
     */
    private void loginRequset(final String account, final String passWord) {
        // On status 1 each value is Base64-encoded before it is saved. The password is stored as
        // MUtils.passwordDigest of account and password, not as typed. The saved CacheUserName
        // replaces the plain value that saveUserName wrote just before.
        final RequestDao mDao = new RequestDao(RegisterActivity.this, new UICallBackDao() {

            @Override
            public void callBack(Object json) {
                if (json == null) {
                    MUtils.showToast(getString(R.string.request_error));
                    return;
                } else {
                    final JSONObject responseJson = (JSONObject) json;
                    RequestStatus rs = RequestData.getStatus(responseJson, RegisterActivity.this);
                    if (rs.getStatus() != 1) {
                        MUtils.showToast(rs.getMessage());
                    } else {
                        JSONObject object = RequestData.encodSec(responseJson);
                        shareUtil.saveString("userId", new String(Base64.encode(object.optString("userId").getBytes())));
                        shareUtil.saveString("CacheAccount", new String(Base64.encode(account.getBytes())));
                        shareUtil.saveString("CachePwd", new String(Base64.encode(MUtils.passwordDigest(account, passWord).getBytes())));
                        shareUtil.saveString("CacheUser", new String(Base64.encode(object.toString().getBytes())));
                        shareUtil.saveString("enterprise",
                                new String(Base64.encode(object.optString("enterprise").getBytes())));
                        shareUtil.saveString("CacheUserName",
                                new String(Base64.encode(object.optString("userName").getBytes())));
                        shareUtil.saveString("CustomerService",
                                new String(Base64.encode(object.optString("customerService").getBytes())));
                        shareUtil.saveString("enterprise",
                                new String(Base64.encode(object.optString("enterprise").getBytes())));
                        shareUtil.saveString("positionName",
                                new String(Base64.encode(object.optString("positionName").getBytes())));
                        shareUtil.saveString("entName",
                                new String(Base64.encode(object.optString("entName").getBytes())));
                        shareUtil.saveString("hxUserName",
                                new String(Base64.encode(object.optString("hxUserName").getBytes())));
                        shareUtil.saveString("hxPassword",
                                new String(Base64.encode(object.optString("hxPassword").getBytes())));

                        MUtils.showToast(getString(R.string.loginSuccess));
                        // Calling finish after startActivity removes the sign-up screen from the
                        // back stack, so back from the tab screen does not return here.
                        Intent intent = new Intent(RegisterActivity.this, SuperTabActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        mDao.requestData(MConstrants.Url_login, RequestData.login(RegisterActivity.this, account, passWord), true, true);
    }

    /**
     * Sends the name with the token from getRegister. On success it caches the name and logs in
     * with the phone and password still held in the inputs.
     */
    private void saveUserName(final String userName, final String phone, final String psw) {
        RequestDao dao = new RequestDao(RegisterActivity.this, new UICallBackDao() {

            @Override
            public void callBack(Object json) {
                if (json == null) {
                    MUtils.showToast(getString(R.string.request_error));
                    return;
                } else {
                    final JSONObject responseJson = (JSONObject) json;
                    RequestStatus rs = RequestData.getStatus(responseJson, RegisterActivity.this);
                    if (rs.getStatus() != 1) {
                        MUtils.showToast(rs.getMessage());
                    } else {
                        shareUtil.saveString("CacheUserName", userName);
                        loginRequset(phone, psw);
                    }
                }
            }
        });
        dao.requestData(MConstrants.Url_saveUserName, RequestData.saveUserName(RegisterActivity.this, userName, token),
                false, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back matches the left button only on view2. On view3 or view4 the key is consumed and
        // nothing happens, so the result panels cannot be left this way, and on view1 the activity
        // finishes. Returning true keeps the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (view2.getVisibility() == View.VISIBLE) {
                view2.setVisibility(View.GONE);
                view2.startAnimation(AnimationUtils.loadAnimation(RegisterActivity.this, R.anim.show_out));
                view1.setVisibility(View.VISIBLE);
                title_middle.setText("验证手机号");
            } else if (view3.getVisibility() == View.VISIBLE || view4.getVisibility() == View.VISIBLE) {
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
