/*
 * Declares a single onBack callback for implementing classes.
 */
package com.brivotro.misgana;

public interface BackInterface {
    void onBack();
}
