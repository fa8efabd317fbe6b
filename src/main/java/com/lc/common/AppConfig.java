/*
 * Compile-time build constants for the com.lc.common package, with debug turned off and a release
 * build type.
 */
package com.lc.common;

/**
 * app配置
 */
public final class AppConfig {

    public static final String PACKAGE_NAME = "com.lc.common";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final boolean DEBUG = false;
    public static final int LIMIT = 100;
    public static final String VERSION_NAME = "2.1.4";

}
