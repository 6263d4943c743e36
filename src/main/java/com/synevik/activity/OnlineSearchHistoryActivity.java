/*
 * Shows a search screen with server-supplied hot terms in a grid and the user's past terms in a
 * list, and opens a result screen for any term that is typed, tapped in the grid or tapped in the
 * list. Past terms live in one shared-preference string under "online_search", with a comma before
 * each term. searchGood appends to that string and onResume reads it back, so a term searched here
 * appears in the history when the user returns. Hot terms are requested once from initView and
 * filled in when handleJson01 receives the response tagged "getHotLists".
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

public class OnlineSearchHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	private GridView hotGridView;
	private ListView hisListView;
	private ImageView backImg;
	private EditText searchET;
	private TextView hotTxt, hisTxt, clearTxt;
	private SearchHotAdapter hotAdapter;
	private SearchHisAdapter hisAdapter;
	/**
	 * Only ever appended to, and filled once per activity instance because getHotLists runs only
	 * from initView.
	 */
	private List<String> hotLists = new ArrayList<String>();
	/**
	 * Rebuilt from the stored string on every onResume, so any in-memory change is lost unless it
	 * is also written to the preference.
	 */
	private List<String> hisLists = new ArrayList<String>();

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
		hotTxt = findViewById(R.id.search_history_hot_txt);
		hisTxt = findViewById(R.id.search_history_title_txt);
		clearTxt = findViewById(R.id.search_history_clear_txt);
		clearTxt.setOnClickListener(this);
		backImg.setOnClickListener(this);
		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts either the keyboard's search action or a hardware search key; event may
				// be null, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					InputMethodManager imm = (InputMethodManager) searchET
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden before the input is checked, so it closes even when
					// the input is empty.
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					// Empty input only shows a toast, and returning true still consumes the
					// action.
					if (TextUtils.isEmpty(searchET.getText().toString())) {
						Toast.makeText(OnlineSearchHistoryActivity.this,
								"请输入关键字进行搜索", 0).show();
					} else {
						searchGood(searchET.getText().toString());
					}
					return true;
				}
				return false;
			}
		});
		hotAdapter = new SearchHotAdapter(this, hotLists);
		hotGridView.setAdapter(hotAdapter);
		hisAdapter = new SearchHisAdapter(this, hisLists);
		hisListView.setAdapter(hisAdapter);
		// The request is only sent here; the terms arrive later through handleJson01.
		getHotLists();

		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position and is used directly as an index into hotLists.
				searchGood(hotLists.get(arg2));
			}
		});
		hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				searchGood(hisLists.get(arg2));
			}
		});
	}

	private void getHotLists() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		// handleJson01 uses the task name on the shared taskListener to tell which request a
		// response belongs to, so it must be set before sending.
		taskListener.setTaskName("getHotLists");
		new HttpRequest("http://api2.mall.example/api.php//Search/getSearchData", requestParam,
				taskListener).sendGetRequest(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_history_title_left_img:
			finish();
			break;
		case R.id.search_history_clear_txt:
			// Clearing writes an empty string rather than removing the key, and onResume treats an
			// empty string as no history.
			pvtgShared.SetStringShared(OnlineSearchHistoryActivity.this,
					"online_search", "");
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
		// Cleared first so the list is rebuilt from storage each time, which picks up terms that
		// searchGood stored before the result screen opened.
		hisLists.clear();
		String search = pvtgShared.GetStringShared(
				OnlineSearchHistoryActivity.this, "online_search");
		// Example: ",shoes,bag" drops its first character and splits into [shoes, bag]; a stored
		// string that does not start with a comma yields no history.
		if (!TextUtils.isEmpty(search) && search.startsWith(",")) {
			String[] searchs = search.substring(1, search.length()).split(",");
			for (int i = 0; i < searchs.length; i++) {
				hisLists.add(searchs[i]);
			}
		}
		if (hisLists.size() > 0) {
			hisTxt.setVisibility(View.VISIBLE);
			clearTxt.setVisibility(View.VISIBLE);
		} else {
			hisTxt.setVisibility(View.GONE);
			clearTxt.setVisibility(View.GONE);
		}
		hisAdapter.refreshData(hisLists);
	}

	private void searchGood(String key) {
		String searchs = pvtgShared.GetStringShared(
				OnlineSearchHistoryActivity.this, "online_search");
		// A term is appended only if it is not already one of the stored terms.
		if (!(searchs + ",").contains("," + key + ",")) {
			// Example: with ",shoes,bag" stored, key "bag" builds ",shoes,bag,", which contains
			// ",bag,", so nothing is written. Key "sho" gives ",sho,", which is not found because
			// the commas stop it matching inside "shoes", so ",sho" is appended.
			searchs += "," + key;
			pvtgShared.SetStringShared(OnlineSearchHistoryActivity.this,
					"online_search", searchs);
		}
		// The result screen reads the term from the "word" extra and runs the search itself.
		Intent intent = new Intent(OnlineSearchHistoryActivity.this,
				OnlineSearchResultActivity.class);
		intent.putExtra("word", key);
		startActivity(intent);
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		// Empty bodies are skipped, and parse errors are caught and only printed, which leaves the
		// hot list unchanged.
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jo = JSONObject.parseObject(json);
				if ("getHotLists".equals(taskListener.getTaskName())) {
					// Each element of the data array adds its hotSearchName, and the hot heading
					// is shown only when at least one term arrived.
					for (int i = 0; i < jo.getJSONArray("data").size(); i++) {
						JSONObject jsonObject = jo.getJSONArray("data")
								.getJSONObject(i);
						hotLists.add(jsonObject.getString("hotSearchName"));
					}
					if (hotLists.size() > 0) {
						hotTxt.setVisibility(View.VISIBLE);
					} else {
						hotTxt.setVisibility(View.GONE);
					}
					hotAdapter.refreshData(hotLists);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
