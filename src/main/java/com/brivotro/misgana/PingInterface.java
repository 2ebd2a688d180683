/*
 * Callback that receives whether Pinger's connectivity check succeeded.
 */
package com.brivotro.misgana;

/**
 * Result of a Pinger connection check.
 */
public interface PingInterface {
    void onResult(boolean result);
}
