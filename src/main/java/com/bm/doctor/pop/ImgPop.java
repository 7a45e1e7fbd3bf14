/*
 * Full-screen focusable popup whose three clickable views all close it first and then report to
 * the PopListen: take photo as callBack(0, 1), album as callBack(0, 2), and the background as
 * dismiss(0, 0).
 */
package com.bm.doctor.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.bm.doctor.R;

/**
 * 选择图片来源的弹窗：拍照或从相册选择，点空白处关闭
 */
public class ImgPop extends PopupWindow implements View.OnClickListener {
	private PopListen listen;

	public ImgPop(Context context, PopListen listen) {
		super(View.inflate(context, R.layout.popview_head_icon, null), LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		this.listen = listen;
		// 有背景时返回键也能关闭弹窗
		setBackgroundDrawable(new ColorDrawable(0));
		View view = getContentView();
		view.findViewById(R.id.bg_view).setOnClickListener(this);
		view.findViewById(R.id.bt_tack_photo_upload).setOnClickListener(this);
		view.findViewById(R.id.bt_native_upload).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.bt_tack_photo_upload:
			listen.callBack(0, 1);
			break;
		case R.id.bt_native_upload:
			listen.callBack(0, 2);
			break;
		default:
			// Only bg_view reaches here, since it is the third view registered with this listener.
			listen.dismiss(0, 0);
			break;
		}
	}

}
