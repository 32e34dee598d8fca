/*
 * Two sensor callbacks, gravity and gyroscope, each passing one reading as a string.
 */
package com.braletor.engine_common.listener;

/**
 * Sensor readings as text.
 */
public interface ISensorListener {
    void onGravity(String reading);

    void onGyroscope(String reading);
}
