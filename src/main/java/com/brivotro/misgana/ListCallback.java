/*
 * Single callback through which list adapters report a clicked item together with an int action
 * code.
 */
package com.brivotro.misgana;

public interface ListCallback {
    void itemClicked(Object object, int action);
}
