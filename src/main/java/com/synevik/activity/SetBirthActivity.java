/*
 * Lets the user pick a birth date on a WheelDate wheel, starting from the "birth" extra in
 * dash-separated year-month-day form or from today. Tapping 完成 returns the chosen date as the
 * "date" extra with RESULT_OK. The wheel's end year is set to the current year, and a date that is
 * not before now is rejected with a toast.
 */
package com.synevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synevik.R;
import com.synevik.WheelView.WheelDate;
import com.synevik.util.TimeUtil;

import java.util.Calendar;

/**
 * 设置生日页面
 */
public class SetBirthActivity extends BaseActivity implements View.OnClickListener {

	private WheelDate wheelDate;
	private LinearLayout wheelLayout;
	private String birth;
	private TextView birthTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_birth_activity);
		birth = getIntent().getStringExtra("birth");
		initTitileView();
		initView();
	}
	
	@Override
	public void initTitileView() {
		super.initTitileView();
		title_content_tv.setText("设置生日");
		
		title_right_but.setText("完成");
		title_right_but.setTextColor(getResources().getColor(R.color.txt_color_red));
        title_right_but.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void initView() {
		super.initView();
		
		wheelLayout = findViewById(R.id.set_birth_wheel);
		
		DisplayMetrics d = getResources().getDisplayMetrics();
		
		wheelDate = new WheelDate(wheelLayout);
		// Text size is five percent of the screen width, computed in integer steps: a
		// 1080-pixel-wide screen gives 1080 / 100 = 10, times 5 = 50.
		wheelDate.setTextSize(d.widthPixels / 100 * 5);
		Calendar calendar1 = Calendar.getInstance();
		WheelDate.setEND_YEAR(calendar1.get(Calendar.YEAR));
		
		Calendar calendar = Calendar.getInstance();
		
        if(!TextUtils.isEmpty(birth)){
        	try {
        		// For "1990-05-20" the calendar gets year 1990, month index 4 (Calendar months
        		// start at 0) and day 20. A malformed string is caught and leaves the calendar on
        		// today.
        		String[] births = birth.split("-");
				calendar.set(Integer.parseInt(births[0]), Integer.parseInt(births[1])-1, Integer.parseInt(births[2]));
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
		
		wheelDate.initCurrentIndex(calendar);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_img:
			finish();
			break;
		case R.id.title_right_but:
			//完成操作：
			String time = wheelDate.getTime();
			// The picked date is converted at midnight, and a result of 0 makes the tap do
			// nothing. The difference must be negative, so any date whose midnight has already
			// passed is accepted, today included.
			long ctime = TimeUtil.ChangeTime(time+" 00:00:00");
			if(ctime != 0){
				if(ctime-System.currentTimeMillis() < 0){
					// The launching intent is reused as the result, so its own extras, such as
					// birth, go back along with date.
					Intent intent = getIntent();
			        intent.putExtra("date", time);
			        setResult(Activity.RESULT_OK, intent);
			        finish();
				}else{
					Toast.makeText(SetBirthActivity.this, "所选时间不能大于当前时间", Toast.LENGTH_SHORT).show();			
				}
			}
			break;
			
		default:
			break;
		}
	}

	
}
