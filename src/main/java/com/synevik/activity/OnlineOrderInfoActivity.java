/*
 * Shows one online shop order and lets the user act on it according to its status. onCreate reads
 * the order id and a status code from the launching Intent. initView then uses that code to set
 * the status label and to choose which address, delivery and action views are visible. onResume
 * fetches the order from the server every time the screen returns to the front, and setData fills
 * the header from the reply, which can override some of the visibility chosen from the Intent.
 * Every request goes through the one inherited taskListener after a task name is set on it, and
 * handleJson01 picks its branch by that name; a successful action shows a toast and closes the
 * screen.
 */
package com.synevik.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.OnlineOrderGoodBean;
import com.synevik.R;
import com.synevik.adapter.OnlineOrderGoodsAdapter;
import com.synevik.bean.OnlineOrderInfoBean;
import com.synevik.bean.OnlineOrderZitiBean;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.Util;
import com.synevik.view.MyAlertDialog;
import com.synevik.view.MyListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Relies on BaseActivity for the title views, taskListener and the handleJson01 callback. Because
 * the activity registers itself as the click listener for every order action button, onClick below
 * tells all of them apart by view id.
 */
public class OnlineOrderInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order id taken from the "orderID" extra, or null when the extra is absent. It is sent with
     * every request this screen makes and passed on to the pay and comment screens.
     */
    private String orderId;
    private TextView orderNameTxt, orderPhoneTxt, orderAddrTxt, orderIdTxt, zitiCodeTxt, payTimeTxt, submitTimeTxt,
            payOrderTxt, cancelOrderTxt, cancelPayorderTxt, orderStateTxt, payTypeTxt, goodsMoneyTxt,
            deliveryMoneyTxt, totalMoneyTxt, deliveryNameTxt, shopnameTxt,oldOrderIdTxt,backOrderTxt,confirmOrderTxt,finishOrderTxt,sendBackOrderTxt,backDeliveryNameTxt;
    private MyListView goodsListView;
    /**
     * Starts empty, so the adapter, the item click handler and the share text all work before the
     * first load. handleJson01 replaces this field with a newly parsed list rather than filling
     * it, which is why the adapter is handed the new list through refreshData.
     */
    private List<OnlineOrderGoodBean> goods = new ArrayList<OnlineOrderGoodBean>();
    /**
     * Null until the first successful load, so the pay button checks it before reading the total
     * price. setData assumes it is set.
     */
    private OnlineOrderInfoBean orderInfoBean;
    private OnlineOrderGoodsAdapter adapter;
    /**
     * Pickup-point data parsed from the "ziti" object of the response. setData uses its Isziti
     * flag to choose between the pickup and the delivery address display.
     */
    private OnlineOrderZitiBean zitiBean;
    private LinearLayout bottomLayout, deliveryLayout,oldNOLayout;
    /**
     * Status code string from the "state" extra. initView compares it with "0" to "15", and it is
     * also passed to the adapter. It is never updated from the server response, so it keeps the
     * value the Intent gave.
     */
    private String orderState;
    /**
     * Divider that the state branches show and hide together with deliveryLayout.
     */
    private View deliveryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitileView and initView run, because both look up
        // views by id.
        setContentView(R.layout.online_order_info_acitivity);
        orderId = getIntent().getStringExtra("orderID");
        orderState = getIntent().getStringExtra("state");
        initTitileView();
        initView();
    }

    @Override
    public void initTitileView() {
        super.initTitileView();
        title_content_tv.setText("订单详情");
        // Share icon on the right of the title bar. A tap on it reaches onClick as
        // R.id.title_right_img and opens the share panel.
        title_right_img.setImageDrawable(getResources().getDrawable(R.drawable.share_icon));
        title_right_img.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        super.initView();
        deliveryLayout = findViewById(R.id.online_order_info_order_delivery_layout);
        bottomLayout = findViewById(R.id.online_order_detail_bottom_layout);
        oldNOLayout = findViewById(R.id.online_order_back_order_layout);
        deliveryView = findViewById(R.id.online_order_info_order_delivery_view);
        orderIdTxt = findViewById(R.id.online_order_info_order_no);
        oldOrderIdTxt = findViewById(R.id.online_order_info_order_old_no);
        backDeliveryNameTxt = findViewById(R.id.online_order_info_order_back_delivery);
        deliveryNameTxt = findViewById(R.id.online_order_info_order_delivery);
        confirmOrderTxt = findViewById(R.id.online_order_confirm_order);
        finishOrderTxt = findViewById(R.id.online_order_finish_order);
        orderNameTxt = findViewById(R.id.online_to_order_address_name);
        orderPhoneTxt = findViewById(R.id.online_to_order_address_phone);
        orderAddrTxt = findViewById(R.id.online_to_order_address_addr);
        zitiCodeTxt = findViewById(R.id.online_to_order_address_code);
        payTimeTxt = findViewById(R.id.online_order_pay_time);
        submitTimeTxt = findViewById(R.id.online_order_submit_time);
        orderStateTxt = findViewById(R.id.order_info_code_state);
        payTypeTxt = findViewById(R.id.online_order_pay_method);
        goodsMoneyTxt = findViewById(R.id.online_order_detail_goods_total_money);
        totalMoneyTxt = findViewById(R.id.online_order_detail_total_money);
        deliveryMoneyTxt = findViewById(R.id.online_order_detail_delivery_money);
        shopnameTxt = findViewById(R.id.online_order_info_shop_name);
        goodsListView = findViewById(R.id.online_order_detail_goods_listview);

        // The adapter gets the same list instance and the status code. After each load it is
        // refreshed with the newly parsed list.
        adapter = new OnlineOrderGoodsAdapter(this, goods,orderState);
        goodsListView.setAdapter(adapter);
        // Reads the goods field at click time, so after a reload the tapped position maps into the
        // current list, the same one the adapter was refreshed with.
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the goods detail screen with the tapped item's goods id under the "id"
                // key.
                Intent intent = new Intent(OnlineOrderInfoActivity.this, OnlieGoodsInfoActivity.class);
                intent.putExtra("id", goods.get(position).getGoodsId());
                startActivity(intent);
            }
        });
        cancelOrderTxt = findViewById(R.id.online_order_cancel_order);
        payOrderTxt = findViewById(R.id.online_order_pay_order);
        backOrderTxt = findViewById(R.id.online_order_back_order);
        cancelPayorderTxt = findViewById(R.id.online_order_pay_cancel_order);
        sendBackOrderTxt = findViewById(R.id.online_order_send_back_order);
        // All seven action buttons share this activity's onClick. Which of them can be seen is
        // decided by the status switch below.
        cancelOrderTxt.setOnClickListener(this);
        payOrderTxt.setOnClickListener(this);
        backOrderTxt.setOnClickListener(this);
        confirmOrderTxt.setOnClickListener(this);
        cancelPayorderTxt.setOnClickListener(this);
        finishOrderTxt.setOnClickListener(this);
        sendBackOrderTxt.setOnClickListener(this);

        // Each status branch sets the label and states the visibility of nearly every optional
        // view, so what shows depends on orderState rather than on layout defaults. setData later
        // decides oldNOLayout again from the loaded data. Code "0" is awaiting payment: no
        // delivery info, with only the cancel and pay buttons.
        if("0".equals(orderState)){
            orderStateTxt.setText("待付款");
            deliveryLayout.setVisibility(View.GONE);
            deliveryView.setVisibility(View.GONE);
            oldNOLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            cancelOrderTxt.setVisibility(View.VISIBLE);
            payOrderTxt.setVisibility(View.VISIBLE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("1".equals(orderState)){
            orderStateTxt.setText("已付款");
            deliveryLayout.setVisibility(View.GONE);
            deliveryView.setVisibility(View.GONE);
            oldNOLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            cancelPayorderTxt.setVisibility(View.VISIBLE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("2".equals(orderState)){
            orderStateTxt.setText("已发货");
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            oldNOLayout.setVisibility(View.GONE);
            backDeliveryNameTxt.setVisibility(View.GONE);
            deliveryNameTxt.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            cancelPayorderTxt.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.VISIBLE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("3".equals(orderState)){
            orderStateTxt.setText("已收货");
            oldNOLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            backDeliveryNameTxt.setVisibility(View.GONE);
            deliveryNameTxt.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.VISIBLE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.VISIBLE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("4".equals(orderState)){
            orderStateTxt.setText("申请退货中");
            oldNOLayout.setVisibility(View.VISIBLE);
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            backDeliveryNameTxt.setVisibility(View.GONE);
            deliveryNameTxt.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("5".equals(orderState)){
            orderStateTxt.setText("提交退款申请");
            oldNOLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.GONE);
            deliveryView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("6".equals(orderState)){
            orderStateTxt.setText("同意退货");
            oldNOLayout.setVisibility(View.VISIBLE);
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            backDeliveryNameTxt.setVisibility(View.GONE);
            deliveryNameTxt.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.VISIBLE);
        }else if("7".equals(orderState)){
            orderStateTxt.setText("不同意退货");
            oldNOLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            backDeliveryNameTxt.setVisibility(View.GONE);
            deliveryNameTxt.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("8".equals(orderState)){
            orderStateTxt.setText("收到退货");
            oldNOLayout.setVisibility(View.VISIBLE);
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            backDeliveryNameTxt.setVisibility(View.VISIBLE);
            deliveryNameTxt.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("9".equals(orderState)){
            orderStateTxt.setText("完成交易");
            oldNOLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            backDeliveryNameTxt.setVisibility(View.GONE);
            deliveryNameTxt.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("10".equals(orderState)){
            orderStateTxt.setText("退款结束");
            oldNOLayout.setVisibility(View.VISIBLE);
            deliveryLayout.setVisibility(View.GONE);
            deliveryView.setVisibility(View.GONE);
            backDeliveryNameTxt.setVisibility(View.GONE);
            deliveryNameTxt.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("11".equals(orderState)){
            orderStateTxt.setText("退款已拒绝");
            oldNOLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.GONE);
            deliveryView.setVisibility(View.GONE);
            backDeliveryNameTxt.setVisibility(View.GONE);
            deliveryNameTxt.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("12".equals(orderState)){
            orderStateTxt.setText("已评论");
            oldNOLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            backDeliveryNameTxt.setVisibility(View.GONE);
            deliveryNameTxt.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.VISIBLE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("13".equals(orderState)){
            orderStateTxt.setText("退货已完成");
            oldNOLayout.setVisibility(View.VISIBLE);
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            backDeliveryNameTxt.setVisibility(View.VISIBLE);
            deliveryNameTxt.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.VISIBLE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("14".equals(orderState)){
            orderStateTxt.setText("退货已发出");
            oldNOLayout.setVisibility(View.VISIBLE);
            deliveryLayout.setVisibility(View.VISIBLE);
            deliveryView.setVisibility(View.VISIBLE);
            backDeliveryNameTxt.setVisibility(View.VISIBLE);
            deliveryNameTxt.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else if("15".equals(orderState)){
            orderStateTxt.setText("已取消");
            oldNOLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.GONE);
            deliveryView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            backDeliveryNameTxt.setVisibility(View.GONE);
            deliveryNameTxt.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }else{
            orderStateTxt.setText("");
            oldNOLayout.setVisibility(View.GONE);
            deliveryLayout.setVisibility(View.GONE);
            deliveryView.setVisibility(View.GONE);
            backDeliveryNameTxt.setVisibility(View.GONE);
            deliveryNameTxt.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            cancelOrderTxt.setVisibility(View.GONE);
            cancelPayorderTxt.setVisibility(View.GONE);
            payOrderTxt.setVisibility(View.GONE);
            backOrderTxt.setVisibility(View.GONE);
            confirmOrderTxt.setVisibility(View.GONE);
            finishOrderTxt.setVisibility(View.GONE);
            sendBackOrderTxt.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that returning from another screen, such as
        // the goods or comment screens, shows fresh data. Each load replaces the beans and the
        // goods list.
        getOrderInfo();
    }

    private void getOrderInfo() {
        // Asks the order detail endpoint for this user's order. The "getOnlineOrderInfo" task name
        // is what routes the reply to the parsing branch in handleJson01.
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("userId", ProjectApplication.save.userId);
        requestParam.add("orderId", orderId);
        taskListener.setTaskName("getOnlineOrderInfo");
        new HttpRequest("http://api2.shop.example/api.php//NewVersionApp/getOrderdetail", requestParam, taskListener).sendGetRequest(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both title back controls close the screen. Every other case is an order action or
        // sharing.
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.title_left_but:
                finish();
                break;
            case R.id.online_order_cancel_order:
                // Each order-changing action asks for confirmation first, and its request is sent
                // only from doConfirm. The dialog is dismissed right after the request is started,
                // without waiting for the reply.
                final MyAlertDialog dialog = new MyAlertDialog(OnlineOrderInfoActivity.this, "您确定要取消订单", "确定", "取消");
                dialog.show();
                dialog.setClicklistener(new MyAlertDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        HttpRequestParamManager requestParam = new HttpRequestParamManager();
                        requestParam.add("orderId", orderId);
                        // Cancels by setting the order's status field to "15", the code initView
                        // labels as cancelled.
                        requestParam.add("orderStatus", "15");
                        taskListener.setTaskName("CancelOrder");
                        new HttpRequest("http://api2.shop.example/api.php//Order/orderStatus", requestParam, taskListener)
                                .sendGetRequest(OnlineOrderInfoActivity.this);
                        dialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.online_order_pay_cancel_order:
                final MyAlertDialog cancelDialog = new MyAlertDialog(OnlineOrderInfoActivity.this, "您确定要申请退款", "确定", "取消");
                cancelDialog.show();
                cancelDialog.setClicklistener(new MyAlertDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        HttpRequestParamManager requestParam = new HttpRequestParamManager();
                        // This request's parameter key is "oderid" rather than "orderId", and it
                        // sends no userId. The reply is handled under "CancelPayOrder", which
                        // closes the screen on code 200.
                        requestParam.add("oderid", orderId);
                        taskListener.setTaskName("CancelPayOrder");
                        new HttpRequest("http://api2.shop.example/api.php//User/applyexitmoney", requestParam, taskListener)
                                .sendGetRequest(OnlineOrderInfoActivity.this);
                        cancelDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        cancelDialog.dismiss();
                    }
                });
                break;
            case R.id.online_order_pay_order:
                // Before the first load finishes, the bean is null and the tap does nothing,
                // because the total price is read from it.
                if (orderInfoBean == null) {
                    break;
                }
                // PayOrderActivity receives the order id and the total price. This screen then
                // finishes, so it is not on the back stack when payment returns.
                Intent intent = new Intent(this, PayOrderActivity.class);
                intent.putExtra("orderID", orderId);
                intent.putExtra("totalMoney",orderInfoBean.getOrderTotalPrice());
                startActivity(intent);
                finish();
                break;
            case R.id.online_order_back_order:
                final MyAlertDialog tuihuoDialog = new MyAlertDialog(OnlineOrderInfoActivity.this, "您确定要申请退货", "确定", "取消");
                tuihuoDialog.show();
                tuihuoDialog.setClicklistener(new MyAlertDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        // The return request sends order and user id under the task name
                        // "tuihuoOrder". handleJson01 answers that with a return-submitted toast
                        // and closes the screen.
                        HttpRequestParamManager requestParam = new HttpRequestParamManager();
                        requestParam.add("orderId", orderId);
                        requestParam.add("userId", ProjectApplication.save.userId);
                        taskListener.setTaskName("tuihuoOrder");
                        new HttpRequest("http://api2.shop.example/api.php//Order/returnGoods", requestParam, taskListener)
                                .sendGetRequest(OnlineOrderInfoActivity.this);
                        tuihuoDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        tuihuoDialog.dismiss();
                    }
                });
                break;
            case R.id.online_order_confirm_order:
                final MyAlertDialog confirmDialog = new MyAlertDialog(OnlineOrderInfoActivity.this, "您确定要确认收货", "确定", "取消");
                confirmDialog.show();
                confirmDialog.setClicklistener(new MyAlertDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        // Confirm receipt sends order and user id. On code 200 the "ConfirmOrder"
                        // branch toasts and finishes.
                        HttpRequestParamManager requestParam = new HttpRequestParamManager();
                        requestParam.add("orderId", orderId);
                        requestParam.add("userId", ProjectApplication.save.userId);
                        taskListener.setTaskName("ConfirmOrder");
                        new HttpRequest("http://api2.shop.example/api.php//Order/getgoods", requestParam, taskListener)
                                .sendGetRequest(OnlineOrderInfoActivity.this);
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        confirmDialog.dismiss();
                    }
                });
                break;
            case R.id.online_order_finish_order:
                final MyAlertDialog finishDialog = new MyAlertDialog(OnlineOrderInfoActivity.this, "您确定要完成订单", "确定", "取消");
                finishDialog.show();
                finishDialog.setClicklistener(new MyAlertDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        // Finish order sends order and user id. On code 200 the "finishOrder"
                        // branch toasts and finishes.
                        HttpRequestParamManager requestParam = new HttpRequestParamManager();
                        requestParam.add("orderId", orderId);
                        requestParam.add("userId", ProjectApplication.save.userId);
                        taskListener.setTaskName("finishOrder");
                        new HttpRequest("http://api2.shop.example/api.php//Order/finishOrder", requestParam, taskListener)
                                .sendGetRequest(OnlineOrderInfoActivity.this);
                        finishDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        finishDialog.dismiss();
                    }
                });
                break;
            case R.id.online_order_send_back_order:
                // Sending goods back needs a courier name and a tracking number, so no request is
                // made here; showInputDiag collects both first.
                showInputDiag();
                break;
            case R.id.title_right_img:
                // Opens the share panel for five listed platforms. The text appends the first
                // goods item's name only when the list is not empty, so before a load it is just
                // the fixed phrase. The target link carries this user's id as sharerId, and
                // results go to umShareListener.
                new ShareAction(OnlineOrderInfoActivity.this)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTitle("我发现了一个好产品")
                        .withText("我发现了一个好产品" + (goods.size() > 0 ? goods.get(0).getGoodName() : ""))
                        .withMedia(new UMImage(OnlineOrderInfoActivity.this, BitmapFactory.decodeResource(getResources(),
                                R.drawable.share_app_icon)))
                        .withTargetUrl("http://api2.shop.example/api.php//User/registerShowPage?sharerId="
                                + ProjectApplication.save.userId).setCallback(umShareListener)
                        .open();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the return shipment dialog from my_delivery_dialog. show() comes before the window is
     * configured. The two focus flags are cleared so the EditTexts can take focus and raise the
     * soft keyboard, and the width becomes three quarters of the screen, for example 810 px on a
     * 1080 px wide display.
     */
    private void showInputDiag() {
        View view = LayoutInflater.from(this).inflate(R.layout.my_delivery_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        DisplayMetrics d = getResources().getDisplayMetrics();// 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.75); // 宽度设置为屏幕的0.75
        dialog.getWindow().setAttributes(lp);
        // Setting the content on the window after show replaces the AlertDialog's own content,
        // which is why the lookups below search the inflated view.
        dialog.getWindow().setContentView(view); // 设置布局
        TextView tvConfirm = view.findViewById(R.id.my_dialog_cancel_confirm);
        TextView tvCancel = view.findViewById(R.id.my_dialog_cancel_cancel);
        final EditText deliveryEdit = view.findViewById(R.id.pwd_input_delivery_ed);
        final EditText deliveryNOEdit = view.findViewById(R.id.pwd_input_delivery_no_ed);

        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order, courier name first and then tracking number. The first
                // empty field shows a toast and leaves the dialog open. Only when both are filled
                // is the request sent and the dialog closed.
                if (TextUtils.isEmpty(deliveryEdit.getText().toString())) {
                    Toast.makeText(OnlineOrderInfoActivity.this, "请输入物流公司名称", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(deliveryNOEdit.getText().toString())) {
                    Toast.makeText(OnlineOrderInfoActivity.this, "请输入物流单号", Toast.LENGTH_SHORT).show();
                } else {
                    HttpRequestParamManager requestParam2 = new HttpRequestParamManager();
                    requestParam2.add("orderId", orderId);
                    requestParam2.add("userId", ProjectApplication.save.userId);
                    // The typed values are sent as entered, without trimming. TextUtils.isEmpty
                    // tests only for zero length, so a field holding just spaces passes the check
                    // above.
                    requestParam2.add("exitPostName", deliveryEdit.getText().toString());
                    requestParam2.add("postSN", deliveryNOEdit.getText().toString());
                    taskListener.setTaskName("sendBackOrder");
                    new HttpRequest("http://api2.shop.example/api.php//Order/sendexitgoods", requestParam2, taskListener)
                            .sendGetRequest(OnlineOrderInfoActivity.this);
                    dialog.dismiss();
                }

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * One callback for all replies. The branch is chosen by the task name last set on
     * taskListener, and each branch treats a "code" of 200 as success. Everything runs inside one
     * try, so a parse failure, a missing field or a bad number falls through to the generic error
     * toast. An empty or null reply is ignored with no message.
     */
    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);
        if (!TextUtils.isEmpty(json)) {
            if (Common.IsDebug) {
                // The raw reply is logged only when Common.IsDebug is set.
                Log.d("playking", json);
            }
            try {
                JSONObject jo = JSONObject.parseObject(json);
                if ("getOnlineOrderInfo".equals(taskListener.getTaskName())) {
                    // If "code" is absent, getInteger yields null, and the comparison with 200
                    // unboxes it and throws. That exception is caught below.
                    if (jo.getInteger("code") == 200) {
                        // The data object must contain "order", "ziti" and "goods". Each one is
                        // serialised back to text and parsed into its bean type, and a missing one
                        // throws before setData runs, leaving the previous values on screen.
                        orderInfoBean = JSON.parseObject(
                                jo.getJSONObject("data").getJSONObject("order").toString(),
                                OnlineOrderInfoBean.class);
                        zitiBean = JSON
                                .parseObject(jo.getJSONObject("data").getJSONObject("ziti").toString(),
                                        OnlineOrderZitiBean.class);
                        // Replaces the field with a new list. The adapter is refreshed with that
                        // list and the unchanged orderState before setData fills the header.
                        goods = JSON.parseArray(jo.getJSONObject("data").getJSONArray("goods").toString(),
                                OnlineOrderGoodBean.class);
                        adapter.refreshData(goods,orderState);
                        setData();
                    } else {
                        Toast.makeText(OnlineOrderInfoActivity.this, "出错了，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else if ("CancelOrder".equals(taskListener.getTaskName())) {
                    // Every action branch follows this pattern. On 200 it shows a success toast
                    // and finishes; otherwise it shows the server's "message" and the screen stays
                    // open.
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(this, "取消订单成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if ("ConfirmOrder".equals(taskListener.getTaskName())) {
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(this, "确认收货成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if ("CancelPayOrder".equals(taskListener.getTaskName())) {
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(this, "已提交退款申请", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if ("backOrder".equals(taskListener.getTaskName())) {
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(this, "已提交退货申请", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if ("finishOrder".equals(taskListener.getTaskName())) {
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(this, "订单已完成", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if ("tuihuoOrder".equals(taskListener.getTaskName())) {
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(this, "已提交退货申请", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else if ("sendBackOrder".equals(taskListener.getTaskName())) {
                    if (jo.getInteger("code") == 200) {
                        Toast.makeText(this, "退货已发出", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(OnlineOrderInfoActivity.this, "出错了，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called only after a successful load, with orderInfoBean and zitiBean both set. The
     * visibility decided here can override initView's status-based choice, and the order of the
     * steps matters because later steps may show views that earlier ones hid.
     */
    private void setData() {
        orderIdTxt.setText(orderInfoBean.getOrderSN());
        // The old order number row is shown exactly when the order has a source order id, whatever
        // its status.
        if(!TextUtils.isEmpty(orderInfoBean.getSourceOrderId())){
            oldOrderIdTxt.setText(orderInfoBean.getSourceOrderId());
            oldNOLayout.setVisibility(View.VISIBLE);
        }else{
            oldNOLayout.setVisibility(View.GONE);
        }
        // An Isziti of "1" means pickup. The phone line is cleared, the pickup code is shown, and
        // the delivery views are hidden. A pickup code that is empty or "0" shows as the label
        // alone.
        if ("1".equals(zitiBean.getIsziti())) {
            orderNameTxt.setText("自提点：" + zitiBean.getZitiName());
            orderPhoneTxt.setText("");
            zitiCodeTxt.setText("自提码："
                    + (TextUtils.isEmpty(zitiBean.getZitiCode()) || "0".equals(zitiBean.getZitiCode()) ? ""
                    : zitiBean.getZitiCode()));
            zitiCodeTxt.setVisibility(View.VISIBLE);
            orderAddrTxt.setText("自提地址：" + zitiBean.getAddress());
            deliveryLayout.setVisibility(View.GONE);
            deliveryView.setVisibility(View.GONE);
        } else {
            orderNameTxt.setText("收件人：" + orderInfoBean.getAddress_name());
            orderPhoneTxt.setText(orderInfoBean.getAddress_mobile());
            zitiCodeTxt.setVisibility(View.GONE);
            orderAddrTxt.setText("地址：" + orderInfoBean.getAddress_detail());
        }
        // This check runs after the pickup branch, so an order with both a courier name and a
        // tracking number shows deliveryLayout even if it was hidden just above. The deliveryView
        // divider is not shown again here.
        if (!TextUtils.isEmpty(orderInfoBean.getPostName()) && !TextUtils.isEmpty(orderInfoBean.getPostSN())) {
            deliveryNameTxt.setText("发货物流：" + orderInfoBean.getPostName() + "    物流单号："
                    + orderInfoBean.getPostSN());
            deliveryLayout.setVisibility(View.VISIBLE);
        }

        // When return shipping info exists, deliveryNameTxt is overwritten with the return courier
        // line. backDeliveryNameTxt is then filled from the outgoing courier fields and made
        // visible.
        if (!TextUtils.isEmpty(orderInfoBean.getExitPostName()) && !TextUtils.isEmpty(orderInfoBean.getExitPostSN())) {
            backDeliveryNameTxt.setText("发货物流：" + orderInfoBean.getPostName() + "    物流单号："
                    + orderInfoBean.getPostSN());
            deliveryNameTxt.setText("退货物流：" + orderInfoBean.getExitPostName() + "    物流单号："
                    + orderInfoBean.getExitPostSN());
            backDeliveryNameTxt.setVisibility(View.VISIBLE);
        }

        // Pay type "0" shows unpaid and "1" shows balance; "2" and "3" show two online payment
        // services. Any other value leaves the label blank.
        if ("0".equals(orderInfoBean.getOrderPayType())) {
            payTypeTxt.setText("未支付");
        } else if ("1".equals(orderInfoBean.getOrderPayType())) {
            payTypeTxt.setText("余额支付");
        } else if ("2".equals(orderInfoBean.getOrderPayType())) {
            payTypeTxt.setText("支付宝支付");
        } else if ("3".equals(orderInfoBean.getOrderPayType())) {
            payTypeTxt.setText("微信支付");
        } else {
            payTypeTxt.setText("");
        }
        // The seconds field in the pattern is a literal "00", so every shown time ends in :00
        // whatever its real seconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
        if (!TextUtils.isEmpty(orderInfoBean.getSubmitDate()) && !"null".equals(orderInfoBean.getSubmitDate())) {
            // The server sends seconds, and appending "000" multiplies by 1000 to get milliseconds
            // for Date; for example, "1700000000" becomes 1700000000000. An empty value or the
            // text "null" skips the step, and non-numeric text throws into handleJson01's catch. A
            // missing submit time leaves the old text, while a missing pay time hides its row.
            Long time = Long.parseLong(new StringBuilder(orderInfoBean.getSubmitDate()).append("000").toString());
            Date d1 = new Date(time);
            String date = format.format(d1);
            submitTimeTxt.setText("订单提交日期:" + date);
        }

        if (!TextUtils.isEmpty(orderInfoBean.getPamentDate()) && !"null".equals(orderInfoBean.getPamentDate())) {
            Long time = Long.parseLong(new StringBuilder(orderInfoBean.getPamentDate()).append("000").toString());
            Date d1 = new Date(time);
            String date = format.format(d1);
            payTimeTxt.setText("付款日期：" + date);
            payTimeTxt.setVisibility(View.VISIBLE);
        } else {
            payTimeTxt.setVisibility(View.GONE);
        }

        // All three amounts go through Util.change2String and get a ¥ prefix.
        goodsMoneyTxt.setText("¥" + Util.change2String(orderInfoBean.getOrderGoodsPrice()));
        deliveryMoneyTxt.setText("¥" + Util.change2String(orderInfoBean.getOrderPostPrice()));
        totalMoneyTxt.setText("¥" + Util.change2String(orderInfoBean.getOrderTotalPrice()));
        // The shop name is taken from the first goods item. An empty list leaves the previous
        // text.
        if (goods.size() > 0) {
            shopnameTxt.setText(goods.get(0).getShopName());
        }
    }

    /**
     * Receives share outcomes: a toast on success and on failure. A cancelled share does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(OnlineOrderInfoActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(OnlineOrderInfoActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                // The failure cause is logged under "playking" whenever present, without the
                // IsDebug check used for replies.
                Log.d("playking", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 接收 qq 分享页面的状态返回码
         */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK and request code 1000, a "state" of "close" opens MainActivity and "ok"
        // reloads the saved user through loadUser. Any other state value does nothing.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            if ("close".equals(data.getStringExtra("state"))) {
                startActivity(new Intent(OnlineOrderInfoActivity.this, MainActivity.class));
            } else if ("ok".equals(data.getStringExtra("state"))) {
                ProjectApplication.save.loadUser(this);
            }
        }
    }

    /**
     * 跳转到发表评价界面
     */
    public void intentToActivity(String goodId) {
        // Public entry that opens AddCommentActivity for one goods item of this order. The goods
        // id goes under "goodid" and the order id under "orderid", lowercase keys unlike the
        // "orderID" passed to PayOrderActivity.
        Intent intent = new Intent(this, AddCommentActivity.class);
        intent.putExtra("goodid", goodId);
        intent.putExtra("orderid", orderId);
        startActivity(intent);
    }
}
