// Stand-in for the showcase overlay library (com.github.drabedor.showcaseview), written from its
// callers: a full-size dimmed overlay with a title and a text, hidden by hide().
package com.github.drabedor.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowcaseView extends LinearLayout {

	public static class ConfigOptions {
		public boolean block;
	}

	private final ConfigOptions mOptions;

	/**
	 * Ignores type and itemId and just dims the whole screen, unlike the library, which uses them
	 * to find the item it highlights.
	 */
	public static ShowcaseView insertShowcaseViewWithType(int type, int itemId, Activity activity,
			int titleResId, int textResId, ConfigOptions options) {
		ShowcaseView view = new ShowcaseView(activity, titleResId, textResId, options);
		activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	private ShowcaseView(Activity activity, int titleResId, int textResId, ConfigOptions options) {
		super(activity);
		mOptions = options;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
				getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(0xCC000000);

		TextView title = new TextView(activity);
		title.setText(titleResId);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		title.setGravity(Gravity.CENTER);
		addView(title);

		TextView text = new TextView(activity);
		text.setText(textResId);
		text.setTextColor(0xFFDDDDDD);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, padding / 2, 0, 0);
		addView(text);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mOptions.block || super.onTouchEvent(event);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
