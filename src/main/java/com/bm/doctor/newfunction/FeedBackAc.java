/*
 * Screen with three sized shortcut buttons that open the satisfaction counts, the doctor's
 * comments and the fans list, plus two hint dots driven by intent extras. init sets the dots and
 * the title, then sizes the buttons from the screen width. onBtnClick hides the dot tied to the
 * tapped button and starts the next screen; the satisfaction screen gets its three counts from
 * stored preferences. No network request is made here, so both request callbacks are empty.
 */
package com.bm.doctor.newfunction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.bean.RedBeen;
import com.bm.doctor.personal.CommenCountActivity;
import com.bm.doctor.personal.FansActivity;
import com.bm.doctor.personal.MyCommenActivity;

@InjectLayer(R.layout.ac_feedback)
public class FeedBackAc extends BaseActivity{
	@InjectView
	private ImageButton ibtn_back,ibtn_satis,ibtn_comment_count,ibtn_funs_count;
	@InjectView
	private RelativeLayout rl;
	@InjectView
	private TextView tv_title,tv_right;
	@InjectView
	private View comment_count_tishi,my_count_tishi;
	private RedBeen redCounts;
	@InjectInit
	private void init() {
		// The launching intent must carry both "state" and "states"; a value of "1" shows the
		// matching hint dot, and any other value or none hides it.
		if("1".equals(getIntent().getExtras().get("state"))){
			comment_count_tishi.setVisibility(View.VISIBLE);
		}else{	
			comment_count_tishi.setVisibility(View.GONE);
		}
		if("1".equals(getIntent().getExtras().get("states"))){
			my_count_tishi.setVisibility(View.VISIBLE);
		
		}else{
			my_count_tishi.setVisibility(View.GONE);
		}
		tv_title.setText("用户反馈");
		initIbtn();
	}
	
	private void initIbtn() {
		int screen_w = getResources().getDisplayMetrics().widthPixels;
		// Integer division comes first: a 1080 px screen gives 1080 / 5 = 216, times 2 = 432 px.
		// The height below is then (int)(432 * 0.341) = 147 px, so the buttons keep a fixed aspect
		// ratio.
		int width = screen_w / 5 * 2;
		// One params object, taken from ibtn_funs_count, is shared by all three buttons; the cast
		// holds only while that button sits in a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ibtn_funs_count.getLayoutParams();
		params.width = width;
		params.height = (int) (width * 0.341);
		ibtn_satis.setLayoutParams(params);
		ibtn_comment_count.setLayoutParams(params);
		ibtn_funs_count.setLayoutParams(params);
	}

	public void onBtnClick(View v) {
		switch(v.getId()){
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.ibtn_satis:
			if(my_count_tishi.isShown()){
				my_count_tishi.setVisibility(View.GONE);
			}
		Intent intentGood = new Intent(this, CommenCountActivity.class);
		intentGood.putExtra("grade", "1");
		// Counts come from preferences and default to empty strings when they were never stored.
		intentGood.putExtra("good", getValueBySPF("comment_good", ""));
		intentGood.putExtra("general", getValueBySPF("comment_normal", ""));
		intentGood.putExtra("noGood", getValueBySPF("comment_bad", ""));
		startAc(intentGood);
		break;
		case R.id.ibtn_comment_count:
			if(comment_count_tishi.isShown()){
				comment_count_tishi.setVisibility(View.GONE);
			}
			startAc(new Intent(this, MyCommenActivity.class));
				break;
		case R.id.ibtn_funs_count:
			startAc(new Intent(this, FansActivity.class));
			break;
		}
	}

	@Override
	protected void requestSuccess(String sign, Bundle resultData) {
		
	}

	@Override
	protected void requestFail(String sign, Bundle resultData) {	
		
	}
}
