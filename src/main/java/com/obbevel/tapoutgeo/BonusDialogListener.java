/*
 * Button listener that only dismisses its dialog.
 */
package com.obbevel.tapoutgeo;

import android.content.DialogInterface;

/** OK closes the explanation dialog. */
class BonusDialogListener implements DialogInterface.OnClickListener {
	BonusDialogListener(TapoutGeo game) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
