/*
 * Shows the payment choices for one order (Alipay, WeChat or account balance), keeps at most one
 * of them selected, and on submit starts the chosen payment. Each server call is a GET through
 * HttpRequest, and it first stores a task name in the shared taskListener. handleJson01 reads that
 * name back to decide how to parse the reply and what to do next. Balance payment runs as a chain:
 * getPhoneCode when the code dialog opens, then checkCode on confirm, then payMoneyOrder once the
 * code is accepted. Alipay results come back through mHandler, and the account balance is fetched
 * again on every onResume.
 */
package com.synevik.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.AuthResult;
import com.alipay.sdk.pay.demo.PayResult;
import com.synevik.R;
import com.synevik.config.Common;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.MD5Util;
import com.synevik.util.Util;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayOrderActivity extends BaseActivity implements View.OnClickListener {

	private Button submitnBtn;
	private String orderID;
	private int from=0;//1时隐藏余额支付
	private TextView accountTxt;
	/**
	 * Balance string from the last successful getMoneyCount reply; it stays null until that reply
	 * arrives, and while it is empty the balance check on submit is skipped.
	 */
	private String account;
	private RelativeLayout moneyRel;
	private LinearLayout wxLayout;
	private LinearLayout aliLayout;
	private LinearLayout moneyLayout;
	private CheckBox wxCB;
	private CheckBox aliCB;
	private CheckBox moneyCB;
	/**
	 * Amount to pay as passed in the intent; it is shown on the submit button and parsed as a
	 * float only when balance payment is submitted.
	 */
	private String relMoney;
	private String notice;
	/**
	 * Forwarded to the Alipay, WeChat and balance-payment requests, and only when it is non-empty.
	 */
	private String onePay;
	private TextView noticeTxt;
	private View moneyView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_order_layout);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		Intent intent=getIntent();
		orderID=intent.getStringExtra("orderID");
		from=intent.getIntExtra("from", 0);
		onePay=intent.getStringExtra("onePay");
		relMoney=intent.getStringExtra("totalMoney");
		notice=intent.getStringExtra("notice");
		// finish() only schedules the close, so the rest of onCreate still runs and the views are
		// still set up.
		if (TextUtils.isEmpty(orderID)) {
			Toast.makeText(this, "出错了，请稍后重试", Toast.LENGTH_SHORT).show();
			finish();
		}
		initTitileView();
		initView();
		// Must come after initView, because submitnBtn is only assigned there.
		submitnBtn.setText("确认支付     ¥"+relMoney);
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("支付订单");
	}
	
	@Override
	public void initView() {
		super.initView();
		submitnBtn=findViewById(R.id.pay_order_submit_but);
		accountTxt=findViewById(R.id.money_count);
		noticeTxt=findViewById(R.id.pay_order_notice);
		aliCB=findViewById(R.id.pay_order_cb);
		wxCB=findViewById(R.id.pay_order_cb_wx);
		moneyCB=findViewById(R.id.pay_order_cb_money);
		wxLayout=findViewById(R.id.wx_pay_layout);
		aliLayout=findViewById(R.id.alipay_pay_layout);
		moneyLayout=findViewById(R.id.money_pay_layout);
		moneyRel=findViewById(R.id.pay_order_money_rel);
		moneyView=findViewById(R.id.pay_order_money_rel_fenge);
		submitnBtn.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		aliLayout.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		if (from==1) {
			moneyRel.setVisibility(View.GONE);
			moneyView.setVisibility(View.GONE);
		}else {
			moneyRel.setVisibility(View.VISIBLE);
			moneyView.setVisibility(View.VISIBLE);
		}
		// The three listeners make the boxes mutually exclusive: checking one unchecks the other
		// two, while unchecking one changes nothing else, so no box at all may end up selected.
		aliCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					wxCB.setChecked(false);
					moneyCB.setChecked(false);
				}
			}
		});
		wxCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					aliCB.setChecked(false);
					moneyCB.setChecked(false);
				}
			}
		});
		moneyCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					wxCB.setChecked(false);
					aliCB.setChecked(false);
				}
			}
		});
		if (!TextUtils.isEmpty(notice)) {
			noticeTxt.setText(notice);
		}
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
		case R.id.wx_pay_layout:
			// Tapping a row flips its box, and the check-change listeners above then clear the
			// other boxes.
			wxCB.setChecked(wxCB.isChecked()?false:true);
			break;
		case R.id.alipay_pay_layout:
			aliCB.setChecked(aliCB.isChecked()?false:true);
			break;
		case R.id.money_pay_layout:
			moneyCB.setChecked(moneyCB.isChecked()?false:true);
			break;
		case R.id.pay_order_submit_but:
			if (ProjectApplication.save.isLogin(this)) {
				// The order of the checks sets the priority, but the listeners already keep at
				// most one box checked.
				if (!aliCB.isChecked()&&!wxCB.isChecked()&&!moneyCB.isChecked()) {
					Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
				}else if (aliCB.isChecked()) {
					showLoadngDialog();
					getALiInfo();
				}else if (wxCB.isChecked()) {
					// 微信支付所需的最低 SDK 版本
					boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
					if (isPaySupported) {
						showLoadngDialog();
						getWXInfo();
					}else {
						Toast.makeText(this, "您未安装微信或微信版本太低，不支付微信支付", Toast.LENGTH_SHORT).show();
					}
				}else if (moneyCB.isChecked()) {
					if (TextUtils.isEmpty(ProjectApplication.save.tel)) {
						Toast.makeText(this, "您尚未绑定手机，请绑定手机", Toast.LENGTH_SHORT).show();
						Util.openActivityR2L(this, BindPhoneActivity.class);
					}else {
						// Example: relMoney "12.50" and account "10" give 12.5 > 10, which shows
						// the insufficient-balance toast. If either string fails to parse, the
						// catch still opens the code dialog.
						try{
							if (!TextUtils.isEmpty(account)) {
								Float rel=Float.parseFloat(relMoney);
								Float money=Float.parseFloat(account);
								if (rel>money) {
									Toast.makeText(this, "账户余额不足", Toast.LENGTH_SHORT).show();
								}else {
									showConfirmDialog();
								}
							}else {
								showConfirmDialog();
							}
						}catch (Exception e) {
							showConfirmDialog();
						}
					}
				}
			}else {
				// A user who is not logged in is sent to LoginActivity with type 1, and the
				// payment is not started.
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * handleJson01 expects the reply to carry status 1 and a non-empty info string, which it
	 * passes to AliPayMethod as the order string.
	 */
	private void getALiInfo(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("orderId", orderID);
		requestParam.add("userId", ProjectApplication.save.userId);
		if(!TextUtils.isEmpty(onePay))
		requestParam.add("onePay",onePay);
		taskListener.setTaskName("getALiInfo");
		HttpRequest httpRequest = new HttpRequest("http://api.shop.example/api.php//ali/doalipay",requestParam,taskListener);
		httpRequest.sendGetRequest(this);
	}
	/**
	 * A reply with code 200 has its data object handed to WXMethod to build the WeChat pay
	 * request.
	 */
	private void getWXInfo(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("orderId", orderID);
		requestParam.add("userId", ProjectApplication.save.userId);
		if(!TextUtils.isEmpty(onePay))
		requestParam.add("onePay",onePay);
		taskListener.setTaskName("getWXInfo");
		HttpRequest httpRequest = new HttpRequest("http://api.shop.example/api.php//WeChatPay/getPrePayOrder",requestParam,taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	/**
	 * The reply's data.val fills account and the balance label.
	 */
	private void getMoney() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("field","moneyAccount");
		taskListener.setTaskName("getMoneyCount");
		HttpRequest httpRequest = new HttpRequest("http://api.shop.example/api.php//User/money",requestParam,taskListener);
		httpRequest.sendGetRequest(this);
	}
	/**
	 * tokenApp is the MD5 of MD5(tel) concatenated with the secret key, so the same phone number
	 * always yields the same token.
	 */
	private void getPhoneCode() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("phonenum", ProjectApplication.save.tel);
		String token=MD5Util.encrypt(ProjectApplication.save.tel);
		requestParam.add("tokenApp", MD5Util.encrypt(token+ProjectApplication.secretKey));
		taskListener.setTaskName("getPhoneCode");
		HttpRequest httpRequest = new HttpRequest("http://api.shop.example/api.php//User/sendphonoverify",requestParam,taskListener);
		httpRequest.sendGetRequest(this);
	}
	/**
	 * A reply with code 200 goes straight on to payMoneyOrder; any other code shows the server's
	 * message and the payment stops.
	 */
	private void checkCode(String code) {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("phonenum", ProjectApplication.save.tel);
		requestParam.add("userid", ProjectApplication.save.userId);
		requestParam.add("verifynum", code);
		taskListener.setTaskName("checkPhoneCode");
		HttpRequest httpRequest = new HttpRequest("http://api.shop.example/api.php//User/payverify",requestParam,taskListener);
		httpRequest.sendGetRequest(this);
	}
	/**
	 * On code 200 the activity shows a success toast and closes.
	 */
	private void payMoneyOrder() {
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("orderid", orderID);
		requestParam.add("userid", ProjectApplication.save.userId);
		if(!TextUtils.isEmpty(onePay))
		requestParam.add("onePay",onePay);
		taskListener.setTaskName("payMoneyOrder");
		HttpRequest httpRequest = new HttpRequest("http://api.shop.example/api.php//User/gotopaybymoney",requestParam,taskListener);
		httpRequest.sendGetRequest(this);
	}

	/**
	 * Every reply dismisses the loading dialog before it is parsed. A reply that does not parse,
	 * or that lacks "code" (unboxing a null Integer throws), falls into the catch and is only
	 * printed.
	 */
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		if (Common.IsDebug) {
			Log.d("payorder", json);
		}
		try {
			JSONObject jo = JSONObject.parseObject(json);
			// Replies are routed by the task name most recently stored in taskListener, so each
			// branch assumes its own request was the last one sent.
			if ("getMoneyCount".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code")==200) {
					account=jo.getJSONObject("data").getString("val");
					if (!TextUtils.isEmpty(account)) {
						accountTxt.setText(account+"元可用");
					}
				}
			}else if ("getPhoneCode".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code")==200) {
					Toast.makeText(this, "短信发送成功，请注意查收", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if ("checkPhoneCode".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code")==200) {
					payMoneyOrder();
				}else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if ("payMoneyOrder".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code")==200) {
					Toast.makeText(this, "订单支付成功", Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if ("getALiInfo".equals(taskListener.getTaskName())) {
				// The Alipay reply uses "status" and "info" fields, unlike the other endpoints,
				// which use "code", "data" and "message".
				if (jo.getInteger("status")==1) {
					if (!TextUtils.isEmpty(jo.getString("info"))) {
						AliPayMethod(jo.getString("info"));
					}else {
						Toast.makeText(this, "支付出错了，请稍候再试", Toast.LENGTH_SHORT).show();
					}
				}else {
					Toast.makeText(this, "支付出错了，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}else if ("getWXInfo".equals(taskListener.getTaskName())) {
				if (jo.getInteger("code")==200) {
					WXMethod(jo.getJSONObject("data"));
				}else {
					Toast.makeText(this, "支付出错了，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Created in onCreate and used both for the installed-version check on submit and to send the
	 * WeChat pay request.
	 */
	private IWXAPI api;
	/**
	 * The SMS request goes out before the dialog is built, so the code is sent every time the
	 * dialog opens.
	 */
	private void showConfirmDialog() {
		getPhoneCode();
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_pwd_dialog, null);
		final android.app.AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The window exists only after show(). Clearing these flags lets the EditText, added later
		// through setContentView, get focus and the soft keyboard, and the next line asks for the
		// keyboard to be shown.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		DisplayMetrics d = getResources().getDisplayMetrics();
		// Example: a screen 1080 pixels wide gives a dialog 810 pixels wide.
		lp.width = (int) (d.widthPixels * 0.75);
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setContentView(view);
		TextView tvConfirm = (TextView) view
				.findViewById(R.id.my_dialog_cancel_confirm);
		TextView tvCancel = (TextView) view
				.findViewById(R.id.my_dialog_cancel_cancel);
		final EditText pwdEdit=(EditText) view
				.findViewById(R.id.pwd_input_ed);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(pwdEdit.getText().toString())) {
					Toast.makeText(PayOrderActivity.this, "请输入手机中的验证码", Toast.LENGTH_SHORT).show();
				}else {
					// The dialog closes only once a non-empty code has been sent for checking; an
					// empty entry keeps it open with a toast.
					checkCode(pwdEdit.getText().toString());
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
	 * Copies the server fields into a PayReq by their lower-case key names and sends it to WeChat.
	 * Any exception on the way shows an order-error toast and leaves the activity open.
	 */
	private void WXMethod(JSONObject json){
		try {
			PayReq req = new PayReq();
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.packageValue = json.getString("package");
			req.sign = json.getString("sign");
			api.registerApp("YOUR_WECHAT_APP_ID");
			api.sendReq(req);
			Log.d("payorder", "正常调起支付");
			Handler loading=new Handler();
			// The activity closes 100 ms after the request has been handed to WeChat.
			loading.postDelayed(new splashhandler(), 100);
		} catch (Exception e) {
			Toast.makeText(this, "订单返回错误", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Finishes the activity and then calls Util.closeActivityL2R on it; WXMethod posts it after
	 * the delay.
	 */
	class splashhandler implements Runnable{
		@Override
		public void run() {
			finish();
			Util.closeActivityL2R(PayOrderActivity.this);
		}
	}
	
	
	public static final String TARGET_ID = "";
	public static final String APPID = "";
	public static final String RSA_PRIVATE = "";
	public static final String PID = "";
	
	/**
	 * payV2 runs on a new thread, and its result map is passed to mHandler as an SDK_PAY_FLAG
	 * message, so the toasts and finish() run on the main thread.
	 */
	private void AliPayMethod(final String orderInfo) {
		try {
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(PayOrderActivity.this);
					Map<String, String> result = alipay.payV2(orderInfo, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				Log.d("payorder", msg.obj+"====xx====");
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// Each known non-success status gets its own toast, and the activity stays
					// open so the user can retry.
					if (TextUtils.equals(resultStatus, "6001")) {
						Toast.makeText(PayOrderActivity.this, "取消付款", Toast.LENGTH_SHORT).show();
					}else if (TextUtils.equals(resultStatus, "5000")) {
						Toast.makeText(PayOrderActivity.this, "重复请求", Toast.LENGTH_SHORT).show();
					}else if (TextUtils.equals(resultStatus, "6002")) {
						Toast.makeText(PayOrderActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
					}else {
						// 其他值判断为支付失败
						Toast.makeText(PayOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			// Authorisation counts as a success only when both the status and the result code
			// match, and either way the toast shows the returned auth code.
			case SDK_AUTH_FLAG: {
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(PayOrderActivity.this,
							"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

				} else {
					// 其他状态值则为授权失败
					Toast.makeText(PayOrderActivity.this,
							"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so the balance label is refreshed after returning from other
		// screens such as BindPhoneActivity or LoginActivity.
		getMoney();
	}
	
	
}
