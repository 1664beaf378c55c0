/*
 * Detects keyboard visibility from global layouts of the activity's content view, comparing each
 * height with the first one seen. The constructor registers at once, and unregister removes the
 * layout listener. Activity, view and listener are held only weakly, so the caller must keep its
 * own reference to the listener or callbacks stop.
 */
package alnolin.lib.onecode.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * A simple watcher for observing the keyboard's show/hide state.
 * 
 * Note: the {@code activity} passed in to the {@link KeyboardWatcher} object
 * should have the attribute {@code windowSoftInputMode} with the value of
 * {@code "adjustResize"}.
 * 
 */
public class KeyboardWatcher {

	public interface OnKeyboardToggleListener {
		/**
		 * Called when soft keyboard gets shown.
		 * 
		 * @param height
		 *            keyboard's height
		 */
		void onKeyboardShown(int height);

		/**
		 * Called when soft keyboard gets hidden.
		 */
		void onKeyboardHidden();
	}

	private WeakReference<Activity> activityRef;
	private WeakReference<View> contentRef;
	private WeakReference<OnKeyboardToggleListener> listenerRef;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	public KeyboardWatcher(Activity activity, OnKeyboardToggleListener listener) {
		listenerRef = new WeakReference<OnKeyboardToggleListener>(listener);
		activityRef = new WeakReference<Activity>(activity);
		register();
	}

	@SuppressWarnings("deprecation")
	public void unregister() {
		if (contentRef.get() != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				contentRef.get().getViewTreeObserver()
						.removeOnGlobalLayoutListener(layoutListener);
			} else {
				contentRef
						.get()
						.getViewTreeObserver()
						.removeGlobalOnLayoutListener(layoutListener); // API
																		// <16
			}
		}
	}

	private void register() {
		if (!isAdjustResize()) {
			// Thrown from the constructor, so a watcher is never created for a window that does
			// not resize around the keyboard.
			throw new IllegalArgumentException(
					String.format(
							"Activity %s should have windowSoftInputMode=\"adjustResize\""
									+ "to make KeyboardWatcher working. You can set it in AndroidManifest.xml",
							activityRef.get().getClass().getSimpleName()));
		}
		layoutListener = new LayoutListener();
		contentRef = new WeakReference<View>(
				activityRef.get().findViewById(android.R.id.content));
		contentRef.get().getViewTreeObserver()
				.addOnGlobalLayoutListener(layoutListener);
	}

	private boolean isAdjustResize() {
		int softInputMode = activityRef.get().getWindow().getAttributes().softInputMode;
		// Masks off the adjust bits, since softInputMode also carries the state flags.
		return (softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
	}

	private class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		boolean keyboardShown;
		boolean hadLayout;
		int baseHeight;

		@Override
		public void onGlobalLayout() {
			// The first layout only sets the baseline. A height of 0 leaves it unset, so the next
			// layout tries again.
			if (baseHeight == 0) {
				baseHeight = contentRef.get().getHeight();
				return;
			}
			// A content view shorter than the baseline means the keyboard is shown; for example,
			// baseline 1800 and current 1100 give onKeyboardShown(700). hadLayout and
			// keyboardShown make each state report once per change, plus once on the first
			// compared layout.
			if (baseHeight > contentRef.get().getHeight()) {
				// treat as keyboard shown
				if (listenerRef.get() != null && (!hadLayout || !keyboardShown)) {
					keyboardShown = true;
					listenerRef.get().onKeyboardShown(
							baseHeight - contentRef.get().getHeight());
				}
			} else {
				// treat as keyboard hidden
				if (!hadLayout || keyboardShown) {
					keyboardShown = false;
					// Posted to the view so the hidden callback runs after the current layout
					// pass, and the listener is rechecked at that time.
					contentRef.get().post(new Runnable() {
						@Override
						public void run() {
							if (listenerRef.get() != null) {
								listenerRef.get().onKeyboardHidden();
							}
						}
					});
				}
			}
			hadLayout = true;
		}
	}

}
