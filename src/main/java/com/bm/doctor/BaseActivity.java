/*
 * Base activity that the app's screens extend, holding what they share. Network replies arrive on
 * handler_request. Its code routes each reply to the subclass's requestSuccess or requestFail,
 * passing along the sign carried in msg.obj, and closes the shared progress dialog. Other helpers
 * cover animated screen changes, key/value storage in the "DOCTOR" preferences file, null-tolerant
 * text filling and reading of Gson maps. On the login screen only, two back presses within two
 * seconds exit.
 */
package com.bm.doctor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;

import com.android.pc.ioc.view.PullToRefreshManager;
import com.bm.doctor.login.LoginAc;
import com.bm.doctor.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;

public abstract class BaseActivity extends InstrumentedActivity {



	private ProgressDialog pd;
	public static boolean isForeground = false;

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates the activity, normally the main thread, and both callbacks run there. msg.obj must
	 * be non-null, because its toString() is the sign that tells the subclass which request
	 * answered.
	 */
	public  Handler handler_request= new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// On success the subclass fills its views before the dialog closes. On failure the
				// dialog closes first, then the "msg" string from the data bundle is shown as a
				// toast.
				requestSuccess(msg.obj.toString(), msg.getData());
				cancelPD();
			} else {
				cancelPD();
				showToast(msg.getData().getString("msg"));
				requestFail(msg.obj.toString(), msg.getData());
			}

		};
	};
	
	/** Button的点击 */
	@SuppressWarnings("unused")
	public void onBtnClick(View view) {

		// Only the back button id is handled; clicks from any other view passed here are ignored.
		if (view.getId() == R.id.ibtn_back) {

			finish();

		}

	}

	protected abstract void requestSuccess(String sign, Bundle bundle);

	protected abstract void requestFail(String sign, Bundle bundle);

	/*
	 * 重写返回键的操作
	 */
	protected void sysBackKeyOnClick() {
		
	}

	/** 关闭下拉刷新 */
	protected void stopPull() {
		// Both ends are completed so a refresh started from either the header or the footer stops.
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
	}

	/**
	 * 
	 * @Title: showToast
	 * @Description: TODO(showToast快捷方法)
	 */
	public void showToast(String content) {
		Tools.Toast(this, content);
	}

	/**
	 * 
	 * @Title: showPD
	 * @Description: TODO(显示提示框)
	 */
	public void showPD(String content) {
		// The dialog is created once and then reused, so repeated calls update one dialog rather
		// than stacking new ones.
		if (pd == null) {
			pd = new ProgressDialog(this);
		}
		// A null message keeps the previous text and cancel setting. Any non-null message also
		// makes the dialog non-cancelable, so back cannot dismiss it while a request runs.
		if (content != null) {
			pd.setMessage(content);
			pd.setCancelable(false);
		}
		if (!pd.isShowing()) {
			pd.show();
		}
	}

	public void showPD() {
		showPD(getString(R.string.request_data));
	}

	/**
	 * 
	 * @Title: cancelPD
	 * @Description: TODO(取消显示提示框)
	 */
	public void cancelPD() {
		// The null check lets cancelPD run safely before showPD has ever been called.
		if (pd != null && pd.isShowing()) {
			pd.cancel();
		}

	}

	/** A dialog still showing goes with the screen, so a later reply finds none to cancel. */
	@Override
	protected void onDestroy() {
		cancelPD();
		super.onDestroy();
	}

	/**
	 * 带动画启动Activity
	 * 
	 * @param intent
	 *            触发的Intent
	 */
	public void startAc(Intent intent) {

		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);

	}

	/**
	 * 带动画启动Activity等待返回结果
	 * 
	 * @param intent
	 *            触发的Intent
	 * @param requestCode
	 *            返回的代码
	 */
	protected void startAcForRes(Intent intent, int requestCode) {

		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_right_in, R.anim.alpha_out);

	}

	/**
	 * Time of the last back press on the login screen, in milliseconds; it starts at 0, so the
	 * first press always falls outside the 2000 ms window.
	 */
	protected long lastTime;

	/**
	 * 
	 * @Title: finishCurrentAc
	 * @Description: TODO(带动画关闭当前界面)
	 */
	public void finishCurrentAc() {
		finish();
		overridePendingTransition(R.anim.alpha_in, R.anim.push_right_out);
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The check compares simple class names, so only a class named like LoginAc gets the
		// double-press exit. Example: presses at 10000 and 11500 ms differ by 1500, which is not
		// over 2000, so the second press finishes the screen. This branch returns false without
		// calling super.
		if (KeyEvent.KEYCODE_BACK == keyCode && (this.getClass().getSimpleName().equals(LoginAc.class.getSimpleName()))) {
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastTime > 2000) {
				showToast("再按一次退出荟医林医师版");
				lastTime = nowTime;
			} else {
				finishCurrentAc();
				// Runs after finish; it is empty by default, so subclasses can add exit work here.
				sysBackKeyOnClick();

			}
			return false;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**弹出键盘*/
	protected void showSoftInputMethod(View v) {
		if (v != null)
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);

	}

	/**隐藏键盘*/
	protected void hideSoftInputMethod(View v) {
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}



	/**
	 * The bundle is ignored: any failure shows the same network-error toast and closes the screen.
	 */
	protected void showError(Bundle bundle) {
		showToast("网络堵车了");
		finishCurrentAc();
	}



	@SuppressWarnings("unchecked")
	protected LinkedTreeMap<String, Object> getDataMap(Bundle bundle) {
		LinkedTreeMap<String, Object> dataMap = null;
		try {
			// Returns null when "data" is missing (the NullPointerException is caught), when it
			// prints as an empty string, or when it is not a LinkedTreeMap (the cast fails inside
			// the try).
			if (bundle.get("data").toString().length() > 0) {
				dataMap = (LinkedTreeMap<String, Object>) bundle.get("data");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataMap;
	}

	/** 获取对应key对应的value，如果没有，则返回defValue */
	protected String getValueBySPF(String key, String defValue) {
		// Both preference helpers use the same private "DOCTOR" file, so values written by
		// setValueBySPF are read back here.
		SharedPreferences sp = this.getSharedPreferences("DOCTOR", Context.MODE_PRIVATE);
		String value = defValue;
		if (sp.contains(key)) {
			value = sp.getString(key, defValue);
		}
		return value;
	}

	/** 设置key对应的value */
	protected void setValueBySPF(String key, String value) {
		SharedPreferences sp = this.getSharedPreferences("DOCTOR", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// An empty string is never written, so it cannot clear a stored value. commit() writes
		// synchronously before returning.
		if(!value.equals("")){
			edit.putString(key, value);
			edit.commit();

		}
	}

	/**
	 * @param et
	 * @param obj
	 * @Description: 填充，如果信息不存在显示空 --
	 */
	protected void setText(TextView et, Object obj) {
		// A null object clears the view, and any exception from setText is swallowed.
		try {
			if (obj != null) {
				et.setText(obj.toString());
			} else {
				et.setText("");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * EditText arguments pick this overload at compile time, and here a null object leaves the
	 * existing text unchanged instead of clearing it.
	 */
	protected void setText(EditText et, Object obj) {
		if (obj != null) {
			et.setText(obj.toString());
		}
	}

	/**
	 * The suffix is added only to a present value, e.g. obj 3 with suffix "/day" gives "3/day";
	 * null clears the view.
	 */
	protected void setText(TextView et, Object obj, String suffix) {
		if (obj != null) {
			et.setText(obj.toString() + suffix);
		} else {
			et.setText("");
		}
	}
	
	protected boolean isNull(LinkedTreeMap<String, Object> map, String key){
		
		// True both when the key is absent and when it maps to null.
		return map.get(key)== null;
	}
	
	protected String getStr(LinkedTreeMap<String, Object> map, String key){
		
		return map.get(key) == null ? "" : map.get(key).toString();
	}

}
