/*
 * A form for applying for a service. The user enters name, email, QQ and WeChat, and the phone
 * comes from the login id. onResume fills in the name, locked when a cached user name exists, and
 * the phone. The button's listener checks that each text field is filled in, then calls
 * applyRequset with the serviceId and type extras. The response picks one of the two dialogs built
 * in onCreate: success also greys out and disables the button, and any other applystatus shows the
 * already-applied dialog.
 */
package com.telvora.yd.property;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class FreeJobActivity extends SuperActivity {

    private EditText freeName, freeEmail, freeQq, freeWX;
    private TextView freePhone, sendEmail;
    private Button freeSQ;
    private Dialog dialog, dialog2;
    private String serviceId, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freejob);
        initTopTitle("申请免费入孵", true);
        // Both dialogs are built once here and shown only from the request callback.
        dialog = MUtils.createDialog(this, "提交成功", "工作人员会及时与你取得联系请耐心等待");
        dialog2 = MUtils.createDialog(this, "已申请", "已提交，请勿重复提交");
        // serviceId and type come from the starting Intent and are sent unchanged with the
        // application.
        serviceId = getIntent().getStringExtra("serviceId");
        type = getIntent().getStringExtra("type");
        freeName = (EditText) findViewById(R.id.freeName);
        // The phone field is a TextView rather than an EditText. It is filled from the login id in
        // onResume and is not checked before submitting.
        freePhone = (TextView) findViewById(R.id.freePhone);
        freeEmail = (EditText) findViewById(R.id.freeEmail);
        freeQq = (EditText) findViewById(R.id.freeQq);
        freeWX = (EditText) findViewById(R.id.freeWX);
        sendEmail = (TextView) findViewById(R.id.sendEmail);
        freeSQ = (Button) findViewById(R.id.freeSQ);
        freeSQ.setText("申请");
        freeSQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = freeName.getText().toString();
                String phone = freePhone.getText().toString();
                String email = freeEmail.getText().toString();
                String qq = freeQq.getText().toString();
                String wx = freeWX.getText().toString();
                // The checks run in the order name, email, QQ, WeChat, and the first empty field
                // shows its toast and stops the submit. Text is not trimmed, so spaces count as
                // filled in.
                if (name.length() == 0 || name.equals("")) {
                    MUtils.showToast("请输入姓名");
                    return;
                }

                if (email.length() == 0 || email.equals("")) {
                    MUtils.showToast("请输入邮箱");
                    return;
                }
                if (qq.length() == 0 || qq.equals("")) {
                    MUtils.showToast("请输入QQ号");
                    return;
                }
                if (wx.length() == 0 || wx.equals("")) {
                    MUtils.showToast("请输入微信号");
                    return;
                }

                // The arguments follow applyRequset's parameter order, not the form order: phone
                // comes before QQ and WeChat, and email comes last.
                applyRequset(type, serviceId, name, phone, qq, wx, email);
            }
        });
    }

    private void applyRequset(final String type, String serviceId, String applicant, String applyCellphone, String qqNo, String wechatNo, String email) {
        RequestDao dao = new RequestDao(FreeJobActivity.this, new UICallBackDao() {
            @Override
            public void callBack(Object responseJson) {
                // A null response means the request failed, so only a toast shows and the button
                // stays enabled for another try.
                if (responseJson == null) {
                    MUtils.showToast(getString(R.string.request_error));
                } else {
                    JSONObject json = (JSONObject) responseJson;
                    RequestStatus status = RequestData.getStatus(json, FreeJobActivity.this);
                    if (status.getStatus() != 1) {
                        MUtils.showToast(status.getMessage());
                    } else {
                        JSONObject bizData = RequestData.encodSec(json);
                        // Only "1" counts as success. Any other value, including a missing key for
                        // which optString gives "", shows the already-applied dialog and leaves
                        // the button active.
                        if (bizData.optString("applystatus").equals("1")) {
                            //申请成功
                            dialog.show();
                            // On success the button is greyed out, relabelled and made
                            // unclickable, and nothing in this class restores it.
                            freeSQ.setBackground(getResources().getDrawable(R.drawable.loginbt_pre));
                            freeSQ.setTextColor(getResources().getColor(R.color.gray_text_new));
                            freeSQ.setText("已申请");
                            freeSQ.setClickable(false);
                        } else {
                            //已申请
                            dialog2.show();
                        }
                    }
                }
            }
        });
        dao.requestData(MConstrants.Url_service_apply, RequestData.serviceApply(FreeJobActivity.this, type, serviceId, applicant, applyCellphone, qqNo, wechatNo, email), true, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to the screen, so the views exist and
        // the cached name is applied again each time. An empty cached name leaves the field
        // editable.
        if (!MUtils.getCacheUserName(FreeJobActivity.this).equals("")) {
            freeName.setText(MUtils.getCacheUserName(FreeJobActivity.this));
            freeName.setEnabled(false);
        }
        // The phone is refreshed from the login id on every resume.
        freePhone.setText(MUtils.getLoginId());

    }

}
