package com.synevik.WheelView;

/**
 * The listener interface for receiving onWheelScroll events.
 */
public interface OnWheelScrollListener {

    /**
     * Called after scrolling started.
     *
     * @param wheel the wheel
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Called after scrolling finished.
     *
     * @param wheel the wheel
     */
    void onScrollingFinished(WheelView wheel);
}
