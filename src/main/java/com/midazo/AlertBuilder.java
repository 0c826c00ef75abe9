/*
 * Holds the settings gathered by Alert and turns them into an AlertDialog in create. A null title
 * or message is left unset. Each stored button gets a listener that sends the clicked id as a
 * decimal string to the given game object and callback method.
 */
package com.midazo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

public class AlertBuilder {
	public String title = null;
	public String message = null;
	public boolean cancelable = true;
	public HashMap<Integer, String> buttons = new HashMap<Integer, String>();

	public AlertDialog create(Activity activity, final String unityGameObjectName, final String buttonCallback) {
		// The dialog is made empty and then filled through its own setters.
		AlertDialog alert = new AlertDialog.Builder(activity).create();

		if (this.title != null) {
		    alert.setTitle(this.title);
		}

		if (this.message != null) {
		    alert.setMessage(this.message);
		}

		alert.setCancelable(this.cancelable);

		for(Map.Entry<Integer,String> entry : this.buttons.entrySet()) {
		    alert.setButton(entry.getKey(), entry.getValue(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
		    		// For example, a click reported as -1 is sent as "-1".
		    		UnityPlayer.UnitySendMessage(unityGameObjectName, buttonCallback, Integer.toString(which));
				}
			});
		}

		return alert;
	}
}
