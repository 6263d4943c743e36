/*
 * Runs a two-stage phone number change: the user first proves they hold the currently bound
 * number, then verifies and binds a new one. The first stage sends an SMS code to the old number
 * and checks it with the server; on success the first layout is hidden and the second is shown.
 * The second stage sends a code to the new number and submits it together with the user id. One
 * shared Timer drives a 60-second countdown on whichever get-code button was last pressed. All
 * server replies arrive in handleJson01 and are told apart by the task name last set on the shared
 * taskListener.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.MD5Util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks for both stages and the title's back image; the inherited onClick runs first so
 * base-class handling still happens.
 */
public class ChangePhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit, phoneEdit2, codeEdit, codeEdit2;
    private Button changePhoneBtn, changePhoneBtn2, getcodeBtn, getcodeBtn2;
    private LinearLayout changePhoneLayout1, changePhoneLayout2;
    /**
     * phone is the number passed in by the caller and shown only as a hint. inputPhone is captured
     * when the first code is requested and reused by checkBindPhone. phone2 is captured when the
     * second code is requested and is later compared with the second field before binding.
     */
    private String phone, phone2, inputPhone;
    /**
     * Seconds left in the countdown; every get-code click resets it to 60 before the timer starts.
     */
    private int recLen = 60;
    private Timer timer;
    private TimerTask timertask;
    /**
     * Receives the timer ticks on the main thread so the buttons can be updated there. msg.what 1
     * drives the first-stage button and 2 the second-stage button, matching the type passed to
     * startTimer.
     */
    Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick counts down and keeps the button disabled. Starting from 60, the
                    // first tick shows "(59)" and the 60th shows "(0)". The button is restored
                    // only on the 61st tick, when recLen is already 0.
                    if (recLen > 0) {
                        recLen--;
                        getcodeBtn.setEnabled(false);
                        getcodeBtn.setText("("+ recLen + ")重新获取");
                    } else { // 已经计数完成
                        // Cancelling both the task and the Timer stops further ticks. recLen is
                        // reset to 60 only here, so a later countdown starts from full.
                        if (timer != null && timertask != null) {
                            timertask.cancel();
                            timer.cancel();
                            recLen = 60;
                        }
                        getcodeBtn.setText("获取验证码");
                        getcodeBtn.setEnabled(true);
                        getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg));
                    }
                    break;
                case 2:
                    if (recLen > 0) {
                        recLen--;
                        getcodeBtn2.setEnabled(false);
                        getcodeBtn2.setText("("+ recLen+ ")重新获取");
                        // Unlike the first stage, the second button is restored on the same tick
                        // that reaches 0. The timer is still cancelled only on the next tick,
                        // through the else branch.
                        if(recLen==0){
                            getcodeBtn2.setText("获取验证码");
                            getcodeBtn2.setEnabled(true);
                            getcodeBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg));
                        }
                    } else { // 已经计数完成
                        getcodeBtn2.setText("获取验证码");
                        getcodeBtn2.setEnabled(true);
                        getcodeBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg));

                        if (timer != null && timertask != null) {
                            timertask.cancel();
                            timer.cancel();
                            recLen = 60;
                        }

                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone_activity);
        // May be null or empty; in that case the first get-code button is not enabled here and
        // waits for the text watcher.
        phone = getIntent().getStringExtra("phone");
        initTitileView();
        initView();
    }

    @Override
    public void initTitileView() {
        super.initTitileView();
        title_content_tv.setText("更换绑定手机");
    }

    @Override
    public void initView() {
        super.initView();
        changePhoneLayout1 = findViewById(R.id.change_phone_layout1);
        changePhoneLayout2 = findViewById(R.id.change_phone_layout2);
        phoneEdit = findViewById(R.id.change_phone_txt);
        phoneEdit2 = findViewById(R.id.change_phone_txt2);
        codeEdit = findViewById(R.id.change_phone_pwd_et);
        codeEdit2 = findViewById(R.id.change_phone_pwd_et2);
        changePhoneBtn = findViewById(R.id.change_phone_val);
        changePhoneBtn2 = findViewById(R.id.change_phone_val2);
        getcodeBtn = findViewById(R.id.change_phone_getcode_btn);
        getcodeBtn2 = findViewById(R.id.change_phone_getcode_btn2);

        changePhoneBtn.setOnClickListener(this);
        getcodeBtn.setOnClickListener(this);
        changePhoneBtn2.setOnClickListener(this);
        getcodeBtn2.setOnClickListener(this);
        // The bound number appears only as hint text. The user still has to type it, because the
        // click handlers compare the typed text, not the hint.
        phoneEdit.setHint(phone);
        if(!TextUtils.isEmpty(phone)){
            getcodeBtn.setEnabled(true);
            getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg));
        }


        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A submit button turns on only when its phone field holds exactly 11 characters
                // and its code field is not empty. For example, 10 digits plus a code keeps it
                // disabled. Each field's watcher checks its partner field too, so the order of
                // typing does not matter.
                if(s.length()==11&&codeEdit.getText().length()>0){
                    changePhoneBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
                    changePhoneBtn.setEnabled(true);
                }else {
                    changePhoneBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
                    changePhoneBtn.setEnabled(false);
                }
                // The get-code button depends on the phone length alone. While a countdown runs,
                // the handler disables it again on every tick, which overrides this.
                if (s.length() ==  11 ) {
                    getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg));
                    getcodeBtn.setEnabled(true);
                } else {
                    getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
                    getcodeBtn.setEnabled(false);
                }
            }
        });
        phoneEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()==11&&codeEdit2.getText().length()>0){
                    changePhoneBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
                    changePhoneBtn2.setEnabled(true);
                }else {
                    changePhoneBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
                    changePhoneBtn2.setEnabled(false);
                }
                if (s.length() ==  11 ) {
                    getcodeBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg));
                    getcodeBtn2.setEnabled(true);
                } else {
                    getcodeBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
                    getcodeBtn2.setEnabled(false);
                }
            }
        });
        codeEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the phone watcher for the second stage so either field can complete the
                // pair.
                if(s.length()>0&&phoneEdit2.getText().length()==11){
                    changePhoneBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
                    changePhoneBtn2.setEnabled(true);
                }else {
                    changePhoneBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
                    changePhoneBtn2.setEnabled(false);
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.length()>0&&phoneEdit.getText().length()==11){
                    changePhoneBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
                    changePhoneBtn.setEnabled(true);
                }else {
                    changePhoneBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
                    changePhoneBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.change_phone_getcode_btn:
                // Resetting before validation means a rejected click still resets the counter, but
                // no timer starts.
                recLen = 60;
                inputPhone = phoneEdit.getText().toString();
                if(TextUtils.isEmpty(inputPhone)){
                    Toast.makeText(this, "原手机号不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    // The typed number must equal the number stored on the saved user, not the
                    // intent extra. A mismatch only shows a toast and sends nothing.
                    if(!inputPhone.equals(ProjectApplication.save.tel)){
                        Toast.makeText(this, "输入的手机号与绑定手机号不符", Toast.LENGTH_SHORT).show();
                    }else {
                        getCode();
                        getcodeBtn.setEnabled(false);
                        getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
                    }
                }
                break;
            case R.id.change_phone_val:
                if(TextUtils.isEmpty(phoneEdit.getText().toString())){
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else {
                    // The same bound-number check is repeated at submit time, so editing the field
                    // after requesting a code is caught here.
                    if(!phoneEdit.getText().toString().equals(ProjectApplication.save.tel)){
                        Toast.makeText(this, "手机号与绑定手机号不符", Toast.LENGTH_SHORT).show();
                    }else {
                        if(TextUtils.isEmpty(codeEdit.getText().toString())){
                            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }else {
                            checkBindPhone();
                        }
                    }
                }
                break;
            case R.id.change_phone_getcode_btn2:
                // Unlike the first stage, the new number is not checked against anything before
                // the code is sent. The length rule in the watcher is the only gate.
                phone2=phoneEdit2.getText().toString();
                recLen = 60;
                getCode2();
                getcodeBtn2.setEnabled(false);
                getcodeBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
                break;
            case R.id.change_phone_val2:
                if(TextUtils.isEmpty(phoneEdit2.getText().toString())){
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                }else {
                    // The second field must still equal the number the code was sent to. Retyping
                    // a different number after requesting the code is rejected.
                    if(!phoneEdit2.getText().toString().equals(phone2)){
                        Toast.makeText(this, "手机号与验证手机号不符", Toast.LENGTH_SHORT).show();
                    }else {
                        if(TextUtils.isEmpty(codeEdit2.getText().toString())){
                            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                        }else {
                            BindMewPhone();
                        }
                    }
                }
                break;
        }
    }

    // 获取短信验证码1
    private void getCode() {
        // The countdown starts before the request is sent and keeps running whether the send
        // succeeds or fails.
        startTimer(1);
        sendMsgBefore();
    }

    // 获取短信验证码
    private void getCode2() {
        startTimer(2);
        sendMsgNew();
    }

    private void startTimer(final int type) {
        // Only one countdown can exist at a time, so starting the second stage's timer stops the
        // first stage's countdown.
        if (timer != null) {
            timer.cancel();
        }
        timertask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = type;
                timerHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        // The first tick arrives one second after scheduling and then once per second.
        // TimerTask.run executes on the Timer's own thread, which is why it only posts a Message.
        timer.schedule(timertask, 1000, 1000);
        if (type == 1) {
            getcodeBtn.setEnabled(false);
            getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
        } else if (type == 2) {
            getcodeBtn2.setEnabled(false);
            getcodeBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
        }
    }
    //原手机号获取验证码
    private void sendMsgBefore() {
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("mobileNumber",inputPhone);
        // tokenApp is the MD5 of the number's MD5 hash concatenated with
        // ProjectApplication.secretKey, computed the same way in sendMsgNew.
        String token = MD5Util.encrypt(inputPhone);
        requestParam.add("tokenApp",MD5Util.encrypt(token+ProjectApplication.secretKey));
        requestParam.add("userId", ProjectApplication.save.userId);
        // The task name must be set before sending, because handleJson01 uses the latest name to
        // decide how to read the reply.
        taskListener.setTaskName("sendMsgBefore");
        HttpRequest request = new HttpRequest("http://api2.service.example/api.php//User/changeBindPhone", requestParam, taskListener);
        request.sendGetRequest(this);
    }
    //新手机号获取验证码
    private void sendMsgNew() {
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("newPhoneNum",phone2);
        String token = MD5Util.encrypt(phone2);
        requestParam.add("tokenApp",MD5Util.encrypt(token+ProjectApplication.secretKey));
        requestParam.add("userId", ProjectApplication.save.userId);
        taskListener.setTaskName("sendMsgNew");
        HttpRequest request = new HttpRequest("http://api2.service.example/api.php//User/bindNewPhone", requestParam, taskListener);
        request.sendGetRequest(this);
    }
    //验证原手机号与验证码是否正确
    private void checkBindPhone() {
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        // This uses inputPhone saved when the code was requested. That value matches the current
        // field only because the click handler rechecks it against the bound number.
        requestParam.add("mobileNumber",inputPhone);
        requestParam.add("code",codeEdit.getText().toString());
        taskListener.setTaskName("checkBindPhone");
        HttpRequest request = new HttpRequest("http://api2.service.example/api.php//User/checkPrePhone", requestParam, taskListener);
        request.sendGetRequest(this);
    }
    private void BindMewPhone() {
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("mobileNumer",phone2);
        requestParam.add("userId", ProjectApplication.save.userId);
        requestParam.add("code",codeEdit2.getText().toString());
        taskListener.setTaskName("BindMewPhone");
        HttpRequest request = new HttpRequest("http://api2.service.example/api.php//User/checkNewPhone", requestParam, taskListener);
        request.sendGetRequest(this);
    }
    /**
     * Replies are matched only by the task name set last. A reply to an earlier request that
     * arrives after a newer one starts is read as the newer task. An empty reply is ignored.
     */
    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);
        if (!TextUtils.isEmpty(json)) {
            if (Common.IsDebug) {
                Log.d("playking", json);
            }
            try {
                JSONObject jo = JSONObject.parseObject(json);
                if ("sendMsgBefore".equals(taskListener.getTaskName())) {
                    // getInteger returns an Integer, which is unboxed for the comparison. A reply
                    // without code throws a NullPointerException, which the catch below absorbs,
                    // so no toast appears.
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(this, "发送短信成功，请注意查收", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }else if ("sendMsgNew".equals(taskListener.getTaskName())) {
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(this, "发送短信成功，请注意查收", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }else if ("checkBindPhone".equals(taskListener.getTaskName())) {
                    // Passing the old-number check only swaps the layouts. No state is stored, so
                    // leaving the screen restarts from the first stage.
                    if (jo.getInteger("code") == 200) {
                        changePhoneLayout1.setVisibility(View.GONE);
                        changePhoneLayout2.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }else if ("BindMewPhone".equals(taskListener.getTaskName())) {
                    if (jo.getInteger("code") == 200) {
                        // The new number is written to the in-memory user and persisted before the
                        // screen closes, so later bound-number checks compare against it.
                        ProjectApplication.save.tel=phone2;
                        ProjectApplication.save.saveUser(this);
                        ChangePhoneActivity.this.finish();
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
