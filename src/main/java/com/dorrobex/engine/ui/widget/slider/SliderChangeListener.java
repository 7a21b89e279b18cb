/*
 * Turns SeekBar callbacks into "changing" and "change" events on the engine event bus. Both flags
 * start false, so nothing is emitted until SliderComponent enables the matching event. Each event
 * carries the real value, which is the raw progress plus the slider's minimum.
 */
package com.dorrobex.engine.ui.widget.slider;

import android.widget.SeekBar;

import com.dorrobex.engine.EngineHost;
import com.dorrobex.engine.ui.data.EventDetail;

public class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {

    private EngineHost host;

    private boolean changeEnabled;
    private boolean changingEnabled;

    public SliderChangeListener(EngineHost host) {
        this.host = host;
    }

    public void setChangeEnabled(boolean changeEnabled) {
        this.changeEnabled = changeEnabled;
    }

    public void setChangingEnabled(boolean changingEnabled) {
        this.changingEnabled = changingEnabled;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user-driven moves emit, so programmatic setProgress calls during binding stay
        // silent.
        if (changingEnabled && fromUser) {
            EventDetail data = new EventDetail();
            data.put("value", ((SliderView) seekBar).getRealProgress());
            host.getEventBus().emitterFor(seekBar).emit("changing", data);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Fires once when a drag ends, giving the final value rather than every step.
        if (changeEnabled) {
            EventDetail data = new EventDetail();
            data.put("value", ((SliderView) seekBar).getRealProgress());
            host.getEventBus().emitterFor(seekBar).emit("change", data);
        }
    }

}
