package com.belnoro.callrecorder.pinLockView;

/**
 * Pin Lock Listener
 * Observe Pin Lock Status
 */
public interface PinLockListener {

    void onComplete(String pin);

    void onEmpty();

    /**
     * Reports the length and the partial pin entered so far.
     */
    void onPinChange(int pinLength, String intermediatePin);
}
