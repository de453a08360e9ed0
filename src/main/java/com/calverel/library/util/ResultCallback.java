/*
 * Receives a result as a string together with an integer type code.
 */
package com.calverel.library.util;

public interface ResultCallback {
    void onResult(String result, int type);
}
