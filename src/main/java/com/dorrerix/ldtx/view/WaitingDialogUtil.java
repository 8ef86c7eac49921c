/*
 * Each show call makes, shows and returns a new WaitingDialog. dismiss closes a dialog only if it
 * is non-null and showing.
 */
package com.dorrerix.ldtx.view;

import android.content.Context;

public class WaitingDialogUtil {
	
	public static WaitingDialog show(Context context, WaitingDialog dialog, String msgContent) {
		WaitingDialog d = new WaitingDialog(context, msgContent);
		d.show();
		return d;
	}
	
	public static void dismiss(WaitingDialog dialog) {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
