package com.synevik.WheelView;

/**
 * The listener interface for receiving onWheelChanged events.
 */
public interface OnWheelChangedListener {

    /**
     * Called after wheel changed.
     *
     * @param wheel    the wheel
     * @param oldValue the old value
     * @param newValue the new value
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
