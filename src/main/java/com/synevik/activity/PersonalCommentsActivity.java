/*
 * Lists the current user's own reviews. Setup in onCreate ends with initNoDataView, which binds
 * the list to its adapter and starts the fetch. The reply returns through handleJson01, which
 * fills the list and shows the count in the title, or shows a no-data view.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.PersonalCommentAdapter;
import com.synevik.bean.MyCommentBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.util.ArrayList;
import java.util.List;

public class PersonalCommentsActivity extends BaseActivity implements View.OnClickListener {

    private ListView listview;
    private PersonalCommentAdapter adapter;

    private List<MyCommentBean> lists = new ArrayList<MyCommentBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_comment_list_layouy);
        initTitileView();
        initView();
        initNoDataView();
    }

    @Override
    public void initTitileView() {
        super.initTitileView();

        title_content_tv.setText("我的评价");
    }

    /**
     * This override, not initView, wires the list and sends the request, so it must run after
     * setContentView.
     */
    @Override
    public void initNoDataView() {
        super.initNoDataView();

        listview = this.findViewById(R.id.my_comment_list);
        adapter = new PersonalCommentAdapter(this, this.lists);
        listview.setAdapter(adapter);
        getData();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {

        case R.id.title_left_img:
            this.finish();
            break;

        }

    }

    /**
     * The list is emptied and redrawn before sending, so old reviews disappear while the request
     * is out.
     */
    private void getData() {
        this.showLoadngDialog();
        lists.clear();
        adapter.refreshData(lists);
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("userId", ProjectApplication.save.userId);

        taskListener.setTaskName("getmyComments");
        HttpRequest request = new HttpRequest("https://api2.shop.example/api.php//User/getCommentList", requestParam, taskListener);
        request.sendGetRequest(this);
    }

    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);

        // Dismissed before the empty check, so the dialog also closes on an empty reply.
        this.dismissLoadingDialog();

        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jo = JSONObject.parseObject(json);
            if ("getmyComments".equals(taskListener.getTaskName())) {

                // code is unboxed for the comparison, so a reply without it throws and lands in
                // the catch, which shows the no-data view. A code other than 200 keeps the current
                // list and toasts the server's message.
                if (jo.getInteger("code") == 200) {
                    lists = JSON.parseArray(jo.getJSONArray("data").toString(), MyCommentBean.class);
                    adapter.refreshData(lists);
                    if (lists.size() == 0) {
                        this.showNoDada("没有评论");
                        title_content_tv.setText("我的评价");
                    } else {
                        this.dismissNoDada();
                        // For example, three reviews give "我的评价(3)".
                        title_content_tv.setText("我的评价(" + lists.size() + ")");
                    }

                } else {
                    Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.showNoDada("没有评论");
            title_content_tv.setText("我的评价");
        }

    }

}
