package com.u8.ksutils;

/**
 * Device ids shared between the Kuaishou plugin's classes.
 */
public class SystemInfoUtil {

    /** The OAID, set once KsOaidUtils gets it; empty until then. */
    public static volatile String deviceOAID = "";
}
