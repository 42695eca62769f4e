package com.alvinex.wzcq.huawei;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.alvinex.wzcq.huawei";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 462;
    public static final String VERSION_NAME = "1.0.11.462";
}
