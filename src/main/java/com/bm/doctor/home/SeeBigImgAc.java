/*
 * Full-screen viewer for one image: any view using OPEN_ON_CLICK opens it with the URL stored in
 * that view's tag, and tapping the image closes it.
 */
package com.bm.doctor.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

@InjectLayer(R.layout.ac_seebigimg)
public class SeeBigImgAc extends BaseActivity {
	// 点击图片看大图：地址放在图片的 tag 里
	public static final View.OnClickListener OPEN_ON_CLICK = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag must be a String or null, since any other type makes the cast throw.
			v.getContext().startActivity(new Intent(v.getContext(), SeeBigImgAc.class).putExtra("url", (String) v.getTag()));
		}
	};

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	private ImageView iv;

	@InjectInit
	void init() {
		String url = getIntent().getStringExtra("url");
		if (!Tools.isNull(url)) {
			// 非网络地址按本地文件加载
			if (!url.startsWith("http"))
				url = "file://" + url;
			System.out.println("url===============" + url);
			ImageLoader.getInstance().displayImage(url, iv);
		}
	}

	void click(View v) {
		finishCurrentAc();
	}

	@Override
	protected void requestSuccess(String sign, Bundle bundle) {
		
	}

	@Override
	protected void requestFail(String sign, Bundle bundle) {
	
	}

}
