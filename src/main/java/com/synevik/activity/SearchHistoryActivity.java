/*
 * Shows a search screen with hot search terms fetched from the server and the recent searches kept
 * in shared preferences, and starts SearchGoodActivity for a chosen term. initView wires the
 * input, lists and adapters and sends the hot-term GET request. Its reply arrives in handleJson01,
 * tagged by the task name on the inherited taskListener. searchGood appends a new term to the
 * stored history string, and onResume rebuilds the history list from that string each time the
 * screen is shown, so a term searched here appears after returning. The history is one string in
 * which every term is preceded by a comma, such as ",shoes,bag".
 */
package com.synevik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.SearchHisAdapter;
import com.synevik.adapter.SearchHotAdapter;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.pvtgShared;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史页面
 */
public class SearchHistoryActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImg;
	private EditText searchET;
	private ListView hisListView;
	private GridView hotGridView;
	private TextView clearTxt,hisTxt,hotTxt;
	
	/**
	 * Backing lists handed to the adapters; item clicks index into them by position, so they must
	 * stay in the same order as the adapters' data.
	 */
	private List<String> hotLists = new ArrayList<String>();
	private List<String> hisLists = new ArrayList<String>();
	
	private SearchHotAdapter hotAdapter;
	private SearchHisAdapter hisAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history_layout);
		initTitileView();
		initView();
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
	}
	
	@Override
	public void initView() {
		super.initView();
		
		hotGridView = findViewById(R.id.search_history_grid_view);
		hisListView = findViewById(R.id.search_history_list_view);
		backImg = findViewById(R.id.search_history_title_left_img);
		searchET = findViewById(R.id.search_history_title_search_ed);
		hotTxt = findViewById(R.id.search_history_hot_txt);//热搜标题
		hisTxt = findViewById(R.id.search_history_title_txt);//最近搜索标题
		clearTxt = findViewById(R.id.search_history_clear_txt);//清空
		
		clearTxt.setOnClickListener(this);
		backImg.setOnClickListener(this);
		// The keyboard search action or the hardware search key triggers a search; returning true
		// consumes the event, while other actions return false and fall through to the default
		// handling.
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
						// 隐藏输入法面板
						InputMethodManager imm = (InputMethodManager) searchET.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE); 
						imm.hideSoftInputFromWindow(SearchHistoryActivity.this.getCurrentFocus().getWindowToken(), 2); 
						//查询字符串为空
						if(TextUtils.isEmpty(searchET.getText().toString())){
							Toast.makeText(SearchHistoryActivity.this, "请输入关键字进行搜索", Toast.LENGTH_SHORT).show();
							return true;
						}
						searchGood(searchET.getText().toString());
		                return true;
					}
				
				return false;
			}
		});
		
		hotAdapter = new SearchHotAdapter(this, hotLists);
		hotGridView.setAdapter(hotAdapter);
		hisAdapter = new SearchHisAdapter(this, hisLists);
		hisListView.setAdapter(hisAdapter);
		// Adapters are set before the request so that handleJson01 can fill hotLists and refresh
		// hotAdapter when the reply arrives.
		getHotLists();
		
		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				searchGood(hotLists.get(arg2));
			}
		});
		hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				searchGood(hisLists.get(arg2));
			}
		});
	}
	
	/**
	 * 获取热搜数据
	 */
	private void getHotLists() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// The task name is how handleJson01 tells this reply apart, since every request here
		// shares the one taskListener.
		taskListener.setTaskName("getHotLists");
		HttpRequest httpRequest = new HttpRequest(
				"http://api.shop.example/api.php//Search/getSearchData", requestParam,
				taskListener);
		httpRequest.sendGetRequest(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_history_title_left_img:
			finish();
			break;
		case R.id.search_history_clear_txt:
			//清除历史
			pvtgShared.SetStringShared(this, "search", "");
			hisLists.clear();
			hisAdapter.refreshData(hisLists);
			hisTxt.setVisibility(View.GONE);
			clearTxt.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt from preferences on every resume. For example, a stored ",shoes,bag" drops its
		// leading comma and splits to [shoes, bag]. The history title and clear button show only
		// when at least one term is present.
		hisLists.clear();
		String search = pvtgShared.GetStringShared(this, "search");
		if(!TextUtils.isEmpty(search) && search.startsWith(",")){
			String[] searchs = search.substring(1, search.length()).split(",");
			for (int i = 0; i < searchs.length; i++) {
				hisLists.add(searchs[i]);
			}
		}
		if(hisLists.size() > 0){
			hisTxt.setVisibility(View.VISIBLE);
			clearTxt.setVisibility(View.VISIBLE);
		}else{
			hisTxt.setVisibility(View.GONE);
			clearTxt.setVisibility(View.GONE);
		}
		hisAdapter.refreshData(hisLists);
	}
	
	/**
	 * 搜索商品操作
	 * @param key
	 */
	private void searchGood(String key){
		
		String searchHis = pvtgShared.GetStringShared(this, "search");
		// Wrapping both sides in commas makes the check match whole terms only. With history
		// ",shoes,bag", the key "bag" finds ",bag," and is not added again, while the key "ba"
		// does not match and gives ",shoes,bag,ba". The search screen opens either way.
		if(!(searchHis + ",").contains("," + key + ",")){
			searchHis = searchHis+","+key;
			pvtgShared.SetStringShared(this, "search", searchHis);
		}
		Intent intent = new Intent(this, SearchGoodActivity.class);
		intent.putExtra("word", key);
		startActivity(intent);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);

		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jo = JSONObject.parseObject(json);
				// Items are appended to hotLists without clearing it first, and the hot title
				// shows only when the list is non-empty. A reply that is not valid JSON or lacks
				// the data array is caught and only logged.
				if ("getHotLists".equals(taskListener.getTaskName())) {
					for (int i = 0; i < jo.getJSONArray("data").size(); i++) {
						JSONObject jsonObject = jo.getJSONArray("data")
								.getJSONObject(i);
						hotLists.add(jsonObject.getString("hotSearchName"));
					}
					if(hotLists.size() > 0){
						hotTxt.setVisibility(View.VISIBLE);//热搜标题
					}else{
						hotTxt.setVisibility(View.GONE);//热搜标题
					}
					hotAdapter.refreshData(hotLists);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
