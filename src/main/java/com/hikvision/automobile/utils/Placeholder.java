/*
 * Declares an empty class with no members.
 */
package com.hikvision.automobile.utils;

public class Placeholder {
}
