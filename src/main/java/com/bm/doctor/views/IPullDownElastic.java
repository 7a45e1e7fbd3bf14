/*
 * Contract for a pull-down header view that reports its height, exposes its layout, runs
 * animations and switches among refresh states.
 */
package com.bm.doctor.views;

import android.view.View;
import android.view.animation.Animation;

public interface IPullDownElastic {

    /**
     * State codes 0 to 3 passed to changeElasticState.
     */
    static final int RELEASE_To_REFRESH = 0;
    static final int PULL_To_REFRESH = 1;
    static final int REFRESHING = 2;
    static final int DONE = 3;

    int getElasticHeight();

    void startAnimation(Animation animation);

    void clearAnimation();

    void showArrow(int v);

    View getElasticLayout();

    void changeElasticState(int state, boolean isBack);

    void setTips(String s);
}
