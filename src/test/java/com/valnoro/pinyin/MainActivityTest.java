/*
 * Robolectric tests that drive MainActivity only through its views. type fills the input field,
 * click presses a view, and save applies settings through the settings page's save button. JUnit
 * makes a new test instance per method, so every test starts from a freshly set-up activity.
 * Pinyin results are read from translate_text, which holds rows; each row holds one cell per input
 * character, with the character in t_source and its reading in t_ziel. Saved settings persist in
 * shared preferences across activities, which the restart test relies on.
 */
package com.valnoro.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.valnoro.pinyin_new.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * setup() runs the activity through its start-up lifecycle before any test body runs.
	 */
	private ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	private MainActivity activity = controller.get();

	private void type(String text) {
		((EditText) activity.findViewById(R.id.textfield)).setText(text);
	}

	private void click(int id) {
		// performClick returns true only when a click listener is attached, so a button that
		// handles nothing fails here.
		assertTrue(activity.findViewById(id).performClick());
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean checked(int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	/**
	 * Checking the boxes alone changes no behaviour; the settings take effect only once getSetting
	 * is pressed at the end.
	 */
	private void save(int radio, boolean tone, boolean polyphone, boolean withText) {
		((RadioButton) activity.findViewById(radio)).setChecked(true);
		((CheckBox) activity.findViewById(R.id.tonemark)).setChecked(tone);
		((CheckBox) activity.findViewById(R.id.polyphone)).setChecked(polyphone);
		((CheckBox) activity.findViewById(R.id.copywithtext)).setChecked(withText);
		click(R.id.getSetting);
	}

	private LinearLayout result() {
		return (LinearLayout) activity.findViewById(R.id.translate_text);
	}

	/** The reading under the character at index i of the first row. */
	private String reading(int i) {
		// Takes row 0, then cell i, then that cell's reading view.
		return ((TextView) ((LinearLayout) result().getChildAt(0)).getChildAt(i).findViewById(R.id.t_ziel)).getText().toString();
	}

	private String clipboard() {
		ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
		// Null when nothing has been copied yet; the copy test relies on this to detect an empty
		// copy.
		return clip == null ? null : clip.getItemAt(0).getText().toString();
	}

	private boolean settingsShown() {
		// isShown is true only when the view and all its ancestors are visible, so this tracks
		// whether the settings page is displayed.
		return activity.findViewById(R.id.radioStandard).isShown();
	}

	@Test
	public void startShowsDefaultSettingsAndBanner() {
		assertEquals(activity.getString(R.string.chineseTopinyin), text(R.id.title));
		assertTrue(((RadioButton) activity.findViewById(R.id.radioChineseToPinyin)).isChecked());
		assertTrue(checked(R.id.tonemark));
		assertFalse(checked(R.id.polyphone));
		assertFalse(checked(R.id.copywithtext));
		assertFalse(settingsShown());
		assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(((LinearLayout) activity.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void chineseToPinyinShowsEachCharacterOverItsReading() {
		type("中国a");
		click(R.id.translate);
		LinearLayout row = (LinearLayout) result().getChildAt(0);
		assertEquals(3, row.getChildCount());
		assertEquals("国", ((TextView) row.getChildAt(1).findViewById(R.id.t_source)).getText().toString());
		assertEquals("zhōng", reading(0));
		assertEquals("guó", reading(1));
		// A non-Chinese character still gets a cell, but its reading is empty.
		assertEquals("", reading(2));
		// Draining the main looper lets layout run, so the row has a real height afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(row.getHeight() > 0);

		// With tone marks off, the same input yields "zhong" without a mark.
		save(R.id.radioChineseToPinyin, false, false, false);
		click(R.id.translate);
		assertEquals("zhong", reading(0));

		save(R.id.radioChineseToPinyin, true, true, false);
		type("行");
		click(R.id.translate);
		// With polyphones on, the alternative reading follows in parentheses.
		assertEquals("xíng(háng)", reading(0));
	}

	@Test
	public void rowsWrapOnceTheirWidthPassesTheParentsLess20() {
		StringBuilder input = new StringBuilder();
		// 200 repetitions give 400 cells, far wider than one row.
		for (int i = 0; i < 200; i++)
			input.append("中a");
		type(input.toString());
		click(R.id.translate);
		assertTrue(result().getChildCount() > 1);
		// The last row is skipped because it may end short. Each earlier row must fit before every
		// cell is added (cell width plus a 5 px gap) and overflow after the last one. For example,
		// with a 500 px parent the limit is 480.
		for (int r = 0; r < result().getChildCount() - 1; r++) {
			LinearLayout row = (LinearLayout) result().getChildAt(r);
			int width = 0;
			for (int i = 0; i < row.getChildCount(); i++) {
				assertTrue(width <= result().getWidth() - 20);
				width += row.getChildAt(i).getMeasuredWidth() + 5;
			}
			assertTrue(width > result().getWidth() - 20);
		}
	}

	@Test
	public void traditionalToSimplified() {
		save(R.id.radioTraditionToSimplify, true, false, false);
		type("漢語");
		click(R.id.translate);
		// The conversion modes put a single TextView as the first child, not a row of cells.
		assertEquals("汉语", ((TextView) result().getChildAt(0)).getText().toString());
	}

	@Test
	public void simplifiedToTraditional() {
		save(R.id.radioSimplifyToTradition, true, false, false);
		type("汉语");
		click(R.id.translate);
		assertEquals("漢語", ((TextView) result().getChildAt(0)).getText().toString());
	}

	@Test
	public void clearEmptiesInputAndResult() {
		type("中");
		click(R.id.translate);
		click(R.id.refresh);
		assertEquals("", text(R.id.textfield));
		assertEquals(0, result().getChildCount());
	}

	@Test
	public void savedSettingsShowOnTheNextStart() {
		save(R.id.radioTraditionToSimplify, false, true, true);
		assertEquals(activity.getString(R.string.traditionTosimple), text(R.id.title));
		// A new activity reads the same preferences, so the saved choices must reappear.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(activity.getString(R.string.traditionTosimple), text(R.id.title));
		assertTrue(((RadioButton) activity.findViewById(R.id.radioTraditionToSimplify)).isChecked());
		assertFalse(checked(R.id.tonemark));
		assertTrue(checked(R.id.polyphone));
		assertTrue(checked(R.id.copywithtext));
	}

	@Test
	public void copyPutsTheResultAndOptionallyTheInputOnTheClipboard() {
		// Copying before any translation puts nothing on the clipboard and shows no toast.
		click(R.id.copy);
		assertNull(clipboard());
		assertNull(ShadowToast.getLatestToast());

		type("中a");
		click(R.id.translate);
		click(R.id.copy);
		// Each cell contributes its text plus a space; "a" has no reading, so it copies as itself.
		assertEquals("zhōng a ", clipboard());
		assertEquals(activity.getString(R.string.copyTo), ShadowToast.getTextOfLatestToast());

		// save does not re-translate; the copy below reuses the existing result and adds a newline
		// and the original input.
		save(R.id.radioChineseToPinyin, true, false, true);
		click(R.id.copy);
		assertEquals("zhōng a \n中a", clipboard());
	}

	@Test
	public void emptyInputKeepsTheResultViewsButLeavesNothingToCopy() {
		type("中");
		click(R.id.translate);
		// Empty input leaves the earlier row on screen, yet copy still puts nothing on the
		// clipboard.
		type("");
		click(R.id.translate);
		assertEquals(1, result().getChildCount());
		click(R.id.copy);
		assertNull(clipboard());
	}

	@Test
	public void pasteConvertsTheClipboardText() {
		((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "国"));
		click(R.id.paste);
		assertEquals("国", text(R.id.textfield));
		assertEquals("guó", reading(0));
	}

	@Test
	public void speakSpeaksTheInputWhenOnlineAndWarnsWhenOffline() {
		type("你好");
		click(R.id.speakOut);
		assertEquals("你好", shadowOf(activity.tts).getLastSpokenText());

		// Removing the active network makes the activity treat the device as offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Clearing the text keeps the first click's speech from satisfying the null check below.
		shadowOf(activity.tts).clearLastSpokenText();
		click(R.id.speakOut);
		assertNull(shadowOf(activity.tts).getLastSpokenText());
		assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsPageOpensAndClosesByActionBarAndBackButton() {
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertTrue(settingsShown());
		click(R.id.showMainPage);
		assertFalse(settingsShown());
		// The home item toggles the settings page back open.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(settingsShown());
	}

	@Test
	public void restartSetsChineseAndDestroyShutsTheEngineDown() {
		// Taking the activity through restart is what sets the speech language to Chinese.
		controller.pause().stop().restart();
		assertEquals(Locale.CHINESE, shadowOf(activity.tts).getCurrentLanguage());
		controller.destroy();
		assertTrue(shadowOf(activity.tts).isStopped());
		assertTrue(shadowOf(activity.tts).isShutdown());
	}
}
