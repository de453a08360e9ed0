/*
 * Declares an empty public class with no fields or methods.
 */
package com.hikvision.automobile.utils;

public class PlaceholderUtils {
}
