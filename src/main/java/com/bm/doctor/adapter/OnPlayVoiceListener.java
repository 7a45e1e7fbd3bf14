/*
 * Callback that ChatAdapter calls when the icon of a voice message is tapped.
 */
package com.bm.doctor.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * 语音消息点击：v 的 tag 是语音的相对路径，anim 已开始播放，播完由实现方停止。
 */
public interface OnPlayVoiceListener {
	void onPlayListener(ImageView v, AnimationDrawable anim);
}
