/*
 * Shows a title-less dialog where the user can confirm, rate this app, or open the store pages of
 * two other apps. It reports confirm and back-key cancel to the DialogListener given at
 * construction. onCreate inflates the layout and routes the clickable views to onClick. It also
 * hides the +1 button row when FourFpsStopwatchActivity.storeh is 1. onClick picks a store URL
 * from storeh and starts a view intent, and the rating link also increments
 * FourFpsStopwatchActivity.rateinged.
 */
package com.alvetor.stopwatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.plus.PlusOneButton;

public class AccountRegistDialog2 extends Dialog implements View.OnClickListener
{
	/**
	 * Static, so the +1 button of the most recently created dialog is reachable without an
	 * instance; each onCreate replaces it.
	 */
	static PlusOneButton mPlusOneButton2 = null;
	String googlePlayUrl;

    private Context m_context;
    private DialogListener m_listener2;

    private Button m_btnRegist3;
    private LinearLayout pbtnview1;
    
    Uri uri;
    View RV,ratell,syoukai01,syoukai02;
    private static final LinearLayout.LayoutParams
    FILL = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    
    /**
     * Keeps the activity as the inflation context and the listener that onClick and onKeyDown call
     * without a null check, so a null listener makes the back key or the confirm button throw.
     */
    public AccountRegistDialog2(Activity activity, DialogListener listener)
    {
        super(activity);
        
        m_context = activity;
        m_listener2 = listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        // Requested before addContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LayoutInflater inflater = LayoutInflater.from(m_context);
        // Inflated with no parent, so the FILL params passed to addContentView decide its size.
        final View entryView = inflater.inflate(R.layout.regist_dialog2, null);
        
        pbtnview1 = (LinearLayout) entryView.findViewById(R.id.pview1);

        m_btnRegist3 = (Button) entryView.findViewById(R.id.button_regist3);
        RV=entryView.findViewById(R.id.Review);
        ratell=entryView.findViewById(R.id.ratel);
        syoukai01=entryView.findViewById(R.id.syoukai1);
        syoukai02=entryView.findViewById(R.id.syoukai2);
        
        m_btnRegist3.setOnClickListener(this);
        ratell.setOnClickListener(this);
        syoukai01.setOnClickListener(this);
        syoukai02.setOnClickListener(this);
        
    	mPlusOneButton2 = (PlusOneButton) entryView.findViewById(R.id.plus_one_button2);
        
        googlePlayUrl = "https://market.android.com/details?id=com.alvetor.stopwatch";  // packagename
        // The second argument is the request code the +1 button uses when it starts its activity.
        mPlusOneButton2.initialize(googlePlayUrl, 8);
        
        if(FourFpsStopwatchActivity.storeh==1){pbtnview1.setVisibility(View.GONE);}//amazon用

        addContentView(entryView, FILL);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back notifies onCancel, dismisses and consumes the key; every other key goes to the
    	// default Dialog handling, whose result is returned.
    	boolean rt=true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                m_listener2.onCancel();
                dismiss();
                break;
            default:
            	rt= super.onKeyDown(keyCode, event);
        }
        return rt;
    }

    @Override
    public void onClick(View v)
    {
        // The listener is told first and the dialog dismissed after; the checks below are separate
        // ifs, but a view matches at most one of them.
        if (v == m_btnRegist3)
        {
            m_listener2.onRegistSelected();
            dismiss();
        }

        if (v == syoukai01)
        {
        	// A storeh of 0 picks a Play Store search by package name; any other value uses the
        	// other store's link for the same package.
        	if(FourFpsStopwatchActivity.storeh == 0)
    		{uri = Uri.parse("https://play.google.com/store/search?q=pname:com.ldroid.stopwatch");}
        	else
        	{uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.ldroid.stopwatch");}
        	Intent i = new Intent(Intent.ACTION_VIEW, uri);
        	// Started from the view's context, and the dialog stays open behind the store page.
        	v.getContext().startActivity(i);	
        } 
        if (v == syoukai02)
        {
        	if(FourFpsStopwatchActivity.storeh == 0)
    		{uri = Uri.parse("https://play.google.com/store/search?q=pname:com.ldroid.multistopwatchandtimer");}
        	else
        	{uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.ldroid.multistopwatchandtimer");}
        	Intent i = new Intent(Intent.ACTION_VIEW, uri);
        	v.getContext().startActivity(i);	
        }   
        if (v == ratell)
        {
    			if(FourFpsStopwatchActivity.storeh == 0)
        		{uri = Uri.parse("https://play.google.com/store/search?q=pname:com.alvetor.stopwatch");}
    			else
            	{uri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.alvetor.stopwatch&showAll=1");}
    			Intent i = new Intent(Intent.ACTION_VIEW, uri);
            	v.getContext().startActivity(i);
            	// Incremented only after startActivity returns, so if no app handles the link and
            	// startActivity throws, the count is not raised.
            	FourFpsStopwatchActivity.rateinged++;
        }     
    } 
    
    /**
     * Implemented by the caller: onRegistSelected follows the confirm button and onCancel the back
     * key, and the dialog dismisses itself in both cases.
     */
    public interface DialogListener
    {
        void onRegistSelected();
        void onCancel();
    }
}
