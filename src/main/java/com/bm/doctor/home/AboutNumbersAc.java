/*
 * Static screen for the ac_aboutnumber layout. The injection annotations bind its views and wire
 * ibtn_back, which finishes the activity. Both request callbacks are empty because this screen
 * sends no request.
 */
package com.bm.doctor.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;

@InjectLayer(value = R.layout.ac_aboutnumber)
public class AboutNumbersAc extends BaseActivity {

    @InjectView
    TextView tv;
    @InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "onClick"))
    Button ibtn_back;


    /**
     * The binder annotation names this method by string, so renaming it breaks the click wiring.
     */
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finishCurrentAc();
                break;
        }
    }

    @Override
    protected void requestSuccess(String sign, Bundle bundle) {
    }

    @Override
    protected void requestFail(String sign, Bundle bundle) {
    }
}
