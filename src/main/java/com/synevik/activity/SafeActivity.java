/*
 * Shows the account-and-security screen. On every resume it reloads the saved user, fills the
 * phone and email rows from it, and requests the verification status; once that answer arrives it
 * also requests the security grade. Both responses come back through handleJson01, which tells
 * them apart by the shared task name. Tapping a row picks its destination from the label text
 * currently shown, so the labels set here also act as state.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.Util;

public class SafeActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout phoneRel,pwdRel,CertyRel,emailRel;
    private TextView safeGradeTxt;
    /**
     * Their texts are read back in onClick to choose which screen to open, so a label string
     * changed where it is set must also be changed where it is compared.
     */
    private TextView phoneTxt,certyStateTxt,pwdGradeTxt,emailTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_safe_layout);
        initTitileView();
        initView();
    }
    @Override
    public void initTitileView() {
        super.initTitileView();
        title_content_tv.setText("账户与安全");
    }

    @Override
    public void initView() {
        super.initView();
        safeGradeTxt = findViewById(R.id.safe_grade_txt);

        phoneTxt = findViewById(R.id.safe_phone_tv);
        certyStateTxt = findViewById(R.id.safe_certy_tv);
        pwdGradeTxt = findViewById(R.id.safe_pwd_txt);
        emailTxt = findViewById(R.id.safe_email_tv);

        phoneRel = findViewById(R.id.safe_phone_rl);
        pwdRel = findViewById(R.id.safe_pwd_rl);
        CertyRel = findViewById(R.id.safe_certy_rl);
        emailRel = findViewById(R.id.safe_email_rl);

        phoneRel.setOnClickListener(this);
        pwdRel.setOnClickListener(this);
        CertyRel.setOnClickListener(this);
        emailRel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadUser runs on every resume, so edits made in the bind and change screens appear when
        // the user returns here.
        ProjectApplication.save.loadUser(this);
        if (TextUtils.isEmpty(ProjectApplication.save.tel)){
            phoneTxt.setText("绑定手机");
        }else{
            // Only an 11-character number is masked, keeping the first three characters and
            // everything from index 7 on: "12345678901" becomes "123****8901". Any other length
            // shows the unbound label, which also routes taps to BindPhoneActivity.
            if (ProjectApplication.save.tel.length()==11) {
                String tel = ProjectApplication.save.tel.substring(0, 3) +"****"+ ProjectApplication.save.tel.substring(7, ProjectApplication.save.tel.length());
                phoneTxt.setText(tel);
            }else{
                phoneTxt.setText("绑定手机");
            }
        }
        if (TextUtils.isEmpty(ProjectApplication.save.email)){
            emailTxt.setText("绑定邮箱");
        } else{
            emailTxt.setText(ProjectApplication.save.email);
        }
        // The status request also chains the grade request in handleJson01, so both refresh on
        // every resume.
        getUserVerty();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.safe_certy_rl:
                // The destination depends on the label: the labels for statuses "0" and "2" open
                // CertificationActivity with type 1, and those for "1" and "3" open
                // CertificationInfoActivity with the label passed as "state". Any other text does
                // nothing.
                if ("未提交".equals(certyStateTxt.getText().toString())||"未通过".equals(certyStateTxt.getText().toString())){
                    Intent certyState = new Intent(this,CertificationActivity.class);
                    certyState.putExtra("type",1);
                    startActivity(certyState);
                }else if ("审核中".equals(certyStateTxt.getText().toString())||"已认证".equals(certyStateTxt.getText().toString())){
                    Intent certyState = new Intent(this,CertificationInfoActivity.class);
                    certyState.putExtra("state",certyStateTxt.getText().toString());
                    startActivity(certyState);
                }
                break;
            case R.id.safe_phone_rl:
                if ("绑定手机".equals(phoneTxt.getText().toString())){
                    Util.openActivityR2L(this, BindPhoneActivity.class);
                }else{
                    Intent bindPhone = new Intent(this,ChangePhoneActivity.class);
                    // The extra carries the displayed, masked number, not
                    // ProjectApplication.save.tel.
                    bindPhone.putExtra("phone",phoneTxt.getText().toString());
                    startActivity(bindPhone);
                }
                break;
            case R.id.safe_email_rl:
                if ("绑定邮箱".equals(emailTxt.getText().toString())){
                    Util.openActivityR2L(this,BindEmailActivity.class);

                }else{
                    Util.openActivityR2L(this,ChangeEmailActivity.class);

                }
                break;
            case R.id.safe_pwd_rl:
                Util.openActivityR2L(this,ChangePwdActivity.class);
                break;
        }
    }

    /**
     * Asks for the verification status of the saved userId; the answer is handled in handleJson01
     * under "getUserVerty".
     */
    public void getUserVerty(){
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("userid", ProjectApplication.save.userId);
        taskListener.setTaskName("getUserVerty");
        new HttpRequest("http://api2.mall.example/api.php//User/getuserStatus", requestParam,
                taskListener).sendGetRequest(this);
    }
    /**
     * Asks for the security grade; it is sent only from the "getUserVerty" branch of handleJson01.
     */
    public void getUserSafe(){
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("userid", ProjectApplication.save.userId);
        taskListener.setTaskName("getUserSafe");
        new HttpRequest("http://api2.mall.example/api.php//User/getsafeleval", requestParam,
                taskListener).sendGetRequest(this);
    }
    @Override
    protected void handleJson01(String result) {
        super.handleJson01(result);
        try {
            JSONObject jo = JSONObject.parseObject(result);
            if ("getUserVerty".equals(taskListener.getTaskName())){
                // The grade request goes out before this response's code is read, whatever that
                // code is. It changes the task name, but the branch is already chosen, so this
                // response is still handled as the status reply.
                getUserSafe();
                if (jo.getInteger("code")==200){
                    JSONObject data = jo.getJSONObject("data");
                    // The status is stored globally in ProjectApplication.userState as well as
                    // shown. "0", "1", "3" and "2" each map to one of the four labels; any other
                    // value leaves the label unchanged.
                    ProjectApplication.userState= data.getString("userStatus");
                    if ("0".equals(ProjectApplication.userState)){
                        certyStateTxt.setText("未提交");
                    }else if ("1".equals(ProjectApplication.userState)){
                        certyStateTxt.setText("审核中");
                    }else if ("3".equals(ProjectApplication.userState)){
                        certyStateTxt.setText("已认证");
                    }else if ("2".equals(ProjectApplication.userState)){
                        certyStateTxt.setText("未通过");
                    }
                }else{
                    Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }else if ("getUserSafe".equals(taskListener.getTaskName())){
                if (jo.getInteger("code")==200){
                    JSONObject data = jo.getJSONObject("data");
                    // The server's msg text is shown as is and then compared to pick a color. Each
                    // of the three known grades gets its own color resource, and any other text
                    // keeps the current color.
                    safeGradeTxt.setText(data.getString("msg"));
                    if ("低".equals(safeGradeTxt.getText().toString())){
                        safeGradeTxt.setTextColor(getResources().getColor(R.color.hint_txt_color));
                    }else if ("中".equals(safeGradeTxt.getText().toString())){
                        safeGradeTxt.setTextColor(getResources().getColor(R.color.txt_color_orange));
                    }else if ("高".equals(safeGradeTxt.getText().toString())){
                        safeGradeTxt.setTextColor(getResources().getColor(R.color.txt_color_red));
                    }

                }
            }
        } catch (Exception e) {
            // Exceptions, including a null result or a missing code, are only printed, and the
            // screen stays as it was.
            e.printStackTrace();
        }

    }
}
