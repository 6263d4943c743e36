/*
 * Drives a combined sign-in screen with two tabs: username and password login, and phone plus SMS
 * code quick login, with a WEIXIN OAuth login next to them. Text watchers keep each clear icon and
 * submit button in step with the fields. Every request goes through the inherited taskListener,
 * tagged with a task name, and handleJson01 uses that name to decide how to read the reply. Each
 * successful login stores the token and profile, then either opens MainActivity or returns a
 * result, depending on the "type" extra.
 */
package com.synevik.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.Util;
import com.synevik.util.pvtgShared;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives click callbacks for its own views and calls super.onClick first, so the title bar
 * clicks handled by BaseActivity still run before the switch below.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{

	private EditText usernameEdit, pwdEdit, phoneEdit, codeEdit;
	private ImageView userClear, pwdClear, showPwd, wxLogImg, phoneClear, codeClear;
	private Button loginBtn, regBtn, getcodeBtn;
	private TextView forgetPwdTxt, loginTxt, regTxt, agreeTxt;
	private LinearLayout loginLayout,regLayout;
	/**
	 * Closed in the authListener callbacks through SocializeUtils.safeCloseDialog, while the
	 * spinner that is actually shown comes from showLoadngDialog and is closed by
	 * dismissLoadingDialog.
	 */
	private ProgressDialog dialog;
	/**
	 * False means the password is masked; each tap on the eye icon flips it after swapping the
	 * transformation method.
	 */
	private Boolean isShowPwd = false;
	/**
	 * The phone number captured when a code was requested; quick login compares it with the
	 * current field and sends this value, not the field text.
	 */
	private String phone;
	/**
	 * Seconds left on the resend countdown; starts at 60 and is set back to 60 only when the
	 * countdown ends.
	 */
	private int recLen = 60;
	private Timer timer;
	private TimerTask timertask;
	/**
	 * 0 means the screen was opened normally and leaves by opening MainActivity; any other value
	 * means a caller expects a result Intent with a "state" extra.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		dialog = new ProgressDialog(this);
		initTitileView();
		initView();
		// Read after initView, which is safe because nothing in initView looks at type; it is only
		// read later, on click, back press or login reply.
		type = getIntent().getIntExtra("type", 0);
	}

	/**
	 * Styles the shared title bar from BaseActivity: a close icon on the left and a register
	 * button on the right that opens ChooseRegisterActivity.
	 */
	@Override
	public void initTitileView()
	{
		super.initTitileView();
		title_content_tv.setText("登录");
		title_right_but.setText("注册");
		title_right_but.setVisibility(View.VISIBLE);
		title_right_but.setTextColor(getResources().getColor(R.color.txt_color_red));
		title_left_but.setVisibility(View.VISIBLE);
		title_left_img.setImageResource(R.drawable.shut_down);

	}

	/**
	 * Binds every view, fills the login fields with the saved credentials, sets the starting
	 * button state, and only then attaches the watchers and click listeners.
	 */
	@Override
	public void initView()
	{
		super.initView();
		loginTxt = findViewById(R.id.login_tv);
		regTxt = findViewById(R.id.reg_tv);
		agreeTxt = findViewById(R.id.reg_agree_link);
		forgetPwdTxt = findViewById(R.id.login_forget_pwd);
		agreeTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreeTxt.getPaint().setAntiAlias(true);
		loginLayout = findViewById(R.id.login_layout);
		regLayout = findViewById(R.id.reg_layout);

		wxLogImg = findViewById(R.id.login_wx_btn);
		wxLogImg.setOnClickListener(this);
		usernameEdit = findViewById(R.id.login_username_et);
		pwdEdit = findViewById(R.id.login_pwd_et);
		phoneEdit = findViewById(R.id.trg_username_et);
		codeEdit = findViewById(R.id.reg_pwd_et);
		userClear = findViewById(R.id.login_username_clear);
		pwdClear = findViewById(R.id.login_pwd_clear);
		phoneClear = findViewById(R.id.reg_phone_clear);
		codeClear = findViewById(R.id.reg_pwd_clear);
		showPwd = findViewById(R.id.login_pwd_show);
		loginBtn = findViewById(R.id.login_but);
		regBtn = findViewById(R.id.reg_but);
		getcodeBtn = findViewById(R.id.reg_getcode_btn);

		// Restores the last username and password stored after a successful login; after a quick
		// login these are the phone number and an empty password, so the login button stays
		// disabled.
		usernameEdit.setText(pvtgShared.GetStringShared(this, "username"));
		pwdEdit.setText(pvtgShared.GetStringShared(this, "pwd"));

		// These checks are needed because addListener runs after the setText calls above, so the
		// watchers never saw the restored text.
		if (!TextUtils.isEmpty(usernameEdit.getText()))
		{
			userClear.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(pwdEdit.getText()))
		{
			pwdClear.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(usernameEdit.getText()) && !TextUtils.isEmpty(pwdEdit.getText()))
		{
			loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
			loginBtn.setEnabled(true);
		}
		addListener();
		loginTxt.setOnClickListener(this);
		regTxt.setOnClickListener(this);
		userClear.setOnClickListener(this);
		pwdClear.setOnClickListener(this);
		phoneClear.setOnClickListener(this);
		codeClear.setOnClickListener(this);
		showPwd.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		regBtn.setOnClickListener(this);
		getcodeBtn.setOnClickListener(this);
		agreeTxt.setOnClickListener(this);
		forgetPwdTxt.setOnClickListener(this);
	}
	/**
	 * Adds one watcher to each of the four fields. The login button is enabled only while both
	 * login fields are non-empty, and the register button only while both phone and code are
	 * non-empty.
	 */
	private void addListener()
	{
		usernameEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The clear icon appears on the first typed character and is hidden again in
				// afterTextChanged once the text is empty.
				if (s.length() > 0 && userClear.getVisibility() == View.GONE)
				{
					userClear.setVisibility(View.VISIBLE);
				}
				if (s.length() > 0 && pwdEdit.getText().length() > 0)
				{
					loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
					loginBtn.setEnabled(true);
				} else
				{
					loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
					loginBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Hides the clear icon when the field is emptied, for example by the clear icon's
				// own setText("") in onClick.
				if (s.length() == 0)
				{
					userClear.setVisibility(View.GONE);
				}
				if (s.length() > 0 && pwdEdit.getText().length() > 0)
				{
					loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
					loginBtn.setEnabled(true);
				} else
				{
					loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
					loginBtn.setEnabled(false);
				}
			}
		});
		pwdEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0 && pwdClear.getVisibility() == View.GONE)
				{
					pwdClear.setVisibility(View.VISIBLE);
				}
				if (s.length() > 0 && usernameEdit.getText().length() > 0)
				{
					loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
					loginBtn.setEnabled(true);
				} else
				{
					loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
					loginBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.length() == 0)
				{
					pwdClear.setVisibility(View.GONE);
				}
				if (s.length() > 0 && usernameEdit.getText().length() > 0)
				{
					loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
					loginBtn.setEnabled(true);
				} else
				{
					loginBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
					loginBtn.setEnabled(false);
				}

			}
		});

		// Besides the clear icon and register button, this watcher gates the get-code button on
		// the phone length.
		phoneEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0 && phoneClear.getVisibility() == View.GONE)
				{
					phoneClear.setVisibility(View.VISIBLE);
				}
				if (s.length() > 0 && codeEdit.getText().length() > 0)
				{
					regBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
					regBtn.setEnabled(true);
				} else
				{
					regBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
					regBtn.setEnabled(false);
				}
				// Exactly 11 characters enables get-code; 10 or 12 disables it.
				if (s.length() == 11)
				{
					// Re-enables only when the button shows its idle label, so editing the number
					// during the countdown (label like "(42)...") cannot bring the button back
					// early.
					if ("获取验证码".equals(getcodeBtn.getText()))
					{
						getcodeBtn.setEnabled(true);
						getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg));
					}
				} else
				{
					getcodeBtn.setEnabled(false);
					getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// The VISIBLE check only skips a redundant call; the result matches the username
				// and password watchers.
				if (s.length() == 0 && phoneClear.getVisibility() == View.VISIBLE)
				{
					phoneClear.setVisibility(View.GONE);
				}
				if (s.length() > 0 && codeEdit.getText().length() > 0)
				{
					regBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
					regBtn.setEnabled(true);
				} else
				{
					regBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
					regBtn.setEnabled(false);
				}

			}
		});
		// Mirrors the phone watcher for the code field, without any length rule.
		codeEdit.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (s.length() > 0 && codeClear.getVisibility() == View.GONE)
				{
					codeClear.setVisibility(View.VISIBLE);
				}
				if (s.length() > 0 && phoneEdit.getText().length() > 0)
				{
					regBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
					regBtn.setEnabled(true);
				} else
				{
					regBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
					regBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				if (s.length() == 0 && codeClear.getVisibility() == View.VISIBLE)
				{
					codeClear.setVisibility(View.GONE);
				}
				if (s.length() > 0 && phoneEdit.getText().length() > 0)
				{
					regBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg));
					regBtn.setEnabled(true);
				} else
				{
					regBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_login_bg_enable));
					regBtn.setEnabled(false);
				}

			}
		});
	}

	/**
	 * Receives the UMShareAPI OAuth result started from the WEIXIN button. Only a unionid in the
	 * returned map leads on to the server login.
	 */
	UMAuthListener authListener = new UMAuthListener()
	{
		/**
		 * @desc 授权成功的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 * @param data 用户资料返回
		 */
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data)
		{
			SocializeUtils.safeCloseDialog(dialog);
			// Without a unionid the user only sees a toast and no server request is made.
			if (data.containsKey("unionid"))
			{
				showLoadngDialog();
				wxLogin(data.get("unionid"));
			} else
			{
				Toast.makeText(LoginActivity.this, "出错啦,请稍候再试", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * @desc 授权失败的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t)
		{
			// Closes both dialogs so the spinner shown on click does not stay up after a failed
			// authorisation.
			SocializeUtils.safeCloseDialog(dialog);
			dismissLoadingDialog();
			Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
		}

		/**
		 * @desc 授权取消的回调
		 * @param platform 平台名称
		 * @param action 行为序号，开发者用不上
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform, int action)
		{
			SocializeUtils.safeCloseDialog(dialog);
			dismissLoadingDialog();
		}
	};

	/**
	 * 将结果转交给 UMShareAPI 处理授权回调
	 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dispatches every click on this screen by view id.
	 */
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.title_left_img:
		case R.id.title_left_but:
			// Closing returns to MainActivity at tab index 0 when opened normally; otherwise it
			// ends with RESULT_OK and state "close" so the caller can tell a close apart from a
			// login ("ok").
			if (type == 0)
			{
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("index", 0);
				startActivity(intent);
				finish();
			} else
			{
				Intent mIntent = new Intent();
				mIntent.putExtra("state", "close");
				// 设置结果，并进行传送
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			}
			break;
		case R.id.title_right_but:
			Util.openActivityR2L(this,ChooseRegisterActivity.class);
			break;
		// Clearing with setText("") fires the field's watcher, which hides the icon and disables
		// the matching submit button.
		case R.id.login_username_clear:
			usernameEdit.setText("");
			break;
		case R.id.reg_phone_clear:
			phoneEdit.setText("");
			break;
		case R.id.reg_pwd_clear:
			codeEdit.setText("");
			break;
		// Switches the visible tab; the field contents in both layouts are kept.
		case R.id.login_tv:
			loginTxt.setBackgroundResource(R.drawable.login_tab_d);
			regTxt.setBackgroundResource(R.drawable.login_tab_u);
			loginTxt.setTextColor(getResources().getColor(R.color.txt_color_red));
			regTxt.setTextColor(getResources().getColor(R.color.txt_color));
			loginLayout.setVisibility(View.VISIBLE);
			regLayout.setVisibility(View.GONE);
			break;
		case R.id.reg_tv:
			regTxt.setBackgroundResource(R.drawable.login_tab_d);
			loginTxt.setBackgroundResource(R.drawable.login_tab_u);
			regTxt.setTextColor(getResources().getColor(R.color.txt_color_red));
			loginTxt.setTextColor(getResources().getColor(R.color.txt_color));
			regLayout.setVisibility(View.VISIBLE);
			loginLayout.setVisibility(View.GONE);
			break;
		case R.id.login_pwd_clear:
			pwdEdit.setText("");
			break;
		// HideReturnsTransformationMethod shows the plain text, and PasswordTransformationMethod
		// masks it again.
		case R.id.login_pwd_show:
			if (isShowPwd == false)
			{
				showPwd.setImageResource(R.drawable.pwd_show);
				pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else
			{
				showPwd.setImageResource(R.drawable.pwd_hide);
				pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			isShowPwd = !isShowPwd;
			break;
		case R.id.login_forget_pwd:
			Util.openActivityR2L(this, ForgetPwdActivity.class);
			break;
		// The empty checks repeat the watcher rule, because the button can also be reached while
		// it is enabled from an earlier state.
		case R.id.login_but:
			if (TextUtils.isEmpty(usernameEdit.getText()))
			{
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(pwdEdit.getText()))
			{
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			attempLogin();
			break;
		// When the WEIXIN app is not installed the tap does nothing, with no message.
		case R.id.login_wx_btn:
			if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN))
			{
				showLoadngDialog();
				UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.WEIXIN, authListener);
			}
			break;
		// Saves the number before the request so that a later edit to the field is caught in
		// reg_but. The button is disabled at once to stop double sends, and the getCode branch of
		// handleJson01 enables it again on failure.
		case R.id.reg_getcode_btn:
			if (TextUtils.isEmpty(phoneEdit.getText()))
			{
				Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			phone = phoneEdit.getText().toString();
			getCode();
			getcodeBtn.setEnabled(false);
			getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));
			break;
		// Checks run in order: phone present, a code was requested (phone set), code entered, and
		// the number unchanged since the request. For example, requesting with one number and then
		// editing a digit stops at the last check.
		case R.id.reg_but:
			if (TextUtils.isEmpty(phoneEdit.getText()))
			{
				Toast.makeText(this, "手机不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(phone))
			{
				Toast.makeText(this, "请获取验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(codeEdit.getText()))
			{
				Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!phone.equals(phoneEdit.getText().toString()))
			{
				Toast.makeText(this, "手机号码与验证手机号码不符", Toast.LENGTH_SHORT).show();
				return;
			}
			attempQuickLogin();
			break;
		// Opens the registration agreement page in WebViewActivity, passing its address and title
		// as extras.
		case R.id.reg_agree_link:
			Intent agreeIntent = new Intent(this, WebViewActivity.class);
			agreeIntent.putExtra("address", "http://api.shop.example/api.php//User/registerCare");
			agreeIntent.putExtra("title", "《PV特购商城会员中心注册会员协议》");
			startActivity(agreeIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Every request builder sets the task name before sending, because handleJson01 reads
	 * taskListener.getTaskName() to pick a branch; a later request replaces the name of an earlier
	 * one.
	 */
	private void wxLogin(String wxid)
	{
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("unionid", wxid);
		taskListener.setTaskName("wxLogin");
		new HttpRequest("http://api2.shop.example/api.php//Login/wxLogin", requestParam, taskListener).sendGetRequest(this);
	}

	/**
	 * Reads the field directly; at the only call site this equals phone, which was set just
	 * before.
	 */
	private void getCode()
	{
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("mobile", phoneEdit.getText().toString());
		taskListener.setTaskName("getCode");
		new HttpRequest("http://api2.shop.example/api.php//Login/getCode", requestParam, taskListener).sendGetRequest(this);
	}

	/**
	 * Shows the loading dialog first; handleJson01 dismisses it whatever the reply is.
	 */
	private void attempLogin()
	{
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("username", usernameEdit.getText().toString());
		requestParam.add("password", pwdEdit.getText().toString());
		taskListener.setTaskName("attempLogin");
		new HttpRequest("https://api2.shop.example/api.php//Login/Login", requestParam, taskListener).sendGetRequest(this);
	}

	/**
	 * Sends the captured phone together with the entered code.
	 */
	private void attempQuickLogin()
	{
		showLoadngDialog();
		HttpRequestParamManager requestParam = new HttpRequestParamManager();
		requestParam.add("mobile", phone);
		requestParam.add("code", codeEdit.getText().toString());
		taskListener.setTaskName("attempQuickLogin");
		new HttpRequest("https://api2.shop.example/api.php//Login/quickLogin", requestParam, taskListener).sendGetRequest(this);
	}

	/**
	 * Starts the resend countdown after a code was sent. The TimerTask runs on a timer thread and
	 * only posts a message, so the button changes happen on the main thread in timerHandler.
	 */
	private void startTimer()
	{
		timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				Message message = new Message();
				message.what = 1;
				timerHandler.sendMessage(message);
			}
		};
		timer = new Timer();
		// The first tick comes after 1000 ms and then one every 1000 ms.
		timer.schedule(timertask, 1000, 1000);// 等待一秒后执行
		getcodeBtn.setEnabled(false);
		getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg_enable));

	}

	/**
	 * Counts down on each what==1 message. Starting from 60, ticks 1 to 60 show 59 down to 0, and
	 * tick 61 finds 0, cancels the timer, resets the count and restores the idle label, about 61
	 * seconds in all.
	 */
	Handler timerHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case 1:
				if (recLen > 0)
				{
					recLen--;
					getcodeBtn.setEnabled(false);
					getcodeBtn.setText("(" + recLen + ")重新获取");
				} else
				{
					// Cancelling both the task and the Timer stops further ticks and ends the
					// timer thread; the next startTimer builds new ones.
					if (timer != null && timertask != null)
					{
						timertask.cancel();
						timer.cancel();
						recLen = 60;
					}
					getcodeBtn.setText("获取验证码");
					getcodeBtn.setEnabled(true);
					getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg));
				}
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Handles every HTTP reply for this screen and branches on the task name stored in
	 * taskListener. Login replies store the token and profile fields in ProjectApplication.save
	 * and persist them with saveUser before leaving the screen.
	 */
	@Override
	protected void handleJson01(String json)
	{
		dismissLoadingDialog();
		// An empty reply only closes the dialog, without any message.
		if (!TextUtils.isEmpty(json))
		{
			dismissLoadingDialog();
			try
			{
				JSONObject jo = JSONObject.parseObject(json);
				if ("attempLogin".equals(taskListener.getTaskName()))
				{
					// getInteger returns Integer; a reply with no "code" fails to unbox, and the
					// catch below turns that into the generic error toast.
					if (jo.getInteger("code") == 200)
					{
						// Saves the credentials for prefilling on the next visit, and the token
						// under "secretToken".
						pvtgShared.SetStringShared(this, "username", usernameEdit.getText().toString());
						pvtgShared.SetStringShared(this, "pwd", pwdEdit.getText().toString());
						JSONObject jsonObject = jo.getJSONObject("data");
						pvtgShared.SetStringShared(this, "secretToken", jsonObject.getString("token"));
						String userId = jsonObject.getString("userId");
						String nickName = jsonObject.getString("nickName");
						String userName = jsonObject.getString("userName");
						String userPhoto = jsonObject.getString("userPhoto");
						String tel = jsonObject.getString("mobilePhone");
						String userRank = jsonObject.getString("userRank");
						String email = jsonObject.getString("email");
						ProjectApplication.save.grade = userRank;
						ProjectApplication.save.userId = userId;
						ProjectApplication.save.userName = userName;
						ProjectApplication.save.photoUrl = userPhoto;
						ProjectApplication.save.nickName = nickName;
						ProjectApplication.save.tel = tel;
						ProjectApplication.save.email = email;
						ProjectApplication.save.saveUser(this);
						// Same exit rule as closing, but the result state is "ok" so a caller
						// knows the login succeeded.
						if (type == 0)
						{
							Util.openActivityR2L(this, MainActivity.class);
							finish();
						} else
						{
							Intent mIntent = new Intent();
							mIntent.putExtra("state", "ok");
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}

					} else
					{
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} else if ("getCode".equals(taskListener.getTaskName()))
				{
					// Success shows a sent label and starts the countdown; since the label is no
					// longer the idle text, the phone watcher will not re-enable the button.
					if (jo.getInteger("code") == 200)
					{
						getcodeBtn.setText("发送成功");
						startTimer();
					} else
					{
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
						getcodeBtn.setEnabled(true);
						getcodeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_getcode_bg));

					}
				} else if ("wxLogin".equals(taskListener.getTaskName()))
				{
					if (jo.getInteger("code") == 200)
					{

						JSONObject jsonObject = jo.getJSONObject("data");
						String userId = jsonObject.getString("userId");
						String nickName = jsonObject.getString("nickName");
						String userName = jsonObject.getString("userName");
						String userPhoto = jsonObject.getString("userPhoto");
						String tel = jsonObject.getString("mobilePhone");
						String userRank = jsonObject.getString("userRank");
						String email = jsonObject.getString("email");
						pvtgShared.SetStringShared(this, "secretToken", jsonObject.getString("token"));
						ProjectApplication.save.grade = userRank;
						ProjectApplication.save.userId = userId;
						ProjectApplication.save.userName = userName;
						ProjectApplication.save.photoUrl = userPhoto;
						ProjectApplication.save.nickName = nickName;
						ProjectApplication.save.tel = tel;
						ProjectApplication.save.email = email;
						ProjectApplication.save.saveUser(this);
						if (type == 0)
						{
							Util.openActivityR2L(this, MainActivity.class);
							finish();
						} else
						{
							Intent mIntent = new Intent();
							mIntent.putExtra("state", "ok");
							setResult(Activity.RESULT_OK, mIntent);
							finish();
						}
					} else
					{
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} else if ("attempQuickLogin".equals(taskListener.getTaskName()))
				{
					// Both 200 and 201 count as success for quick login, and both read the same
					// "data" fields.
					if (jo.getInteger("code") == 200 || jo.getInteger("code") == 201)
					{
						// Stores the phone as the username and clears the saved password, so the
						// login tab later opens with the number filled in and the button disabled.
						pvtgShared.SetStringShared(this, "username", phone);
						pvtgShared.SetStringShared(this, "pwd", "");
						JSONObject ja = jo.getJSONObject("data");
						String userId = ja.getString("userId");
						String nickName = ja.getString("nickName");
						String userName = ja.getString("userName");
						String userPhoto = ja.getString("userPhoto");
						String tel = ja.getString("mobilePhone");
						String userRank = ja.getString("userRank");
						String email = ja.getString("email");
						ProjectApplication.save.grade = userRank;
						ProjectApplication.save.userId = userId;
						ProjectApplication.save.tel = tel;
						ProjectApplication.save.userName = userName;
						ProjectApplication.save.photoUrl = userPhoto;
						ProjectApplication.save.nickName = nickName;
						ProjectApplication.save.email = email;
						ProjectApplication.save.saveUser(this);
						if (type == 0)
						{
							Util.openActivityR2L(this, MainActivity.class);
							finish();
						} else
						{
							Intent mIntent = new Intent();
							mIntent.putExtra("state", "ok");
							setResult(Activity.RESULT_OK, mIntent);
							finish();
							finish();
						}
					} else
					{
						Toast.makeText(this, jo.getString("message"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e)
			{
				// Any parse or missing-field error ends here with a generic toast, and no
				// navigation happens.
				e.printStackTrace();
				Toast.makeText(this, "出错啦", Toast.LENGTH_SHORT).show();

			}
		}
	}
	/**
	 * Back is consumed and follows the same exit rule as the title close button, so the default
	 * finish never runs for it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (type == 0)
			{
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra("index", 0);
				startActivity(intent);
				finish();
			} else
			{
				Intent mIntent = new Intent();
				mIntent.putExtra("state", "close");
				// 设置结果，并进行传送
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
