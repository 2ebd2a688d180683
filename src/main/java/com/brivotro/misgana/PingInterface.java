package com.brivotro.misgana;

/**
 * Result of a Pinger connection check.
 */
public interface PingInterface {
    void myMethod(boolean result);
}
