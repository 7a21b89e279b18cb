/*
 * Click listener type for menu entries, with nested callbacks that report an index together with a
 * view or a value.
 */
package com.uzmap.pkg.uzcore.widget;

import android.view.View;

public interface MenuClickListener extends View.OnClickListener {
	public interface ViewCallback {
		void onView(int idx, View view);
	}

	public interface ValueCallback {
		void onValue(int idx, Object value);
	}
}
