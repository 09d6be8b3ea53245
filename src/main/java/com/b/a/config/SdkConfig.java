/*
 * Holds two mutable static SDK settings: a debug flag and a version string.
 */
package com.b.a.config;

public abstract class SdkConfig {
    public static boolean debugEnabled = false;
    public static String version = "2";
}
