/*
 * Shows a title-less five-star rating dialog whose OK button branches on the chosen rating. A
 * rating of 4 or more, or any press once reporth is 1, stores the rating in the static rate, calls
 * onRegistSelected and dismisses. A lower first rating instead moves the same dialog into a second
 * state: it sets reporth to 1, hides the stars and both cancel buttons and replaces the texts, so
 * the next OK finishes. reporth and rate are static, so they outlive the dialog and are never
 * reset here.
 */
package com.alvetor.stopwatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;

public class AccountRegistDialogR extends Dialog implements View.OnClickListener
{
	static PlusOneButton mPlusOneButtonR = null;
	
	String googlePlayUrl;
    /**
     * 0 until the user reaches the low-rating message or presses cancelr2; once 1 it stays 1 for
     * the process, so later dialogs accept any rating on OK.
     */
    static int reporth = 0;
    /**
     * Written only on the finishing OK path, so it holds the last confirmed rating.
     */
    static float rate=0;
	
    private Context m_context;
    private DialogListener m_listenerR;

    private LinearLayout pbtnview;
    
    TextView rt1,rt2,rt3;
    Button cancelr,cancelr2,okr;
    
    RatingBar rateingR;

    private static final LinearLayout.LayoutParams
    FILL = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    
    public AccountRegistDialogR(Activity activity, DialogListener listener)
    {
        super(activity);
        m_context = activity;
        m_listenerR = listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LayoutInflater inflater = LayoutInflater.from(m_context);
        final View entryView = inflater.inflate(R.layout.rateing, null);
        
        pbtnview = (LinearLayout) entryView.findViewById(R.id.pview);
        
        rt1 = (TextView) entryView.findViewById(R.id.ratet1);
        rt2 = (TextView) entryView.findViewById(R.id.ratet2);
        rt3 = (TextView) entryView.findViewById(R.id.ratet3);
        
        okr=(Button) entryView.findViewById(R.id.rateok);
        cancelr=(Button) entryView.findViewById(R.id.ratecancel);
        cancelr2=(Button) entryView.findViewById(R.id.ratecancel2);
        
    	rateingR = (RatingBar) entryView.findViewById(R.id.rateR);
        
    	mPlusOneButtonR = (PlusOneButton) entryView.findViewById(R.id.plus_one_buttonR);
        
        okr.setOnClickListener(this);
        cancelr.setOnClickListener(this);
        cancelr2.setOnClickListener(this);
        
        rateingR.setNumStars(5);
        rateingR.setIsIndicator(false);
        // Starts at the full 5 stars, so pressing OK without touching the bar takes the finishing
        // path.
        rateingR.setRating((float) 5.0);
        
        rateingR.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating,
        			boolean fromUser) {
            }
        });

        googlePlayUrl = "https://market.android.com/details?id=com.alvetor.stopwatch";  // packagename
        // The second argument is the request code the +1 button uses when it starts its activity.
        mPlusOneButtonR.initialize(googlePlayUrl, 9);
        
        // Removes the whole +1 row, not only the button, when storeh is 1.
        if(FourFpsStopwatchActivity.storeh==1){pbtnview.setVisibility(View.GONE);}//amazon用

        addContentView(entryView, FILL);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean rt=true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                m_listenerR.onCancel();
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

        if (v == okr)
        {
        	// Example: 3 stars on a first press goes to the else branch; a second OK then sees
        	// reporth 1 and stores 3.0, the value the hidden bar still holds.
        	if(rateingR.getRating()>=4 || reporth==1){
        		 rate  = (float) rateingR.getRating();
        		 m_listenerR.onRegistSelected();
        		 dismiss();
        	}
        	else
            {
               	reporth=1;
               	rateingR.setVisibility(View.GONE);
                cancelr.setVisibility(View.GONE);
                cancelr2.setVisibility(View.GONE);
            	// rt3 is emptied so only the report and link texts remain; okr stays visible and,
            	// apart from back, is the only way on.
            	rt1.setText(R.string.report);
            	rt2.setText(R.string.link1);
            	rt3.setText("");
            	
            }
        	
        }
        
        // cancelr reports onCancel, while cancelr2 counts as finished: it sets reporth and reports
        // onRegistSelected without storing a rating.
        if (v == cancelr)
        {
            m_listenerR.onCancel();
   		    dismiss();
        }
        if (v == cancelr2)
        {
        	reporth = 1;
        	m_listenerR.onRegistSelected();
        	dismiss();
        }
        if (v == rateingR)
        {
            m_listenerR.onRegistSelected();
            dismiss();
        }
    } 
    
    public interface DialogListener
    {
        void onRegistSelected();
        void onCancel();
    }
}
