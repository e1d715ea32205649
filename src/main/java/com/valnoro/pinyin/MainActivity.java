/*
 * Converts typed Chinese text into pinyin, or between simplified and traditional characters, using
 * the jpinyin helpers, with a sliding side menu whose settings are stored in SharedPreferences
 * through Common. onCreate loads the stored settings into the menu's widgets, getSetting writes
 * them back, and translate reads the stored mode again on every run. Each translation replaces the
 * views in the translate_text layout and rebuilds a plain-text copy in translate_result, which
 * copy puts on the clipboard. paste fills the input and translates at once, speakOut reads the
 * input aloud through the TextToSpeech engine built in onCreate, and a banner ad is loaded into
 * the layout at start.
 */
package com.valnoro.pinyin;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.valnoro.pinyin.common.Common;
import com.valnoro.pinyin_new.R;

import java.util.Locale;

import com.github.stuxuhai.jpinyin.ChineseHelper;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

public class MainActivity extends FragmentActivity implements TextToSpeech.OnInitListener {

	private SlidingMenu menu;
	static public String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	private LayoutInflater inflater;
	private AdView adView;
	TextToSpeech tts;
	/**
	 * Counts down from FREETIME, set in initSettingPage; every translate call decrements it, even
	 * for empty input, and nothing resets it, so the twelfth call and every later one reach
	 * showAD.
	 */
	int count;
	public static final int FREETIME = 12;
	/**
	 * Text form of the last translation; null until the first translate call, which replaces it
	 * before checking the input, so an empty input leaves it empty and copy then does nothing.
	 */
	private StringBuffer translate_result;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		bildMenu();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		initSettingPage();
		// This activity is the init listener, so onInit sets the Chinese locale once the engine
		// reports it is ready.
		tts = new TextToSpeech(this, this);
		
		initAd();
	}
	
	/**
	 * Any stored mode other than the two tested values selects the simplified-to-traditional
	 * button, the same fallback that setPageTitle and translate use.
	 */
	private void initSettingPage() {
		count = FREETIME;
		int translateMethode = Common.getTranslateMethode(this);
		if(translateMethode == Common.CHINESETOPINYIN) {
			RadioButton rb = (RadioButton) findViewById(R.id.radioChineseToPinyin);
			rb.setChecked(true);
		}
		else if(translateMethode == Common.TRADITIONTOSIMPLIFY) {
			RadioButton rb = (RadioButton) findViewById(R.id.radioTraditionToSimplify);
			rb.setChecked(true);
		}
		else {
			RadioButton rb = (RadioButton) findViewById(R.id.radioSimplifyToTradition);
			rb.setChecked(true);
		}
		setPageTitle(translateMethode);
		// Each check box is ticked only when the stored value equals its "display" constant; any
		// other value unticks it.
		int displayToneMark = Common.isShowToneMark(this);
		CheckBox displayTone = (CheckBox) findViewById(R.id.tonemark);
		if(displayToneMark==Common.DISPLAYTONE) {
			displayTone.setChecked(true);
		}
		else
			displayTone.setChecked(false);
		
		int displayPolyphone = Common.isShowPloyphone(this);
		CheckBox polyphone = (CheckBox) findViewById(R.id.polyphone);
		if(displayPolyphone == Common.DISPLAYPOLYPHONE) {
			polyphone.setChecked(true);
		}
		else
			polyphone.setChecked(false);
		
		int int_withtext = Common.isCopyWithText(this);
		CheckBox c_copywithtext = (CheckBox) findViewById(R.id.copywithtext);
		if(int_withtext==Common.WITHTEXT) {
			c_copywithtext.setChecked(true);
		}
		else
			c_copywithtext.setChecked(false);
	}
	
	private void setPageTitle(int translateMethode) {
		TextView title = (TextView) findViewById(R.id.title);
		if(translateMethode == Common.CHINESETOPINYIN) {
			title.setText(getResources().getString(R.string.chineseTopinyin));
		}
		else if(translateMethode == Common.TRADITIONTOSIMPLIFY) {
			title.setText(getResources().getString(R.string.traditionTosimple));
		}
		else
			title.setText(getResources().getString(R.string.simpleTotradition));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every options item, including the home button enabled in onCreate, just toggles the
		// sliding menu.
		menu.toggle();
		return true;
	}

	private void bildMenu() {
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);
	}
	
	/**
	 * clear the text field
	 * @param v
	 */
	public void refresh(View v) {
		// Only the input and the output views are cleared; translate_result keeps the previous
		// result, so copy still works after a refresh.
		EditText textfield = (EditText) findViewById(R.id.textfield);
		textfield.setText("");
		LinearLayout textTranslate = (LinearLayout) findViewById(R.id.translate_text);
		textTranslate.removeAllViews();
	}
	
	private void translate() {
		count --;
		if(count<=0) {
			showAD();
		}
		translate_result = new StringBuffer();
		// Kept in a field because chineseTopinyin inflates its templates with it, so it must be
		// set before that call.
		inflater = (LayoutInflater) MainActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		EditText textedit = (EditText) findViewById(R.id.textfield);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden on every call, even when the input turns out to be empty.
		imm.hideSoftInputFromWindow(textedit.getWindowToken(), 0);
		String text = textedit.getText().toString();
		
		if(text!=null&&text.length()!=0) {
			
			LinearLayout textTranslate = (LinearLayout) findViewById(R.id.translate_text);
			textTranslate.removeAllViews();
			// Read from preferences each time, so a mode saved by getSetting applies to the next
			// translation.
			int translateMethode = Common.getTranslateMethode(this);		

			if(translateMethode == Common.CHINESETOPINYIN) {
				chineseTopinyin(textTranslate, text);
				
			}
			else if(translateMethode == Common.TRADITIONTOSIMPLIFY) {
				traditionTosimplify(textTranslate, text);
			}
			else
				simplifyTotradition(textTranslate, text);
			
		}
	}
	
	/**
	 * Actions after clicking the button
	 * @param v
	 */
	public void translate(View v) {
		translate();		
	}
	
	/**
	 * 简体到繁体
	 * @param text
	 */
	private void simplifyTotradition(LinearLayout textTranslate, String text) {
		TextView tv = new TextView(this);
		tv.setTextSize(18);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		String s = ChineseHelper.convertToTraditionalChinese(text);
		tv.setText(s);
		textTranslate.addView(tv);
		translate_result.append(s);
	}
	
	/**
	 * 繁体到简体
	 * @param text
	 */
	private void traditionTosimplify(LinearLayout textTranslate, String text) {
		TextView tv = new TextView(this);
		tv.setTextSize(18);
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		String s = ChineseHelper.convertToSimplifiedChinese(text);
		tv.setText(s);
		textTranslate.addView(tv);
		translate_result.append(s);
	}
	
	/**
	 * Lays out each character with its reading beneath it in rows of horizontal layouts, starting
	 * a new row once the measured widths pass the container width, and appends each reading, or
	 * the character itself, to translate_result.
	 */
	private void chineseTopinyin(LinearLayout textTranslate, String text) {
		// getWidth is 0 before the layout pass; then width_max-20 is negative, the wrap test
		// always succeeds and each character gets its own row.
		int width_max = textTranslate.getWidth();
		char[] a_text = text.toCharArray();
		int current_width = 0;
		LinearLayout layout_temp = createTempLinearLayout(textTranslate);
		int displayToneMark = Common.isShowToneMark(this);
		int displayPolyphone = Common.isShowPloyphone(this);
		for(char character : a_text) {
			// The source character goes into t_source; t_ziel is set only for Chinese characters,
			// so other characters keep the template's text there.
			View translateTemplate = inflater.inflate(R.layout.translaten_template, null);
			TextView sourceView = (TextView) translateTemplate.findViewById(R.id.t_source);
			sourceView.setText(String.valueOf(character));	
			StringBuffer sb = new StringBuffer();
			if(ChineseHelper.isChinese(character)) {
				// The tone setting picks the pinyin format for every reading of the character.
				String[] translate = PinyinHelper.convertToPinyinArray(character, displayToneMark==Common.DISPLAYTONE?PinyinFormat.WITH_TONE_MARK:PinyinFormat.WITHOUT_TONE);
				int i = 0;
				// With polyphone display on and readings a, b, c, this builds "a" KLAMMER_LEFT "b"
				// BLANK "c" KLAMMER_RIGHT. A single reading gets no brackets, and with the setting
				// not equal to DISPLAYPOLYPHONE only the first reading is kept.
				for(String s : translate) {
					
					sb.append(s);
					if(displayPolyphone==Common.DISPLAYPOLYPHONE) {
						if(translate.length>1) {
							if(i==0)
								sb.append(Common.KLAMMER_LEFT);
							if(i==translate.length-1)
								sb.append(Common.KLAMMER_RIGHT);
							else if(i>=1)
								sb.append(Common.BLANK);
							i++;
						}
					}
					else {
						break;
					}
				}			
				TextView zielView = (TextView) translateTemplate.findViewById(R.id.t_ziel);
				zielView.setText(sb.toString());				
			}
			layout_temp.addView(translateTemplate);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured width is the
			// template's natural width.
			translateTemplate.measure(0, 0);
			current_width += (translateTemplate.getMeasuredWidth()+5);
			// The test runs after the view is added, so the item that overshoots stays on its row
			// and the next item opens a new one. Example: width_max 300 and items 60 wide give 65,
			// 130, 195, 260, 325; at 325 the limit 280 is passed, so five items fit per row.
			if(width_max-20 < current_width) {				
				layout_temp = createTempLinearLayout(textTranslate);
				current_width = 0;
			}
			// A character with no reading, such as a Latin letter, is copied as itself; every
			// entry, the last included, is followed by Common.BLANK.
			if(sb.length()>0)
				translate_result.append(sb.toString());
			else
				translate_result.append(character);
			translate_result.append(Common.BLANK);
		}				
	}

	/**
	 * Create a temporary LinearLayout
	 * @param parent from where it need to be created
	 * @return temporary LinearLayout
	 */
	private LinearLayout createTempLinearLayout(LinearLayout parent) {
		LinearLayout layout_temp = new LinearLayout(this);
		layout_temp.setOrientation(LinearLayout.HORIZONTAL);
		layout_temp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Added to the parent at once, so rows appear in the order they are created.
		parent.addView(layout_temp);
		return layout_temp;
	}
	
	/**
	 * Get and store the settings
	 * @param v
	 */
	public void getSetting(View v) {
		// getCheckedRadioButtonId returns -1 when nothing is selected; then none of the branches
		// match and the stored mode and the title stay as they were.
		RadioGroup radioStandard = (RadioGroup) findViewById(R.id.radioStandard);
		int selectedId = radioStandard.getCheckedRadioButtonId();
		SharedPreferences settings = this.getSharedPreferences(Common.STORE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if(selectedId == R.id.radioChineseToPinyin) {
			editor.putInt(Common.TRANSLATE, Common.CHINESETOPINYIN);
			setPageTitle(Common.CHINESETOPINYIN);
		}
		else if(selectedId == R.id.radioTraditionToSimplify) {
			editor.putInt(Common.TRANSLATE, Common.TRADITIONTOSIMPLIFY);
			setPageTitle(Common.TRADITIONTOSIMPLIFY);
		}
		else if(selectedId == R.id.radioSimplifyToTradition) {
			editor.putInt(Common.TRANSLATE, Common.SIMPLIFYTOTRADITIONT);
			setPageTitle(Common.SIMPLIFYTOTRADITIONT);
		}
		
		CheckBox displaytone = (CheckBox) findViewById(R.id.tonemark);
		editor.putInt(Common.TONEMARK, displaytone.isChecked() ? Common.DISPLAYTONE : Common.NOTDISPLAYTONE);
		
		CheckBox polyphone = (CheckBox) findViewById(R.id.polyphone);
		editor.putInt(Common.POLYPHONE, polyphone.isChecked() ? Common.DISPLAYPOLYPHONE : Common.NOTDISPLAYPOLYPHONE);
		
		CheckBox copywithtext = (CheckBox) findViewById(R.id.copywithtext);
		editor.putInt(Common.COPYWITHTEXT, copywithtext.isChecked() ? Common.WITHTEXT : Common.NOTWITHTEXT);
		
		// commit writes the mode and the three check box values in one synchronous save.
		editor.commit();
		
	}
	
	/**
	 * ActionListener of menu button menu
	 * @param v
	 */
	public void showMainPage(View v) {
		menu.toggle();
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
		// This reapplies the Chinese locale to the existing engine.
		if(Common.isOnline(this))
			onInit(TextToSpeech.SUCCESS);
	}
	
	@Override
	public void onDestroy() {
		// stop ends any speech in progress before shutdown releases the engine.
		if(tts!=null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}
	
	private void showAD() {
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void copy(View v) {
		// With no result yet, nothing is copied and no toast is shown.
		if(translate_result!=null && translate_result.length()>0) {
			StringBuffer copyValue = new StringBuffer(translate_result);
			// When enabled, the copied text is the result, a newline, then the original input.
			boolean isCopyWithText = Common.isCopyWithText(this)==Common.WITHTEXT;
			if(isCopyWithText) {
				EditText textedit = (EditText) findViewById(R.id.textfield);
				String text = textedit.getText().toString();
				if(text!=null) {
					copyValue.append("\n");
					copyValue.append(text);
				}							
			}
			// Before Honeycomb only the older android.text.ClipboardManager exists; newer versions
			// take a ClipData holding the same text.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(copyValue);
			}
			else {
				android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("label", copyValue);
				clipboard.setPrimaryClip(clip);
			}
			Toast toast = Toast.makeText(this, this.getResources().getString(R.string.copyTo), Toast.LENGTH_SHORT);
		    toast.show();				
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void paste(View v) {
		EditText textedit = (EditText) findViewById(R.id.textfield);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			textedit.setText(clipboard.getText());
		}
		else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			textedit.setText(clipboard.getText());
		}
		// Pasting translates straight away, which also counts down count like a button press.
		translate();
	}

	@Override
	public void onInit(int status) {
	    // On failure the language is left unset and the engine keeps its default locale.
	    if (status == TextToSpeech.SUCCESS) {
	        tts.setLanguage(Locale.CHINESE);
	    }
	}
	
	public void speakOut(View v) {
		// Requires Common.isOnline; it speaks the original input, not the translation, and
		// QUEUE_FLUSH drops anything still queued.
		if(Common.isOnline(this)) {
			EditText textedit = (EditText) findViewById(R.id.textfield);
			String text = textedit.getText().toString();
			if(text!=null && text.length()>0) {
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null); 
			}
		}
		else {
			Toast toast = Toast.makeText(this, this.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT);
		    toast.show();	
		}
		
	}
	
	/**
	 * The banner view is created in code, added to the banner layout and asked to load at once.
	 */
	private void initAd() {
		adView = new AdView(this);
		adView.setAdUnitId(MY_AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.banner);
		layout.addView(adView);  
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

}
