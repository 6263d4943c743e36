/*
 * Lists the user's messages page by page and opens a detail screen when one is tapped. getData
 * requests page pageIndex with pageSize items. handleJson01 replaces the list for page 1 or
 * appends to it for later pages, records whether another page exists and refreshes the adapter.
 * Pull-down refresh restarts at page 1, and pull-up loads the next page only when the last
 * response reported one.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.MessageAdapter;
import com.synevik.bean.MessageBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.list.XListView;
import com.synevik.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
private XListView listview;
private MessageAdapter adapter;
/**
 * This list is shared with the adapter and read by the item click listener. Loading page 1
 * replaces the reference, so the adapter is handed the list again after every load.
 */
private List<MessageBean> lists =new ArrayList<MessageBean>();
/**
 * One-based page number, sent as "page" and reset to 1 on refresh.
 */
private int pageIndex=1;
private int pageSize=20;
/**
 * Taken from data.pageInfo.nextPage of the last response. It stays false until the first load, so
 * load-more does nothing before then.
 */
private boolean hasNext=false;
/**
 * A value of 0 means no refresh has happened yet.
 */
private long lastrefreshTime;
private String refreshTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_activity_layout);
		initNoDataView();
		initTitileView();
		initView();
	}

	@Override
	public void initNoDataView() {
		super.initNoDataView();
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("消息列表");
	}
	@Override
	public void initView() {
		super.initView();
		listview =findViewById(R.id.order_list_view);
		adapter = new MessageAdapter(MessageListActivity.this, lists);
		listview.setAdapter(adapter);
	    listview.setXListViewListener(this);
	    listview.setPullLoadEnable(true);// 上拉
		listview.setPullRefreshEnable(true);// 下拉刷新
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent =new Intent(MessageListActivity.this,MessageDetailActivity.class);
				// Click positions are one higher than list indices, so the row at position 1 reads
				// lists.get(0).
				intent.putExtra("id", lists.get(position-1).getId());
				intent.putExtra("date", lists.get(position-1).getAddDate());
				intent.putExtra("title", lists.get(position-1).getNewsTitle());
				startActivity(intent);
				
			}
		});
		getData();
	}
	private void getData() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("page", pageIndex+"");
		requestParam.add("newsnum", pageSize+"");
		taskListener.setTaskName("getMessage");
		HttpRequest req = new HttpRequest("http://api.example/api.php//User/getappmessagetitle",
				requestParam, taskListener);
		req.sendGetRequest(MessageListActivity.this);

	}

		
		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.title_left_img:
				finish();
				break;

			default:
				break;
			}
		}
		@Override
		public void onRefresh() 
		{
			 // The label shows when the previous refresh happened; on the first refresh that is
			 // the current time. The stamp is then updated for the next refresh.
			 if (lastrefreshTime == 0) 
			 {
                    lastrefreshTime = System.currentTimeMillis();
             }
             refreshTime = TimeUtil.getDescriptionTimeFromTimestamp(lastrefreshTime);
             listview.setRefreshTime(refreshTime);
             lastrefreshTime = System.currentTimeMillis();
             // The refresh indicator is stopped at once, before the request is answered.
             listview.stopRefresh();
             lists.clear();
             // Clearing first empties the screen while page 1 reloads.
             adapter.refreshData(lists);
             pageIndex=1;
             getData();
			
		}

		@Override
		public void onLoadMore() 
		{
             if(hasNext)
             {
            	 // For example, after page 1 reports nextPage true, pageIndex becomes 2 and the
            	 // reply is appended after the first 20 items.
            	 pageIndex ++;
            	 getData();
             }
             listview.stopLoadMore();  
		}

		@Override
		protected void handleJson01(String json) {
			super.handleJson01(json);
			if (!TextUtils.isEmpty(json)) {
				JSONObject jo;
				try {
					jo = JSONObject.parseObject(json);
					if ("getMessage".equals(taskListener.getTaskName())) {
						if (jo.getInteger("code") == 200) {
							hasNext =jo.getJSONObject("data").getJSONObject("pageInfo").getBooleanValue("nextPage");
							if(pageIndex==1){
								// Page 1 swaps in a new list object instead of filling the old
								// one.
								lists =JSON.parseArray(jo.getJSONObject("data").getJSONArray("manage").toString() ,MessageBean.class);
							}else{
								lists.addAll(JSON.parseArray(jo.getJSONObject("data").getJSONArray("manage").toString() ,MessageBean.class));
							}
							adapter.refreshData(lists);
							// An empty result shows the no-data view; otherwise the loading dialog
							// is dismissed.
							if(lists.size()==0){
								showNoDada("暂无消息");
							}else{
								dismissLoadingDialog();
							}
								}else{
							// On a non-200 code the server's message is shown and the current list
							// is left as it was.
							Toast.makeText(MessageListActivity.this, jo.getString("message"), Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		}

		
}
