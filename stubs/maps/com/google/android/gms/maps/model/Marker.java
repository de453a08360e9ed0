// Plain stand-in for the Google Maps SDK (not served here): a marker on the map, drawn as a dot.
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> owner;
    private final Runnable redraw;
    private LatLng position;
    private Object tag;

    /**
     * Made by the map: owner is the map's marker list, redraw repaints the map.
     */
    public Marker(LatLng position, Collection<Marker> owner, Runnable redraw) {
        this.position = position;
        this.owner = owner;
        this.redraw = redraw;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
