package com.obvevia.homeworkout.helpers;

/**
 * A interface to monitoring a hourglass.
 */
public interface HourglassListener {

    /**
     * Receives the remaining time on every tick.
     */
    void onTimerTick(long timeLeft);

    /**
     * Called when the countdown ends.
     */
    void onTimerFinish();
}
