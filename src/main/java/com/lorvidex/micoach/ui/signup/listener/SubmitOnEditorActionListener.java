/*
 * Lets a keyboard editor action stand in for a button tap. When the action id matches the
 * configured one, the listener clicks nextButton and reports the event as handled. Any other
 * action returns false, so the default handling continues.
 */
package com.lorvidex.micoach.ui.signup.listener;

import android.view.KeyEvent;
import android.widget.TextView;

public class SubmitOnEditorActionListener implements TextView.OnEditorActionListener
{

	private final int action;

	private TextView nextButton;

	public SubmitOnEditorActionListener(int action,TextView nextButton){
		this.action = action;
		this.nextButton = nextButton;
	}
	@Override
	public boolean onEditorAction(TextView v,int actionId,KeyEvent event)
	{
		boolean result = false;
		if (actionId == action){
			nextButton.performClick();
			result =  true;
		}		
		return result;
	}
	
}
