/*
 * Collects a doctor's registration details (name, title, department, area, hospital, gender, an
 * avatar and three certificate images) and submits them together with the mobile, password,
 * doctorId and code extras from the launching intent. Taps arrive in onClick. Each image tap
 * stores the target slot in clickId and opens a picture chooser. onActivityResult then uses
 * clickId to pick the view and the file0–file3 field that setImgToView fills. The commit button
 * checks the fields in a fixed order and calls DataService.register only when every check passes.
 * requestSuccess shows a confirmation dialog that leads to LoginAc, and requestFail shows the
 * returned message.
 */
package com.bm.doctor.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.action.CitySelectActivity;
import com.bm.doctor.bean.CityBean;
import com.bm.doctor.dialog.TitlePopuwindow;
import com.bm.doctor.http.DataService;
import com.bm.doctor.utils.Constant;
import com.bm.doctor.utils.DialogUtil;
import com.bm.doctor.utils.GetImg;
import com.bm.doctor.utils.GetImgUtil;
import com.bm.doctor.utils.Tools;
import com.bm.doctor.utils.ViewUtils;
import com.bm.doctor.views.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 补充个人信息
 */
@InjectLayer(R.layout.ac_upinfo)
public class UpInfoFirstAc extends BaseActivity {
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private Button btn_commit;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private EditText et_area;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private EditText et_hospital;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private EditText et_input;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageButton ibtn_back;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private LinearLayout ll_up_touxiang;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private LinearLayout ll_upseletcity;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageView practicingDoctor;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageView registeredDoctor;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private RelativeLayout rl_title;
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
	private ImageView titleProve;
	@InjectView
	private RadioGroup rg_sex;
	@InjectView
	private EditText et_keshi;
	@InjectView
	private TextView et_title;
	@InjectView
	private TextView tv_keshi;
	@InjectView
	private ImageView img_ks;
	@InjectView
	private ImageView img_title_arrow;
	@InjectView
	private View line_zc;
	/**
	 * 用户设置头像
	 */
	@InjectView
	private RoundImageView img_up_touxiang;

	/**
	 * Title options, rebuilt each time the title row is tapped so that the popup's item index maps
	 * straight into this list.
	 */
	private List<String> data;
	private TitlePopuwindow popuwindow;
	/**
	 * The department popup is built once in init over list; popuwindow is replaced on every title
	 * tap.
	 */
	private TitlePopuwindow keshiPop;

	/**
	 * Holds "1" or "2" from the sex RadioGroup listener; init checks radio1, so it starts as "1".
	 */
	String gender = "";
	/**
	 * The last entry is the custom option, which swaps the department picker for free text input.
	 */
	private List<String> list =new ArrayList<String>();

	@InjectView
	private LinearLayout ll_keshi;

	/* 临时变量 */
	private int clickId;

	/**
	 * 选择图片
	 */
	private GetImg getImg;

	/**
	 * Runs once after view injection. getImgUtil must exist before any image result reaches
	 * setImgToView, which uses it to save non-cropped pictures.
	 */
	@InjectInit
	private void init() {
		getImgUtil = new GetImgUtil(this);
		
		
		list.add("内科");
		list.add("外科");
		list.add("儿科");
		list.add("妇科");
		list.add("推拿科");
		list.add("针灸科");
		list.add("自定义");
		
		keshiPop=new TitlePopuwindow(UpInfoFirstAc.this, list, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				keshiPop.dismiss();
				
				// 最后一项为自定义科室，改为手动输入
				if(position==list.size()-1){
					tv_keshi.setVisibility(View.GONE);
					et_keshi.setVisibility(View.VISIBLE);
					// Only one of tv_keshi or et_keshi stays visible, and the hidden one is
					// cleared, so commit reads the department from whichever widget isShown.
					tv_keshi.setText("");
				}else{
					tv_keshi.setText(list.get(position));
					et_keshi.setText("");
					tv_keshi.setVisibility(View.VISIBLE);
					et_keshi.setVisibility(View.GONE);
				}
			}
		});
		
		// 监听性别
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio1:
					gender = "1";
					break;
				case R.id.radio2:
					gender = "2";
					break;
				}

			}
		});
		// check fires the listener registered just above, so gender becomes "1" without any user
		// action.
		rg_sex.check(R.id.radio1);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// With touch focus disabled, a tap on the area field fires its click binding and opens the
		// city picker instead of the keyboard.
		et_area.setFocusableInTouchMode(false);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finishCurrentAc();
			break;

		case R.id.btn_commit:

			// The mobile, password, doctorId and code extras are read from the intent that opened
			// this screen.
			Intent intent = getIntent();
			String mobile = intent.getStringExtra("mobile");// 手机号
			String password = intent.getStringExtra("password");// 密码
			String nickName = et_input.getText().toString().trim();// 姓名
			String position = ViewUtils.getStr(et_title);// 职称
			String hospital = ViewUtils.getStr(et_hospital);// 医院
			String area = ViewUtils.getStr(et_area);// 地区

			// The checks run in order and only the first failure shows a toast. Submission happens
			// only when checkInput passes and no later branch matches.
			if (ViewUtils.checkInput(et_input, "请输入姓名")) {
				if ("".equals(ViewUtils.getStr(et_title))) {
					showToast("请选择职称");
				}else if(tv_keshi.isShown()&&Tools.isNull(tv_keshi.getText().toString())){
					showToast("请选择科室");
				} else if(et_keshi.isShown()&&Tools.isNull(et_keshi.getText().toString())){
					showToast("请输入科室");
				}  else if ("".equals(area)) {
					showToast("请填写地区");
				} else if ("".equals(hospital)) {
					showToast("请填写医院");
				} else if ("".equals(gender) || gender == null) {
					showToast("请选择性别");
				} else if (file3 == null) {
					showToast("请上传头像");
				} else if (file0 == null) {
					showToast("请上传医师资格证书");
				} else if (file1 == null) {
					showToast("请上传医师执业证书");
				} else if (file2 == null) {
					showToast("请上传职称证书");
				} else {
					String doctorId = getIntent().getStringExtra("doctorId");
					showPD();
					String department;
					// The department comes from the visible widget, the same test used during
					// validation.
					if(tv_keshi.isShown()){
						department = tv_keshi.getText().toString();
					}
					else{
						 department = et_keshi.getText().toString();
					}
					// showPD runs just before this call. Both requestSuccess and requestFail call
					// cancelPD.
					DataService.getInstance().register(handler_request, mobile,
							nickName, password, area, hospital, department, file0,file1, file2, file3, 
							gender, position, doctorId, intent.getStringExtra("code"));
				}
			}
			break;

		// clickId records which slot the next image result fills. Each slot passes its own file
		// name, file0.png to file3.png.
		case R.id.ll_up_touxiang:
			clickId = R.id.ll_up_touxiang;
			choiceImg("file3.png");
			break;

		case R.id.rl_title:
			data = new ArrayList<String>();
			data.add("教授");
			data.add("副教授");
			data.add("主任医师");
			data.add("副主任医师");
			data.add("主治医师");
			data.add("住院医师");
			popuwindow = new TitlePopuwindow(UpInfoFirstAc.this, data,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int index, long id) {
							et_title.setText(data.get(index));
							popuwindow.dismiss();
						}
					});
			// Drops the title list 40 pixels below the arrow icon.
			popuwindow.showAsDropDown(img_title_arrow, 0, 40);
			break;
		case R.id.ll_keshi:
			keshiPop.showAsDropDown(img_ks, 0, 40);
			break;
		case R.id.ll_upseletcity:
		case R.id.et_area:
			// Request code 1. The reply is recognised in onActivityResult by its result code,
			// Constant.RESULT_CITYLIST, not by this request code.
			startAcForRes(new Intent(this, CitySelectActivity.class), 1);
			break;
		case R.id.practicingDoctor:
			clickId = R.id.practicingDoctor;
			choiceImg("file0.png");
			break;
		case R.id.registeredDoctor:
			clickId = R.id.registeredDoctor;
			choiceImg("file1.png");
			break;
		case R.id.titleProve:
			clickId = R.id.titleProve;
			choiceImg("file2.png");
			break;
		}
	}

	/*
	 * 头像添加
	 */
	GetImgUtil getImgUtil;
	File file0, file1, file2, file3;

	/**
	 * 选择图片
	 * 
	 * @param name
	 *            图片文件名
	 */
	private void choiceImg(String name) {
		// The GetImg instance is created lazily and then reused, so the file_camera read later in
		// setImgToView belongs to the same object that started the chooser.
		if (getImg == null) {
			getImg = new GetImg(this);
		}
		DialogUtil.showChoosePictureDialog(getImg, name);
	}

	/**
	 * 判断路径
	 * 
	 * @param path
	 *            要判断的路径
	 * @return true 有效 false 无效
	 */
	private boolean checkPath(String path) {
		return path != null && !path.equals("");
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		// The dialog's button dismisses it and then starts LoginAc.
		cancelPD();
		new AlertDialog.Builder(UpInfoFirstAc.this).setTitle("提示")
				.setMessage("注册资料已提交，等待审核")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startAc(new Intent(UpInfoFirstAc.this, LoginAc.class));
					}
				}).show();
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
		cancelPD();
		// The failure toast appends the "msg" value from the response bundle.
		showToast("用户注册失败！" + bundle.get("msg").toString());
	}

	/**
	 * 接受返回结果处理图片
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 城市选择页面返回结果码 1
		if (resultCode == Constant.RESULT_CITYLIST) {
			if (data.getExtras().getSerializable("city") != null) {
				CityBean cityBean = (CityBean) data.getExtras().getSerializable(
						"city");
				et_area.setText(cityBean.getCityName());
			}
		} else if (resultCode == RESULT_OK) {
			// clickId sets positions before setImgToView runs, and only positions 3 sends a
			// picture to cropping.
			switch (clickId) {
			case R.id.ll_up_touxiang:
				positions = 3;
				File cut = setImgToView(requestCode, resultCode, data, img_up_touxiang,
						true, "file3");
				// Only a non-null result replaces file3, so the camera or gallery step that merely
				// starts cropping keeps the earlier avatar.
				if (cut != null)
					file3 = cut;
				break;
			case R.id.practicingDoctor:
				positions = 0;
				// Certificate slots are assigned directly, so a null return clears any earlier
				// file for that slot.
				file0 = setImgToView(requestCode, resultCode, data, practicingDoctor,
						false, "file0");
				break;

			case R.id.registeredDoctor:
				positions = 1;
				file1 = setImgToView(requestCode, resultCode, data, registeredDoctor,
						false, "file1");
				break;

			case R.id.titleProve:
				positions = 2;
				file2 = setImgToView(requestCode, resultCode, data, titleProve, false,
						"file2");
				break;
			}
		}
	}

	int positions = 0;

	/**
	 * 设置控件照片
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param imageView
	 * @param isHead
	 *            true头像 false其他
	 * @param name
	 *            图片文件名（不含扩展名）
	 * @return 图片文件，无结果时为 null
	 */
	private File setImgToView(int requestCode, int resultCode, Intent data,
			ImageView imageView, boolean isHead, String name) {
		// Adds the extension, so "file3" becomes "file3.png", the name given to gotoCutImage.
		name += ".png";
		if (resultCode != RESULT_OK)
			return null;
		Uri uri;
		String path;
		Bitmap bm;
		switch (requestCode) {
		case 888:
			// Request 888 reads the picture from getImg.file_camera rather than from the result
			// Intent.
			uri = Uri.fromFile(getImg.file_camera);
			if (uri != null) {
				// The avatar (positions 3) is not used straight away. It is sent to cropping and
				// this call returns null, which leaves file3 as it was. file3 is set only when the
				// 999 result arrives, so clickId must still point at the avatar slot then.
				if (positions == 3) {
					getImg.gotoCutImage(uri, name);
				} else {
					// The picture is copied through getImgUtil and decoded from that copy. The
					// returned File points at the copy, not at the source uri.
					path = getImgUtil.savaBitmap2SDCard(uri);
					bm = BitmapFactory.decodeFile(path);
					if (!isHead) {
						// The view is measured before the bitmap is set and its layout height is
						// then forced back to the measured value, so a large picture can't change
						// the view's height.
						ViewUtils.measureView(imageView);
						int height = imageView.getMeasuredHeight();

						imageView.setImageBitmap(bm);
						imageView.getLayoutParams().height = height;
					} else {
						imageView.setImageBitmap(bm);
					}
					return new File(path);
				}
			}
			break;
		case 777:
			// Request 777 takes the picture's uri from the result Intent.
			uri = data.getData();
			if (uri != null) {
				if (positions == 3) {
					getImg.gotoCutImage(uri, name);
				} else {
					path = getImgUtil.savaBitmap2SDCard(uri);
					bm = BitmapFactory.decodeFile(path);
					if (!isHead) {
						ViewUtils.measureView(imageView);
						int height = imageView.getMeasuredHeight();

						imageView.setImageBitmap(bm);
						imageView.getLayoutParams().height = height;
					} else {
						imageView.setImageBitmap(bm);
					}
					return new File(path);
				}
			}
			break;
		case 999:
			// Request 999 reads the cropped output from the static GetImg.file_cut, whatever slot
			// clickId names.
			path = GetImg.file_cut.getAbsolutePath();
			bm = BitmapFactory.decodeFile(path);
			if (!isHead) {
				ViewUtils.measureView(imageView);
				int height = imageView.getMeasuredHeight();

				imageView.setImageBitmap(bm);
				imageView.getLayoutParams().height = height;
			} else {
				imageView.setImageBitmap(bm);
			}
			return new File(path);
		}
		// Any other request code, and the branches that go on to cropping, return null.
		return null;
	}

}
