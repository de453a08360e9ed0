/*
 * Stores an integer range whose min starts at 1 and max at 0 until it is set or resolved.
 */
package com.calverel.library.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MaxAndMinModel implements Serializable {

    private static final long serialVersionUID = -8351615324596592110L;

    private int min = 1;
    private int max;

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    /**
     * Returns null for null input instead of this. Missing keys become 0 through optInt, replacing
     * the default min of 1.
     */
    public MaxAndMinModel resolve(JSONObject json) {
        if (json == null) {
            return null;
        }
        min = json.optInt("min");
        max = json.optInt("max");
        return this;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
