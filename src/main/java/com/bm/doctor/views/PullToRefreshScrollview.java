/*
 * Lets a ScrollView reveal a header when the finger pulls down from the very top, and reports a
 * refresh when the pull passes the header's height. The header is hidden by a negative top padding
 * equal to its height, and the pull shrinks that padding so the header slides into view.
 * dispatchTouchEvent drives the states through changeState, which passes each new state to the
 * IPullDownElastic. setPullDownElastic must run after the content exists, and until it runs all
 * touches scroll normally.
 */
package com.bm.doctor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新的ScrollView：在顶部往下拉时露出头部，拉过头部高度后松手回调 RefreshListener，
 * finishRefresh 收起头部。头部由 setPullDownElastic 放在原有内容的上方。
 */
public class PullToRefreshScrollview extends ScrollView {

    public interface RefreshListener {
        void onRefresh(PullToRefreshScrollview v);
    }

    /**
     * 手指移动距离与头部露出距离之比，拉起来有阻尼感。
     */
    private static final int RATIO = 2;

    private IPullDownElastic elastic;
    private View header;
    private int headerHeight;
    private RefreshListener refreshListener;
    /**
     * Starts in DONE; while REFRESHING every touch goes straight to the normal scroll handling
     * until finishRefresh is called.
     */
    private int state = IPullDownElastic.DONE;
    /**
     * pulling turns true once a downward drag at scroll top passes the touch slop and stays true
     * until the finger lifts; startY is then the pull's origin.
     */
    private boolean pulling;
    private float startY;
    private final int touchSlop;

    public PullToRefreshScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullDownElastic(IPullDownElastic elastic) {
        this.elastic = elastic;
        header = elastic.getElasticLayout();
        headerHeight = elastic.getElasticHeight();
        // ScrollView 只能有一个子View：把头部和原有内容一起放进一个竖直的LinearLayout
        View content = getChildAt(0);
        removeAllViews();
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(header, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (content != null)
            box.addView(content);
        addView(box, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // With top padding -headerHeight the header's content sits just above the box's top edge,
        // so nothing of it shows.
        setHeaderTop(-headerHeight);
        elastic.changeElasticState(state, false);
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 刷新完成：收起头部。
     */
    public void finishRefresh() {
        changeState(IPullDownElastic.DONE);
        setHeaderTop(-headerHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (elastic == null || state == IPullDownElastic.REFRESHING)
            return super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            startY = ev.getY();
            pulling = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (!pulling && getScrollY() == 0 && ev.getY() - startY > touchSlop) {
                // 开始下拉：取消子View已收到的按下，之后的移动都由这里处理
                pulling = true;
                startY = ev.getY();
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            if (pulling) {
                // Example: every 2 px of finger travel reveals 1 px of header, so a 100 px header
                // needs 200 px past the slop point to reach release-to-refresh; moving back above
                // the origin clamps at 0.
                int dy = Math.max(0, (int) (ev.getY() - startY) / RATIO);
                setHeaderTop(dy - headerHeight);
                changeState(dy >= headerHeight ? IPullDownElastic.RELEASE_To_REFRESH : IPullDownElastic.PULL_To_REFRESH);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (pulling) {
                pulling = false;
                // A release short of the header height simply hides the header again through
                // finishRefresh.
                if (state == IPullDownElastic.RELEASE_To_REFRESH) {
                    changeState(IPullDownElastic.REFRESHING);
                    setHeaderTop(0);
                    if (refreshListener != null)
                        refreshListener.onRefresh(this);
                } else {
                    finishRefresh();
                }
                return true;
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void changeState(int newState) {
        // Repeated moves within one state return here, so the arrow animation is not restarted on
        // every event.
        if (newState == state)
            return;
        // 从"松开刷新"退回"下拉刷新"时箭头要转回去
        boolean isBack = state == IPullDownElastic.RELEASE_To_REFRESH && newState == IPullDownElastic.PULL_To_REFRESH;
        state = newState;
        elastic.changeElasticState(state, isBack);
    }

    private void setHeaderTop(int top) {
        header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
    }
}
