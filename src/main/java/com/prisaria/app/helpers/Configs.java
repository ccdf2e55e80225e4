/*
 * Holds four process-wide mutable strings, each starting empty.
 */
package com.prisaria.app.helpers;

public class Configs {

    public static String content = "";
    public static String title = "";
    public static String imageUrl = "";
    public static String gameUrl="";
}
