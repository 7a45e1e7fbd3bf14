/*
 * Builds the pull-to-refresh header from a layout and drives its arrow and hint text for each
 * refresh state. Two rotation animations are made once: one turns the arrow up when letting go
 * would refresh, the other turns it back down when the pull falls short again. changeElasticState
 * is the entry point the scroll view calls, and it combines the arrow, animation and tips methods
 * below.
 */
package com.bm.doctor.views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.doctor.R;

/**
 * 下拉刷新的头部(refresh_top_item)：箭头和提示文字随状态变化。
 */
public class PullDownElasticImp implements IPullDownElastic {

    private View layout;
    private ImageView head_arrowImageView;
    private TextView refresh_hint;
    private RotateAnimation upAnim, downAnim;

    public PullDownElasticImp(Context context) {
        layout = View.inflate(context, R.layout.refresh_top_item, null);
        head_arrowImageView = (ImageView) layout.findViewById(R.id.head_arrowImageView);
        refresh_hint = (TextView) layout.findViewById(R.id.refresh_hint);
        // Both animations pivot on the arrow's centre and keep their end angle, so the arrow stays
        // pointing up until downAnim runs or clearAnimation resets it.
        upAnim = rotate(0, -180);
        downAnim = rotate(-180, 0);
    }

    private static RotateAnimation rotate(float from, float to) {
        RotateAnimation anim = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(250);
        anim.setFillAfter(true);
        return anim;
    }

    @Override
    public int getElasticHeight() {
        // Measuring with unspecified specs gives the header's natural height, even before it is
        // attached or laid out.
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return layout.getMeasuredHeight();
    }

    @Override
    public void startAnimation(Animation animation) {
        head_arrowImageView.startAnimation(animation);
    }

    @Override
    public void clearAnimation() {
        head_arrowImageView.clearAnimation();
    }

    @Override
    public void showArrow(int v) {
        head_arrowImageView.setVisibility(v);
    }

    @Override
    public View getElasticLayout() {
        return layout;
    }

    @Override
    public void changeElasticState(int state, boolean isBack) {
        switch (state) {
        case RELEASE_To_REFRESH:
            showArrow(View.VISIBLE);
            startAnimation(upAnim);
            setTips("松开刷新");
            break;
        case PULL_To_REFRESH:
            showArrow(View.VISIBLE);
            // Only a step back from release-to-refresh turns the arrow down; reaching this state
            // from DONE leaves the arrow as drawn.
            if (isBack)
                startAnimation(downAnim);
            setTips("下拉刷新");
            break;
        case REFRESHING:
            clearAnimation();
            showArrow(View.INVISIBLE);
            setTips("正在刷新…");
            break;
        case DONE:
            clearAnimation();
            showArrow(View.VISIBLE);
            setTips("下拉刷新");
            break;
        }
    }

    @Override
    public void setTips(String s) {
        refresh_hint.setText(s);
    }
}
