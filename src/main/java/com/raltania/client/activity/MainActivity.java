/*
 * Runs the main screen: a four-page pager driven by a bottom tab bar, plus a pop-up action panel
 * (testLayout) opened from an add button. onCreate sets up the pager, starts the upload and step
 * services, and handles any push notice in the launch intent once the pager has posted. Tab clicks
 * and event-bus events all go through showMenuContent, which recolours the tabs and switches the
 * page. The pager adapter stores each page fragment in a field so later handlers can call into it.
 * While the panel is open, toggleTestMenu closes it before any tab click or back press acts.
 */
package com.raltania.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import alnolin.lib.onecode.base.BaseActivity;
import alnolin.lib.onecode.base.BaseFragment;
import alnolin.lib.onecode.utils.StringUtils;
import alnolin.lib.onecode.utils.UiUtils;
import alnolin.lib.onecode.view.CircleTextView;
import alnolin.lib.onecode.view.SimlpViewPager;

import com.raltania.client.R;
import com.raltania.client.fragment.DataTabFragment;
import com.raltania.client.fragment.InformationCatePagerFragment;
import com.raltania.client.fragment.MainFourFragment;
import com.raltania.client.fragment.MainOneFragment;
import com.raltania.client.module.CommAction;
import com.raltania.client.service.DataUploadService;
import com.raltania.client.step.StepService;
import com.raltania.client.utils.ActivityNavigator;
import com.raltania.client.utils.HealthDataManager;

import org.simple.eventbus.Subscriber;

public class MainActivity extends BaseActivity {

	/**
	 * Posting an int view id with this tag runs showMenuContent, switching tabs from outside the
	 * activity.
	 */
	public static final String MENU_CHANGE_EVENT = "event.main.menu.change";

	@Bind(R.id.main_content)
	SimlpViewPager mainContent;
	@Bind(R.id.main_menu_one)
	TextView mainMenuOne;
	@Bind(R.id.main_menu_one_unread)
	CircleTextView mainMenuOneUnread;
	@Bind(R.id.main_menu_two)
	TextView mainMenuTwo;
	@Bind(R.id.main_menu_two_unread)
	CircleTextView mainMenuTwoUnread;
	@Bind(R.id.main_menu_three)
	TextView mainMenuThree;
	@Bind(R.id.main_menu_three_unread)
	CircleTextView mainMenuThreeUnread;
	@Bind(R.id.main_menu_four)
	TextView mainMenuFour;
	@Bind(R.id.main_menu_four_unread)
	CircleTextView mainMenuFourUnread;
	@Bind(R.id.main_menu_close)
	ImageView mainMenuClose;
	/**
	 * The panel's visibility is the only record of whether it is open. menuClick, the add and
	 * close buttons and onBackPressed all read it.
	 */
	@Bind(R.id.test_layout)
	RelativeLayout testLayout;
	@Bind(R.id.test_layout_action)
	LinearLayout testActionLayout;

	/**
	 * This is the wall-clock time of the last back press that showed the exit prompt. Starting at
	 * 0 means the first press always prompts, because now minus 0 exceeds 2000.
	 */
	private long lastBackPressTime = 0;

	/**
	 * The pager adapter creates these fragments lazily, or takes them back after a recreation, and
	 * keeps them here so clicks and event handlers can reach them. Each stays null until the pager
	 * first asks for its position.
	 */
	private MainOneFragment mainOneFragment;
	private DataTabFragment mainTwoFragment;
	private InformationCatePagerFragment mainThreeFragment;
	private MainFourFragment mainFourFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_main);

		mainContent.setNoScroll(true);
		mainContent.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));
		// Both services are started on every onCreate. A service that is already running just
		// receives another start command.
		startService(new Intent(this, DataUploadService.class));
		startService(new Intent(this, StepService.class));
		// The launch intent may carry a push notice, handled the same way as one arriving in
		// onNewIntent, once the pager has laid out and made its pages (a tab event needs them).
		mainContent.post(new Runnable() {
			@Override
			public void run() {
				handleIntent(getIntent());
			}
		});
		HealthDataManager.requestAppPermissions(this);
	}

	@Override
	protected void onStatusRetry(int status) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	/**
	 * Only a non-null "pushNotice" extra does anything. The notice then runs its own action with
	 * this activity as context, and its boolean result is ignored here.
	 */
	private void handleIntent(Intent intent) {
		if (intent != null && intent.getParcelableExtra("pushNotice") != null) {
			CommAction notice = intent.getParcelableExtra("pushNotice");
			if (notice != null) {
				notice.onAction(this);
			}
		}
	}

	/**
	 * Edit mode on the first page is ended before the panel toggles. The panel's current
	 * visibility picks the direction: hidden opens it, shown closes it.
	 */
	@OnClick(R.id.main_menu_add)
	void main_menu_add() {
		if (mainOneFragment != null) {
			if (mainOneFragment.isEditMode()) {
				mainOneFragment.setEditMode(false);
			}
		}
		toggleTestMenu(testLayout.getVisibility() != View.VISIBLE);
	}

	@OnClick(R.id.main_menu_close)
	void main_menu_close() {
		toggleTestMenu(testLayout.getVisibility() != View.VISIBLE);
	}

	@OnClick(R.id.test_layout)
	void test_layout() {
		// no logic do nothing
	}

	/**
	 * Each panel action opens its screen first and then starts the close animation. The panel
	 * hides when that animation ends.
	 */
	@OnClick(R.id.main_shop)
	void main_shop() {
		// 跳转商城
		ActivityNavigator.getInstance().openMall(this, "");
		toggleTestMenu(false);
	}

	@OnClick(R.id.main_expert)
	void main_expert() {
		// 个人咨询
		ActivityNavigator.getInstance().openHelpList(this);
		toggleTestMenu(false);
	}

	@OnClick(R.id.test_weight)
	void test_weight() {
		ActivityNavigator.getInstance().openWeighIn(this);
		toggleTestMenu(false);
	}

	@OnClick(R.id.test_heart_rate)
	void test_heart_rate() {
		ActivityNavigator.getInstance().openHeartRateConnect(this);
		toggleTestMenu(false);
	}

	@OnClick(R.id.test_blood_sugar)
	void test_blood_sugar() {
		ActivityNavigator.getInstance().openBloodSugarConnect(this);
		toggleTestMenu(false);
	}

	/**
	 * Opening shows the panel at once. The close icon's rotation then starts the panel's enter
	 * animation in its start callback, so both run together. Closing keeps the panel visible until
	 * the exit rotation ends, and only then hides it. setFillAfter keeps the icon at its rotated
	 * angle once each animation finishes.
	 */
	private void toggleTestMenu(boolean show) {
		if (show) {
			setViewShown(testLayout, true);
			mainMenuClose.clearAnimation();
			testActionLayout.clearAnimation();

			Animation rotateAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_45_enter);
			rotateAnim.setFillAfter(true);
			rotateAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					Animation testAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.dialog_enter);
					testActionLayout.startAnimation(testAnim);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
			mainMenuClose.startAnimation(rotateAnim);
		} else {
			Animation rotateAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotate_45_exit);
			rotateAnim.setFillAfter(true);
			rotateAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					Animation testAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.dialog_exit);
					testActionLayout.startAnimation(testAnim);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setViewShown(testLayout, false);
				}
			});
			mainMenuClose.startAnimation(rotateAnim);
		}

	}

	@OnClick({ R.id.main_menu_one, R.id.main_menu_two, R.id.main_menu_three, R.id.main_menu_four })
	void menuClick(View view) {
		// Switching to any tab other than the first one ends that page's edit mode.
		if (view.getId() != R.id.main_menu_one && mainOneFragment != null && mainOneFragment.isEditMode()) {
			mainOneFragment.setEditMode(false);
		}

		// While the panel is open, a tab tap only closes it and leaves the current page unchanged.
		if (testLayout.getVisibility() == View.VISIBLE) {
			toggleTestMenu(false);
		} else {
			showMenuContent(view.getId());
		}
	}

	/**
	 * mainTwoFragment is set only after the pager has made page 1 through getItem or
	 * instantiateItem. This handler needs that to have happened before its event arrives.
	 */
	@Subscriber(tag = "event.action.select.trend")
	public void eventTrend(String tabIndex) {
		showMenuContent(R.id.main_menu_two);
		mainTwoFragment.selectTab(StringUtils.parseInt(tabIndex));
	}

	@Subscriber(tag = "event.action.select.infor")
	public void eventInfor(String tabIndex) {
		showMenuContent(R.id.main_menu_three);
		mainThreeFragment.selectTab(tabIndex);
	}

	/**
	 * The tab whose id matches gets the colour #ff225d and its _s icon; the others get #999999 and
	 * _d. For example, main_menu_three highlights the third tab and shows page 2 with no smooth
	 * scroll. An id outside the four tabs greys every tab and leaves the page as it is.
	 */
	@Subscriber(tag = MENU_CHANGE_EVENT)
	public void showMenuContent(int id) {
		int gray = Color.parseColor("#999999");
		int color = Color.parseColor("#ff225d");
		mainMenuOne.setTextColor(id == R.id.main_menu_one ? color : gray);
		mainMenuOne.setCompoundDrawablesWithIntrinsicBounds(0,
				id == R.id.main_menu_one ? R.drawable.app_main_one_s : R.drawable.app_main_one_d, 0, 0);
		mainMenuTwo.setTextColor(id == R.id.main_menu_two ? color : gray);
		mainMenuTwo.setCompoundDrawablesWithIntrinsicBounds(0,
				id == R.id.main_menu_two ? R.drawable.app_main_two_s : R.drawable.app_main_two_d, 0, 0);
		mainMenuThree.setTextColor(id == R.id.main_menu_three ? color : gray);
		mainMenuThree.setCompoundDrawablesWithIntrinsicBounds(0,
				id == R.id.main_menu_three ? R.drawable.app_main_three_s : R.drawable.app_main_three_d, 0, 0);
		mainMenuFour.setTextColor(id == R.id.main_menu_four ? color : gray);
		mainMenuFour.setCompoundDrawablesWithIntrinsicBounds(0,
				id == R.id.main_menu_four ? R.drawable.app_main_four_s : R.drawable.app_main_four_d, 0, 0);
		switch (id) {

		case R.id.main_menu_one:
			mainContent.setCurrentItem(0, false);
			break;
		case R.id.main_menu_two:
			mainContent.setCurrentItem(1, false);
			break;
		case R.id.main_menu_three:
			mainContent.setCurrentItem(2, false);
			break;
		case R.id.main_menu_four:
			mainContent.setCurrentItem(3, false);
			break;
		}
	}

	/**
	 * FragmentPagerAdapter keeps its pages in the fragment manager and calls getItem only when it
	 * holds no fragment for a position. That is why fields are also filled in instantiateItem.
	 */
	private class MainPagerAdapter extends FragmentPagerAdapter {

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment;
			// With getCount at 4, positions run 0 to 3. Anything other than 0, 1 or 2 falls
			// through to the fourth page.
			if (position == 0) {
				if (mainOneFragment == null) {
					mainOneFragment = new MainOneFragment();
				}
				fragment = mainOneFragment;
			} else if (position == 1) {
				if (mainTwoFragment == null) {
					mainTwoFragment = new DataTabFragment();
				}
				fragment = mainTwoFragment;
			} else if (position == 2) {
				if (mainThreeFragment == null) {
					mainThreeFragment = new InformationCatePagerFragment();
				}
				fragment = mainThreeFragment;
			} else {
				if (mainFourFragment == null) {
					mainFourFragment = new MainFourFragment();
				}
				fragment = mainFourFragment;
			}

			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a recreation the pager reuses the restored pages without asking getItem, so the
			// fields are taken from what it returns.
			Object fragment = super.instantiateItem(container, position);
			// Each page has its own class, so matching by instanceof finds the field it belongs
			// to.
			if (fragment instanceof MainOneFragment) {
				mainOneFragment = (MainOneFragment) fragment;
			} else if (fragment instanceof DataTabFragment) {
				mainTwoFragment = (DataTabFragment) fragment;
			} else if (fragment instanceof InformationCatePagerFragment) {
				mainThreeFragment = (InformationCatePagerFragment) fragment;
			} else if (fragment instanceof MainFourFragment) {
				mainFourFragment = (MainFourFragment) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 4;
		}
	}

	/**
	 * Worked example: a press at 10000 ms prompts, because 10000 − 0 is over 2000, and records
	 * 10000. A press at 11500 ms (a gap of 1500) calls finishAllAndClear. A press at 12500 ms
	 * instead (a gap of 2500) prompts again and resets the time. An open panel takes the press
	 * first and is only closed.
	 */
	@Override
	public void onBackPressed() {
		if (testLayout.getVisibility() == View.VISIBLE) {
			toggleTestMenu(false);
		} else {
			long now = System.currentTimeMillis();
			if (now - lastBackPressTime > 2000L) {
				lastBackPressTime = now;
				UiUtils.getInstance().showToast(MainActivity.this, "再按一次退出" + getString(R.string.app_name));
			} else {
				ActivityNavigator.getInstance().finishAllAndClear();
			}
		}
	}

	@Override
	public String getPageName() {
		return getClass().getSimpleName();
	}
}
