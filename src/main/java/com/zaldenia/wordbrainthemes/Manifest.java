/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.zaldenia.wordbrainthemes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zaldenia.wordbrainthemes.permission.C2D_MESSAGE";
    }
}
