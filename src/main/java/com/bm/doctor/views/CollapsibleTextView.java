/*
 * Shows a description that folds to three lines when it runs longer, with a toggle label below it
 * that switches between the whole text and the folded text. setDesc resets both views and defers
 * the line check until after layout, while onClick flips the shared spread flag and updates the
 * limit and the label together.
 */
package com.bm.doctor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.doctor.R;

/**
 * 超过 MAX_LINES 行的文字先收起，点"展开"显示全部，点"收起"再收起。
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

    private static final int MAX_LINES = 3;
    private TextView desc_tv, desc_op_tv;
    /**
     * True while the whole text is shown; it only matters once the posted check has made the
     * toggle label visible.
     */
    private boolean spread;

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        View.inflate(context, R.layout.tv_my_textview, this);
        desc_tv = (TextView) findViewById(R.id.desc_tv);
        desc_op_tv = (TextView) findViewById(R.id.desc_op_tv);
        desc_op_tv.setOnClickListener(this);
    }

    public void setDesc(CharSequence desc) {
        desc_tv.setText(desc);
        // Lifts any earlier three-line limit so the posted check counts every line of the new
        // text, not at most three.
        desc_tv.setMaxLines(Integer.MAX_VALUE);
        desc_op_tv.setVisibility(View.GONE);
        spread = false;
        // 行数要等排版后才知道
        desc_tv.post(new Runnable() {
            @Override
            public void run() {
                if (desc_tv.getLineCount() > MAX_LINES) {
                    desc_tv.setMaxLines(MAX_LINES);
                    desc_op_tv.setText(R.string.desc_spread);
                    desc_op_tv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        spread = !spread;
        desc_tv.setMaxLines(spread ? Integer.MAX_VALUE : MAX_LINES);
        desc_op_tv.setText(spread ? R.string.desc_shrinkup : R.string.desc_spread);
    }
}
