/*
 * Lets a logged-in user top up P points by one of three routes chosen with checkboxes that exclude
 * each other: Alipay, WeChat Pay, or the account balance. Every network call goes through the
 * shared taskListener, whose task name is set just before the request and read again in
 * handleJson01 to decide how the reply is handled, so each reply is matched to whichever request
 * last set the name. The balance route chains SMS code sending, code checking, order creation and
 * order payment, and each step is started from the previous reply. Alipay runs its SDK on a
 * background thread and returns through mHandler, while WeChat hands a signed request to the
 * WeChat app and closes the screen. The balance shown and checked is reloaded in every onResume.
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

public class MoneyToPActivity extends BaseActivity implements View.OnClickListener {

	private EditText moneyEdit;
	private Button submitnBtn;
	private CheckBox aliCB,wxCB,moneyCB;
	/**
	 * Sent as payType when the order is created; the submit handler sets it to 2 for Alipay and 1
	 * for balance before the matching request starts.
	 */
	private String payType = "3";
	private LinearLayout wxLayout,aliLayout,moneyLayout;
	private String orderID;
	/**
	 * Created in onCreate and used both to check the installed WeChat version and to send the
	 * payment request.
	 */
	private IWXAPI api;
	private TextView accountTxt;
	/**
	 * Balance string from the last getMoney reply; it stays null until that reply arrives, and
	 * while it is empty the submit handler skips the balance comparison.
	 */
	private String account;
	/**
	 * Used as Message.what so mHandler can tell Alipay payment results from authorization results.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_to_p_layout);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		initTitileView();
		initView();
	}
	
	@Override
	public void initTitileView(){
		super.initTitileView();
		title_content_tv.setText("P点充值");
	}
	
	@Override
	public void initView(){
		super.initView();
		submitnBtn = findViewById(R.id.pay_order_submit_but);
		accountTxt = findViewById(R.id.money_count);
		moneyEdit = findViewById(R.id.money_to_p_money_edit);
		aliCB = findViewById(R.id.pay_order_cb);
		wxCB  = findViewById(R.id.pay_order_cb_wx);
		moneyCB = findViewById(R.id.pay_order_cb_money);
		wxLayout = findViewById(R.id.wx_pay_layout);
		aliLayout = findViewById(R.id.alipay_pay_layout);
		moneyLayout = findViewById(R.id.money_pay_layout);
		submitnBtn.setOnClickListener(this);
		wxLayout.setOnClickListener(this);
		aliLayout.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		// These three listeners keep at most one payment checkbox ticked: checking one clears the
		// other two, while unchecking changes nothing, so having no box ticked is also possible.
		aliCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					wxCB.setChecked(false);
					moneyCB.setChecked(false);
				}
			}
		});
		wxCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					aliCB.setChecked(false);
					moneyCB.setChecked(false);
				}
			}
		});
		moneyCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					wxCB.setChecked(false);
					aliCB.setChecked(false);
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
		case R.id.wx_pay_layout:
			// Tapping a whole row flips its checkbox, which then fires the listener above that
			// clears the other boxes.
			wxCB.setChecked(wxCB.isChecked()?false:true);
			break;
		case R.id.alipay_pay_layout:
			aliCB.setChecked(aliCB.isChecked()?false:true);
			break;
		case R.id.money_pay_layout:
			moneyCB.setChecked(moneyCB.isChecked()?false:true);
			break;
		case R.id.pay_order_submit_but:
			if(ProjectApplication.save.isLogin(this)){
				// Checks run in order: a method is chosen, text is present, then it parses to a
				// non-zero number; for example "0.00" parses to 0 and is rejected, and "abc"
				// throws and gets the re-enter toast.
				if(!aliCB.isChecked()&&!wxCB.isChecked()&&!moneyCB.isChecked()){
					Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
					return;
				}if(TextUtils.isEmpty(moneyEdit.getText().toString())){
					Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
					return;
				}else{
					try {
						if(Float.parseFloat(moneyEdit.getText().toString())==0){
							Toast.makeText(this, "充值金额不能为0", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (Exception e) {
						Toast.makeText(this, "输入有误，请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Because the checkboxes exclude each other, at most one of the three branches
				// below runs.
				if(aliCB.isChecked()){
					payType = "2";
					getALiInfo();
				}
				if(wxCB.isChecked()){
					// WeChat is used only when the installed app reports an API level at or above
					// this threshold; otherwise only a toast is shown.
					if(api.getWXAppSupportAPI() >= 570425345){
						getWXInfo();
					}else{
						Toast.makeText(this, "您未安装微信或微信版本太低，不支付微信支付", Toast.LENGTH_SHORT).show();
					}
				}
				if(moneyCB.isChecked()){
					payType = "1";
					// Balance payment is confirmed by an SMS code, so it needs a bound phone;
					// without one the user is sent to BindPhoneActivity.
					if(TextUtils.isEmpty(ProjectApplication.save.tel)){
						Toast.makeText(this, "您尚未绑定手机，请绑定手机", Toast.LENGTH_SHORT).show();
						Util.openActivityR2L(this, BindPhoneActivity.class);
					}else{
						try {
							// Example: balance "50.00" and input "60" give 60 > 50 and the
							// insufficient-balance toast; input "50" is not greater and opens the
							// code dialog.
							if(!TextUtils.isEmpty(account)){
								Float rel = Float.parseFloat(moneyEdit.getText().toString());
								Float money = Float.parseFloat(account);
								if(rel>money){
									Toast.makeText(this, "账户余额不足", Toast.LENGTH_SHORT).show();
								}else{
									showConfirmDialog();
								}
							}else{
								showConfirmDialog();
							}
						} catch (Exception e) {
							// 余额无法解析时仍继续支付
							showConfirmDialog();
						}
					}
					return;
				}
			}else{
				// A user who is not logged in is sent to LoginActivity with type 1 instead of
				// paying.
				Intent intent = new Intent(this,LoginActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Requests the moneyAccount field for the user; handleJson01 stores data.val from the reply
	 * into account and shows it.
	 */
	private void getMoney(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("field", "moneyAccount");
		taskListener.setTaskName("getMoneyNum");
		HttpRequest httpRequest = new HttpRequest("http://api2.shop.example/api.php//User/money", requestParam,
				taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	/**
	 * Asks the server for a prepay order; a code 200 reply has its data object passed to WXMethod.
	 */
	private void getWXInfo(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("orderId", orderID);
		requestParam.add("userId", ProjectApplication.save.userId);
		taskListener.setTaskName("getWXInfoPoint");
		HttpRequest httpRequest = new HttpRequest("http://api2.shop.example/api.php//WeChatPay/getPrePayOrder", requestParam,
				taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	/**
	 * Shows the loading dialog, which handleJson01 dismisses on any reply, and asks for Alipay
	 * order info for the typed price; a status 1 reply with non-empty info goes to AliPayMethod.
	 */
	private void getALiInfo(){
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("userId", ProjectApplication.save.userId);
		requestParam.add("price", moneyEdit.getText().toString());
		taskListener.setTaskName("getALiInfo");
		HttpRequest httpRequest = new HttpRequest("http://api2.shop.example/api.php//Ali/doalipayPoint", requestParam,
				taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	/**
	 * Sends the SMS code first, then shows a dialog where the user types it; confirming checks it
	 * through checkCode, which starts the rest of the balance chain.
	 */
	private void showConfirmDialog(){
		getPhoneCode();
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.my_pwd_dialog, null);
		final AlertDialog dialog = new AlertDialog.Builder(MoneyToPActivity.this).create();
		dialog.show();
		// 允许对话框中的输入框弹出软键盘
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); 
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		DisplayMetrics d = MoneyToPActivity.this.getResources().getDisplayMetrics(); 
		// Dialog width is three quarters of the screen, so a 1080 px wide screen gives 810 px; it
		// is set through the window attributes after show().
		lp.width = (int) (d.widthPixels * 0.75);
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setContentView(view);
		TextView tvConfirm = view.findViewById(R.id.my_dialog_cancel_confirm);
		TextView tvCancel = view.findViewById(R.id.my_dialog_cancel_cancel);
		final EditText pwdEdit = view.findViewById(R.id.pwd_input_ed);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty code keeps the dialog open with a hint; otherwise the dialog closes
				// right after the check request starts, whatever its result.
				if (TextUtils.isEmpty(pwdEdit.getText().toString())) {
					Toast.makeText(MoneyToPActivity.this, "请输入手机中的验证码", Toast.LENGTH_SHORT).show();
				} else {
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
	 * Copies the seven signed fields from the server's data object into a PayReq and hands it to
	 * the WeChat app; the activity finishes right after sending, so the outcome is not shown on
	 * this screen. Any exception while building or sending shows the recharge-failed toast
	 * instead.
	 */
	private void WXMethod(JSONObject json){
		Log.d("playking", json.toString());
		try {
			
				PayReq req = new PayReq();
				req.appId			= json.getString("appid");
				req.partnerId		= json.getString("partnerid");
				req.prepayId		= json.getString("prepayid");
				req.nonceStr		= json.getString("noncestr");
				req.timeStamp		= json.getString("timestamp");
				req.packageValue	= json.getString("package");
				req.sign			= json.getString("sign");
				// 将应用注册到微信后发起支付请求
				api.registerApp("WX_APP_ID_PLACEHOLDER");
				api.sendReq(req);
				Log.d("playking", "正常调起支付");
				finish();
		} catch (Exception e) {
			Toast.makeText(MoneyToPActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its result map
	 * to mHandler as SDK_PAY_FLAG, where it is handled on the main thread.
	 */
	private void AliPayMethod(final String orderInfo){
		
		final Runnable payRunnable = new Runnable() {
	           
	           @Override
	           public void run() {
	               PayTask alipay = new PayTask(MoneyToPActivity.this);
	               Map<String, String> result = alipay.payV2(orderInfo, true);          
	               Message msg = new Message();
	               msg.what = SDK_PAY_FLAG;
	               msg.obj = result;
	               mHandler.sendMessage(msg);
	           }
	       };

	       // 在后台线程中调起支付，结果通过mHandler返回
	       Thread payThread = new Thread(payRunnable);
	       payThread.start();
	}
	
	/**
	 * Built in a field initializer, so it is bound to the thread that constructs the activity, and
	 * result handling runs there, where toasts and finish() can be called.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				// Only 9000 finishes the activity; 6001, 5000 and 6002 each get their own toast,
				// and any other status falls through to the generic failure toast.
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MoneyToPActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if(TextUtils.equals(resultStatus, "6001")){
					Toast.makeText(MoneyToPActivity.this, "取消付款", Toast.LENGTH_SHORT).show();
				} else if(TextUtils.equals(resultStatus, "5000")){
					Toast.makeText(MoneyToPActivity.this, "重复请求", Toast.LENGTH_SHORT).show();
				} else if(TextUtils.equals(resultStatus, "6002")){
					Toast.makeText(MoneyToPActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(MoneyToPActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Handles an authorization result map in the same way, adding the auth code to both
			// the success and the failure toast.
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();
				// 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(MoneyToPActivity.this,"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
							.show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(MoneyToPActivity.this,
							"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};
	

	/**
	 * Reloads the balance each time the screen comes back, for example after returning from
	 * BindPhoneActivity or LoginActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getMoney();
	}

	/**
	 * Dispatches each reply by the task name the last request set. Most branches treat code 200 as
	 * success, but the Alipay reply uses status 1 instead. A missing code makes the Integer-to-int
	 * comparison throw, and that error, like any parse error, is only printed by the catch at the
	 * end.
	 */
	@Override
	protected void handleJson01(String json) {
		super.handleJson01(json);
		dismissLoadingDialog();
		if(Common.IsDebug)
			Log.d("playking", json);
		try {
			JSONObject jo = JSONObject.parseObject(json);
			if("getMoneyNum".equals(taskListener.getTaskName())){
				if(jo.getInteger("code")==200){
					// account keeps the raw string, so "50.00" shows as "50.00元可用" and is parsed
					// again when the user submits.
					account = jo.getJSONObject("data").getString("val");
					if(!TextUtils.isEmpty(account)){
						accountTxt.setText(account+"元可用");
					}
				}
			} else if("getTelCode".equals(taskListener.getTaskName())){
				if(jo.getInteger("code")==200){
					Toast.makeText(this, "短信发送成功，请注意查收", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} else if("checkTelCode".equals(taskListener.getTaskName())){
				if(jo.getInteger("code")==200){
					// A checked code starts order creation, whose reply in turn starts payPorder,
					// so the balance chain moves forward only through successive replies.
					CreatPOrder();
				}else{
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} else if("payPorder".equals(taskListener.getTaskName())){
				if(jo.getInteger("code")==200){
					Toast.makeText(this, "订单支付成功", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}else if("CreatPOrder".equals(taskListener.getTaskName())){
				if(jo.getInteger("code")==200){
					// payId and money from the created order are passed unchanged to payPorder.
					String orderId = jo.getJSONObject("data").getString("payId");
					String money = jo.getJSONObject("data").getString("money");
					payPorder(orderId,money);
				}else{
					Toast.makeText(this, "充值失败了，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}else if("getALiInfo".equals(taskListener.getTaskName())){
					if(jo.getInteger("status")==1){
						if(!TextUtils.isEmpty(jo.getString("info"))){
							AliPayMethod(jo.getString("info"));
						}else{
							Toast.makeText(this, "支付出错了，请稍候再试", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "支付出错了，请稍候再试", Toast.LENGTH_SHORT).show();
					}
			}else if("getWXInfoPoint".equals(taskListener.getTaskName())){
				if(jo.getInteger("code")==200){
					WXMethod(jo.getJSONObject("data"));
				}else{
					Toast.makeText(this, "支付出错了，请稍候再试", Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the SMS code request for the bound phone; tokenApp is the MD5 of the phone number's
	 * MD5 followed by the application secret key.
	 */
	private void getPhoneCode(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("phonenum", ProjectApplication.save.tel);
		String token = MD5Util.encrypt(ProjectApplication.save.tel);
		requestParam.add("tokenApp", MD5Util.encrypt(token+ProjectApplication.secretKey));
		taskListener.setTaskName("getTelCode");
		HttpRequest httpRequest = new HttpRequest("http://api2.shop.example/api.php//User/sendphonoverify", requestParam,
				taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	/**
	 * Checks the code the user typed against the bound phone and user id; a code 200 reply
	 * triggers CreatPOrder.
	 */
	private void checkCode(String code){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("phonenum", ProjectApplication.save.tel);
		requestParam.add("userid", ProjectApplication.save.userId);
		requestParam.add("verifynum", code);
		taskListener.setTaskName("checkTelCode");
		HttpRequest httpRequest = new HttpRequest("https://api2.shop.example/api.php//User/payverify", requestParam,
				taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	/**
	 * Creates the point order from the typed amount and payType; it runs only after the SMS code
	 * has passed the check.
	 */
	private void CreatPOrder(){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("pPointNum", moneyEdit.getText().toString());
		requestParam.add("payType", payType);
		requestParam.add("userId", ProjectApplication.save.userId);
		taskListener.setTaskName("CreatPOrder");
		HttpRequest httpRequest = new HttpRequest("http://api2.shop.example/api.php//Goods/userBuyPoint", requestParam,
				taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	/**
	 * Pays the created order from the account balance; a code 200 reply shows a success toast and
	 * closes the activity.
	 */
	private void payPorder(String orderid,String moneynum){
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("payId", orderid);
		requestParam.add("moneyNum",moneynum);
		requestParam.add("userId", ProjectApplication.save.userId);
		taskListener.setTaskName("payPorder");
		HttpRequest httpRequest = new HttpRequest("http://api2.shop.example/api.php//User/moneyByPPoint", requestParam,
				taskListener);
		httpRequest.sendGetRequest(this);
	}
	
	
	// 商户PID
	public static final String PID = "";
	// 商户收款账号
	public static final String TARGET_ID = "";
	// 商户私钥
	public static final String RSA_PRIVATE = "";
	public static final String APPID = "";
	
	
}
