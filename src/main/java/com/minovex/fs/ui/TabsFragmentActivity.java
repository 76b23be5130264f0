package com.minovex.fs.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.minovex.fs.R;

import java.util.ArrayList;

/**
 * Tabs over a ViewPager, kept in step. The layout holds android:id/tabhost (with android:id/tabs
 * and an empty android:id/tabcontent) and R.id.pager; subclasses add their tabs in setupNewTabs.
 */
public abstract class TabsFragmentActivity extends SherlockFragmentActivity {

	protected TabHost mTabHost;
	protected TabsAdapter mTabsAdapter;
	private ViewPager mViewPager;

	protected abstract void setupNewTabs(Bundle args);

	/**
	 * Call after setContentView. The current tab survives a restart through the views' own saved
	 * state.
	 */
	protected void initialiseTabHost(Bundle args) {
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabsAdapter = new TabsAdapter(getSupportFragmentManager());

		setupNewTabs(args);

		mViewPager.setAdapter(mTabsAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mTabHost.setCurrentTab(position);
			}
		});
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				mViewPager.setCurrentItem(mTabHost.getCurrentTab());
			}
		});
	}

	protected void addNewTab(String tag, String title, Class<?> fragmentClass, Bundle args) {
		mTabsAdapter.addTab(fragmentClass, args);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(title).setContent(new TabHost.TabContentFactory() {
			// The pages show in the ViewPager, so each tab's own content is an empty view.
			@Override
			public View createTabContent(String tag) {
				return new View(TabsFragmentActivity.this);
			}
		}));
	}

	protected class TabsAdapter extends FragmentPagerAdapter {
		private final ArrayList<Class<?>> mClasses = new ArrayList<Class<?>>();
		private final ArrayList<Bundle> mArgs = new ArrayList<Bundle>();
		private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		void addTab(Class<?> fragmentClass, Bundle args) {
			mClasses.add(fragmentClass);
			mArgs.add(args);
		}

		@Override
		public Fragment getItem(int position) {
			return Fragment.instantiate(TabsFragmentActivity.this, mClasses.get(position).getName(), mArgs.get(position));
		}

		@Override
		public int getCount() {
			return mClasses.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Also reached for a fragment the manager restored, so the map holds the live ones.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mFragments.put(position, fragment);
			return fragment;
		}

		/**
		 * The tab's fragment, or null while the pager has not made it yet.
		 */
		public Fragment getFragment(int position) {
			return mFragments.get(position);
		}
	}
}
