/*
 * Collects a ten-digit mobile number and, on submit, creates a random six-digit code. It passes
 * the number and code to SendSMS, saves both in shared preferences and opens VerificationScreen.
 * onCreate sets up the action bar, binds the views through getReferences and forces the soft
 * keyboard open, and the click listener then does the check and the handoff. Back asks whether to
 * quit instead of leaving at once.
 */
package com.norvatra.MaterialAnalysis;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.security.SecureRandom;

public class CheckphoneNumber extends Activity {
	private TextView lbl_enterNumber;
	private EditText edt_enterNumber;
	private Button btn_submit;
	private int verificationNumber;
	private String phoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checknumber);
		
		
		getActionBar().setDisplayOptions(0
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.reg_device_xml);
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FECE68"));
		getActionBar().setBackgroundDrawable(colorDrawable);
		
		getReferences();			
		
		  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		  // SHOW_FORCED opens the keyboard right away, so the user can type without tapping the
		  // field first.
		  imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		
		 btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phoneNumber=edt_enterNumber.getText().toString();
				
				// Only the length is checked, so any ten characters pass. A nine-digit entry, or a
				// thirteen-character entry with a country prefix, gets the dialog and stays on
				// this screen.
				if(phoneNumber.length()!=10)
				{
					AlertDialog.Builder builder1 = new AlertDialog.Builder(CheckphoneNumber.this);
					builder1.setMessage("Enter the correct mobile number.");
					builder1.setCancelable(true);

					builder1.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

					AlertDialog alert11 = builder1.create();
					alert11.show();
					
				}else{
					// Six-digit verification code
					SecureRandom secureRandom = new SecureRandom();
					// nextInt(900000) returns 0 to 899999, so the code always has six digits, from
					// 100000 to 999999. For example, 0 gives 100000 and 899999 gives 999999.
					int code=100000+secureRandom.nextInt(900000);
					
					// Passes the number and the code to SendSMS as two strings, in that order.
					new SendSMS().execute(phoneNumber,Integer.toString(code));
					
					
					// Stores the code and number under the keys verificationNumber and phoneNumber
					// in the file also named by BuildInfoGlobal.MY_PREFS. commit() writes
					// synchronously, so the values are saved before the next screen starts.
					SharedPreferences prefs = getSharedPreferences("MaterialAnalysis", 
							Context.MODE_PRIVATE); 
					SharedPreferences.Editor edit =  prefs.edit();
					edit.putInt("verificationNumber", code);
					edit.putString("phoneNumber", phoneNumber);					
					Log.e("CAll","verification called"+verificationNumber);					
					edit.commit();
					finish();
					
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				  // Hides the keyboard that onCreate forced open, so it does not stay up over the
				  // next screen.
				  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					Intent i = new Intent(CheckphoneNumber.this,
							VerificationScreen.class);
					startActivity(i);
					finish();
				}
			}
		});
	}
	
	public void getReferences()
	{
		
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
		lbl_enterNumber=(TextView)findViewById(R.id.lbl_enterNumber);
		edt_enterNumber=(EditText)findViewById(R.id.edt_enter_no);
		btn_submit=(Button)findViewById(R.id.submit);
		
		lbl_enterNumber.setTypeface(custom_font, Typeface.BOLD);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			
			
			// Returning true consumes back, so the activity finishes only when Yes is tapped, and
			// No just closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Exit")
					.setMessage("Do you want to quit Application")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss();
							finish();
					    }

					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss();
					    }
					})
					;
			AlertDialog alert = builder.create();
			alert.show();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
}
