/*
 * Shows a two-button question screen whose labels and message come from the launching Intent, then
 * returns a result to the caller. OK and the back key both report RESULT_OK, while the other
 * button reports RESULT_CANCELED. Either way, the two screen values received as GotoScreen and
 * GotoScreenCancel are sent back unchanged, tagged with screen set to popupquestion, so the caller
 * can decide where to go next.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvidex.micoach.R;

public class Popup_Question extends BaseActivity {

	public static final String EXTRA_OK_TEXT = "oktext";
	public static final String EXTRA_BAIL_TEXT = "bailtext";
	public static final String EXTRA_MAIN_TEXT = "maintext";	
	public static final String EXTRA_MAIN_TEXT_STR = "maintextStr";	
	private int fOkButtonText;
	private int fBailButtonText;
	private int fMainText; 
	private String fMainTextStr;
	private int fOkScreen;
	private int fFailScreen;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.old_popup_question);
		
		Intent intent = getIntent();
		// Labels arrive as string resource IDs; for the message, 0 means none was given, and the
		// plain string extra is read instead.
		this.fOkButtonText = intent.getIntExtra(EXTRA_OK_TEXT, 0); 
		this.fBailButtonText = intent.getIntExtra(EXTRA_BAIL_TEXT, 0);
		this.fMainText = intent.getIntExtra(EXTRA_MAIN_TEXT, 0);	
		if (fMainText == 0)
		{
			this.fMainTextStr = intent.getStringExtra(EXTRA_MAIN_TEXT_STR);				
		}
		this.fOkScreen = intent.getIntExtra("GotoScreen", 0);
		this.fFailScreen = intent.getIntExtra("GotoScreenCancel", 0);				
		
		Button okButton = (Button) findViewById(R.id.okButton);
		okButton.setText(fOkButtonText);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOK();
			}
		});
		
		Button bailButton = (Button) findViewById(R.id.bailButton);
		bailButton.setText(fBailButtonText);
		bailButton.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				 onBail();
			}
		});
		
		TextView tv = (TextView) findViewById(R.id.text);
		if (fMainText != 0)
		{
			tv.setText(fMainText);
		}
		else
		{
			tv.setText(fMainTextStr);
		}
	}
	@Override
	public void onBackPressed() {
		onOK();
	}		
	public boolean onBail()
	{
		Intent result = new Intent();
		result.putExtra("screen", "popupquestion");	
		result.putExtra("GotoScreen", fOkScreen);
		result.putExtra("GotoScreenCancel", fFailScreen);
		
		setResult(RESULT_CANCELED, result);
		finish();		
		// Both handlers return false whatever the outcome; the click listeners here ignore the
		// value.
		return false;
	}
	
	public boolean onOK()
	{
		Intent result = new Intent();
		result.putExtra("screen", "popupquestion");
		result.putExtra("GotoScreen", fOkScreen);
		result.putExtra("GotoScreenCancel", fFailScreen);
		
		setResult(RESULT_OK, result);
		finish();		
		return false;
	}	
}
