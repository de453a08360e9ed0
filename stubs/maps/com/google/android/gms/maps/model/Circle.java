// Plain stand-in for the Google Maps SDK (not served here): a circle on the map.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Circle {
    /**
     * Getters read these options live, so later changes to them show on the circle here, unlike
     * circles added through the Maps SDK.
     */
    private final CircleOptions options;
    private final Collection<Circle> owner;
    private final Runnable redraw;

    public Circle(CircleOptions options, Collection<Circle> owner, Runnable redraw) {
        this.options = options;
        this.owner = owner;
        this.redraw = redraw;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
