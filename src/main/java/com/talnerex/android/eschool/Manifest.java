/*
 * Holds the app's custom permission name as a static constant string.
 */
package com.talnerex.android.eschool;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.talnerex.android.eschool.permission.JPUSH_MESSAGE";
    }
}
