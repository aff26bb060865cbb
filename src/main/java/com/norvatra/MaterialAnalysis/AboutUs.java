/*
 * Shows a static about screen. onCreate inflates the layout, swaps the action bar for a custom
 * title view on a yellow background, binds the text views through getReferences, fills the
 * paragraph with HTML-formatted text and applies a font loaded from the app's assets. Pressing
 * back does not simply close the screen: it starts MainActivity and then finishes this one.
 */
package com.norvatra.MaterialAnalysis;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.widget.TextView;

public class AboutUs extends Activity {
	/**
	 * These fields stay null until getReferences runs, so onCreate must call it before touching
	 * them.
	 */
	TextView txt_head,txt_paragraph,txt_welcome;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		//Action bar layout
		getActionBar().setDisplayOptions(0
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		getActionBar().setCustomView(R.layout.aoutustitle);
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#FECE68"));
		getActionBar().setBackgroundDrawable(colorDrawable);
		// This call must come after setContentView, because findViewById searches the inflated
		// layout. It must also come before the text and font calls below, which would otherwise
		// run on null fields.
		getReferences();
		
		// Html.fromHtml turns the paragraph and anchor tags into styled spanned text, and the
		// anchor becomes a link span.
		txt_paragraph.setText(Html.fromHtml("" +
				"<p>We are the leading company in India engaged in development of utility tools for the construction industry & to provide up to date information on various topics to builders/developers, industry professional’s like architects, interior designers, consulting engineers & also to civil engineering/architectural students and having more than 50000 users across India using our various products.</p>" +
				"<p>Our tools & services are also helpful to individuals who are building their own houses or doing their house interiors.</p>" +
				"<p>Apart from this app “Material analysis” which gives material take offs of all commonly used civil and finishing items, we have also developed software of Rate analysis in the form of mobile app and web app namely “Rate analysis” and “Rate analysis PRO/PLUS” which gives Rate analysis of all commonly used civil and finishing items with updated material and labour rates.  We have also developed a mobile app called “My Civil Calc”, which is a daily use calculator with additional unique feature of calculating with units like feet, inch, meter & millimeter. We have also developed an information portal for the construction industry- <a href=\"http://www.exampleportal.example\">www.exampleportal.example</a>.</p>" +
				"<p>With the support of users & industry specialists, we intend to increase the expanse of exampleportal to various cities & also launch more utility mobile applications in future.</p>" +
				"<p>Thank you</p>"));
		
		Typeface custom_font = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");		
		
		txt_paragraph.setTypeface(custom_font);
		txt_paragraph.setAutoLinkMask(Linkify.WEB_URLS);
		txt_paragraph.setLinksClickable(true);
		
		txt_head.setTypeface(custom_font);
	}

	public void getReferences()
	{
		txt_paragraph=(TextView)findViewById(R.id.para1);
		txt_head=(TextView)findViewById(R.id.head);
		
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The new MainActivity plus finish() takes this screen off the back stack, and the key
		// event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
			Intent newIntent = new Intent(this,MainActivity.class); 
			startActivity(newIntent);
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
