/*
 * Shows a paged list of reviews for either a single item or a shop, chosen by the "type" extra,
 * together with a score and a set of keyword tags. onCreate picks the id and the request, and
 * every reply arrives in handleJson01, which replaces or appends to commentLists depending on
 * isLoadMore. The load-more footer text also works as state: the reply handler shows the "click to
 * load more" prompt only when the server reports a next page, and onClick fetches only while that
 * prompt is showing. Pull-down refresh resets paging to page 1 and fetches again.
 */
package com.synevik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.GoodCommentAdapter;
import com.synevik.bean.CommentBean;
import com.synevik.bean.CommentListBean;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.TimeUtil;
import com.synevik.view.FlowLayout;
import com.synevik.view.MyListView;
import com.synevik.view.PullDownElasticImp;
import com.synevik.view.PullDownScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 更多评论列表
 **/
public class CommentListsActivity extends BaseActivity implements View.OnClickListener, PullDownScrollView.RefreshListener {

	private GoodCommentAdapter commentAdapter;
	private MyListView commentListView;
	private LinearLayout loadMoreLayout;
	private ProgressBar loadMorePB;
	private TextView loadMoreTextView;

	private RatingBar shopScore;
	private TextView shopScoreTextView;

	private FlowLayout flowLaout;

	/**
	 * Backing list shared with commentAdapter; it is changed in place and passed back through
	 * refreshData after every change.
	 */
	private List<CommentBean> commentLists = new ArrayList<>();
	/**
	 * Last parsed reply; null until the first successful response, so until then a load-more tap
	 * does nothing.
	 */
	private CommentListBean commentListBean;

	private int type = 0;// 0 单品的评论 1 商户的评论

	private String shopId;
	private String goodid;

	/**
	 * Set only by onRefresh and not cleared in this class, so after the first pull every
	 * successful reply calls finishRefresh.
	 */
	private Boolean isRefresh = false;
	/**
	 * Set by a load-more tap and cleared only by onRefresh, so once it is true every later
	 * successful reply appends.
	 */
	private Boolean isLoadMore = false;
	private int pageSize = 5;
	/**
	 * Pages are 1-based and pageSize is sent as limits; for example, the second load-more tap
	 * requests page=3 with limits=5.
	 */
	private int pageIndex = 1;

	private PullDownScrollView mPullDownScrollView;
	/**
	 * Time of the previous successful refresh, 0 before the first.
	 */
	private long lastrefreshTime;
	private String refreshTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list_activity);

		initTitileView();
		initView();

		Intent intent = getIntent();
		// The type must be read before the branch below, because it decides which id extra is used
		// and which request is sent.
		type = intent.getIntExtra("type", 0);

		showLoadngDialog();

		// For any type other than 0 or 1, no request is sent.
		if (type == 0) {
			goodid = intent.getStringExtra("goodid");
			getCommentData();
		} else if (type == 1) {
			shopId = intent.getStringExtra("shopId");
			getShopComment();
		}

	}

	/**
	 * Requests the current pageIndex of shop reviews under the same task name as the item request,
	 * so handleJson01 treats both replies alike.
	 */
	private void getShopComment() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("shopId", shopId);
		requestParam.add("limits",pageSize+"");
		requestParam.add("page", pageIndex+"");
		taskListener.setTaskName("getCommentData");
		new HttpRequest("http://api2.shop.example/api.php//Comment/getShopsCommentList", requestParam, taskListener).sendGetRequest(this);
	}

	private void getCommentData() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("goodsId", goodid);
		requestParam.add("limits",pageSize+"");
		requestParam.add("page", pageIndex+"");
		taskListener.setTaskName("getCommentData");
		new HttpRequest("http://api2.shop.example/api.php//Comment/getCommentList", requestParam, taskListener).sendGetRequest(this);
	}

	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("更多评论");
	}

	@Override
	public void initView() {
		super.initView();
		flowLaout = findViewById(R.id.comment_list_flowlayout);
		commentListView = findViewById(R.id.comment_activity_comment_list);
		commentListView.setFocusable(false);
		// The adapter is given the same list instance that handleJson01 later clears and fills.
		commentAdapter = new GoodCommentAdapter(this, commentLists,1);
		commentListView.setAdapter(commentAdapter);

		shopScore = findViewById(R.id.comment_list_rat_score);
		shopScoreTextView = findViewById(R.id.comment_list_score);

		mPullDownScrollView = findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(CommentListsActivity.this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(this));
		
		loadMoreLayout = findViewById(R.id.load_more_layout);
		loadMorePB = findViewById(R.id.load_more_pb);
		loadMoreTextView = findViewById(R.id.load_more_txt);
		loadMoreLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_left_but:
			finish();
			break;
		case R.id.load_more_layout:
			// Before the first successful reply there is no page info to check.
			if (commentListBean == null) {
				break;
			}
			if (commentListBean.getPageInfo().isNextPage()) {
				// Acts only while the idle prompt is showing, so taps during the loading text
				// cannot raise pageIndex twice; for example, after page 1 a tap moves pageIndex to
				// 2 and requests page=2.
				if ("点击加载更多".equals(loadMoreTextView.getText().toString())) {
					isLoadMore = true;
					// The increment comes before the request because both request methods read the
					// pageIndex field.
					pageIndex++;
					if (type == 0) {
						getCommentData();
					} else if (type == 1) {
						getShopComment();
					}
					loadMoreTextView.setText("正在加载中……");
					loadMorePB.setVisibility(View.VISIBLE);
				}
			} else {
				loadMoreTextView.setText("没有更多数据了");
				loadMorePB.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jo = JSONObject.parseObject(json);

				if (jo.getInteger("code") == 200) {
					if (isRefresh) {
						// On the first refresh there is no earlier time, so the current time is
						// described; later refreshes show when the previous one happened, and the
						// current time is then stored for the next pull.
						if (lastrefreshTime == 0) {
							lastrefreshTime = System.currentTimeMillis();
						}
						refreshTime = TimeUtil.getDescriptionTimeFromTimestamp(lastrefreshTime);
						if (lastrefreshTime == 0) {
							refreshTime = "";
						}
						mPullDownScrollView.finishRefresh(refreshTime);
						lastrefreshTime = System.currentTimeMillis();
					}
					// A first load or a refresh replaces the list; a load-more reply appends its
					// page to the rows already shown.
					if (!isLoadMore) {
						commentLists.clear();
						commentAdapter.refreshData(commentLists,1);
					}
					commentListBean = JSON.parseObject(jo.getJSONObject("data").toString(), CommentListBean.class);
					commentLists.addAll(commentListBean.getCommentList());
					commentAdapter.refreshData(commentLists,1);

					// The footer shows the prompt only when another page exists; otherwise the "no
					// more data" text makes later taps do nothing.
					if (!commentListBean.getPageInfo().isNextPage()) {
						loadMoreTextView.setText("没有更多数据了");
						loadMorePB.setVisibility(View.GONE);
					} else {
						loadMoreTextView.setText("点击加载更多");
						loadMorePB.setVisibility(View.GONE);
					}
					loadMoreLayout.setVisibility(View.VISIBLE);

					shopScore.setRating(commentListBean.getPoint());
					shopScoreTextView.setText(commentListBean.getPoint() + "");

					// Old tags are removed so that each reply rebuilds the tag set instead of
					// adding duplicates.
					flowLaout.removeAllViews();
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					for (int i = 0; i < commentListBean.getCommentWords().size(); i++) {
						// Keywords with empty content are skipped.
						if (!TextUtils.isEmpty(commentListBean.getCommentWords().get(i).getWordsContent())) {
							View view = inflater.inflate(R.layout.good_info_comment_layout, null);
							TextView commentTxt = view.findViewById(R.id.good_info_comment_txt);

							// Colour "0" gets the enable background and the normal text colour;
							// any other value gets the orange style.
							if ("0".equals(commentListBean.getCommentWords().get(i).getColor())) {
								commentTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_top_txt_bg_enable));
								commentTxt.setTextColor(getResources().getColor(R.color.txt_color));
							} else {
								commentTxt.setBackgroundDrawable(getResources().getDrawable(R.drawable.comment_top_txt_bg));
								commentTxt.setTextColor(getResources().getColor(R.color.txt_color_orange));
							}
							commentTxt.setText(commentListBean.getCommentWords().get(i).getWordsContent());
							flowLaout.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						}
					}

					// Both lists empty in this reply means there is nothing to show, so a toast
					// appears and the screen closes; only the current reply's lists are checked.
					if (commentListBean.getCommentList().size() == 0 && commentListBean.getCommentWords().size() == 0) {
						Toast.makeText(this, "暂无评论", Toast.LENGTH_SHORT).show();
						finish();
					}
				} else {
					// On a non-200 code the server's message is shown and the displayed list is
					// left as it was.
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		isRefresh = true;
		isLoadMore = false;
		pageIndex = 1;
		commentLists.clear();
		commentAdapter.refreshData(commentLists);
		loadMoreTextView.setText("");
		loadMorePB.setVisibility(View.GONE);
		loadMoreLayout.setVisibility(View.GONE);
		if (type == 0) {
			getCommentData();
		} else if (type == 1) {
			getShopComment();
		}

	}
	
	/**
	 * Looks up a drawable id by name in this app's package; getIdentifier returns 0 when no
	 * drawable has that name.
	 */
	public int getResource(String imageName){
	    Context ctx=getBaseContext();
	    return getResources().getIdentifier(imageName, "drawable", ctx.getPackageName());
	}

}
