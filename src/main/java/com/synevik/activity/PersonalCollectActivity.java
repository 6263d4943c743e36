/*
 * Shows the signed-in user's saved goods and saved shops in one list, swapping the list's adapter
 * between two tabs, and lets the user select entries and delete them. Both requests go out through
 * the shared taskListener. Every reply comes back to handleJson01, which tells them apart by the
 * task name set just before sending. The right title button's text doubles as the mode flag: "编辑"
 * means browsing, where a tap opens the item's detail screen, and "取消" means editing, where a tap
 * toggles selection and the delete button is shown. A successful delete triggers a fresh fetch.
 */
package com.synevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.CollectGoodAdapter;
import com.synevik.adapter.CollectShopAdapter;
import com.synevik.bean.CollectGoodBean;
import com.synevik.bean.CollectShopBean;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;

import java.util.ArrayList;
import java.util.List;

public class PersonalCollectActivity extends BaseActivity implements View.OnClickListener {

    private TextView good_tab, shop_tab;

    private ListView listview;

    private Button delBtn;

    /**
     * Both lists are filled by one fetch, and handleJson01 may replace them with newly parsed
     * lists, so code that needs the current data reads these fields rather than a saved reference.
     */
    private List<CollectGoodBean> goods = new ArrayList<CollectGoodBean>();
    private CollectGoodAdapter goodAdapter;

    private List<CollectShopBean> shops = new ArrayList<CollectShopBean>();
    private CollectShopAdapter shopdAdapter;

    /**
     * 0 for the goods tab and 1 for the shops tab. It picks the list, adapter and detail screen
     * each handler uses, and starts at 0 to match the adapter attached in initView.
     */
    private int selectType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_collect_layout);

        // If no user is logged in, the login screen opens for request code 1000, but setup and the
        // fetch below still run straight away; onActivityResult fetches again once login reports
        // "ok".
        if (!ProjectApplication.save.isLogin(this)) {

            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, 1000);
        }
        initTitileView();
        initNoDataView();
        initView();
        getColletInfo();

    }

    /**
     * Fetches both saved lists for the current user in one GET request. The loading dialog opened
     * here is closed at the top of handleJson01.
     */
    private void getColletInfo() {
        this.showLoadngDialog();
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("userId", ProjectApplication.save.userId);
        // handleJson01 routes a reply by the name set when its request was sent, so the name must
        // be set before the request is sent.
        taskListener.setTaskName("getColletInfo");
        HttpRequest request = new HttpRequest("https://api2.shop.example/api.php//User/getCollectionList", requestParam, taskListener);
        request.sendGetRequest(this);

    }

    /**
     * ids is the selection string from the active tab's adapter, sent as collectId, and callers
     * only pass a non-empty one. The reply handler toasts the result and fetches again on code
     * 200.
     */
    private void delCollect(String ids) {
        this.showLoadngDialog();
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("userId", ProjectApplication.save.userId);
        requestParam.add("collectId", ids);
        taskListener.setTaskName("delCollect");
        HttpRequest request = new HttpRequest("https://api2.shop.example/api.php//User/delCollection", requestParam, taskListener);
        request.sendGetRequest(this);

    }

    @Override
    public void initTitileView() {
        super.initTitileView();
        title_content_tv.setText("我的收藏");
        // The title button starts in browse mode. Its text is compared as a literal throughout
        // this class, so changing this label means changing every comparison too.
        title_right_but.setText("编辑");
        title_right_but.setTextColor(getResources().getColor(R.color.txt_color_red));

    }

    @Override
    public void initView() {
        super.initView();

        good_tab = findViewById(R.id.personal_collect_good_txt);
        shop_tab = findViewById(R.id.personal_collect_shop_txt);
        good_tab.setOnClickListener(this);
        shop_tab.setOnClickListener(this);

        listview = findViewById(R.id.collect_list);
        delBtn = findViewById(R.id.collect_list_del_btn);

        // Only the goods adapter is attached at start, matching selectType 0. The shop adapter is
        // built now so tab switches and replies can attach it.
        goodAdapter = new CollectGoodAdapter(this, goods);
        listview.setAdapter(goodAdapter);
        shopdAdapter = new CollectShopAdapter(this, shops);

        delBtn.setOnClickListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Browse mode opens the detail screen for the tapped row, passing "goodid" for
                // goods and "id" for shops.
                if ("编辑".equals(title_right_but.getText().toString())) {

                    if (selectType == 0) {
                        Intent intent = new Intent(PersonalCollectActivity.this, GoodInfoActivity.class);
                        intent.putExtra("goodid", goods.get(position).getGoodsId());

                        startActivity(intent);
                    } else if (selectType == 1) {
                        Intent intent = new Intent(PersonalCollectActivity.this, ShopInfoActivity.class);
                        intent.putExtra("id", shops.get(position).getShopId());
                        startActivity(intent);
                    }

                }
                // Edit mode flips the tapped row's selection and redraws with mode 1 so the
                // selection shows. Nothing in this listener changes the label, so only one of the
                // two branches runs per tap.
                if ("取消".equals(title_right_but.getText().toString())) {
                    if (selectType == 0) {
                        goods.get(position).setSelect(goods.get(position).isSelect() ? false : true);
                        goodAdapter.refreshData(goods, 1);
                    } else if (selectType == 1) {
                        shops.get(position).setSelect(shops.get(position).isSelect() ? false : true);
                        shopdAdapter.refreshData(shops, 1);
                    }
                }

            }
        });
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
        // The goods adapter is re-attached and drawn in browse mode (0). The title button is reset
        // to "编辑", or hidden with the no-data view when the list is empty.
        case R.id.personal_collect_good_txt:
            selectType = 0;
            good_tab.setBackgroundResource(R.drawable.order_list_top_bar_d);
            shop_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
            listview.setAdapter(goodAdapter);
            goodAdapter.refreshData(goods, 0);
            if (goods.size() == 0) {
                title_right_but.setVisibility(View.GONE);
                this.showNoDada("没有收藏商品");
            } else {
                dismissNoDada();
                title_right_but.setText("编辑");
                title_right_but.setVisibility(View.VISIBLE);
            }

            break;
        // Same steps for the shops tab, with selectType 1.
        case R.id.personal_collect_shop_txt:
            selectType = 1;
            good_tab.setBackgroundResource(R.drawable.order_list_top_bar_u);
            shop_tab.setBackgroundResource(R.drawable.order_list_top_bar_d);
            listview.setAdapter(shopdAdapter);
            shopdAdapter.refreshData(shops, 0);
            if (shops.size() == 0) {
                this.showNoDada("没有收藏商户");
                title_right_but.setVisibility(View.GONE);
            } else {
                dismissNoDada();
                title_right_but.setText("编辑");
                title_right_but.setVisibility(View.VISIBLE);
            }

            break;
        case R.id.collect_list_del_btn:

            // The active tab's adapter builds the id string from its selected rows. An empty
            // string means nothing is selected, so a toast is shown instead of sending a request.
            if (selectType == 0) {
                String ids = goodAdapter.getSelect();
                if (TextUtils.isEmpty(ids)) {
                    Toast.makeText(this, "请选择要取消的收藏", Toast.LENGTH_SHORT).show();
                } else {
                    delCollect(ids);
                }
            } else if (selectType == 1) {
                String ids = shopdAdapter.getSelect();
                if (TextUtils.isEmpty(ids)) {
                    Toast.makeText(this, "请选择要取消的收藏", Toast.LENGTH_SHORT).show();
                } else {
                    delCollect(ids);
                }
            }

            break;
        case R.id.title_right_but:
            // Entering edit mode shows the delete button, flips the label to "取消" and redraws the
            // active tab with mode 1. The else branch undoes all three.
            if ("编辑".equals(title_right_but.getText().toString())) {
                if (selectType == 0) {
                    if (goods.size() < 0) {
                        Toast.makeText(this, "没有收藏商品", Toast.LENGTH_SHORT).show();
                    } else {

                        delBtn.setVisibility(View.VISIBLE);
                        title_right_but.setText("取消");
                        goodAdapter.refreshData(goods, 1);
                    }
                } else if (selectType == 1) {

                    if (shops.size() < 0) {
                        Toast.makeText(this, "没有收藏商铺", Toast.LENGTH_SHORT).show();
                    } else {
                        delBtn.setVisibility(View.VISIBLE);
                        title_right_but.setText("取消");
                        shopdAdapter.refreshData(shops, 1);
                    }
                }

            } else if ("取消".equals(title_right_but.getText().toString())) {
                delBtn.setVisibility(View.GONE);
                title_right_but.setText("编辑");
                if (selectType == 0) {
                    goodAdapter.refreshData(goods, 0);
                } else if (selectType == 1) {
                    shopdAdapter.refreshData(shops, 0);
                }
            }
            break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only replies to the login request (code 1000) are handled. "close" leaves this screen as
        // well, while "ok" reloads the saved user before fetching again. A cancelled login or any
        // other state does nothing.
        if (data != null && resultCode == RESULT_OK) {

            if (1000 == requestCode) {

                if ("close".equals(data.getStringExtra("state"))) {
                    this.finish();
                } else if ("ok".equals(data.getStringExtra("state"))) {
                    ProjectApplication.save.loadUser(this);
                    getColletInfo();
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);

        // The dialog is dismissed before the empty check, so it closes even when the reply is
        // empty. Any exception, including a missing "data" object, is printed, the adapters are
        // redrawn from the current lists in browse mode, and a failed delete shows a toast.
        this.dismissLoadingDialog();

        if (TextUtils.isEmpty(json)) {
            return;
        }

        if (Common.IsDebug) {
            Log.d("playking", json);
        }

        try {
            JSONObject jo = JSONObject.parseObject(json);
            // Both lists are emptied before parsing so stale entries never outlive a reply. When
            // num is missing or "0" the lists stay empty and the active tab shows its no-data
            // view. Otherwise the title shows the count, e.g. num "3" gives "我的收藏(3)".
            if ("getColletInfo".equals(taskListener.getTaskName())) {

                goods.clear();
                shops.clear();
                // 如果有收藏，显示
                String count = jo.getJSONObject("data").getString("num");
                if (TextUtils.isEmpty(count) || "0".equals(count)) {
                    title_content_tv.setText("我的收藏");

                    if (selectType == 0) {
                        delBtn.setVisibility(View.GONE);
                        listview.setAdapter(goodAdapter);
                        if (goods.size() > 0) {
                            title_right_but.setText("编辑");
                            title_right_but.setVisibility(View.VISIBLE);
                            dismissNoDada();
                        } else {
                            title_right_but.setVisibility(View.GONE);
                            this.showNoDada("没有收藏商品");
                        }

                        goodAdapter.refreshData(goods);
                    } else if (selectType == 1) {

                        listview.setAdapter(shopdAdapter);
                        delBtn.setVisibility(View.GONE);
                        if (shops.size() > 0) {
                            dismissNoDada();
                            title_right_but.setVisibility(View.VISIBLE);
                        } else {
                            this.showNoDada("没有收藏商户");
                            title_right_but.setVisibility(View.GONE);
                        }
                        shopdAdapter.refreshData(shops);
                    }

                } else {
                    title_content_tv.setText("我的收藏(" + count + ")");

                    // Each list is replaced only if its key is present, so a reply holding just
                    // goodsList leaves shops empty from the clear above. Both adapters are
                    // refreshed, so switching tabs shows the new data without another fetch.
                    if (jo.getJSONObject("data").containsKey("goodsList")) {
                        goods = JSONArray.parseArray(jo.getJSONObject("data").getJSONArray("goodsList").toString(), CollectGoodBean.class);
                        goodAdapter.refreshData(goods, 0);
                    }
                    if (jo.getJSONObject("data").containsKey("shopsList")) {
                        shops = JSONArray.parseArray(jo.getJSONObject("data").getJSONArray("shopsList").toString(), CollectShopBean.class);
                        shopdAdapter.refreshData(shops, 0);
                    }

                    // The active tab's adapter is re-attached and edit mode ends: the delete
                    // button is hidden and the title button reset to "编辑", or hidden when that tab
                    // is empty.
                    if (selectType == 0) {

                        listview.setAdapter(goodAdapter);
                        delBtn.setVisibility(View.GONE);
                        if (goods.size() > 0) {
                            dismissNoDada();
                            title_right_but.setText("编辑");
                            title_right_but.setVisibility(View.VISIBLE);
                        } else {
                            this.showNoDada("没有收藏商品");
                            title_right_but.setVisibility(View.GONE);
                        }
                    } else if (selectType == 1) {
                        listview.setAdapter(shopdAdapter);
                        delBtn.setVisibility(View.GONE);
                        if (shops.size() > 0) {

                            dismissNoDada();
                            title_right_but.setText("编辑");
                            title_right_but.setVisibility(View.VISIBLE);
                        } else {
                            this.showNoDada("没有收藏商户");
                            title_right_but.setVisibility(View.GONE);
                        }

                    }

                }

            } else if ("delCollect".equals(taskListener.getTaskName())) {
                // A missing code unboxes null and throws. That lands in the catch, which shows the
                // failure toast.
                int code = jo.getInteger("code");
                // The follow-up fetch also ends edit mode, since its reply hides the delete
                // button.
                if (code == 200) {
                    getColletInfo();
                    Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "删除收藏失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The task name still holds the request that failed, so it picks which recovery runs.
            if ("getColletInfo".equals(taskListener.getTaskName())) {
                delBtn.setVisibility(View.GONE);
                title_right_but.setText("编辑");
                goodAdapter.refreshData(goods, 0);
                shopdAdapter.refreshData(shops, 0);
            } else if ("delCollect".equals(taskListener.getTaskName())) {
                Toast.makeText(this, "删除收藏失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
