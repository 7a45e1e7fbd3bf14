/*
 * Binds chat messages to list rows: a right-hand layout for doctor messages and a left-hand one
 * otherwise, with exactly one of the text, image or voice views shown per row. Click listeners are
 * attached once, when a row is inflated, and survive recycling through the holder. Image taps go
 * to SeeBigImgAc.OPEN_ON_CLICK. Voice taps start the row's animation and hand it to the
 * OnPlayVoiceListener given at construction.
 */
package com.bm.doctor.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.doctor.MyApplication;
import com.bm.doctor.R;
import com.bm.doctor.bean.ChatBean;
import com.bm.doctor.home.SeeBigImgAc;
import com.bm.doctor.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 聊天ADAPTER：用户的消息在左，医生的(senderType 2)在右；内容类型 1 文字、2 图片、3 语音。
 */
public class ChatAdapter extends BaseAdapter {
	Context context;
	List<ChatBean> data;
	OnPlayVoiceListener listener;

	public ChatAdapter(Context context, List<ChatBean> data, OnPlayVoiceListener listener) {
		this.context = context;
		this.data = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ChatBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types make the list recycle left rows only as left rows and right rows only as right
		// rows; getItemViewType returns 0 or 1 to match.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Only a senderType equal to "2" gives type 1, the doctor's right-hand layout; every other
		// value falls to 0, the user's left-hand layout.
		return Tools.judgeStringEquals(getItem(position).getSenderType(), "2") ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		boolean isDoctor = getItemViewType(position) == 1;
		if (convertView == null) {
			convertView = View.inflate(context, isDoctor ? R.layout.item_chat_right : R.layout.item_chat_left, null);
			holder = new ViewHolder();
			holder.iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_conText = (TextView) convertView.findViewById(R.id.tv_conText);
			holder.img_conImg = (ImageView) convertView.findViewById(R.id.img_conImg);
			holder.img_conVoice = (ImageView) convertView.findViewById(R.id.img_conVoice);
			holder.img_conVoice.setOnClickListener(voiceClick);
			holder.img_conImg.setOnClickListener(SeeBigImgAc.OPEN_ON_CLICK);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatBean bean = getItem(position);
		String icon = isDoctor ? bean.getDoctorIcon() : bean.getUserIcon();
		// A null icon passes an empty URI instead of joining null to the image server's base path.
		ImageLoader.getInstance().displayImage(icon == null ? "" : "http://203.0.113.10/xmys/" + icon,
				holder.iv_touxiang, MyApplication.getInstance().getOptions_cricle());
		holder.tv_time.setText(bean.getCreateTime());
		String type = bean.getContentType();
		// All three visibilities are set on every bind because a recycled row may have shown
		// another content type before.
		holder.tv_conText.setVisibility("1".equals(type) ? View.VISIBLE : View.GONE);
		holder.img_conImg.setVisibility("2".equals(type) ? View.VISIBLE : View.GONE);
		holder.img_conVoice.setVisibility("3".equals(type) ? View.VISIBLE : View.GONE);
		if ("1".equals(type)) {
			holder.tv_conText.setText(bean.getContent());
		} else if ("2".equals(type)) {
			// The full URL stays in the view's tag, where the next line reads it back and where
			// the click listener set at inflation can find it.
			holder.img_conImg.setTag("http://203.0.113.10/xmys/" + bean.getContent());
			ImageLoader.getInstance().displayImage((String) holder.img_conImg.getTag(), holder.img_conImg,
					MyApplication.getInstance().getOptions());
		} else if ("3".equals(type)) {
			// 语音的相对路径放在 tag 里，播放时由 ChatActivty 取出；每行取一个新的动画，回收的行不会留着上一条的播放状态。
			holder.img_conVoice.setTag(bean.getContent());
			holder.img_conVoice.setImageDrawable(context.getResources().getDrawable(
					isDoctor ? R.anim.voice_right_anim : R.anim.voice_left_anim));
		}
		return convertView;
	}

	private View.OnClickListener voiceClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ImageView img = (ImageView) v;
			// The cast holds for voice rows because getView always puts one of the voice animation
			// drawables on this view, and the view is only visible for content type 3.
			AnimationDrawable anim = (AnimationDrawable) img.getDrawable();
			anim.start();
			listener.onPlayListener(img, anim);
		}
	};

	class ViewHolder {
		ImageView iv_touxiang;// 头像
		TextView tv_time;// 时间
		TextView tv_conText;// 文字
		ImageView img_conImg;// 图片
		ImageView img_conVoice;// 语音
	}

}
