/*
 * Base for doctor screens that share a header with a title, an optional right-hand text action and
 * a back button. Subclasses call setHeaderTitle, setRightText and enableBack, so their layouts
 * need the injected tv_title, ibtn_back and tv_right views. Clicks on the back button and right
 * text both go through onClickBase.
 */
package com.bm.doctor.home;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;

public abstract class DoctorBaseActivity extends BaseActivity {

    @InjectView
    private TextView tv_title;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClickBase"))
    private ImageButton ibtn_back;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClickBase"))
    private TextView tv_right;
    private boolean enableBack = true;


    protected void setHeaderTitle(String title) {
        tv_title.setText(title);
    }

    protected void setRightText(String title) {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(title);
    }

    /**
     * INVISIBLE keeps the button's space so the header does not shift. The flag is also checked in
     * onClickBase, so back clicks do nothing while disabled.
     */
    protected void enableBack(boolean enabled) {
        enableBack = enabled;
        if (!enabled) {
            ibtn_back.setVisibility(View.INVISIBLE);
        } else {
            ibtn_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty hook that subclasses override; it runs when tv_right is tapped.
     */
    protected void rightTitleOnclick() {

    }

    private void onClickBase(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                if (enableBack) {
                    finishCurrentAc();
                }
                break;
            case R.id.tv_right:
                rightTitleOnclick();
                break;
            default:
                break;
        }
    }
}
