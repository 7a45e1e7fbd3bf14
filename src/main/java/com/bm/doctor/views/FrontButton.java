/*
 * A Button subclass that adds no behaviour and only passes the layout attributes through.
 */
package com.bm.doctor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 布局里使用的按钮，行为与 Button 相同。
 */
public class FrontButton extends Button {

    public FrontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
