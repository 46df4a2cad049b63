package com.daldavel.defensetechnica.normal.freefull.google.global.android.common;

/** 자동생성 코드입니다. 수정하지 마세요. */
public final class BuildConfig {
    /** 디버깅 여부 */
    public final static boolean DEBUG = true;
}
