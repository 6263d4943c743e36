/*
 * Shows a screen where the user picks email or phone registration and forwards the share code from
 * the launching Intent to whichever register screen opens. The right title icon opens a Umeng
 * share panel. Its outcome reaches umShareListener, which shows a toast. onActivityResult hands
 * activity results back to UMShareAPI so the share SDK can complete the callbacks for a platform
 * app it launched. shareId is read in onCreate, before any click can forward it.
 */
package com.synevik.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.synevik.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ChooseRegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView emailTxt, phoneTxt;

    /**
     * Read once in onCreate from the "shareId" extra. It is null when the launcher sets no such
     * extra, and it is passed on unchanged to both register screens.
     */
    private String shareId;//分享码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_register_method_layout);
        shareId = getIntent().getStringExtra("shareId");
        initTitileView();
        initView();
    }

    @Override
    public void initTitileView() {
        super.initTitileView();
        title_content_tv.setText("选择注册方式");
        // The share icon is shown here because onClick treats taps on title_right_img as the share
        // action.
        title_right_img.setImageResource(R.drawable.share_icon);
        title_right_img.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        super.initView();
        emailTxt = findViewById(R.id.reg_email_txt);
        phoneTxt = findViewById(R.id.reg_phone_txt);
        emailTxt.setOnClickListener(this);
        phoneTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.reg_email_txt:
                Intent intent = new Intent(this, EmailRegisterActivity.class);
                // Each register screen gets the same "shareId" extra key, so the code survives
                // whichever path the user picks.
                intent.putExtra("shareId", shareId);
                startActivity(intent);
                break;
            case R.id.reg_phone_txt:
                Intent intent_phone = new Intent(this, RegisterActivity.class);
                intent_phone.putExtra("shareId", shareId);
                startActivity(intent_phone);
                break;
            case R.id.title_right_img:
                // Opens the share board limited to five platforms, with a fixed title, a fixed
                // text and the bundled app icon as media. The result is reported to
                // umShareListener.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withTitle("我发现了一个好APP")
                        .withText("我发现了一个好APP快来注册吧")
                        .withMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.share_app_icon)))
                        .withTargetUrl("http://api.example/api.php//User/registerShowPage?sharerId=")
                        .setCallback(umShareListener).open();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the platform app started by the share SDK come back to this activity.
        // UMShareAPI needs them to report the outcome to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Assigned as a field initializer, so the listener exists before any click can pass it to
     * ShareAction.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ChooseRegisterActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ChooseRegisterActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
            // The failure toast shows in every case, but the message is logged only when a
            // throwable is supplied.
            if (t != null) {
                Log.d("devlog", "throw:" + t.getMessage());
            }
        }

        // Cancelling is silent: no toast and no log.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
}
