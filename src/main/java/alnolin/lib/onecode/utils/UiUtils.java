/*
 * Provides one shared helper object that owns a single loading dialog, plus toasts, soft-keyboard
 * control, view lookup, installed-package lookup, network classification and vibration.
 * getInstance creates the object lazily, and showLoading and dismissLoading share the
 * loadingDialog field on it, so a new dialog replaces the one tracked before. getNetworkType maps
 * the active connection to one of the NETWORK_ constants, and isMobileNetwork, isWifi and
 * isNoNetwork are derived from that one result. Most methods catch and print exceptions instead of
 * passing them to the caller.
 */
package alnolin.lib.onecode.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.IBinder;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import alnolin.lib.onecode.view.FilletBtView;
import alnolin.lib.onecode.view.OneCodeLoading;

import com.raltania.client.App;
import com.raltania.client.R;

import java.util.List;

/**
 * 控件的相关操作
 */
public class UiUtils {

	/**
	 * These are the return codes of getNetworkType: NETWORK_MOBILE when a default proxy host is
	 * set, NETWORK_MOBILE_PROXY or NETWORK_MOBILE_3G when it is not, chosen by
	 * isFastMobileNetwork.
	 */
	public final static int NETWORK_NONE = 0; // 没网络连接
	public final static int NETWORK_MOBILE = 1; // mobile 网络 wap 接入
	public final static int NETWORK_MOBILE_PROXY = 2; // 移动net 接入
	public final static int NETWORK_MOBILE_3G = 3; // 移动3g 接入
	public final static int NETWORK_WIFI = 4; // wifi 接入

	/**
	 * The one dialog this instance tracks; set by showLoading and set back to null by
	 * dismissLoading.
	 */
	private Dialog loadingDialog;
	private static UiUtils instance;

	/**
	 * The first call creates the object and later calls return the same one, so every caller
	 * shares its loadingDialog.
	 */
	public static UiUtils getInstance() {
		if (instance == null) {
			instance = new UiUtils();
		}
		return instance;
	}

	/**
	 * 显示加载框
	 * 
	 * @param ctx
	 * @param isCancelable
	 */
	public void showLoading(Context ctx, boolean isCancelable) {
		// Runs before the field is overwritten, since a replaced dialog could no longer be reached
		// and dismissed.
		dismissLoading();
		if (ctx != null) {
			try {
				loadingDialog = new Dialog(ctx, R.style.CustomProgressDialog);
				OneCodeLoading loadingView = new OneCodeLoading(ctx);
				loadingView.init(R.drawable.app_refresh_loading_full, R.drawable.app_refresh_loading_default, "", 0);
				loadingDialog.setContentView(loadingView);
				loadingDialog.getWindow().getAttributes().gravity = android.view.Gravity.CENTER;
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setCancelable(isCancelable);
				// When the Activity is finishing, the dialog is built but not shown, yet it stays
				// in loadingDialog, so a later dismissLoading still clears it.
				if (ctx instanceof Activity) {
					if (!((Activity) ctx).isFinishing()) {
						loadingDialog.show();
					}
				} else {
					loadingDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 隐藏加载框
	 */
	public void dismissLoading() {
		// The field is set back to null whether or not the dialog was showing, so repeated calls
		// do nothing and the next showLoading starts from an empty state.
		try {
			if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
				this.loadingDialog.dismiss();
			}
			if (loadingDialog != null) {
				this.loadingDialog.cancel();
				this.loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示Toast提示
	 * 
	 * @param ctx
	 * @param text
	 */
	public void showToast(Context ctx, String text) {
		try {
			// Centered on screen with the short duration.
			Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示Toast提示
	 * 
	 * @param ctx
	 * @param res
	 *            文本资源
	 */
	public void showToast(Context ctx, int res) {
		// ctx.getString runs outside the try of the other overload, so a null ctx throws here
		// instead of being caught.
		showToast(ctx, ctx.getString(res));
	}

	/**
	 * 显示带有图标的Toast
	 * 
	 * @param ctx
	 *            显示到的应用上下文
	 * @param toast
	 *            文本提示
	 * @param drawableTop
	 *            顶部图标
	 * @param textColor
	 *            文本颜色
	 * @param textSize
	 *            文本大小
	 * @param bgColor
	 *            背景
	 * @param duration
	 *            显示时长
	 */
	public void showIconToast(Context ctx, String toast, int drawableTop, int textColor, int textSize, int bgColor, int duration) {
		try {
			FilletBtView newToast = new FilletBtView(ctx);
			// 10dp in pixels; at density 2.0 this gives 20px padding and a 10px corner radius from
			// setFillet below.
			int defaultPadding = (int) (10 * ctx.getResources().getDisplayMetrics().density);
			// Text, colour and size are applied only for non-empty text, while the top icon and
			// background are always set.
			if (StringUtils.isNotEmpty(toast)) {
				newToast.setText(toast);
				newToast.setTextColor(textColor);
				newToast.setCompoundDrawablePadding(defaultPadding);
				newToast.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
			newToast.setFillet(defaultPadding / 2);
			newToast.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
			newToast.setGravity(Gravity.CENTER);
			newToast.setBgColor(bgColor, bgColor);
			newToast.setCompoundDrawablesWithIntrinsicBounds(0, drawableTop, 0, 0);
			// A Toast with a custom view instead of makeText, so the rounded view is shown at the
			// given duration.
			Toast resultToast = new Toast(ctx);
			resultToast.setGravity(Gravity.CENTER, 0, 0);
			resultToast.setDuration(duration);
			resultToast.setView(newToast);
			resultToast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示带有图标的Toast
	 * 
	 * @param ctx
	 *            显示到的应用上下文
	 * @param drawableTop
	 *            顶部图标
	 * @param toast
	 *            文本提示
	 */
	public void showIconToast(Context ctx, int drawableTop, String toast) {
		// White text at 16sp on a semi-transparent black background.
		showIconToast(ctx, toast, drawableTop, Color.WHITE, 16, Color.parseColor("#aa000000"), Toast.LENGTH_SHORT);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param activity
	 *            界面
	 */
	public void hideKeyboard(Activity activity) {
		if (activity != null) {
			try {
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The token comes from the currently focused view; with nothing focused, the
				// keyboard is left as it is.
				IBinder ibinder = null;
				if (activity.getCurrentFocus() != null) {
					ibinder = activity.getCurrentFocus().getApplicationWindowToken();
				}
				if ((ibinder != null) && (imm != null) && (imm.isActive())) {
					imm.hideSoftInputFromWindow(ibinder, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param ctx
	 * @param inputView
	 *            输入控件
	 */
	public void hideKeyboard(Context ctx, View inputView) {
		if (ctx != null && inputView != null) {
			try {
				InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Uses inputView's own window token, so the view need not have focus.
				imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示键盘
	 * 
	 * @param ctx
	 * @param inputView
	 *            指定View来显示，而不是获得焦点项盘
	 */
	public void showKeyboard(Activity ctx, TextView inputView) {
		if (ctx != null && inputView != null) {
			try {
				InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_FORCED asks for the keyboard on the given view instead of waiting for
				// focus.
				imm.showSoftInput(inputView, InputMethodManager.SHOW_FORCED);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 在指定的view范围查找view
	 * 
	 * @param mView
	 *            指定View
	 * @param resId
	 *            查找的View
	 * @return 目标视图
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(View mView, int resId) {
		// Returns null when mView is null or has no view with resId; the cast to T is unchecked,
		// so T is decided by the caller's assignment.
		if (mView != null && mView.findViewById(resId) != null) {
			try {
				return (T) mView.findViewById(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 在指定的Activity范围查找view
	 * 
	 * @param activity
	 *            指定Activity
	 * @param resId
	 *            查找的View
	 * @return 目标视图
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findView(Activity activity, int resId) {
		if (activity != null && activity.findViewById(resId) != null) {
			try {
				return (T) activity.findViewById(resId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获得App版本信息
	 * 
	 * @return
	 */
	public PackageInfo getAppPackageInfo() {
		// Looks up this app's own package through the installed-packages scan of the
		// three-argument overload.
		return getPackageInfo(App.getInstance());
	}

	/**
	 * 获取PackageInfo
	 * 
	 * @param ctx
	 * @return
	 */
	public PackageInfo getPackageInfo(Context ctx) {
		// ctx is dereferenced here before the null check in the three-argument overload runs.
		return getPackageInfo(ctx, ctx.getPackageName());
	}

	/**
	 * 获取PackageInfo
	 * 
	 * @param ctx
	 * @param whatPackage
	 * @return
	 */
	public PackageInfo getPackageInfo(Context ctx, String whatPackage) {
		// Scans every installed package with flags 0 and compares names case-insensitively; the
		// first match wins, and null is returned when ctx is null, the name is empty or nothing
		// matches.
		PackageInfo info = null;
		if (ctx != null && StringUtils.isNotEmpty(whatPackage)) {
			List<PackageInfo> packages = ctx.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < packages.size(); i++) {
				if (packages.get(i).packageName.equalsIgnoreCase(whatPackage)) {
					info = packages.get(i);
					break;
				}
			}
		}
		return info;
	}

	/**
	 * 是否是网络状态良好的手机网络
	 * 
	 * @see TelephonyManager#NETWORK_TYPE_EVDO_0
	 * @see TelephonyManager#NETWORK_TYPE_EVDO_A
	 * @see ConnectivityManager#TYPE_MOBILE
	 * @param ctx
	 * @return
	 */
	private boolean isFastMobileNetwork(Context ctx) {
		// Ten listed types return true and five return false; NETWORK_TYPE_UNKNOWN and any type
		// not listed fall to the default and also count as slow.
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100
													// kbps
			return false; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64
													// kbps
			return false; // ~ 14-64 kbps
		case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100
													// kbps
			return false; // ~ 50-100 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000
													// kbps
			return true; // ~ 400-1000 kbps
		case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400
													// kbps
			return true; // ~ 600-1400 kbps
		case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100
													// kbps
			return false; // ~ 100 kbps
		case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14
													// Mbps
			return true; // ~ 2-14 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700
													// kbps
			return true; // ~ 700-1700 kbps
		case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23
													// Mbps
			return true; // ~ 1-23 Mbps
		case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000
													// kbps
			return true; // ~ 400-7000 kbps
		case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
			return true; // ~ 1-2 Mbps
		case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
			return true; // ~ 10-20 Mbps
		case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5
													// Mbps
			return true; // ~ 5 Mbps
		case TelephonyManager.NETWORK_TYPE_IDEN: // ~25
													// kbps
			return false; // ~25 kbps
		case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+
												// Mbps
			return true; // ~ 10+ Mbps
		case TelephonyManager.NETWORK_TYPE_UNKNOWN: // 未知的网络类型
		default:
			return false;
		}
	}

	/**
	 * 获取网络连接类型
	 * 
	 * @param c
	 * @return
	 */
	public int getNetworkType(Context c) {
		// No active network or one not connected gives NETWORK_NONE. Wi-Fi gives NETWORK_WIFI.
		// Mobile with no proxy host on LTE gives NETWORK_MOBILE_3G (3), on EDGE gives
		// NETWORK_MOBILE_PROXY (2), and any proxy host gives NETWORK_MOBILE (1).
		ConnectivityManager connMan = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = connMan.getActiveNetworkInfo();
		if (netWorkInfo != null && netWorkInfo.isConnected()) {
			if (ConnectivityManager.TYPE_WIFI == netWorkInfo.getType()) {
				return NETWORK_WIFI;
			} else if (ConnectivityManager.TYPE_MOBILE == netWorkInfo.getType()) {
				// 通过proxy来判断是net接入，wap接入，还是其他接入
				String proxyHost = Proxy.getDefaultHost();
				if (StringUtils.isEmpty(proxyHost)) {
					return isFastMobileNetwork(c) ? NETWORK_MOBILE_3G : NETWORK_MOBILE_PROXY;
				} else {
					return NETWORK_MOBILE;
				}
			}
		} else {
			return NETWORK_NONE;
		}
		// Reached for a connected network that is neither Wi-Fi nor mobile, which is also reported
		// as NETWORK_NONE.
		return NETWORK_NONE;
	}

	public boolean isMobileNetwork(Context c) {
		int networkType = getNetworkType(c);
		// True for any of the three mobile codes, whatever the proxy or speed result.
		return (networkType == NETWORK_MOBILE || networkType == NETWORK_MOBILE_PROXY || networkType == NETWORK_MOBILE_3G);
	}

	public boolean isWifi(Context c) {
		return getNetworkType(c) == NETWORK_WIFI;
	}

	public boolean isNoNetwork(Context c) {
		return getNetworkType(c) == NETWORK_NONE;
	}

	/**
	 * 震动
	 * 
	 * @param ac
	 * @param milliseconds
	 *            时长单位毫秒
	 */
	public static void vibrate(Activity ac, long milliseconds) {
		// ac is used without a null check, so a null Activity throws.
		Vibrator vib = (Vibrator) ac.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	/**
	 * 按模式震动
	 * 
	 * @param ac
	 * @param pattern
	 *            震动模式
	 * @param isRepeat
	 *            是否重复
	 */
	public static void vibratePattern(Activity ac, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) ac.getSystemService(Context.VIBRATOR_SERVICE);
		// A repeat index of 1 restarts at pattern[1], so the first entry, the initial delay, is
		// played only once; -1 plays the pattern a single time.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}

}
