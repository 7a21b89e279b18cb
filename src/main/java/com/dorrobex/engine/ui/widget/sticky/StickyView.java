/*
 * Provides a container that the sticky scroll helper can pin, with a pixel offset where it pins.
 * When the "scroll" event is enabled, it reports each position update as a "scroll" event carrying
 * the position in dp and whether the view is pinned.
 */
package com.dorrobex.engine.ui.widget.sticky;

import com.dorrobex.engine.EngineHost;
import com.dorrobex.engine.event.EventEmitter;
import com.dorrobex.engine.ui.data.EventDetail;
import com.dorrobex.engine.ui.widget.container.ContainerView;
import com.dorrobex.engine.util.DisplayUtil;

public class StickyView extends ContainerView implements Stickable {

	private int offsetTop;
	private String container;
	private boolean fixed;
	private EventDetail scrollData;
	private EventEmitter scrollListener;

	public StickyView(EngineHost host) {
		super(host);
	}

	@Override
	public int getOffsetTop() {
		return this.offsetTop;
	}

	void setOffsetTop(int offsetTop) {
		this.offsetTop = offsetTop;
	}

	@Override
	public void onScroll(int scrollY, boolean isFixed) {
		// Events are emitted only while fixed mode holds an emitter. One EventDetail is reused for
		// every emission.
		if (fixed && scrollListener != null) {
			int dp = DisplayUtil.pxToDp(scrollY);
			scrollData.put("scrollTop", dp);
			scrollData.put("isFixed", isFixed);
			scrollListener.emit("scroll", scrollData);
		}
	}

	void setContainer(String container) {
		this.container = container;
	}

	/**
	 * Enabling fixed mode creates the emitter and event data, and disabling it drops both, so
	 * onScroll stays silent.
	 */
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
		if (fixed) {
			scrollListener = getHost().getEventBus().emitterFor(this);
			scrollData = new EventDetail();
		} else {
			scrollData = null;
			scrollListener = null;
		}
	}

	@Override
	public String toString() {
		return "[sticky]";
	}

}
