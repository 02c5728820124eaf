/*
 * Shows a title-less dialog, themed with Theme_CustomProgressDialog, where a seek bar sets the
 * background transparency from 0 to 100 percent and buttons either close it or choose a background
 * picture. The seek bar starts at FourFpsStopwatchActivity.toukado, and each change updates the
 * static touka and the percent label. Each change also applies the new transparency to the
 * activity at once through toukadoset. All three buttons call onRegistSelected and dismiss,
 * differing only in the static picset they leave behind, so a listener can read picset to tell
 * them apart. Back calls onCancel instead.
 */
package com.alvetor.stopwatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class AccountRegistDialog4 extends Dialog implements View.OnClickListener
{
    private Context m_context;
    private DialogListener m_listener4;

    private Button m_btnRegist1q;
    View ratell;
    
    private SeekBar seekbarq;
    private TextView textq;
    
    /**
     * Static so the last chosen transparency stays readable after the dialog is gone; reloaded
     * from toukado on each onCreate.
     */
    static int  touka;
    /**
     * 0 for the plain close button, 1 for the first picture button, 2 for the second; reset to 0
     * on each onCreate so an earlier choice does not carry over.
     */
    static int  picset;
    
    private Button setpic,setpic1;
    
    private static final LinearLayout.LayoutParams
    FILL = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    
    public AccountRegistDialog4(Activity activity, DialogListener listener)
    {
        super(activity,R.style.Theme_CustomProgressDialog);
        m_context = activity;
        m_listener4 = listener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        final LayoutInflater inflater = LayoutInflater.from(m_context);
        final View entryView = inflater.inflate(R.layout.regist_dialog4, null);

        m_btnRegist1q =  (Button) entryView.findViewById(R.id.button_regist1q);
        
        setpic  = (Button) entryView.findViewById(R.id.buckpic);
        setpic1 = (Button) entryView.findViewById(R.id.buckpic1);
        
        seekbarq = (SeekBar)entryView.findViewById(R.id.seekq);
        textq = (TextView) entryView.findViewById(R.id.visiq);
        
        m_btnRegist1q.setOnClickListener(this);
        
        setpic.setOnClickListener(this);
        setpic1.setOnClickListener(this);
        
        // Starts from the activity's current value so the slider shows the existing setting.
        touka=FourFpsStopwatchActivity.toukado;
        
        picset=0;
        
        // The label is the toukav string, the number, then the percent string, so a touka of 40
        // shows toukav followed by 40 and the percent text.
        textq.setText(m_context.getString(R.string.toukav) + String.valueOf(touka) + m_context.getString(R.string.percent));
        seekbarq.setMax(100);
        seekbarq.setProgress(touka);
        
        // The listener is attached after setProgress, so filling in the initial value does not
        // call toukadoset.
        seekbarq.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

        	public void onStopTrackingTouch(SeekBar seekBar) {
        	}

        	public void onStartTrackingTouch(SeekBar seekBar) {
        	}

        	// Runs for user drags and programmatic changes alike, since fromUser is not checked,
        	// and applies the transparency live together with the current colour selection and
        	// colours.
        	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {                           
        		touka = progress;        		
        		textq.setText(
        				m_context.getString(R.string.toukav) + String.valueOf(touka) + m_context.getString(R.string.percent)
        				);

        		//背景の透明度設定
        		FourFpsStopwatchActivity.toukadoset(touka,FourFpsStopwatchActivity.colorsentakub,
        				FourFpsStopwatchActivity.Color4,FourFpsStopwatchActivity.Color5,FourFpsStopwatchActivity.Color6);
        		
        	}
        });
        
        // Hides the second picture button on devices whose manufacturer string contains that name;
        // a string equal to it already passes the indexOf test.
        if(Build.MANUFACTURER.indexOf("Amazon")!=-1 || Build.MANUFACTURER.equals("Amazon")){
        	setpic1.setVisibility(View.GONE);
        }
        addContentView(entryView, FILL);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean rt=true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                m_listener4.onCancel();
                dismiss();
                break;
            default:
            	rt= super.onKeyDown(keyCode, event);
        }
        return rt;
    }

    public void onClick(View v)
    {
        // m_btnRegist1q leaves picset at the 0 set in onCreate, while the picture buttons set it
        // before onRegistSelected so the listener sees the choice.
        if (v == m_btnRegist1q)
        {
            m_listener4.onRegistSelected();
            dismiss();
        }
        if (v == setpic)
        {
        	picset=1;
            m_listener4.onRegistSelected();
            dismiss();
        }
        if (v == setpic1)
        {
        	picset=2;
            m_listener4.onRegistSelected();
            dismiss();
        }
    }
    /**
     * Implemented by the caller; the dialog dismisses itself after either callback.
     */
    public interface DialogListener
    {
        void onRegistSelected();
        void onCancel();
    }
}
