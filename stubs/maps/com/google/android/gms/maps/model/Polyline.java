// Plain stand-in for the Google Maps SDK (not served here): a line on the map.
package com.google.android.gms.maps.model;

import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final List<LatLng> points;
    private final int color;
    private final Collection<Polyline> owner;
    private final Runnable redraw;

    public Polyline(PolylineOptions options, Collection<Polyline> owner, Runnable redraw) {
        this.points = options.getPoints();
        this.color = options.getColor();
        this.owner = owner;
        this.redraw = redraw;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
