/*
 * Exposes the package-qualified C2D_MESSAGE permission name as a compile-time constant in a nested
 * class.
 */
package com.daldavel.defensetechnica.normal.freefull.google.global.android.common;

/** 자동생성 코드입니다. 수정하지 마세요. */
public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.daldavel.defensetechnica.normal.freefull.google.global.android.common.permission.C2D_MESSAGE";
    }
}
