/*
 * Static holder that lets a Unity script build and show one native Android alert dialog at a time.
 * The caller must run initBuilder with a game object name first; the setters then fill a pending
 * AlertBuilder, and show builds the dialog on the UI thread. Button clicks, cancel and dismiss are
 * reported back to that game object through UnitySendMessage. Each entry point returns an int
 * status code rather than throwing, and every method but initBuilder returns RESULT_NOT_EXISTS
 * while no builder exists.
 */
package com.midazo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

// Singleton
public class Alert {
	/**
	 * Method names called on the Unity game object recorded by initBuilder.
	 */
	private static final String BUTTON_CALLBACK = "AlertAndroid_OnButtonClick";
	private static final String CANCEL_CALLBACK = "AlertAndroid_OnCancel";
	private static final String DISMISS_CALLBACK = "AlertAndroid_OnDismiss";

	private static final int RESULT_SUCCESS = 0;
	private static final int RESULT_ALREADY_EXISTS = 1;
	private static final int RESULT_NOT_EXISTS = 2;
	private static final int RESULT_ERROR = 3;

	/**
	 * Set only by initBuilder and kept while a builder exists.
	 */
	private static String unityGameObjectName;

	/**
	 * The nullness of this field is the existence test for every entry point; it is cleared on
	 * dismissal, or by dismiss before show has built a dialog.
	 */
	private static AlertBuilder alertBuilder = null;
	private static AlertDialog alertDialog = null;

	/**
	 * A second call while a builder exists returns RESULT_ALREADY_EXISTS and keeps the first game
	 * object name.
	 */
	public static int initBuilder(String s) {
		if (alertBuilder != null) {
			return RESULT_ALREADY_EXISTS;
		} else {
			unityGameObjectName = s;
			alertBuilder = new AlertBuilder();
			return RESULT_SUCCESS;
		}
	}

	public static int setCancelable(boolean b) {
		if (alertBuilder == null) {
			return RESULT_NOT_EXISTS;
		} else {
			alertBuilder.cancelable = b;
			return RESULT_SUCCESS;
		}
	}

	public static int setTitle(String s) {
		if (alertBuilder == null) {
			return RESULT_NOT_EXISTS;
		} else {
			alertBuilder.title = s;
			return RESULT_SUCCESS;
		}
	}

	public static int setMessage(String s) {
		if (alertBuilder == null) {
			return RESULT_NOT_EXISTS;
		} else {
			alertBuilder.message = s;
			return RESULT_SUCCESS;
		}
	}

	/**
	 * A repeated button id replaces its earlier text, since the map holds one entry per id.
	 */
	public static int setButton(int which, String text) {
		if (alertBuilder == null) {
			return RESULT_NOT_EXISTS;
		} else {
			alertBuilder.buttons.put(which, text);
			return RESULT_SUCCESS;
		}
	}

	/**
	 * Success is returned once the work is queued on the UI thread, before the dialog is actually
	 * shown.
	 */
	public static int show() {
		if (alertBuilder == null) {
			return RESULT_NOT_EXISTS;
		} else {
			final Activity activity = UnityPlayer.currentActivity;

			activity.runOnUiThread(new Runnable() {
		        @Override
		        public void run() {
					// Rechecked because dismiss may have dropped the builder between queuing and
					// running.
					if (alertBuilder == null) {
						return;
					}
					alertDialog = alertBuilder.create(activity, unityGameObjectName, BUTTON_CALLBACK);

					// A cancel also dismisses the dialog, so Unity gets OnCancel followed by
					// OnDismiss.
					alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						// triggered in response to: KEYCODE_BACK
						@Override
					    public void onCancel(DialogInterface dialog) {
							UnityPlayer.UnitySendMessage(unityGameObjectName, CANCEL_CALLBACK, "");
					    }
					});

					alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Clearing both fields here lets initBuilder succeed for the next
							// alert.
							alertBuilder = null;
							alertDialog = null;
							UnityPlayer.UnitySendMessage(unityGameObjectName, DISMISS_CALLBACK, "");
						}
					});

					alertDialog.show();
		        }
		    });

			return RESULT_SUCCESS;
		}
	}

	/**
	 * A shown dialog is dismissed on the UI thread and its listener clears the fields; before show
	 * has built it, the builder is dropped at once with no Unity callback.
	 */
	public static int dismiss() {
		if (alertBuilder == null) {
			return RESULT_NOT_EXISTS;
		} else {
			if (alertDialog != null) {
				Activity activity = UnityPlayer.currentActivity;

				activity.runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
						// Rechecked since a click or back key may already have dismissed the
						// dialog.
						if (alertDialog != null) {
							alertDialog.dismiss();
						}
			        }
			    });
			} else {
				alertBuilder = null;
			}

			return RESULT_SUCCESS;
		}
	}
}
