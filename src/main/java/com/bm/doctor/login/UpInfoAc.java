/*
 * Collects a doctor's registration profile (name, title, department, area, hospital, gender, an
 * avatar and three certificate images) and submits it through DataService.register. init builds
 * the department picker and pre-fills every field from saved preferences. For image slots that
 * already have a saved server path, it loads the image and sets an is_* flag, so commit does not
 * demand a new file. Tapping an image slot stores its view id in clickId and opens the picture
 * chooser. onActivityResult uses clickId to route the result through setImgToView into
 * file0–file3, and the commit handler validates fields in a fixed order before sending everything
 * together.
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
import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.bm.doctor.action.CitySelectActivity;
import com.bm.doctor.bean.CityBean;
import com.bm.doctor.dialog.TitlePopuwindow;
import com.bm.doctor.http.DataService;
import com.bm.doctor.utils.Constant;
import com.bm.doctor.utils.DialogUtil;
import com.bm.doctor.utils.GetImg;
import com.bm.doctor.utils.GetImgUtil;
import com.bm.doctor.utils.PreferencesUtils;
import com.bm.doctor.utils.Tools;
import com.bm.doctor.utils.ViewUtils;
import com.bm.doctor.views.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The injection annotations inflate this layout and, for each field carrying an OnClick binder,
 * route its clicks to the onClick method below.
 */
@InjectLayer(R.layout.ac_upinfo)
public class UpInfoAc extends BaseActivity {
    @InjectView
    private TextView et_title;
    @InjectView
    private View line_zc;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private ImageView registeredDoctor;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private ImageView titleProve;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private ImageView practicingDoctor;
    @InjectView
    private ImageView img_title_arrow;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private RelativeLayout rl_title;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private ImageButton ibtn_back;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private LinearLayout ll_upseletcity;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private EditText et_area;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private EditText et_input;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private EditText et_hospital;
    @InjectView
    private RadioGroup rg_sex;
    @InjectView
    private ImageView img_ks;
    @InjectView
    private TextView tv_keshi;
    @InjectView
    private EditText et_keshi;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private LinearLayout ll_keshi;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private LinearLayout ll_up_touxiang;
    @InjectView
    private RoundImageView img_up_touxiang;
    /**
     * Holds "1" or "2", written only by the radio listener set in init; init checks radio1 right
     * after registering it, so this starts as "1".
     */
    String gender = "";
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "onClick") })
    private Button btn_commit;
    /**
     * Copies gallery and camera images to storage, so setImgToView can decode them from a file
     * path.
     */
    GetImgUtil getImgUtil;
    private TitlePopuwindow popuwindow;

    /**
     * Title options, rebuilt on every title tap; the popup's item listener indexes into this same
     * list.
     */
    private List<String> data;
    /**
     * Each of these four flags is true when preferences already hold a server path for that image,
     * so commit accepts the slot without a newly picked file.
     */
    private boolean is_practitioners;
    private boolean is_regiDoctors;
    private boolean is_icon;
    private boolean is_title;

    @InjectInit
    private void init()
    {
        getImgUtil = new GetImgUtil(this);
        // The custom entry must stay last: the item listener treats position == list.size() - 1 as
        // custom. With these seven items that is position 6.
        list.add("内科");
        list.add("外科");
        list.add("儿科");
        list.add("妇科");
        list.add("推拿科");
        list.add("针灸科");
        list.add("自定义");
        keshiPop = new TitlePopuwindow(this, list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                keshiPop.dismiss();
                // Custom choice hides the label and shows the free-text field. Any other choice
                // does the reverse and clears the hidden view, so only the visible one carries a
                // department.
                if (position == list.size() - 1) {
                    tv_keshi.setVisibility(View.GONE);
                    et_keshi.setVisibility(View.VISIBLE);
                    tv_keshi.setText("");
                } else {
                    tv_keshi.setText(list.get(position));
                    et_keshi.setText("");
                    tv_keshi.setVisibility(View.VISIBLE);
                    et_keshi.setVisibility(View.GONE);
                }
            }
        });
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
        rg_sex.check(R.id.radio1);
        // Each field is pre-filled only when its preference is non-empty; otherwise the layout's
        // own content stays.
        if (getValueBySPF("name", "").length() > 0) {
            et_input.setText(getValueBySPF("name", ""));
        }
        if (getValueBySPF("position", "").length() > 0) {
            et_title.setText(getValueBySPF("position", ""));
        }
        if (getValueBySPF("departments", "").length() > 0) {
            tv_keshi.setText(getValueBySPF("departments", ""));
        }
        if (getValueBySPF("area", "").length() > 0) {
            et_area.setText(getValueBySPF("area", ""));
        }
        if (getValueBySPF("hospital", "").length() > 0) {
            et_hospital.setText(getValueBySPF("hospital", ""));
        }
        // A saved gender other than "1" or "2" leaves radio1 checked from the default above.
        if (getValueBySPF("gender", "").length() > 0) {
            if (getValueBySPF("gender", "").equals("1")) {
                rg_sex.check(R.id.radio1);
            } else if (getValueBySPF("gender", "").equals("2")) {
                rg_sex.check(R.id.radio2);
            }
        }
        // Saved image values are paths relative to the server base. Displaying one marks its slot
        // as already uploaded.
        if (getValueBySPF("practitioners", "").length() > 0) {
            ImageLoader.getInstance().displayImage("http://203.0.113.10/xmys/" + getValueBySPF("practitioners", ""),
                    practicingDoctor);
            is_practitioners = true;
        }
        if (getValueBySPF("regiDoctors", "").length() > 0) {
            ImageLoader.getInstance().displayImage("http://203.0.113.10/xmys/" + getValueBySPF("regiDoctors", ""),
                    registeredDoctor);
            is_regiDoctors = true;
        }
        if (getValueBySPF("title", "").length() > 0) {
            ImageLoader.getInstance().displayImage("http://203.0.113.10/xmys/" + getValueBySPF("title", ""),
                    titleProve);
            is_title = true;
        }
        if (getValueBySPF("icon", "").length() > 0) {
            ImageLoader.getInstance().displayImage("http://203.0.113.10/xmys/" + getValueBySPF("icon", ""),
                    img_up_touxiang, MyApplication.getInstance().getOptions_cricle());
            is_icon = true;
        }
        // The builder is created once and reused, so the saved error message below replaces any
        // earlier message on it.
        if (builder == null) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle("提醒");
        }
        // A stored error message is shown in a dialog as soon as the screen opens, whenever it is
        // non-empty.
        if (getValueBySPF("errorMsg", "").length() > 0) {
            builder.setMessage(getValueBySPF("errorMsg", ""))
                    .setPositiveButton("好", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With touch focus disabled, the first tap on the area field fires its click handler,
        // which opens the city picker instead of the keyboard.
        et_area.setFocusableInTouchMode(false);
    }

    /**
     * Dispatches every bound click by view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finishCurrentAc();
                break;
            case R.id.btn_commit:
            	// The mobile number comes from the launching intent and the password from the
            	// stored login preference; neither is edited on this screen.
            	Intent intent=getIntent();
				String mobile = intent.getStringExtra("mobile");
                String password = PreferencesUtils.getLoginPwd(this);
                String nickName = et_input.getText().toString().trim();
                String position = ViewUtils.getStr(et_title);
                String hospital = ViewUtils.getStr(et_hospital);
                String area = ViewUtils.getStr(et_area);
                // When ViewUtils.checkInput rejects the name, the whole commit is skipped. After
                // that, each check shows one toast and returns at the first gap, so the user sees
                // one message at a time.
                if (ViewUtils.checkInput(et_input, "请输入姓名")) {
                	if ("".equals(ViewUtils.getStr(et_title))) {
                        showToast("请选择职称");
                        return;
                    }
                	// Only the department view currently shown is validated, matching the way the
                	// department is read further down.
                	if(tv_keshi.isShown())
                	{
                		if(Tools.isNull(tv_keshi.getText().toString()))
                		{
                			showToast("请选择科室");
                			return;
                		}
                	}
                	if(et_keshi.isShown())
                	{
                		if(Tools.isNull(et_keshi.getText().toString()))
                		{
                			showToast("请输入科室");
                			return;
                		}
                	}
                	
                    if ("".equals(area)) {
                        showToast("请填写地区");
                        return;
                    }
                    if ("".equals(hospital)) {
                        showToast("请填写医院");
                        return;
                    }
                    if ("".equals(gender) || gender == null) {
                        showToast("请选择性别");
                        return;
                    } else {
                    	// Each image slot passes if it was pre-loaded from preferences or a local
                    	// file was picked. The order is avatar (file3), qualification (file0),
                    	// practicing (file1), then title (file2).
                    	if(!is_icon&&file3==null)
                    	{
                    		showToast("请上传头像");
                            return;
                    	}
                    	if(!is_practitioners&&file0==null)
                    	{
                    		showToast("请上传医师资格证书");
                            return;
                    	}
                    	if(!is_regiDoctors&&file1==null)
                    	{
                    		showToast("请上传医师执业证书");
                            return;
                    	}
                    	if(!is_title&&file2==null)
                    	{
                    		showToast("请上传职称证书");
                            return;
                    	}
                        // The doctor id is passed through from the launching intent unchanged.
                        String doctorId = getIntent().getStringExtra("doctorId");
                        //注册
                        showPD();
                        // The department comes from whichever view is visible, so a custom entry
                        // is sent in place of the picked label.
                        String department=tv_keshi.isShown()?tv_keshi.getText().toString():et_keshi.getText().toString();
                        // requestSuccess and requestFail both call cancelPD, closing the progress
                        // dialog opened just above.
                        DataService.getInstance().register(handler_request, mobile, nickName, password, area, hospital,
                        		department, file0, file1, file2, file3, gender,
                                position, doctorId, null);
                    }
                }
                break;
            case R.id.rl_title:
                // A new list and popup are created on each tap, and the popup's listener writes
                // the chosen title into et_title.
                data = new ArrayList<>();
                data.add("教授");
                data.add("副教授");
                data.add("主任医师");
                data.add("副主任医师");
                data.add("主治医师");
                data.add("住院医师");
                popuwindow = new TitlePopuwindow(this, data, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                        et_title.setText(data.get(itemPosition));
                        popuwindow.dismiss();
                    }
                });
                // Drops the popup below the arrow, shifted 40 pixels down; the department popup
                // below uses the same offset.
                popuwindow.showAsDropDown(img_title_arrow, 0, 40);
                break;
            case R.id.ll_keshi:
                keshiPop.showAsDropDown(img_ks, 0, 40);
                break;
            case R.id.ll_upseletcity:
            case R.id.et_area:
                // onActivityResult recognises the city answer by its result code, not by this
                // request code.
                startAcForRes(new Intent(this, CitySelectActivity.class), 1);
                break;
            case R.id.ll_up_touxiang:
            	// Slot and file name pair up by index: avatar is file3, qualification file0,
            	// practicing file1, title file2. This matches the fileN fields and the positions
            	// values set in onActivityResult.
            	clickId=R.id.ll_up_touxiang;
            	choiceImg("file3.png");
            	break;

            case R.id.practicingDoctor:
            	clickId=R.id.practicingDoctor;
            	choiceImg("file0.png");
            	break;
            case R.id.registeredDoctor:
            	clickId=R.id.registeredDoctor;
            	choiceImg("file1.png");
            	break;
            case R.id.titleProve:
            	clickId=R.id.titleProve;
            	choiceImg("file2.png");
            	break;
            default:
                break;
        }
    }
    /**
     * Created on first use in choiceImg and then reused; setImgToView reads its camera file for
     * request code 888, so it must exist before any result arrives.
     */
    private GetImg getImg;
	private int clickId;
	/**
	 * 上传图片
	 * @param fileName 图片文件名
	 */
	private void choiceImg(String fileName) {
		if (getImg == null) {
			getImg = new GetImg(this);
		}
		DialogUtil.showChoosePictureDialog(getImg,fileName);
	}
	/**
	 * Returns false for null or the empty string, and true for anything else.
	 */
	private boolean checkPath(String imgPath) {
		if (imgPath == null || imgPath.equals("")) {
			return false;
		}
		return true;
	}
    private AlertDialog.Builder builder;
    @Override
    protected void requestSuccess(String sign, Bundle json) {
        cancelPD();
        // Confirming the success dialog dismisses it and opens the login screen.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("注册资料已提交，等待审核").setNegativeButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startAc(new Intent(UpInfoAc.this, LoginAc.class));
            }
        }).show();
    }

    @Override
    protected void requestFail(String sign, Bundle json) {
        cancelPD();
        // Appends the "msg" entry from the response bundle to the failure text.
        showToast("用户注册失败！"+json.get("msg").toString());
    }

    /**
     * Built once in init, then shown from the department row's click.
     */
    private TitlePopuwindow keshiPop;
    private List<String> list = new ArrayList<String>();
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city picker is recognised by result code 1, not by request code. Every other OK result
        // goes to the image slot remembered in clickId, because picker results do not say which
        // slot they belong to; a cancelled picker leaves the slot as it was.
        if (resultCode == Constant.RESULT_CITYLIST) {
            if (data.getExtras().getSerializable("city") != null) {
                CityBean cityBean = (CityBean) data.getExtras().getSerializable("city");
                et_area.setText(cityBean.getCityName());
            }
        } else if (resultCode == RESULT_OK) {
    		switch(clickId)
			{
			//上传头像
			case R.id.ll_up_touxiang:
				// positions must be set before setImgToView, which checks it to decide whether to
				// crop. Only the avatar (3) is cropped, so file3 keeps its earlier file until the
				// 999 crop result comes back with clickId unchanged.
				positions=3;
				File cut=setImgToView(requestCode, resultCode, data, img_up_touxiang,true,"file3");
				if(cut!=null)
					file3=cut;
				break;
			//点击上传医师资格证书
			case R.id.practicingDoctor:
				positions=0;
				file0=setImgToView(requestCode, resultCode, data, practicingDoctor,false,"file0");
				break;
			//点击上传医师执业证书
			case R.id.registeredDoctor:
				positions=1;
				file1=setImgToView(requestCode, resultCode, data, registeredDoctor,false,"file1");
				break;
			//点击上传职称证书
			case R.id.titleProve:
				positions=2;
				file2=setImgToView(requestCode, resultCode, data, titleProve,false,"file2");
				break;
			default:break;
			}
		}
    }

    /**
     * Local files waiting to be uploaded, one per image slot; null means no new image was picked
     * for that slot.
     */
    File file0,file1,file2,file3;
    /**
     * Tells setImgToView which slot it is handling. Only 3, the avatar, sends gallery and camera
     * picks to the cropper.
     */
    int positions = 0;
	/**
	 * Turns a picker result into the image shown in one slot and returns the file to upload. 777
	 * is a gallery pick, 888 a camera shot and 999 a crop result. It returns null for any other
	 * request code, for a non-OK result, and for the avatar's gallery or camera step, which only
	 * starts a crop. The caller passes only OK results and assigns the return value directly, so
	 * another request code leaves that slot's file null; the avatar keeps its file on a null.
	 */
	private File setImgToView(int requestCode, int resultCode, Intent data,
			ImageView img_image,boolean ifCircle,String filename) {
		// For example, "file3" becomes "file3.png", the name handed to the cropper.
		String file=filename+".png";
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相册
			case 777:
				Uri newUri = data.getData();
				if (newUri != null) {
					if(positions==3){
						getImg.gotoCutImage(newUri, file);
					}else{
						// A non-avatar pick is copied to storage first, and the returned path is
						// used both to decode the preview and as the upload file.
						String path = getImgUtil.savaBitmap2SDCard(newUri);
						Bitmap compressedBitmap = BitmapFactory.decodeFile(path);
						if(!ifCircle)
						{
							// The view is measured before the bitmap is set, and that height is
							// written back afterwards, so the slot keeps its laid-out height. A
							// view measured at 200 px stays 200 px whatever the picture's size.
							ViewUtils.measureView(img_image);
							int height = img_image.getMeasuredHeight();
							img_image.setImageBitmap(compressedBitmap);
							img_image.getLayoutParams().height=height;
						}else
							img_image.setImageBitmap(compressedBitmap);
						return new File(path);
					}
				}
				break;

			// 拍照
			case 888:
				// The camera result is read from the file GetImg prepared for the camera, not from
				// the result intent.
				Uri newUri1 = Uri.fromFile(getImg.file_camera);
				if (newUri1 != null) {
					if(positions==3){
						getImg.gotoCutImage(newUri1, file);
					}else{
						String path = getImgUtil.savaBitmap2SDCard(newUri1);
						Bitmap compressedBitmap = BitmapFactory.decodeFile(path);
						if(!ifCircle)
						{
							ViewUtils.measureView(img_image);
							int height = img_image.getMeasuredHeight();
							img_image.setImageBitmap(compressedBitmap);
							img_image.getLayoutParams().height=height;
						}else
							img_image.setImageBitmap(compressedBitmap);
						return new File(path);
					}
				}
				break;
			// 裁剪结果
			case 999:
				// The cropped image is read from the shared crop file in GetImg. With the avatar's
				// ifCircle true, it is set without the height adjustment.
				String path = GetImg.file_cut.getAbsolutePath();
				Bitmap compressedBitmap = BitmapFactory.decodeFile(path);
				if(!ifCircle)
				{
					ViewUtils.measureView(img_image);
					int height = img_image.getMeasuredHeight();
					img_image.setImageBitmap(compressedBitmap);
					img_image.getLayoutParams().height=height;
				}else
					img_image.setImageBitmap(compressedBitmap);
				return new File(path);
			}
		}
		return null;
	
	}
}
