/*
 * Applies slider attributes from an AttributeMap to a SliderView. bind walks every key in the map
 * and hands each one to bindAttribute, which sends recognised keys to a small setter. Each setter
 * reads its own value from the map and returns without touching the view when that value is absent
 * or empty. Range keys call the view's min/max/progress setters, which keep the view's offset from
 * the minimum consistent.
 */
package com.dorrobex.engine.ui.widget.slider;

import com.dorrobex.engine.AttributeMap;
import com.dorrobex.engine.EngineHost;
import com.dorrobex.engine.ui.ElementBinder;
import com.dorrobex.engine.util.ColorUtil;
import com.dorrobex.engine.util.TextUtil;

public class SliderAttributeBinder extends ElementBinder<SliderView> {

    public SliderAttributeBinder(EngineHost host) {
        super(host);
    }

    private static int parseColor(String color, int defaultColor) {
        return ColorUtil.parseColor(color, defaultColor);
    }

    /**
     * Note: setMin re-applies the current progress and max against the new minimum.
     */
    private void bindMin(SliderView view, AttributeMap value) {
        Integer min = value.getInt("min");
        if (min != null) {
            view.setMin(min);
        }
    }

    private void bindMax(SliderView view, AttributeMap value) {
        Integer max = value.getInt("max");
        if (max != null) {
            view.setMax(max);
        }
    }

    private void bindValue(SliderView view, AttributeMap value) {
        Integer progress = value.getInt("value");
        if (progress != null) {
            view.setProgress(progress);
        }
    }

    private void bindStep(SliderView view, AttributeMap value) {
        Integer step = value.getInt("step");
        if (step != null) {
            view.setKeyProgressIncrement(step);
        }
    }

    private void bindBlockSize(SliderView view, AttributeMap value, String key) {
        // Only a positive size is applied, so a zero or negative result leaves the thumb at its
        // current size.
        int size = getDimension(value, key);
        if (size > 0) {
            view.setBlockSize(size);
        }
    }

    private void bindBlockColor(SliderView view, AttributeMap value, String key){
        String blockColor = value.getString(key);
        if (TextUtil.isEmpty(blockColor)) {
            return;
        }
        // The fallback colours used by this and the next two setters are the same ones SliderView
        // starts with, so an unparsable value shows the initial colour.
        view.setBlockColor(parseColor(blockColor, 0xFFFFFFFF));
    }

    private void bindBackgroundColor(SliderView view, AttributeMap value){
        String barColor = value.getString("backgroundColor");
        if (TextUtil.isEmpty(barColor)) {
            return;
        }
        view.setTrackBackgroundColor(parseColor(barColor, 0xFFEBEBEB));
    }

    private void bindActiveColor(SliderView view, AttributeMap value){
        String activeColor = value.getString("activeColor");
        if (TextUtil.isEmpty(activeColor)) {
            return;
        }
        view.setProgressColor(parseColor(activeColor, 0xFF006BFF));
    }

    @Override
    public void bind(SliderView view, AttributeMap value) {
        // Keys are bound one at a time, in the map's own order. setMin keeps the real progress
        // when it runs later. For example, with value 50 already bound and min 20 arriving next,
        // the raw progress becomes 30 and the real progress stays 50.
        for (String attrKey : value.keys()) {
            bindAttribute(attrKey, value, view);
        }
    }

    protected void bindAttribute(String key, AttributeMap value, SliderView view) {
        switch (key) {
            case "min":
                bindMin(view, value);
                break;
            case "max":
                bindMax(view, value);
                break;
            case "value":
                bindValue(view, value);
                break;
            case "step":
                bindStep(view, value);
                break;
            // Both spellings are accepted, and the key actually present is passed on so the value
            // is read under that spelling.
            case "block-size":
            case "blockSize":
                bindBlockSize(view, value, key);
                break;
            case "block-color":
            case "blockColor":
                bindBlockColor(view, value, key);
                break;
            case "backgroundColor":
                bindBackgroundColor(view, value);
                break;
            case "activeColor":
                bindActiveColor(view, value);
                break;
            // Unknown keys are ignored, so a map that mixes style and slider keys can be passed
            // whole.
            default:
                break;
        }
    }
}
