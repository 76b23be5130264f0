// Stand-in for the side-drawer library (net.simonvt.menudrawer), written from its callers:
// an overlay drawer (menu panel over the left of the content, shown only while open) or, when
// attached static, the menu always beside the content. No dragging, no animation.
package net.simonvt.menudrawer;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MenuDrawer extends FrameLayout {
	public static final int MENU_DRAG_CONTENT = 0;

	public static final int STATE_CLOSED = 0;
	public static final int STATE_OPENING = 4;
	public static final int STATE_OPEN = 8;

	private final boolean mStatic;
	private final FrameLayout mMenuContainer;
	private final FrameLayout mContentContainer;
	private int mDrawerState = STATE_CLOSED;

	public static MenuDrawer attach(Activity activity, int dragMode) {
		return attach(activity, dragMode, Position.LEFT, false);
	}

	/**
	 * dragMode and position are ignored in this stub; the library uses them to set how the drawer
	 * is dragged and on which edge it sits.
	 */
	public static MenuDrawer attach(Activity activity, int dragMode, Position position, boolean attachStatic) {
		MenuDrawer drawer = new MenuDrawer(activity, attachStatic);
		activity.setContentView(drawer);
		return drawer;
	}

	private MenuDrawer(Activity activity, boolean attachStatic) {
		super(activity);
		mStatic = attachStatic;
		mMenuContainer = new FrameLayout(activity);
		mContentContainer = new FrameLayout(activity);

		TypedValue background = new TypedValue();
		activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
		mMenuContainer.setBackgroundColor(background.data);

		int menuWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
				getResources().getDisplayMetrics());
		if (attachStatic) {
			LinearLayout split = new LinearLayout(activity);
			split.setOrientation(LinearLayout.HORIZONTAL);
			split.addView(mMenuContainer, new LinearLayout.LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			split.addView(mContentContainer, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			addView(split, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			addView(mContentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			addView(mMenuContainer, new LayoutParams(menuWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
			mMenuContainer.setVisibility(View.GONE);
		}
	}

	public void setContentView(int layoutResId) {
		mContentContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mContentContainer, true);
	}

	public void setMenuView(View view) {
		mMenuContainer.removeAllViews();
		mMenuContainer.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Jumps straight to STATE_OPEN, while the library animates and passes through STATE_OPENING
	 * first.
	 */
	public void openMenu() {
		if (!mStatic) {
			mMenuContainer.setVisibility(View.VISIBLE);
			mDrawerState = STATE_OPEN;
		}
	}

	public void closeMenu() {
		if (!mStatic) {
			mMenuContainer.setVisibility(View.GONE);
			mDrawerState = STATE_CLOSED;
		}
	}

	public void toggleMenu() {
		if (mDrawerState == STATE_OPEN) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public int getDrawerState() {
		return mDrawerState;
	}

	/**
	 * Empty in this stub; the library marks the view as active and draws its indicator next to it.
	 */
	public void setActiveView(View v, int position) {
	}
}
