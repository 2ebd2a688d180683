/*
 * Holds one permission-name string as the nested constant Manifest.permission.C2D_MESSAGE.
 */
package com.brivotro.misgana;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.musicapp.permission.C2D_MESSAGE";
    }
}
