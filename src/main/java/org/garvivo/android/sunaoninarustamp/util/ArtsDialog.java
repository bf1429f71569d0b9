package org.garvivo.android.sunaoninarustamp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Untitled dialog whose whole content is the given view.
 */
public class ArtsDialog extends Dialog {
	public ArtsDialog(Context context) {
		super(context);
		// Must come before setContents: a window feature cannot be requested once content has been
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setContents(View view) {
		setContentView(view);
	}
}
