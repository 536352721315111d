/*
 * Handles the rationale dialog's buttons: OK requests WRITE_EXTERNAL_STORAGE with the gallery's
 * pending request code, so the result reaches its onRequestPermissionsResult; Cancel does nothing.
 */
package com.calrotec.brokenglass;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener
		implements DialogInterface.OnClickListener {

	final Gallery110947 gallery;

	PermissionRationaleListener(Gallery110947 gallery) {
		super();
		this.gallery = gallery;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		switch (id) {
			case DialogInterface.BUTTON_POSITIVE:
				ActivityCompat.requestPermissions(gallery,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						gallery.pendingPermissionRequestCode);
				break;
			default:
				break;
		}
	}

}
