/*
 * Hub for the four examinations of one check. Each of the four images opens its examination screen
 * with checkId and type "1". btn_sizhen opens CoverResultAc with checkId, userId and nickname. The
 * three ids are read again from the launching intent on every onResume, so they are set before any
 * click can arrive.
 */
package com.bm.doctor.action;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;

@InjectLayer (R.layout.ac_four)
public class FourAc extends BaseActivity
{

    @InjectView (binders = @InjectBinder (listeners = OnClick.class, method = "onClick"))
    private ImageButton ibtn_back;
    @InjectView (binders = @InjectBinder (listeners = OnClick.class, method = "onClick"))
    private ImageView iv_wang, iv_smell, iv_ask, iv_qie;
    @InjectView (binders = @InjectBinder (listeners = OnClick.class, method = "onClick"))
    private Button btn_sizhen;
    // Filled only by loadData and used only when building intents in onClick.
    private String userId, nickname, checkId;
    private boolean enableNext = false;

    public void loadData()
    {
        userId = getIntent().getStringExtra( "userId" );
        nickname = getIntent().getStringExtra( "nickname" );
        checkId = getIntent().getStringExtra( "checkId" );
    }

    // Successful responses are ignored here.
    @Override
    protected void requestSuccess( String sign, Bundle bundle )
    {
    }

    @Override
    protected void requestFail( String sign, Bundle bundle )
    {
        showError( bundle );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onResume runs before the screen takes input, so onClick always sees the ids from the
        // current intent.
        loadData();
    }

    private void onClick( View view )
    {
        // checkId is added before the target is chosen, so every examination branch and the result
        // branch carry it; the back branch builds the intent without using it.
        Intent intent = new Intent();
        intent.putExtra( "checkId", checkId );
        switch( view.getId() )
        {
            case R.id.ibtn_back:
                finishCurrentAc();
                break;
            case R.id.iv_wang:
                // Type "1" marks the screen as opened for examination; CutAc, for one, then asks
                // before leaving.
                intent.setClass( this, LookAc.class ).putExtra( "type", "1" );
                startAc( intent );
                break;
            case R.id.iv_smell:
                intent.setClass( this, SmellAc.class ).putExtra( "type", "1" );
                startAc( intent );
                break;
            case R.id.iv_ask:
                intent.setClass( this, AskAc.class ).putExtra( "type", "1" );
                startAc( intent );
                break;
            case R.id.iv_qie:
                intent.setClass( this, CutAc.class ).putExtra( "type", "1" );
                startAc( intent );
                break;
            case R.id.btn_sizhen:
                // CoverResultAc reads userId, nickname and checkId in its init, and gets no type
                // extra.
                intent.setClass( this, CoverResultAc.class );
                intent.putExtra( "userId", userId );
                intent.putExtra( "nickname", nickname );
                startAc( intent );
                break;
        }

    }

}
