package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Stand-in for the SlidingMenu library, which no registry serves as a jar: a small working
 * replacement written from MainActivity's calls. It holds the activity's content with a menu pane
 * laid over it; toggle() shows and hides the pane. Touch mode and fade degree have no effect here.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final LinearLayout behind;
	private final FrameLayout menuPane;
	private final View shadow;

	public SlidingMenu(Context context) {
		super(context);
		behind = new LinearLayout(context);
		behind.setClickable(true);
		behind.setVisibility(View.GONE);
		menuPane = new FrameLayout(context);
		behind.addView(menuPane, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		shadow = new View(context);
		behind.addView(shadow, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setShadowWidthRes(int resId) {
		shadow.getLayoutParams().width = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	/** Keeps that many pixels of the content in view beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		((LayoutParams) behind.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(resId);
	}

	/** Moves the activity's content view into this view and puts this view in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content, 0);
		parent.addView(this);
	}

	public void setMenu(int resId) {
		menuPane.removeAllViews();
		LayoutInflater.from(getContext()).inflate(resId, menuPane);
	}

	public void toggle() {
		behind.setVisibility(behind.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
