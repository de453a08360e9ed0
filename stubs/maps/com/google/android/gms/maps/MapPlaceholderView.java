// Plain stand-in for the Google Maps SDK (not served here): the map's view, a light plain area with
// circles, lines and markers (dots) drawn on the Web Mercator projection; a drag pans, a tap on a
// marker clicks it.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

@SuppressLint("ViewConstructor")
final class MapPlaceholderView extends View {
    private static final int BACKGROUND = 0xFFE8EEF1;
    private static final int MARKER = 0xFF1E5AA8;
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    MapPlaceholderView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.density = context.getResources().getDisplayMetrics().density;
        map.view = this;
    }

    private double scale() {
        return CameraUpdateFactory.tileSize() * Math.pow(2, map.getCameraPosition().zoom);
    }

    private float screenX(LatLng point) {
        double dx = CameraUpdateFactory.x(point.longitude) - CameraUpdateFactory.x(map.getCameraPosition().target.longitude);
        return (float) (dx * scale() + getWidth() / 2.0);
    }

    private float screenY(LatLng point) {
        double dy = CameraUpdateFactory.y(point.latitude) - CameraUpdateFactory.y(map.getCameraPosition().target.latitude);
        return (float) (dy * scale() + getHeight() / 2.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat colour lies beneath the shapes; unlike the Google Maps SDK, no map tiles,
        // roads or labels are drawn.
        canvas.drawColor(BACKGROUND);
        for (Circle circle : map.circles) {
            // Metres per pixel at the circle's latitude.
            double metres = 40075016.686 * Math.cos(Math.toRadians(circle.getCenter().latitude)) / scale();
            float radius = (float) (circle.getRadius() / metres);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(screenX(circle.getCenter()), screenY(circle.getCenter()), radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(screenX(circle.getCenter()), screenY(circle.getCenter()), radius, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10f);
        for (Polyline polyline : map.polylines) {
            Path path = new Path();
            for (LatLng point : polyline.getPoints()) {
                if (path.isEmpty()) {
                    path.moveTo(screenX(point), screenY(point));
                } else {
                    path.lineTo(screenX(point), screenY(point));
                }
            }
            paint.setColor(polyline.getColor());
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MARKER);
        for (Marker marker : map.markers) {
            // Each marker is a plain dot of 6 dp radius, unlike the SDK's default pin icon.
            canvas.drawCircle(screenX(marker.getPosition()), screenY(marker.getPosition()), 6 * density, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger drags and taps are handled: unlike the Google Maps SDK, pinch and
        // double-tap zoom, rotation, tilt and fling do nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                dragging |= Math.hypot(event.getX() - downX, event.getY() - downY) > slop;
                if (dragging) {
                    CameraPosition camera = map.getCameraPosition();
                    double x = CameraUpdateFactory.x(camera.target.longitude) - (event.getX() - lastX) / scale();
                    double y = CameraUpdateFactory.y(camera.target.latitude) - (event.getY() - lastY) / scale();
                    map.dragTo(new LatLng(CameraUpdateFactory.latitude(y), CameraUpdateFactory.longitude(x)));
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.cameraIdle();
                } else {
                    Marker tapped = null;
                    double best = 24 * density;
                    for (Marker marker : map.markers) {
                        double d = Math.hypot(screenX(marker.getPosition()) - event.getX(), screenY(marker.getPosition()) - event.getY());
                        if (d <= best) {
                            best = d;
                            tapped = marker;
                        }
                    }
                    if (tapped != null) {
                        map.markerTapped(tapped);
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
