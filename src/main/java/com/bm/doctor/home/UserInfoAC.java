/*
 * Shows a doctor's profile screen and uploads changes to it. init shows the cached avatar and
 * text, then sends a login request; requestSuccess rewrites the DOCTOR preferences from each
 * response and fills the fields and certificate images. Picking a picture sets the shared position
 * field, onActivityResult stores the chosen file in path, and updateIconHandler uploads it under
 * the part name that position selects. Saving from the back dialog sends the text fields through
 * the same handler with position 1 and flag_isfinish set, so a successful response closes the
 * screen.
 */
package com.bm.doctor.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.bm.doctor.action.CitySelectActivity;
import com.bm.doctor.bean.CityBean;
import com.bm.doctor.dialog.DialogOfPic;
import com.bm.doctor.dialog.TitlePopuwindow;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.LoginRequest;
import com.bm.doctor.netbean.request.UpdateDoctorInfoRequest;
import com.bm.doctor.newfunction.SendZhuanChang;
import com.bm.doctor.utils.Constant;
import com.bm.doctor.utils.DialogUtil;
import com.bm.doctor.utils.GetImg;
import com.bm.doctor.utils.GetImgUtil;
import com.bm.doctor.utils.PreferencesUtils;
import com.bm.doctor.utils.StrUtils;
import com.bm.doctor.utils.ViewUtils;
import com.bm.doctor.views.CollapsibleTextView;
import com.bm.doctor.views.RoundImageView;
import com.google.gson.internal.LinkedTreeMap;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.ac_userinfo)
public class UserInfoAC extends BaseActivity {

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageButton ibtn_back;

	/**
	 * Request codes for the two SendZhuanChang screens; onActivityResult uses them to route a
	 * result with resultCode 2 to the expertise or the introduction.
	 */
	public static final int GO_TO_ZHUANCHANG = 555;
	public static final int GO_TO_JIANJIE = 666;
	/**
	 * Set to true only by the save dialog, so a successful update then finishes the activity;
	 * every image pick resets it to false so the new picture is shown instead.
	 */
	boolean flag_isfinish = false;

	// 医院、地区
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	EditText et_hospital;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	EditText et_area;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private ImageView practicingDoctor;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	RoundImageView img_userIcon;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView tv_title;
	@InjectView
	private ImageView registeredDoctor;
	@InjectView
	private ImageView titleProve;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	TextView tv_userIcon;

	// 编辑信息
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private TextView tv_edinfo;
	@InjectView
	private TextView tv_doctorName;
	@InjectView
	private TextView tv_sex;
	@InjectView
	CollapsibleTextView et_expertise;
	@InjectView
	CollapsibleTextView et_introduction;

	/**
	 * Full addresses of the three certificate images, built in the login branch;
	 * certificateListener compares callback URIs against them with equals to find the slot.
	 */
	String urlPractitioners;
	String urlRegiDoctors;
	String urlTitle;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private LinearLayout ll_zhuangchang;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private LinearLayout ll_jianjie;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private LinearLayout ll_selectcity;

	private TitlePopuwindow popuwindow;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private RelativeLayout rl_title;
	@InjectView()
	private ImageView img_title_arrow;
	@InjectView()
	private TextView et_title;
	/**
	 * Latest expertise and introduction text, passed as content1 and content2 to both
	 * SendZhuanChang screens and replaced when one returns new text.
	 */
	String expertise;// 擅长
	String introduction;// 简介
	String area;
	String hospital;
	String zhicheng;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	private RelativeLayout ll_keshi;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "onClick") })
	EditText et_keshi;

	@InjectView()
	private ImageView img_ks;

	private TitlePopuwindow keshiPop;
	/**
	 * Department choices for keshiPop; the last index is reserved for typing a custom value, so
	 * new fixed entries must go before it.
	 */
	private List<String> list = new ArrayList<String>();

	DialogOfPic picDialog;

	@InjectInit
	public void init() {
		getImgUtil = new GetImgUtil(this);

		// 科室
		et_keshi.setFocusableInTouchMode(false);
		et_keshi.setFocusable(false);
		list.add("内科");
		list.add("外科");
		list.add("儿科");
		list.add("妇科");
		list.add("推拿科");
		list.add("针灸科");
		list.add("自定义");

		keshiPop = new TitlePopuwindow(this, list,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						keshiPop.dismiss();

						// the last entry lets the user type a custom department
						if (position == list.size() - 1) {
							et_keshi.setFocusableInTouchMode(true);
							et_keshi.setFocusable(true);
							et_keshi.setText("");
						} else {
							et_keshi.setText(list.get(position));
							et_keshi.setFocusableInTouchMode(false);
							et_keshi.setFocusable(false);
						}
					}
				});
		// Loaded only when a stored icon value exists, so no request is made for the bare prefix.
		String urlIcon = "http://203.0.113.10/xmys/"
				+ getValueBySPF("icon", "");
		if (!"".equals(getValueBySPF("icon", ""))) {
			ImageLoader.getInstance().displayImage(urlIcon, img_userIcon,
					MyApplication.getInstance().getOptions_cricle());
		}

		// Cached text is shown at once; empty values leave the CollapsibleTextView untouched.
		expertise = getValueBySPF("speciality", "");
		introduction = getValueBySPF("introduce", "");
		if (!introduction.equals("")) {
			et_introduction.setDesc(introduction);
		}
		if (!expertise.equals("")) {
			et_expertise.setDesc(expertise);
		}
		// Re-sends the stored mobile and password as a login request; its response reaches
		// requestSuccess with sign "login" and refreshes every profile field.
		LoginRequest bean = new LoginRequest();
		bean.setMobile(PreferencesUtils.getMobile(this));
		bean.setPassword(PreferencesUtils.getLoginPwd(this));
		DataService.getInstance().doctorNet(handler_request,
				"login", bean);
	}

	@Override
	protected void onResume() {
		super.onResume();

		tv_title.setText("个人资料");
		// Keeps the area field from taking touch focus, so a tap goes to onClick and opens the
		// city picker.
		et_area.setFocusableInTouchMode(false);

	};

	/**
	 * Handles both the login and the updateDoctorInfo responses; a null data map leaves the screen
	 * and stored values unchanged.
	 */
	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		cancelPD();

		LinkedTreeMap<String, Object> map = getDataMap(bundle);
		if (map != null) {
			SharedPreferences spf = getSharedPreferences("DOCTOR",
					MODE_PRIVATE);
			SharedPreferences.Editor edt = spf.edit();

			// Clearing first means a key absent from the response is gone afterwards; null values
			// are skipped rather than stored.
			edt.clear();
			for (String temp : map.keySet()) {
				if (map.get(temp) != null)
					edt.putString(temp, map.get(temp).toString());
			}
			edt.commit();

			if ("updateDoctorInfo".equals(sign)) {
				if (flag_isfinish) {
					finish();
				} else {
					// Decoded before path is cleared, because the picture shown is the file just
					// uploaded; position still names the slot that was picked.
					Bitmap bm = BitmapFactory.decodeFile(path);
					// 已上传：再保存或编辑时不再作为头像(file0)重复上传
					path = null;
					if (position == 0) {
						img_userIcon.isCircle = true;
						img_userIcon.setImageBitmap(bm);
					} else if (position == 2) {
						practicingDoctor.setImageBitmap(bm);
					} else if (3 == position) {
						registeredDoctor.setImageBitmap(bm);
					} else if (4 == position) {
						titleProve.setImageBitmap(bm);
					}
				}

			}
			if ("login".equals(sign)) {
				// 更新个人信息

				tv_doctorName.setText(getValueBySPF("name", ""));
				tv_sex.setText(StrUtils
						.getSexByCode(getValueBySPF("gender", "0")));
				area = getValueBySPF("area", "");
				hospital=getValueBySPF("hospital", "");
				zhicheng=getValueBySPF("position", "");
				et_area.setText( area);
				et_hospital.setText(hospital);
				et_keshi.setText(getValueBySPF("departments", ""));
				et_title.setText(zhicheng);
				// Each certificate load calls certificateListener, which fills its slot on success
				// and makes it clickable either way.
				urlPractitioners = "http://203.0.113.10/xmys/"
						+ getValueBySPF("practitioners", "");
				urlRegiDoctors = "http://203.0.113.10/xmys/"
						+ getValueBySPF("regiDoctors", "");
				urlTitle = "http://203.0.113.10/xmys/"
						+ getValueBySPF("title", "");
				ImageLoader.getInstance().loadImage(urlPractitioners, certificateListener);
				ImageLoader.getInstance().loadImage(urlRegiDoctors, certificateListener);
				ImageLoader.getInstance().loadImage(urlTitle, certificateListener);
			}
		}
	}

	/**
	 * Every failed request, whatever its sign, shows the same toast.
	 */
	@Override
	protected void requestFail(String sign, Bundle bundle) {
		showToast("操作失败");
	}

	/**
	 * Handles three kinds of result: pictures (RESULT_OK with codes 777, 888, 999), edited text
	 * from SendZhuanChang (resultCode 2) and a city from CitySelectActivity
	 * (Constant.RESULT_CITYLIST).
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cleared first so a cancelled pick or a text result does not leave an earlier image path
		// to be uploaded or forwarded.
		path = null;

		if (resultCode == RESULT_OK) {
			Uri uri;
			switch (requestCode) {
			// A content Uri in the result intent; for the avatar (position 0) it goes to
			// gotoCutImage, while a certificate is saved to a file and uploaded directly.
			case 777:
				uri = data.getData();
				if (uri != null) {
					if (position == 0) {
						getImg.gotoCutImage(uri);
					} else {
						showPD();
						path = getImgUtil.savaBitmap2SDCard(uri);
						flag_isfinish = false;
						// The message what is the slot position, so the handler picks the matching
						// upload part, such as file1 for position 2.
						updateIconHandler.sendEmptyMessageDelayed(position,
								1000);
					}

				}
				break;
			case 888:
				// Reads the photo from getImg.file_camera instead of the result intent.
				uri = Uri.fromFile(getImg.file_camera);
				if (uri != null) {
					showPD();
					path = getImgUtil.savaBitmap2SDCard(uri);
					flag_isfinish = false;
					updateIconHandler.sendEmptyMessageDelayed(position, 1000);
				}
				break;
			// Reads the cropped picture from GetImg.file_cut and uploads it for the current
			// position.
			case 999:
				showPD();
				path = GetImg.file_cut.getAbsolutePath();
				flag_isfinish = false;
				updateIconHandler.sendEmptyMessageDelayed(position, 1000);
				break;

			}
		} else if (resultCode == 2) {
			switch (requestCode) {
			case GO_TO_ZHUANCHANG:

				// An empty returned string keeps the previous text on screen and in expertise.
				String newExpertise = data.getStringExtra("change01");

				if (!newExpertise.equals("")) {
					et_expertise.setDesc(newExpertise);
					expertise=newExpertise;
				}
				break;
			case GO_TO_JIANJIE:
				String newIntroduction = data.getStringExtra("change01");
				if (!newIntroduction.equals("")) {
					et_introduction.setDesc(newIntroduction);
					introduction=newIntroduction;
				}
				break;
			default:
				break;
			}
		} else if(resultCode == Constant.RESULT_CITYLIST) {
			// Without a "city" extra the area field keeps its current text.
			if (data.getExtras().getSerializable("city")!=null){
				CityBean cityBean = (CityBean)data.getExtras().getSerializable("city");
				et_area.setText(cityBean.getCityName());
			}
		}
	}

	/**
	 * Local file of the picture awaiting upload; set by onActivityResult, cleared after a
	 * successful update and forwarded to the edit screens when non-null.
	 */
	private String path;

	private void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ibtn_back:
			showDialog();
			break;
		// The title list is rebuilt on every tap and the new popup's listener reads data by the
		// clicked position.
		case R.id.rl_title:
			data = new ArrayList<String>();
			data.add("教授");
			data.add("副教授");
			data.add("主任医师");
			data.add("副主任医师");
			data.add("主治医师");
			data.add("住院医师");
			popuwindow = new TitlePopuwindow(this, data,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							et_title.setText(data.get(position));
							popuwindow.dismiss();
						}
					});
			popuwindow.showAsDropDown(img_title_arrow, 0, 40);
			break;
		case R.id.ll_keshi:
		case R.id.et_keshi:
			keshiPop.showAsDropDown(img_ks, 0, 40);
			break;
		case R.id.et_area:
		case R.id.ll_selectcity:
			// The city result comes back with Constant.RESULT_CITYLIST, which onActivityResult
			// checks instead of this request code.
			startAcForRes(new Intent(UserInfoAC.this, CitySelectActivity.class),1);
			break;

		case R.id.img_userIcon:
		case R.id.tv_userIcon:
			if (getImg == null)
				getImg = new GetImg(UserInfoAC.this);
			// Position 0 makes the picture flow crop the image and upload it as file0.
			position = 0;

			DialogUtil.showChoosePictureDialog(getImg);
			break;
		// Both edit screens receive the current department, area, hospital and both texts; they
		// differ only in title and request code.
		case R.id.ll_zhuangchang:
			intent = new Intent(this, SendZhuanChang.class);
			if (path != null) {
				intent.putExtra("path", path);
			}
			intent.putExtra("keshi", ViewUtils.getStr(et_keshi));
			intent.putExtra("area", ViewUtils.getStr(et_area));
			intent.putExtra("hospital", ViewUtils.getStr(et_hospital));
			intent.putExtra("title", "修改专长");
			intent.putExtra("content1", expertise);
			intent.putExtra("content2", introduction);
			startAcForRes(intent, GO_TO_ZHUANCHANG);

			break;
		case R.id.ll_jianjie:
			intent = new Intent(this, SendZhuanChang.class);
			if (path != null) {
				intent.putExtra("path", path);
			}
			intent.putExtra("keshi", ViewUtils.getStr(et_keshi));
			intent.putExtra("area", ViewUtils.getStr(et_area));
			intent.putExtra("hospital", ViewUtils.getStr(et_hospital));
			intent.putExtra("title", "修改简介");
			intent.putExtra("content1", expertise);
			intent.putExtra("content2", introduction);
			startAcForRes(intent, GO_TO_JIANJIE);
			break;
		// Started without a result, so nothing on this screen changes when UpdateUserResumAC
		// returns.
		case R.id.tv_edinfo:
			intent = new Intent(this, UpdateUserResumAC.class);
			if (path != null) {
				intent.putExtra("path", path);
			}
			intent.putExtra("area", ViewUtils.getStr(et_area));
			intent.putExtra("hospital", ViewUtils.getStr(et_hospital));
			startAc(intent);
			break;

		}

	}

	/**
	 * Makes a certificate slot clickable only after its load ends, so a certificate can be picked
	 * once the login response has built its address.
	 */
	private ImageLoadingListener certificateListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

			// A certificate not yet uploaded can be picked: the slots without one share the address.
			if (urlPractitioners.equals(imageUri)) {
				practicingDoctor.setOnClickListener(clickListener);
			}
			if (urlRegiDoctors.equals(imageUri)) {
				registeredDoctor.setOnClickListener(clickListener);
			}
			if (urlTitle.equals(imageUri)) {
				titleProve.setOnClickListener(clickListener);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bm) {
			// With else-if a bitmap fills only the first slot whose address matches the URI.
			if (urlPractitioners.equals(imageUri)) {
				practicingDoctor.setImageBitmap(bm);
				practicingDoctor.setOnClickListener(clickListener);
			} else if (urlRegiDoctors.equals(imageUri)) {
				registeredDoctor.setImageBitmap(bm);
				registeredDoctor.setOnClickListener(clickListener);
			} else if (urlTitle.equals(imageUri)) {
				titleProve.setImageBitmap(bm);
				titleProve.setOnClickListener(clickListener);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};

	/**
	 * Title options for the popup built most recently in onClick.
	 */
	private List<String> data;
	GetImgUtil getImgUtil;

	// msg.what selects the upload: 0 = avatar, 1 = profile text, 2-4 = certificate images
	private Handler updateIconHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cases 0, 2, 3 and 4 send only the doctorId plus the file at path under part names
			// file0 to file3; case 1 sends the edited text fields.
			UpdateDoctorInfoRequest bean;
			switch (msg.what) {
			case 0:
				bean = new UpdateDoctorInfoRequest();
				bean.setDoctorId(getValueBySPF("doctorId", ""));
				DataService.getInstance().updateDoctorInfo("file0",
						handler_request, path, bean);
				break;
			case 1:
				bean = new UpdateDoctorInfoRequest();
				bean.setDepartments(ViewUtils.getStr(et_keshi));
				bean.setArea(ViewUtils.getStr(et_area));
				bean.setHospital(ViewUtils.getStr(et_hospital));
				bean.setDoctorId(getValueBySPF("doctorId", ""));
				bean.setPosition(ViewUtils.getStr( et_title));
				// The empty part name goes with the text fields; path is still passed, so a
				// picture left pending is sent along.
				DataService.getInstance().updateDoctorInfo("", handler_request,
						path, bean);
				break;
			case 2:
				bean = new UpdateDoctorInfoRequest();
				bean.setDoctorId(getValueBySPF("doctorId", ""));
				DataService.getInstance().updateDoctorInfo("file1",
						handler_request, path, bean);
				break;
			case 3:
				bean = new UpdateDoctorInfoRequest();
				bean.setDoctorId(getValueBySPF("doctorId", ""));
				DataService.getInstance().updateDoctorInfo("file2",
						handler_request, path, bean);
				break;
			case 4:
				bean = new UpdateDoctorInfoRequest();
				bean.setDoctorId(getValueBySPF("doctorId", ""));
				DataService.getInstance().updateDoctorInfo("file3",
						handler_request, path, bean);
				break;
			default:
				break;
			}
		}
	};

	// 实例化选择照片对象
	private GetImg getImg;

	/**
	 * Slot shared by the click handlers, onActivityResult, updateIconHandler and requestSuccess: 0
	 * avatar, 1 text save, 2 to 4 certificates.
	 */
	int position = 0;

	/**
	 * Attached only by certificateListener, so these three images respond to taps only after their
	 * loads end.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.practicingDoctor:
				if (getImg == null)
					getImg = new GetImg(UserInfoAC.this);
				position = 2;
				DialogUtil.showChoosePictureDialog(getImg);

				break;
			case R.id.registeredDoctor:
				if (getImg == null)
					getImg = new GetImg(UserInfoAC.this);
				position = 3;
				DialogUtil.showChoosePictureDialog(getImg);
				break;
			// 职称证明
			case R.id.titleProve:
				if (getImg == null)
					getImg = new GetImg(UserInfoAC.this);
				position = 4;
				DialogUtil.showChoosePictureDialog(getImg);
				break;

			}

		}
	};

	/**
	 * Confirming uploads the text fields after a one-second delay and closes on success;
	 * cancelling closes without saving.
	 */
	private void showDialog() {
		new AlertDialog.Builder(this).setTitle("提示:")
				.setMessage("您是否要保存修改的个人信息")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						flag_isfinish = true;
						showPD();
						position = 1;
						updateIconHandler.sendEmptyMessageDelayed(position,
								1000);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the save dialog instead of the default handling, so leaving the
		// screen goes through it.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			showDialog();
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

}
