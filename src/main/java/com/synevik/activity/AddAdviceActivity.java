/*
 * Feedback screen. The title-bar submit button sends the typed text and the user id as a GET
 * request, and handleJson01 closes the screen when the reply's code is 200. Only a non-empty entry
 * is sent; otherwise a toast asks for content and nothing is requested.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

public class AddAdviceActivity extends BaseActivity implements View.OnClickListener {
    private EditText contentED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_advice_layout);
        initTitileView();
        initView();
    }

    @Override
    public void initTitileView() {
        super.initTitileView();
        title_content_tv.setText("意见反馈");
        title_right_but.setText("提交");
        title_right_but.setTextSize(14);
        title_right_but.setTextColor(getResources().getColor(R.color.txt_color_red));
        title_right_but.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        super.initView();
        contentED = findViewById(R.id.add_advice_content_ed);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.title_right_but:
                // TextUtils.isEmpty only tests for zero length, so text made only of spaces passes
                // and is sent as is.
                if (TextUtils.isEmpty(contentED.getText().toString())) {
                    Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    AddAdvice();
                }
                break;
            default:
                break;
        }
    }

    private void AddAdvice() {
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("content", contentED.getText().toString());
        requestParam.add("userid", ProjectApplication.save.userId);
        // The task name is set before sending, so handleJson01 acts only on the reply to this
        // request through the shared taskListener.
        taskListener.setTaskName("AddAdvice");
        new HttpRequest("http://api2.shop.example/api.php//User/opiniontickling", requestParam, taskListener).sendGetRequest(this);
    }

    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);
        // An empty reply is skipped, and the screen stays open for another try.
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jo = JSONObject.parseObject(json);
                if ("AddAdvice".equals(taskListener.getTaskName())) {
                    // A missing code makes getInteger return null, and the unboxing throws into
                    // the catch below.
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(this, "反馈成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // Any code other than 200 shows a fixed message; the reply's own message
                        // field is not read.
                        Toast.makeText(this, "反馈失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Parse failures are only printed, and the screen stays open with the text kept.
                e.printStackTrace();
            }
        }
    }
}
