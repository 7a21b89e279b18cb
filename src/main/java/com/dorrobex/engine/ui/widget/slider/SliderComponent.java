/*
 * Registers the "slider" element. It creates a SliderView with its own change listener, exposes
 * one shared SliderAttributeBinder, and routes the slider's track colour through that binder
 * before the base styling. Enabling the "change" or "changing" event only flips a flag on the
 * listener installed at creation time.
 */
package com.dorrobex.engine.ui.widget.slider;

import android.view.View;

import com.dorrobex.engine.AttributeMap;
import com.dorrobex.engine.EngineHost;
import com.dorrobex.engine.binding.StyleBinder;
import com.dorrobex.engine.ui.ElementComponent;

public class SliderComponent extends ElementComponent {

	/**
	 * One binder instance serves every slider view, so it holds no per-view state.
	 */
	private final SliderAttributeBinder attributeBinder;

	public SliderComponent(EngineHost host) {
		super(host);
		attributeBinder = new SliderAttributeBinder(host);
	}

	@Override
	public View onCreateView(AttributeMap data) {
		return createView(data);
	}

	@Override
	public StyleBinder getBinder(Object view) {
		return binderFor((SliderView) view);
	}

	public SliderAttributeBinder binderFor(SliderView view) {
		return attributeBinder;
	}

	@Override
	public String getTagName() {
		return "slider";
	}

	@Override
	public void applyStyle(View view, AttributeMap data) {
		applyStyle((SliderView) view, data);
	}

	// backgroundColor colours the slider track, so it is bound here and removed before the base styling
	public void applyStyle(SliderView slider, AttributeMap style) {
		// The whole style map goes through the binder, so any other slider keys present in it are
		// also applied. The caller's map is modified by the remove.
		if (style.has("backgroundColor")) {
			binderFor(slider).bind(slider, style);
			style.remove("backgroundColor");
		}
		super.applyStyle(slider, style);
	}

	protected void setListenerEnabled(SliderView slider, String eventName, boolean enabled) {
		// Relies on the listener installed in createView. A view built any other way has a
		// listener of a different type or none at all.
		SliderChangeListener listener = slider.getListener();
		switch (eventName) {
		case "change":
			listener.setChangeEnabled(enabled);
			break;
		case "changing":
			listener.setChangingEnabled(enabled);
			break;
		// Events other than the two slider events are dropped here and are not passed to the base
		// class.
		default:
			break;
		}
	}

	@Override
	public void setEventEnabled(String method, View view, String event, boolean enabled) {
		setEventEnabled(method, (SliderView) view, event, enabled);
	}

	public void setEventEnabled(String method, SliderView view, String event, boolean enabled) {
		setListenerEnabled(view, event, enabled);
	}

	@Override
	public AttributeMap getDefaultStyle() {
		AttributeMap data = new AttributeMap();
		data.put("height", 31);
		data.put("width", 160);
		return data;
	}

	public SliderView createView(AttributeMap data) {
		SliderView view = new SliderView(getContext());
		// The listener is created per view and kept by SliderView, which is what getListener later
		// returns.
		view.setOnSeekBarChangeListener(new SliderChangeListener(getHost()));
		return view;
	}

}
