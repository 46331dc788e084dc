package com.alvovo.qualification.certificate.util;

/**
 * Constants shared by the pages; contactQq is AppConfig.qq, assigned by AppConfig.init().
 */
public class AppConstants {
    public static String contactQq;
}
