/*
 * Lets a logged-in user change their password by entering the old password, a new one, and a
 * confirmation. Local checks on the click must all pass before ChangePwd sends the user id and all
 * three fields to the server. The reply comes back through handleJson01, which closes the screen
 * on code 200 and otherwise toasts the server's message.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

/**
 * 修改密码
 */
public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdEd, newPwdEd, confirmPwdEd;
    private Button confirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_pwd_layout);
        initTitileView();
        initView();
    }

    @Override
    public void initTitileView() {
        super.initTitileView();
        title_content_tv.setText("修改密码");
    }

    @Override
    public void initView() {
        super.initView();
        oldPwdEd = findViewById(R.id.change_pwd_old);
        newPwdEd = findViewById(R.id.change_pwd_new);
        confirmPwdEd = findViewById(R.id.change_pwd_confirm);

        confirmBtn = findViewById(R.id.change_pwd_submit);
        confirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.change_pwd_submit:
                // Checks run in a fixed order, and only the first failing one is reported. The old
                // password is checked only for emptiness; its value is verified by the server
                // alone.
                if (TextUtils.isEmpty(oldPwdEd.getText().toString())) {
                    Toast.makeText(this, "原密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newPwdEd.getText().toString())) {
                    Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                }else if (newPwdEd.getText().length()<6) {
                    Toast.makeText(this, "密码最少6位数", Toast.LENGTH_SHORT).show();
                }else if (newPwdEd.getText().toString().contains(" ")||newPwdEd.getText().toString().contains(" ")) {
                    Toast.makeText(this, "密码不能包含空格", Toast.LENGTH_SHORT).show();
                }else if (TextUtils.isEmpty(confirmPwdEd.getText().toString())) {
                    Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!newPwdEd.getText().toString().equals(confirmPwdEd.getText().toString())) {
                    Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                } else {
                    ChangePwd();
                }
                break;
        }
    }
    private void ChangePwd() {
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("userid", ProjectApplication.save.userId);
        requestParam.add("oldpassword", oldPwdEd.getText().toString());
        requestParam.add("newpassword", newPwdEd.getText().toString());
        requestParam.add("confirmpassword", confirmPwdEd.getText().toString());
        // The name is set before sending so handleJson01 can recognise the reply.
        taskListener.setTaskName("ChangePwd");
        HttpRequest request = new HttpRequest("http://api2.service.example/api.php//User/savepassword", requestParam, taskListener);
        request.sendGetRequest(this);
    }
    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = JSONObject.parseObject(json);
                if ("ChangePwd".equals(taskListener.getTaskName())) {
                    // Only code 200 closes the screen. A reply missing code fails to unbox, the
                    // exception is caught, and the user sees nothing.
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
                        finish();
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
