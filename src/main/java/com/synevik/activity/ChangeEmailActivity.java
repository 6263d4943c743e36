/*
 * Walks the user through replacing the bound email in two stages, each a request-code then
 * enter-code pair. Stage one requires the typed address to equal ProjectApplication.save.email,
 * asks the server to mail a code, then verifies it; a 200 reply swaps changePhoneLayout1 for
 * changePhoneLayout2. Stage two mails a code to the new address held in phone2, submits that code
 * with the same address, and on 200 stores and persists the new email and closes the screen. All
 * four requests share taskListener, whose task name picks the branch in handleJson01, and both
 * stages share one Timer and the recLen counter for the resend countdown.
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

import java.util.Timer;
import java.util.TimerTask;

public class ChangeEmailActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText phoneEdit2;
    private EditText codeEdit;
    private EditText codeEdit2;
    private Button changePhoneBtn;
    private Button changePhoneBtn2;
    private LinearLayout changePhoneLayout1;
    private LinearLayout changePhoneLayout2;
    /**
     * Only one countdown runs at a time: startTimer cancels the previous Timer before creating a
     * new one.
     */
    private Timer timer;
    private TimerTask timertask;
    private Button getcodeBtn;
    private Button getcodeBtn2;
    /**
     * Bound email read once in onCreate; it becomes the hint of the first address field and
     * decides the get-code button's starting state.
     */
    private String phone;
    /**
     * New address captured when stage two's code is requested; the submit check requires the field
     * to still equal it, and it is the value sent to the server and saved on success.
     */
    private String phone2;
    /**
     * Seconds left in the resend countdown, shared by both stages; decremented once per tick and
     * put back to 60 when a countdown ends.
     */
    private int recLen = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_email_activity);
        // Read before initView, which uses it for the hint and the initial button state.
        phone = ProjectApplication.save.email;
        initTitileView();
        initView();
    }

    @Override
    public void initTitileView() {
        super.initTitileView();
        title_content_tv.setText("更换绑定邮箱");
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
        phoneEdit.setHint(phone);
        // The button is enabled from the saved email even while the field is still empty; the
        // click handler still demands a typed address equal to the saved one.
        if (!TextUtils.isEmpty(phone)) {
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
                // Recomputes the submit button from the code field too, so submit stays enabled
                // exactly when a code has been typed, whichever field changed.
                if (codeEdit.getText().length() > 0) {
                    changePhoneBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
                    changePhoneBtn.setEnabled(true);
                } else {
                    changePhoneBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
                    changePhoneBtn.setEnabled(false);
                }


                // Any non-empty text enables the get-code button; whether it matches the bound
                // email is checked only on click.
                if (s.length() > 0) {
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
                if (codeEdit2.getText().length() > 0) {
                    changePhoneBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
                    changePhoneBtn2.setEnabled(true);
                } else {
                    changePhoneBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
                    changePhoneBtn2.setEnabled(false);
                }
                // Here at least two characters are needed: a single character leaves the
                // new-address get-code button disabled.
                if (s.length() > 1) {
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
                // Mirrors the stage-two address watcher, so stage two's submit is enabled exactly
                // when a code is present.
                if (s.length() > 0) {
                    changePhoneBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
                    changePhoneBtn2.setEnabled(true);
                } else {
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
                if (s.length() > 0) {
                    changePhoneBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
                    changePhoneBtn.setEnabled(true);
                } else {
                    changePhoneBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
                    changePhoneBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then adds this screen's actions.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.change_phone_getcode_btn:

                // The comparison is an exact, case-sensitive equals: a bound "Abc" and a typed
                // "abc" fail it and show the mismatch toast.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    Toast.makeText(ChangeEmailActivity.this, "请输入原邮箱", Toast.LENGTH_SHORT).show();
                } else if (!phoneEdit.getText().toString().equals(ProjectApplication.save.email)) {
                    Toast.makeText(ChangeEmailActivity.this, "输入的邮箱与绑定邮箱不符", Toast.LENGTH_SHORT).show();
                } else {
                    // The request and countdown start only after both checks pass; the button is
                    // disabled so a code cannot be re-requested until the countdown re-enables it.
                    getCode();
                    getcodeBtn.setEnabled(false);
                    getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
                }
                break;

            case R.id.change_phone_val:
                // Verification re-checks the address so a code is only submitted for the bound
                // email, although the server call itself sends only the code and userId.
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    Toast.makeText(ChangeEmailActivity.this, "请输入邮箱", Toast.LENGTH_SHORT).show();
                } else if (!phoneEdit.getText().toString().equals(ProjectApplication.save.email)) {
                    Toast.makeText(ChangeEmailActivity.this, "填写的邮箱与绑定邮箱不符", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    Toast.makeText(ChangeEmailActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    valOldEmail();
                }

                break;
            case R.id.change_phone_getcode_btn2:
                // phone2 is fixed here; editing the field afterwards makes the submit check fail
                // until a new code is requested for the edited address.
                phone2 = phoneEdit2.getText().toString();
                // Reset because a stage-one countdown may still be running; startTimer cancels
                // that timer but leaves recLen alone, so without this the new countdown would
                // continue from, say, 37.
                recLen = 60;
                getCode2();
                getcodeBtn2.setEnabled(false);
                getcodeBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
                break;

            case R.id.change_phone_val2:
                if (TextUtils.isEmpty(phoneEdit2.getText().toString())) {
                    Toast.makeText(ChangeEmailActivity.this, "请输入新邮箱", Toast.LENGTH_SHORT).show();
                } else if (!phoneEdit2.getText().toString().equals(phone2)) {
                    Toast.makeText(ChangeEmailActivity.this, "填写的邮箱与输入邮箱不符", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(codeEdit2.getText().toString())) {
                    Toast.makeText(ChangeEmailActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else {
                    changeNewEamil();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Final step: sends the stage-two code with phone2, the address it was mailed to, rather than
     * the field's current text; handleJson01 saves phone2 on success.
     */
    private void changeNewEamil() {
        String url = "https://api2.shop.example/api.php//User/checkNewEmail";

        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("code", codeEdit2.getText().toString());
        requestParam.add("userId", ProjectApplication.save.userId);
        requestParam.add("newEmail", phone2);


        // Set immediately before sending because taskListener is shared by all four requests;
        // handleJson01 reads whatever name was set last.
        taskListener.setTaskName("changeNewEamil");
        HttpRequest httpRequest = new HttpRequest(url,
                requestParam, taskListener);

        httpRequest.sendGetRequest(this);
    }

    /**
     * Submits the stage-one code; only userId identifies the account, the old address itself is
     * not sent.
     */
    private void valOldEmail() {
        String url = "https://api2.shop.example/api.php//User/checkPreEmail";

        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("code", codeEdit.getText().toString());
        requestParam.add("userId", ProjectApplication.save.userId);

        taskListener.setTaskName("checkEmailBefore");
        HttpRequest httpRequest = new HttpRequest(url,
                requestParam, taskListener);

        httpRequest.sendGetRequest(this);
    }

    /**
     * The countdown starts before the request goes out, so the button stays locked for the full
     * minute whatever the reply; a failed reply only shows the server's message.
     */
    private void getCode() {
        //倒计时
        startTimer(1);
        String url = "https://api2.shop.example/api.php//User/changeBindEmail";

        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("preEmail", phoneEdit.getText().toString());
        requestParam.add("userId", ProjectApplication.save.userId);

        taskListener.setTaskName("sendEmailBefore");
        HttpRequest httpRequest = new HttpRequest(url,
                requestParam, taskListener);

        httpRequest.sendGetRequest(this);
    }

    /**
     * Same pattern as getCode but for the new address in phone2, with countdown type 2 driving
     * getcodeBtn2.
     */
    private void getCode2() {
        //倒计时
        startTimer(2);
        String url = "https://api2.shop.example/api.php//User/bindNewEmail";

        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("newEmail", phone2);
        requestParam.add("userId", ProjectApplication.save.userId);

        taskListener.setTaskName("sendEmailNew");
        HttpRequest httpRequest = new HttpRequest(url,
                requestParam, taskListener);

        httpRequest.sendGetRequest(this);
    }


    /**
     * Built during field initialisation with no Looper argument, so it is bound to the thread
     * creating the activity and button updates run there rather than on the Timer thread.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Type 1 trace: ticks at 1 s through 60 s show (59) down to (0); the tick at 61 s
                // finds recLen 0, cancels the timer, restores recLen to 60 and re-enables the
                // button.
                case 1:
                    if (recLen > 0)// 当recLen不为0时，开始倒计时
                    {
                        recLen--;
                        getcodeBtn.setEnabled(false);
                        getcodeBtn.setText("(" + recLen + ")重新获取");
                    } else {
                        // Resetting to 60 here means the next stage-one request, which does not
                        // reset recLen itself, starts from a full minute.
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
                    if (recLen > 0)// 当recLen不为0时，开始倒计时
                    {
                        recLen--;
                        getcodeBtn2.setEnabled(false);
                        getcodeBtn2.setText("(" + recLen + ")重新获取");
                        // Type 2 restores the button on the same tick that reaches 0, at 60 s; the
                        // following tick enters the else branch, which repeats the restore and
                        // then cancels the timer and resets recLen.
                        if (recLen == 0) {
                            getcodeBtn2.setText("获取验证码");
                            getcodeBtn2.setEnabled(true);
                            getcodeBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg));
                        }
                    } else {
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

            }

            super.handleMessage(msg);
        }
    };


    /**
     * type selects which button the countdown drives and travels as Message.what, matching the
     * cases in timerHandler.
     */
    private void startTimer(final int type) {
        // Cancelling the old Timer drops its scheduled ticks, so a stage-one countdown stops when
        // stage two's starts.
        if (timer != null) {
            timer.cancel();
        }
        timertask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = type;
                timerHandler.sendMessage(message);
            }

        };
        timer = new Timer();
        // First tick after one second, then one per second, so counting down from 60 takes 60
        // ticks.
        timer.schedule(timertask, 1000, 1000);// 等待时间一秒，停顿时间一秒
        // Disables the button at once, since the first tick only arrives a second later.
        if (type == 1) {
            getcodeBtn.setEnabled(false);
            getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
        } else if (type == 2) {
            getcodeBtn2.setEnabled(false);
            getcodeBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
        }
    }

    @Override
    protected void handleJson01(String jsondata) {
        super.handleJson01(jsondata);
        // Empty replies are ignored entirely.
        if (!TextUtils.isEmpty(jsondata)) {
            if (Common.IsDebug) {
                Log.d("playking", jsondata);
            }
            try {
                // Any exception from parsing or reading fields, including a missing code value
                // unboxed for the == 200 comparison, lands in the catch and is only printed, with
                // no toast.
                JSONObject jo = JSONObject.parseObject(jsondata);
                // The branch depends on the task name the reply's request was sent with.
                if ("sendEmailBefore".equals(taskListener.getTaskName())) {
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(ChangeEmailActivity.this, "发送邮件成功，请注意查收", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(ChangeEmailActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if ("sendEmailNew".equals(taskListener.getTaskName())) {
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(ChangeEmailActivity.this, "发送邮件成功，请注意查收", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(ChangeEmailActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if ("checkEmailBefore".equals(taskListener.getTaskName())) {
                    // Success moves the user to stage two by hiding the first layout; the
                    // stage-one countdown keeps ticking until startTimer replaces it.
                    if (jo.getInteger("code") == 200) {
                        changePhoneLayout1.setVisibility(View.GONE);
                        changePhoneLayout2.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(ChangeEmailActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if ("changeNewEamil".equals(taskListener.getTaskName())) {
                    if (jo.getInteger("code") == 200) {
                        // The new address is written to the shared session object before saveUser
                        // persists it, and only then does the screen close.
                        ProjectApplication.save.email=phone2;
                        ProjectApplication.save.saveUser(this);
                        finish();
                    } else {
                        Toast.makeText(ChangeEmailActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
