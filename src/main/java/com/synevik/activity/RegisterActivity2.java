/*
 * Collects a username, password and optional sharer ID to finish a sign-up whose phone number and
 * code arrive in the launching Intent. Submitting runs local checks, then chains GET requests
 * through the shared taskListener: a username check, an optional sharer lookup, then registration.
 * handleJson01 branches on the task name set by the most recent request to decide the next step. A
 * successful registration stores the phone and password in pvtgShared, copies the returned profile
 * into ProjectApplication.save, and moves on to CertificationActivity.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.Util;
import com.synevik.util.pvtgShared;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity2 extends BaseActivity implements View.OnClickListener{
    private EditText userNameEdit, pwdEdit, shareEdit;
    private ImageView pwdClearImg, shareClearImg, showpwdImg, userNameClearImg;
    private Button submitBtn;
    /**
     * phone and code come from Intent extras and are only forwarded to the registration request; a
     * non-empty shareId fixes the sharer and skips the sharer lookup.
     */
    private String phone,code, shareId,userName;
    /**
     * True while the password shows as plain text; each tap on the eye icon flips it, and it
     * starts false to match the masked field.
     */
    private Boolean isShowPwd = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity2);
        initTitileView();
        initView();
        Intent intent = RegisterActivity2.this.getIntent();
        phone = intent.getStringExtra("phone");
        code = intent.getStringExtra("code");
        shareId = getIntent().getStringExtra("shareId");
        // A non-empty shareId locks the sharer field: it shows a prefixed label, cannot take
        // focus, and hides its clear icon, so the preset sharer cannot be edited or erased.
        if (!TextUtils.isEmpty(shareId)){
            // This prefixed text is for display only; with a preset shareId, handleJson01 calls
            // RegUser(shareId) directly, so this field's text is never sent.
            shareEdit.setText("分享人ID："+shareId);
            shareEdit.setFocusable(false);
            shareEdit.setFocusableInTouchMode(false);
            shareClearImg.setVisibility(View.GONE);
        }
    }
    @Override
    public void initTitileView() {
        // Only the back arrow and the title are shown; both right-side title controls are hidden
        // on this screen.
        super.initTitileView();
        title_left_img.setVisibility(View.VISIBLE);
        title_content_tv.setText("注册");
        title_right_but.setVisibility(View.GONE);
        title_right_img.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        super.initView();
        submitBtn = findViewById(R.id.reg_submit_but);
        pwdClearImg = findViewById(R.id.reg_pwd_clear);
        shareClearImg = findViewById(R.id.reg_share_clear_img);
        showpwdImg = findViewById(R.id.reg_pwd_show);
        userNameClearImg = findViewById(R.id.reg_username_clear_img);
        shareEdit = findViewById(R.id.register_share_et);
        pwdEdit = findViewById(R.id.reg_pwd_et);
        userNameEdit = findViewById(R.id.register_username_et);
        // All five targets share this activity's onClick, which switches on the view id.
        pwdClearImg.setOnClickListener(this);
        shareClearImg.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        showpwdImg.setOnClickListener(this);
        userNameClearImg.setOnClickListener(this);
        // Both callbacks toggle the clear icon, so it follows the field whether the text changes
        // by typing or by setText; for example, the clear icon's own setText("") hides it again.
        shareEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    shareClearImg.setVisibility(View.GONE);
                }else{
                    shareClearImg.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0){
                    shareClearImg.setVisibility(View.GONE);
                }else{
                    shareClearImg.setVisibility(View.VISIBLE);
                }
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    pwdClearImg.setVisibility(View.GONE);
                }else{
                    pwdClearImg.setVisibility(View.VISIBLE);
                }
                // Submit is enabled only while both fields are non-empty, and each watcher reads
                // the other field. Typing "a" as the password with an empty username keeps it
                // disabled; it turns on when the second field gets its first character.
                if (s.length()>0&&userNameEdit.getText().length()>0){
                    submitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
                    submitBtn.setEnabled(true);
                }else{
                    submitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
                    submitBtn.setEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0){
                    pwdClearImg.setVisibility(View.GONE);
                }else{
                    pwdClearImg.setVisibility(View.VISIBLE);
                }
            }
        });
        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() == 0){
                    userNameClearImg.setVisibility(View.GONE);
                }else{
                    userNameClearImg.setVisibility(View.VISIBLE);
                }
                // The same both-fields rule as the password watcher, checked from the username
                // side.
                if (s.length()>0&&pwdEdit.getText().length()>0){
                    submitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
                    submitBtn.setEnabled(true);
                }else{
                    submitBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
                    submitBtn.setEnabled(false);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s.length() == 0){
                    userNameClearImg.setVisibility(View.GONE);
                }else{
                    userNameClearImg.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            // Both the title image and the title button close the screen without registering.
            case R.id.title_left_img:
                finish();
                break;
            case R.id.title_left_but:
                finish();
                break;
            case R.id.reg_username_clear_img:
                userNameEdit.setText("");
                break;
            case R.id.reg_pwd_clear:
                pwdEdit.setText("");
                break;
            case R.id.reg_pwd_show:

                // HideReturnsTransformationMethod shows the characters and
                // PasswordTransformationMethod masks them; the icon is swapped to match the new
                // state before the flag flips.
                if (!isShowPwd) {
                    showpwdImg.setImageResource(R.drawable.pwd_show);
                    pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showpwdImg.setImageResource(R.drawable.pwd_hide);
                    pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                isShowPwd = !isShowPwd;
                break;

            case R.id.reg_share_clear_img:
                shareEdit.setText("");
                break;
            case R.id.reg_submit_but:
                // Checks run in order and stop at the first failure with a toast, so at most one
                // message appears per tap.
                if (TextUtils.isEmpty(userNameEdit.getText().toString())){
                    Toast.makeText(this,"请输入用户名",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Accepts one or more characters from the CJK range U+4E00–U+9FA5, ASCII letters
                // or digits. "用户abc1" passes, while "a_b" or "a b" fail.
                Pattern p = Pattern.compile("^[\u4E00-\u9FA5A-Za-z0-9]+$", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(userNameEdit.getText().toString());
                if (!m.matches()){
                    Toast.makeText(this,"用户名仅支持汉字、字母与数字的组合",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwdEdit.getText().toString())){
                    Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Length is counted in UTF-16 chars: "12345" is rejected and "123456" passes; no
                // upper limit or character rule is checked here.
                if (pwdEdit.getText().toString().length()<6){
                    Toast.makeText(this,"密码最少6位数",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passing the local checks only starts the server-side availability check;
                // registration continues from handleJson01.
                checkUsername();
                break;
        }
    }

    /**
     * Sends the entered username for an availability check; the answer is handled in handleJson01
     * under the task name "checkUsername".
     */
    private void checkUsername() {
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("username", userNameEdit.getText().toString());
        taskListener.setTaskName("checkUsername");
        new HttpRequest("http://api2.mall.example/api.php//Register/userNameCheck",
                requestParam, taskListener).sendGetRequest(this);
    }
    /**
     * Looks up the sharer typed into the share field; on code 200, handleJson01 takes userId from
     * the response data and registers with that value instead of the typed text.
     */
    private void checkShareMan() {
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("sharer", shareEdit.getText().toString());
        taskListener.setTaskName("checkShareMan");
        new HttpRequest("http://api2.mall.example/api.php//Register/registerEmailThree",
                requestParam, taskListener).sendGetRequest(this);
    }

    /**
     * Sends the final registration with the Intent's phone and code, the entered username and
     * password, and shareID, which is empty when there is no sharer. The loading dialog is shown
     * before the request is built.
     */
    private void RegUser(String shareID) {

        showLoadngDialog();
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("mobile", phone);
        requestParam.add("username", userNameEdit.getText().toString());
        requestParam.add("code", code);
        requestParam.add("password", pwdEdit.getText().toString());
        requestParam.add("shares", shareID);//存ID
        // Each request overwrites the shared task name, and handleJson01 reads it back when a
        // response arrives, so the name must be set before sending.
        taskListener.setTaskName("RegUser");
        new HttpRequest("http://api2.mall.example/api.php//Register/registerTow",
                requestParam, taskListener).sendGetRequest(this);
    }
    @Override
    protected void handleJson01(String result) {
        super.handleJson01(result);
        // Empty results are ignored. Any parse or lookup exception is caught and only printed,
        // including a missing code field, where the null Integer fails when compared with 200.
        if (!TextUtils.isEmpty(result)) {
            if (Common.IsDebug) {
                Log.d("playking", result);
            }
            try {
                JSONObject jo = JSONObject.parseObject(result);
                // Dispatch uses the task name of the most recent request, not anything in the
                // response body.
                if("RegUser".equals(taskListener.getTaskName())){
                    if(jo.getInteger("code") == 200){
                        // The Intent's phone number, not the chosen username, is stored under the
                        // "username" key, together with the entered password.
                        pvtgShared.SetStringShared(this, "username", phone);
                        pvtgShared.SetStringShared(this, "pwd", pwdEdit.getText().toString());
                        JSONObject jsonObject = jo.getJSONObject("data");
                        String userId = jsonObject.getString("userId");
                        String nickName = jsonObject.getString("nickName");
                        String userName = jsonObject.getString("userName");
                        String userPhoto = jsonObject.getString("userPhoto");
                        String tel = jsonObject.getString("mobilePhone");
                        String userRank = jsonObject.getString("userRank");
                        String  email = jsonObject.getString("email") ;
                        // The returned profile fields are copied into the shared save object and
                        // persisted with saveUser before leaving, so later screens can read them
                        // through loadUser.
                        ProjectApplication.save.grade = (userRank);
                        ProjectApplication.save.tel = (tel);
                        ProjectApplication.save.userId = (userId);
                        ProjectApplication.save.userName = (userName);
                        ProjectApplication.save.photoUrl = (userPhoto);
                        ProjectApplication.save.email = (email);
                        ProjectApplication.save.nickName = nickName;
                        ProjectApplication.save.saveUser(this);
                        // finish() removes this screen, so going back from CertificationActivity
                        // does not return to the form.
                        Util.openActivityR2L(this, CertificationActivity.class);
                        finish();
                    }else{
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }else if ("checkShareMan".equals(taskListener.getTaskName())){
                    if (jo.getInteger("code")==200){
                        JSONObject data = jo.getJSONObject("data");
                        String userId = data.getString("userId");//分享人id
                        RegUser(userId);
                    }else{
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }

                }else if ("checkUsername".equals(taskListener.getTaskName())){
                    if (jo.getInteger("code")==200){
                        // A preset shareId leads to RegUser(shareId). With no preset, an empty
                        // field leads to RegUser(""), and typed text leads to checkShareMan first,
                        // so a typed sharer is verified before registering.
                        if (TextUtils.isEmpty(shareId)){
                            if (TextUtils.isEmpty(shareEdit.getText().toString())){
                                RegUser("");
                            }else{
                                checkShareMan();
                            }
                        }else{
                            RegUser(shareId);
                        }
                        Toast.makeText(this, "用户名可以使用", Toast.LENGTH_SHORT).show();
                    }else{
                        // Any non-200 code is reported as a taken username, without showing the
                        // server's message.
                        Toast.makeText(this, "用户名已存在，请重新输入", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
