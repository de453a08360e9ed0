package com.hikvision.automobile.utils;

/**
 * Utilities placeholder class file.
 */
public final class UtilsPlaceholder {
}
