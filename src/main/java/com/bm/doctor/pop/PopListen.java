/*
 * ImgPop always passes 0 as position; callers tell the cases apart by tag.
 */
package com.bm.doctor.pop;

/**
 * ImgPop 的回调：callBack 的 tag 1 拍照、2 相册；dismiss 为点空白处关闭。
 */
public interface PopListen {
	void dismiss(int position, int tag);

	void callBack(int position, int tag);
}
