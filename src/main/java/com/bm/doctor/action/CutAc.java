/*
 * Shows the pulse examination of one check and lets the doctor save an advice text for it. init
 * sends a "cut" request for the intent's checkId. requestSuccess marks the recorded pulse type on
 * the left and the advisory type on the right; if a "map" extra came with the intent, it also
 * fills the advice from that extra and hides save. Saving sends a "checkCut" request and closes
 * the screen on success. The "type" extra decides how the screen is left: "1" asks through a
 * dialog, anything else closes at once, both for the back button and for the back key.
 */
package com.bm.doctor.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.CheckCutRequest;
import com.bm.doctor.netbean.request.DiagnoseRequest;
import com.bm.doctor.utils.ViewUtils;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;

@InjectLayer (R.layout.ac_cut)
public class CutAc extends BaseActivity
{
    @InjectView (binders = @InjectBinder (listeners = OnClick.class, method = "onClick"))
    private ImageButton ibtn_back;

    // tv_time is bound to onClick too, but its clicks fall through to the default branch.
    @InjectView (binders = @InjectBinder (listeners = OnClick.class, method = "onClick"))
    TextView tv_save, tv_time;
    // Left views show the recorded pulse type, and the right_ views show the advisory type; the
    // same three icons serve both sides.
    @InjectView
    ImageView iv_sun, iv_shade, iv_shadeSun, iv_right_sun, iv_right_shade, iv_right_shadeSun;
    @InjectView
    TextView tv_shade, tv_sun, tv_shadeSun, tv_right_sun, tv_right_shade, tv_right_shadeSun;
    @InjectView
    EditText et_advice;
    String checkId;

    @InjectInit
    private void init()
    {
        showPD();
        // The "cut" tag sent with this request is what requestSuccess and requestFail check.
        checkId = this.getIntent().getStringExtra( "checkId" );
        DiagnoseRequest bean = new DiagnoseRequest();
        bean.setCheckId( checkId );
        DataService.getInstance().commonNet( "http://203.0.113.10/xmys//app/docExamination/", handler_request, "cut", bean );
    }

    private void onClick( View view )
    {
        switch( view.getId() )
        {
            case R.id.ibtn_back:
                // The intent must carry a "type" extra, because equals is called on it directly.
                // FourAc sends "1" and CoverResultAc sends "0".
                if( this.getIntent().getStringExtra( "type" ).equals( "1" ) )
                {
                    showDialog();
                }
                else
                {
                    finishCurrentAc();
                }
                break;

            case R.id.tv_save:
                // The save request goes out only when ViewUtils.checkInput accepts et_advice, with
                // the given prompt text.
                if( ViewUtils.checkInput( et_advice, "请输入诊断结果" ) )
                {
                    CheckCutRequest bean = new CheckCutRequest();
                    bean.setCheckId( checkId );
                    // The doctorId comes from getValueBySPF and falls back to "" when nothing is
                    // stored.
                    bean.setDoctorId( getValueBySPF( "doctorId", "" ) );
                    bean.setDoctorAdvice( ViewUtils.getStr( et_advice ) );
                    DataService.getInstance().commonNet( "http://203.0.113.10/xmys//app/docExamination/", handler_request, "checkCut", bean );
                }

                break;

            default:
                break;
        }
    }

    protected void requestSuccess( String tag, Bundle bundle )
    {
        // "cut" fills the screen, while "checkCut" confirms a save; any other tag is ignored.
        if( "cut".equals( tag ) )
        {
            LinkedTreeMap<String, Object> map = getDataMap( bundle );

            if( map != null )
            {
                setText( tv_time, map.get( "createTime" ) );
                String pulseType = getStr( map, "pulseType" );
                // A recognised value marks one icon and darkens its label. For example, "2" sets
                // the yang icon on iv_sun. Any other value, null included, shows a data-error
                // toast.
                if( "1".equals( pulseType ) )
                {
                    iv_shade.setImageResource( R.drawable.icon_pulse_yin );
                    tv_shade.setTextColor( Color.parseColor( "#372C2A" ) );
                }
                else if( "2".equals( pulseType ) )
                {
                    iv_sun.setImageResource( R.drawable.icon_pulse_yang );
                    tv_sun.setTextColor( Color.parseColor( "#372C2A" ) );
                }
                else if( "3".equals( pulseType ) )
                {
                    iv_shadeSun.setImageResource( R.drawable.icon_pulse_two );
                    tv_shadeSun.setTextColor( Color.parseColor( "#372C2A" ) );
                }
                else
                {
                    showToast( "数据错误" );
                }

                // The advisory side follows the same mapping independently, so bad data on both
                // sides gives two toasts.
                String advisoryPulseType = (String) map.get( "advisoryPulseType" );
                if( "1".equals( advisoryPulseType ) )
                {
                    iv_right_shade.setImageResource( R.drawable.icon_pulse_yin );
                    tv_right_shade.setTextColor( Color.parseColor( "#372C2A" ) );
                }
                else if( "2".equals( advisoryPulseType ) )
                {
                    iv_right_sun.setImageResource( R.drawable.icon_pulse_yang );
                    tv_right_sun.setTextColor( Color.parseColor( "#372C2A" ) );
                }
                else if( "3".equals( advisoryPulseType ) )
                {
                    iv_right_shadeSun.setImageResource( R.drawable.icon_pulse_two );
                    tv_right_shadeSun.setTextColor( Color.parseColor( "#372C2A" ) );
                }
                else
                {
                    showToast( "数据错误" );
                }

                // The "map" extra is applied after the server data. Advice comes from the bundle's
                // "data" entry, and save is hidden even when that entry is null.
                if( this.getIntent().hasExtra( "map" ) )
                {
                    Bundle data = this.getIntent().getBundleExtra( "map" );
                    @SuppressWarnings( "unchecked" )
                    HashMap<String, Object> resultMap = (HashMap<String, Object>) data.get( "data" );
                    if( resultMap != null )
                    {
                        et_advice.setText( (String) resultMap.get( "cutAdvice" ) );
                    }
                    tv_save.setVisibility( View.GONE );
                }
            }
        }
        if( "checkCut".equals( tag ) )
        {
            // A successful save shows a toast and leaves the screen without asking, whatever the
            // type.
            showToast( "保存成功" );
            finishCurrentAc();
        }
    }

    @Override
    protected void requestFail( String tag, Bundle bundle )
    {
        // Only a failed load shows the server error; any other failing tag is reported as a failed
        // save.
        if( "cut".equals( tag ) )
        {
            showError( bundle );
        }
        else
        {
            showToast( "保存失败" );
        }
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {

        boolean result = true;
        if( KeyEvent.KEYCODE_BACK == keyCode )
        {
            // The back key follows the same type rule as ibtn_back.
            if( this.getIntent().getStringExtra( "type" ).equals( "1" ) )
            {
                showDialog();
            }
            else
            {
                finishCurrentAc();
            }
            // super is skipped for the back key, so the default back handling never runs; the
            // dialog or finishCurrentAc decides instead.
            result = false;
        }
        else
        {
            // Other keys keep their default behaviour.
            result = super.onKeyDown( keyCode, event );
        }
        return result;
    }

    private void showDialog()
    {
        // Only the negative button closes the screen, through finish() directly rather than
        // finishCurrentAc.
        new AlertDialog.Builder( this ).setTitle( "提示:" ).setMessage( "是否写下您对此切诊的诊断记录并保存" ).setPositiveButton( "好",
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick( DialogInterface dialog, int which )
                    {

                    }
                } ).setNegativeButton( "否", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick( DialogInterface dialog, int which )
            {
                finish();
            }
        } ).show();
    }
}
