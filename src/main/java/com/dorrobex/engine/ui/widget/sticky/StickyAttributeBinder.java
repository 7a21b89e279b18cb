/*
 * Applies the sticky element's "offset-top" and "container" attributes, binding only keys that are
 * present with non-null values.
 */
package com.dorrobex.engine.ui.widget.sticky;

import com.dorrobex.engine.AttributeMap;
import com.dorrobex.engine.EngineHost;
import com.dorrobex.engine.ui.ElementBinder;
import com.dorrobex.engine.util.DisplayUtil;

public class StickyAttributeBinder extends ElementBinder<StickyView> {

	public StickyAttributeBinder(EngineHost host) {
		super(host);
	}

	@Override
	public void bind(StickyView eView, AttributeMap data) {
		if (data.has("offset-top")) {
			bindOffsetTop(eView, data);
		}
		if (data.has("container")) {
			bindContainer(eView, data);
		}
	}

	void bindOffsetTop(StickyView eView, AttributeMap data) {
		Integer offsetTop = data.getInt("offset-top");
		if (offsetTop != null) {
			// The value is given in dp and stored in pixels, because the scroll helper compares it
			// with pixel positions.
			eView.setOffsetTop(DisplayUtil.dpToPx(offsetTop.intValue()));
		}
	}

	void bindContainer(StickyView eView, AttributeMap data) {
		String container = data.getString("container");
		if (container != null) {
			eView.setContainer(container);
		}
	}

}
