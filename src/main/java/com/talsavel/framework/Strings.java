/*
 * Looks up a UI text by key in the resource bundle named strings; a key that is missing makes
 * getString throw MissingResourceException.
 */
package com.talsavel.framework;

import java.util.ResourceBundle;

public class Strings {
    public static String get(String key) { return ResourceBundle.getBundle("strings").getString(key); }
}
