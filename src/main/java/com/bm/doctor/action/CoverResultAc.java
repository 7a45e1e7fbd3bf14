/*
 * Shows the combined result of the four examinations of one check and lets the doctor open each
 * examination's detail screen or move on to chat. init reads nickname, userId and checkId from the
 * launching intent and sends a "checkResult" request. requestSuccess then fills or hides the four
 * sections and keeps the response bundle in resultBundle. onClick forwards that bundle and
 * checkId, with type "0", to LookAc, SmellAc, AskAc or CutAc. btn_next, after a confirmation
 * dialog, sends a schedule change and hands over to ChatActivty.
 */
package com.bm.doctor.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.bm.doctor.BaseActivity;
import com.bm.doctor.R;
import com.bm.doctor.http.DataService;
import com.bm.doctor.netbean.request.DiagnoseRequest;
import com.bm.doctor.personal.ChatActivty;
import com.bm.doctor.utils.Tools;
import com.google.gson.internal.LinkedTreeMap;

@InjectLayer( R.layout.ac_result )
public class CoverResultAc extends BaseActivity
{
    @InjectView (binders = @InjectBinder( listeners = { OnClick.class }, method = "onClick" ) )
    private ImageButton ibtn_back;

    /**
     * The four section rows in look, listen, ask, cut order; requestSuccess hides each one whose
     * advice is empty, and onClick opens the matching detail screen.
     */
    @InjectView
    private LinearLayout ll_1, ll_2, ll_3, ll_4;

    /**
     * iv_xian_1, iv_2 and iv_3 are dividers hidden together with the first three rows. pulse_* are
     * the left icons for the recorded pulse type, and pulse_right_* are the right icons for the
     * advisory pulse type.
     */
    @InjectView
    private ImageView iv_xian_1, iv_2, iv_3, pulse_yin, pulse_yang, pulse_two, pulse_right_yin, pulse_right_yang,
            pulse_right_two;

    @InjectView
    private TextView tv_timeWatch, tv_answerWatch, tv_timeListen, tv_answerListen, tv_timeAsk, tv_answerAsk,
            tv_timeCut, tv_answerCut;

    @InjectView (binders = {
            @InjectBinder (listeners = { OnClick.class },
                    method = "onClick" )
    } )
    private Button btn_next, btn_commit;

    @InjectView
    private ScrollView sv_view;

    /**
     * Copied from the intent in init and passed on unchanged to ChatActivty and the detail
     * screens.
     */
    String nickname, userId, checkId;
    /**
     * Stays null until a response with a non-null data map arrives, so rows clicked before that
     * pass a null "map" extra.
     */
    private Bundle resultBundle;

    @InjectInit
    private void init()
    {
        // The progress indicator goes up before the request, and the reply comes back through
        // handler_request with the "checkResult" tag as its sign.
        showPD();
        nickname = getIntent().getStringExtra( "nickname" );
        userId = getIntent().getStringExtra( "userId" );
        checkId = getIntent().getStringExtra( "checkId" );
        // The request carries only checkId.
        DiagnoseRequest bean = new DiagnoseRequest();
        bean.setCheckId( checkId );
        DataService.getInstance().commonNet( "http://203.0.113.10/xmys//app/docExamination/", handler_request, "checkResult", bean );
    }

    public void onClick( View v )
    {
        int id = v.getId();
        switch( id )
        {
            case R.id.ibtn_back:
                // Back closes this screen without asking.
                finishCurrentAc();
                break;
            case R.id.ll_1:
                // Type "0" together with the "map" bundle opens the detail screen on the saved
                // result; CutAc, for one, fills its advice from "map" and hides its save action.
                Intent look = new Intent( this,
                        LookAc.class ).putExtra( "type", "0" );
                look.putExtra( "map", resultBundle );
                look.putExtra( "checkId", checkId );
                startAc( look );
                break;
            case R.id.ll_2:
                Intent smell = new Intent( this, SmellAc.class ).putExtra( "type", "0" );
                smell.putExtra( "map", resultBundle );
                smell.putExtra( "checkId", checkId );
                startAc( smell );
                break;
            case R.id.btn_next:

                // The schedule change and the jump to chat happen only after the doctor confirms
                // the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder( this );

                builder.setTitle( "提示" );
                builder.setMessage( "进入互动与建议" ).setPositiveButton( "好",
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick( DialogInterface dialog, int which )
                            {
                                dialog.dismiss();
                                // The schedule change is sent on the same handler without waiting
                                // for its reply. The chat screen starts at once and this screen
                                // finishes, so going back from the chat does not return here.
                                DataService.getInstance().changeCheckSchedule( handler_request,checkId );
                                Intent intent = new Intent( CoverResultAc.this,
                                        ChatActivty.class );
                                intent.putExtra( "userId", userId );
                                intent.putExtra( "nickname", nickname );
                                intent.putExtra( "checkId", checkId );
                                startAc( intent );
                                finish();
                            }
                        } ).show();


                break;
            // Ask row: same extras as the look row, sent to AskAc.
            case R.id.ll_3://问

                Intent ask = new Intent( this,
                        AskAc.class ).putExtra( "type", "0" );
                ask.putExtra( "map", resultBundle );
                ask.putExtra( "checkId", checkId );
                startAc( ask );
                break;

            // Cut row: CutAc gets checkId and the same map, so it shows the saved advice instead
            // of an empty editor.
            case R.id.ll_4://切

                Intent cut = new Intent( this, CutAc.class ).putExtra( "type", "0" );
                cut.putExtra( "checkId", checkId );
                cut.putExtra( "map", resultBundle );
                startAc( cut );
                break;

        }
    }

    /**
     * Every sign is handled the same way. count tallies hidden sections, and only when all four
     * are hidden does the whole result area go away.
     */
    @SuppressWarnings( "unchecked" )
    protected void requestSuccess( String sign, Bundle bundle )
    {
        @SuppressWarnings( "unchecked" )
        LinkedTreeMap<String, Object> map = getDataMap( bundle );
        System.out.println( "map==null=" + (map == null) );
        int count = 0;
        if( map != null )
        {
            // The bundle is kept only when it holds a data map, so the detail screens never
            // receive a response without data.
            this.resultBundle = bundle;
            //望闻问切
            setText( tv_timeWatch, map.get( "watchTime" ) );//time

            // The look row needs both face and tongue advice. For example, faceAdvice "x" with
            // tongueAdvice "" hides the row and its divider and raises count to 1.
            if( Tools.isNull( (String) map.get( "faceAdvice" ) ) || Tools.isNull( (String) map.get(
                    "tongueAdvice" ) ) )
            {
                count++;
                ll_1.setVisibility( View.GONE );
                iv_xian_1.setVisibility( View.GONE );
            }
            else
            {
                setText( tv_answerWatch,
                        "望面诊断结果：" + map.get( "faceAdvice" ) + "\n望舌诊断结果：" + map.get( "tongueAdvice" ) );
            }

            // The listen time is filled only when listen advice exists.
            if( Tools.isNull( (String) map.get( "listenAdvice" ) ) )
            {
                count++;
                ll_2.setVisibility( View.GONE );
                iv_2.setVisibility( View.GONE );
            }
            else
            {
                setText( tv_timeListen, map.get( "listenTime" ) );
                setText( tv_answerListen, map.get( "listenAdvice" ) );
            }

            if( Tools.isNull( (String) map.get( "askAdvice" ) ) )
            {
                count++;
                ll_3.setVisibility( View.GONE );
                iv_3.setVisibility( View.GONE );
            }
            else
            {
                setText( tv_timeAsk, map.get( "askTime" ) );
                setText( tv_answerAsk, map.get( "askAdvice" ) );
            }
            // Unlike the look row, the cut row hides only when both cutAdvice and
            // advisoryPulseType are empty, so an advisory pulse type alone keeps it visible.
            if( Tools.isNull( (String) map.get( "cutAdvice" ) ) && Tools.isNull(
                    (String) map.get( "advisoryPulseType" ) ) )
            {
                count++;
                ll_4.setVisibility( View.GONE );
            }
            else
            {

                setText( tv_timeCut, map.get( "cutTime" ) );
                setText( tv_answerCut, map.get( "cutAdvice" ) );

                // Icons are changed only when pulseType is present; the advisory icons are nested
                // inside, so with no pulseType neither side changes. Values other than "1", "2" or
                // "3" leave the default images.
                if( map.get( "pulseType" ) != null )
                {
                    String pulseType = map.get( "pulseType" ).toString();
                    if( "1".equals( pulseType ) )
                    {
                        pulse_yin.setImageResource( R.drawable.icon_pulse_yin );
                    }
                    else if( "2".equals( pulseType ) )
                    {
                        pulse_yang.setImageResource( R.drawable.icon_pulse_yang );
                    }
                    else if( "3".equals( pulseType ) )
                    {
                        pulse_two.setImageResource( R.drawable.icon_pulse_two );
                    }
                    String advisoryPulseType = (String) map.get( "advisoryPulseType" );

                    if( !Tools.isNull( advisoryPulseType ) )
                    {
                        if( "1".equals( advisoryPulseType ) )
                        {
                            pulse_right_yin.setImageResource( R.drawable.icon_pulse_yin );
                        }
                        else if( "2".equals( advisoryPulseType ) )
                        {
                            pulse_right_yang.setImageResource( R.drawable.icon_pulse_yang );
                        }
                        else if( "3".equals( advisoryPulseType ) )
                        {
                            pulse_right_two.setImageResource( R.drawable.icon_pulse_two );
                        }
                    }
                }


            }
            // For example, if all four advice fields are empty, count reaches 4 and the scroll
            // view and commit button are hidden; btn_next stays.
            if( count == 4 )
            {
                sv_view.setVisibility( View.GONE );
                btn_commit.setVisibility( View.GONE );
            }
        }
        else
        {
            // Without a data map every row is hidden, but the scroll view and commit button stay
            // visible and resultBundle keeps its previous value.
            ll_1.setVisibility( View.GONE );
            iv_xian_1.setVisibility( View.GONE );
            ll_2.setVisibility( View.GONE );
            iv_2.setVisibility( View.GONE );
            ll_3.setVisibility( View.GONE );
            iv_3.setVisibility( View.GONE );
            ll_4.setVisibility( View.GONE );
        }
    }

    protected void requestFail( String sign, Bundle bundle )
    {
        // A failed request only shows the error carried in the bundle.
        showError( bundle );
    }

}
