/*
 * Shows family members who share their position as avatar markers on a Google map, tracks the
 * phone's own position with a car marker, and resolves the street address of each shared point one
 * at a time. setShareList supplies the data: if the map is not ready yet, the list is kept and
 * onMapReady draws it; otherwise markers are drawn at once. Addresses are requested for pointList
 * entries in order, and each result triggers the next request and reaches OnAddressListener with
 * its pointList index. pointList is created in onViewCreated, so setShareList must not run before
 * that.
 */
package com.hikvision.automobile.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hikvision.automobile.base.BaseFragment;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.model.httpbo.GetFamilyShareBO;
import com.hikvision.automobile.utils.GoogleMapHelper;
import com.hikvision.automobile.utils.LogUtils;
import com.hikvision.automobile.utils.ScreenUtils;
import com.hikvision.automobile.utils.StringUtils;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapFragment2 extends BaseFragment {

    /**
     * Stays null until the asynchronous map callback arrives; the drawing code checks it or runs
     * only after onMapReady.
     */
    private GoogleMap map;
    private SupportMapFragment mapFragment;
    private LocationManager locationManager;
    private String providerName;
    private LocationListener locationListener;
    private Marker currentMarker;

    /**
     * Set only when setShareList runs before the map is ready, so that onMapReady can draw the
     * members later.
     */
    private ArrayList<GetFamilyShareBO> shareList;
    /**
     * Holds the points of members who share their position, in share-list order. selectedIndex,
     * focusMember and the address callback all use indexes into this list.
     */
    private ArrayList<LatLng> pointList;
    private OnAddressListener addressListener;
    /**
     * Index of the point whose address is awaited next. It runs from 0 up to pointList.size() and
     * is reset to 0 with each new list.
     */
    private int selectedIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_google_map_family, container, false);
        initMapFragment(v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreated with each new view, so points from an earlier view do not linger.
        pointList = new ArrayList<>();
        selectedIndex = 0;
    }

    @Override
    public void onPause() {
        // The child map fragment is looked up rather than created here and may be null, hence the
        // check before forwarding the pause; onResume below works the same way.
        super.onPause();
        if (mapFragment != null) {
            mapFragment.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapFragment != null) {
            mapFragment.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the markers, takes the child map fragment through stop, destroy-view and destroy,
        // and stops location updates. locationManager is set to null so the next startLocating
        // fetches it again, while locationListener is kept and reused.
        super.onDestroyView();
        if (map != null) {
            map.clear();
        }
        if (mapFragment != null) {
            mapFragment.onStop();
            mapFragment.onDestroyView();
            mapFragment.onDestroy();
        }
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
    }

    private void initMapFragment(View view) {
        // The map fragment is declared in the inflated layout and found by id. If it is missing,
        // no map callback ever arrives and map stays null.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this::onMapReady);
        }
        view.findViewById(R.id.ib_location).setOnClickListener(this::onLocationClick);
    }

    /**
     * Stores the map, installs the marker click handler, and draws any pending shareList. For
     * example, with three share items where only items 0 and 2 share their position, pointList
     * gets two points, their markers carry tags 0 and 2, and the address chain starts with
     * pointList[0].
     */
    private void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setTrafficEnabled(true);
        map.setIndoorEnabled(true);
        LogUtils.logInfo("GoogleMap", "on map ready");
        setupLocationListener();
        map.clear();

        if (shareList != null && shareList.size() > 0) {
            for (int index = 0; index < shareList.size(); index++) {
                GetFamilyShareBO item = shareList.get(index);
                if (item.isSharePosition()) {
                    LatLng point = new LatLng(item.getLatitude(), item.getLongitude());
                    pointList.add(point);
                    addMarker(point,
                            item.getShareUserAvatar(),
                            item.isShareVideo(),
                            index);
                }
            }
            // Only the first request is made here; onAddressReceived walks through the remaining
            // points.
            if (selectedIndex == 0) {
                if (pointList.size() > 0) {
                    requestAddress(pointList.get(selectedIndex));
                }
            }
        }
    }

    /**
     * Reverse geocoding starts on a new thread, and fetchAddress moves the answer back to the UI
     * thread.
     */
    private void requestAddress(LatLng point) {
        new Thread(() -> fetchAddress(point))
                .start();
    }

    private void fetchAddress(final LatLng point) {
        // The result is handled on the UI thread and only while this point is still the one the
        // current chain is waiting for.
        GoogleMapHelper.reverseGeocodeAddress(mActivity,
                result -> mActivity.runOnUiThread(() -> {
                    // The comparison is by reference. A new list from setShareList creates new
                    // LatLng objects and resets selectedIndex, so a late answer for an old point
                    // fails this test and is dropped instead of advancing the new chain.
                    if (selectedIndex < pointList.size() && pointList.get(selectedIndex) == point) {
                        onAddressReceived(result);
                    }
                }), point.latitude, point.longitude);
    }

    /**
     * Reports the address with its pointList index, then requests the next one. With three points,
     * results arrive for indexes 0, 1 and 2 in turn; after the third, selectedIndex is 3 and the
     * chain stops. The index advances even when no listener is set or the fragment is inactive.
     */
    private void onAddressReceived(String addressResult) {
        if (addressListener != null && isFragmentActive()) {
            addressListener.onAddressResolved(addressResult, selectedIndex);
        }
        selectedIndex = selectedIndex + 1;
        if (selectedIndex < pointList.size()) {
            LatLng dst = pointList.get(selectedIndex);
            requestAddress(dst);
        }
    }

    /**
     * Keeps an existing listener, so whichever of this anonymous listener and MapLocationListener
     * is created first is the one used; both store the fix and redraw the car marker. Registering
     * the listener with locationManager happens in requestLocationUpdates, not here. Setting the
     * marker click handler needs a non-null map, so this runs only from onMapReady.
     */
    private void setupLocationListener() {
        locationListener = locationListener != null ? locationListener : new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                LogUtils.logInfo(BaseFragment.TAG, "LocationListener callback");
                currentLocation = new HikLatLng(location.getLatitude(), location.getLongitude());
                updateCurrentMarker();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                LogUtils.logInfo(BaseFragment.TAG, "LocationListener onStatusChanged");
            }

            @Override
            public void onProviderEnabled(String provider) {
                LogUtils.logInfo(BaseFragment.TAG, "LocationListener onProviderEnabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                LogUtils.logInfo(BaseFragment.TAG, "LocationListener onProviderDisabled");
            }
        };
        map.setOnMarkerClickListener(this::handleMarkerClick);
    }

    /**
     * The phone's last known position. Location listeners write it (it is package-private so
     * MapLocationListener can), and updateCurrentMarker and the location button read it. It is
     * null until the first fix.
     */
    HikLatLng currentLocation;

    /**
     * Replaces the car marker at currentLocation and recentres the map at zoom 18; currentLocation
     * must be non-null. If map is null, the old marker is still removed and nothing is drawn.
     */
    final void updateCurrentMarker() {
        if (currentMarker != null) {
            currentMarker.remove();
        }
        LatLng point = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        if (map != null) {
            final BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_car);
            currentMarker = map.addMarker(new MarkerOptions().position(point).icon(icon));
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 18));
        }
    }

    /**
     * Among the enabled providers, prefers GPS over network, and gives up with a log if neither is
     * enabled. It then registers for updates on a worker thread. Every setShareList call runs this
     * again.
     */
    private void startLocating() {
        LogUtils.logInfo("GoogleMap", "getPhoneLocation start");
        if (locationManager == null) {
            locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        }

        if (locationManager == null) {
            LogUtils.logError("GoogleMap", "locationManager null");
            return;
        }
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            providerName = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            providerName = LocationManager.NETWORK_PROVIDER;
        } else {
            LogUtils.logError("GoogleMap", "location providers null");
            return;
        }
        // Usually already set by setupLocationListener when the map became ready first.
        if (locationListener == null) {
            locationListener = new MapLocationListener(this);
        }
        new Thread(this::requestLocationUpdates).start();
    }

    /**
     * Needs either fine or coarse location permission; with neither, it logs and returns without
     * registering.
     */
    private void requestLocationUpdates() {
        Location mLocation;
        try {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                LogUtils.logError("GoogleMap", "no permission");
                return;
            }
            // The last known fix may be null, in which case onLocationFound does nothing and the
            // marker waits for the first update. Updates are requested at least 10000 ms apart,
            // with no minimum distance.
            mLocation = locationManager.getLastKnownLocation(providerName);
            // this worker thread has no looper, so updates are delivered on the main thread
            locationManager.requestLocationUpdates(providerName, 10000, 0, locationListener,
                    Looper.getMainLooper());
            mActivity.runOnUiThread(() -> onLocationFound(mLocation));
        } catch (Exception exception) {
            // A failure here is only logged, so no marker is drawn and no updates arrive.
            LogUtils.logError("GoogleMap", "mLocation == null " + exception.getMessage());
        }
    }

    private void onLocationFound(Location mLocation) {
        if (mLocation == null) {
            return;
        }
        currentLocation = new HikLatLng(mLocation.getLatitude(), mLocation.getLongitude());
        updateCurrentMarker();
    }

    /**
     * A point at exactly (0, 0) gets no marker but stays in pointList, so the indexes still line
     * up. The live badge is set INVISIBLE rather than GONE, which keeps its space and leaves every
     * marker the same size.
     */
    private void addMarker(LatLng point, String url, boolean videoFlag, int position) {
        LogUtils.logInfo("GoogleMap", "addMarker " + point.latitude + " " + point.longitude);
        if (point.latitude == 0 && point.longitude == 0) {
            return;
        }
        final View markerView = LayoutInflater.from(mActivity).inflate(R.layout.item_map_point_marker,
                null);
        ImageView liveView = markerView.findViewById(R.id.iv_live);
        if (videoFlag) {
            liveView.setVisibility(View.VISIBLE);
        } else {
            liveView.setVisibility(View.INVISIBLE);
        }
        ImageView pointView = markerView.findViewById(R.id.iv_point);

        // The avatar loads asynchronously, and the marker is added only in setResource, so a
        // member appears once Glide delivers the image: circular-cropped, or a default head when
        // the bitmap is null. The marker's tag is the member's index in the share list, not in
        // pointList.
        Glide.with(mActivity).asBitmap()
                .load(url)
                .into(new BitmapImageViewTarget(pointView) {
                    // Held per target, so a repeated setResource replaces this member's marker
                    // instead of adding a second one.
                    private Marker marker;

                    @Override
                    protected void setResource(Bitmap resource) {
                        // Stops once the fragment is detached, because getResources on a detached
                        // fragment throws.
                        if (!isFragmentActive()) {
                            return;
                        }
                        if (resource != null) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            roundedBitmapDrawable.setCircular(true);
                            pointView.setImageDrawable(roundedBitmapDrawable);
                        } else {
                            pointView.setImageDrawable(
                                    ContextCompat.getDrawable(mActivity, R.drawable.my_image_head));
                        }
                        BitmapDescriptor icon = createMarkerIcon(getActivity(), markerView);
                        if (marker != null) {
                            marker.remove();
                        }
                        marker = map.addMarker(new MarkerOptions().position(point).icon(icon));
                        marker.setTag(position);
                    }
                });

    }

    /**
     * Only tagged markers are forwarded, so clicks on the car marker are ignored. Returning false
     * lets the map also apply its default click behaviour.
     */
    private boolean handleMarkerClick(Marker marker) {
        if (markerClickListener != null && marker.getTag() != null) {
            int index = (int) marker.getTag();
            markerClickListener.onMarkerClick(index);
        }
        return false;
    }

    /**
     * A view can have only one parent, so the marker view is first detached from the frame used in
     * an earlier call, then wrapped in a new FrameLayout and rendered.
     */
    private BitmapDescriptor createMarkerIcon(Context context, View v) {
        FrameLayout markerMainFLayout = new FrameLayout(context);
        ViewParent parent = v.getParent();
        LogUtils.logInfo("GoogleMap", "111 " + (parent == null));
        if (parent != null) {
            ((ViewGroup) parent).removeAllViews();
        }
        markerMainFLayout.addView(v);
        markerMainFLayout.setDrawingCacheEnabled(true);
        Bitmap flImgBitmao = viewToBitmap(markerMainFLayout);
        BitmapDescriptor result = BitmapDescriptorFactory.fromBitmap(flImgBitmao);

        if (flImgBitmao != null) {
            flImgBitmao.recycle();
        }

        return result;
    }

    /**
     * Measures the view with UNSPECIFIED so it takes its natural size, lays it out at that size,
     * and copies the drawing cache into a separate ARGB_8888 bitmap. A missing cache or any thrown
     * error gives null.
     */
    private Bitmap viewToBitmap(View view) {
        try {
            Bitmap bitmap;
            view.destroyDrawingCache();
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap cache = view.getDrawingCache();
            if (cache != null) {
                bitmap = cache.copy(Bitmap.Config.ARGB_8888, false);
            } else {
                bitmap = null;
            }
            return bitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    private float getZoomLevel(int radiusKM) {
        float zoomLevel;
        int SCALE = 4;
        zoomLevel = Float.valueOf(StringUtils.formatDouble(
                Math.log(radiusKM * 1000 * SCALE / ScreenUtils.getScreenInches(mActivity)) * -1.402 / Math.log(Math.E)
                        + 23.46, 2));
        LogUtils.logInfo(BaseFragment.TAG, "level = " + zoomLevel);
        return zoomLevel;
    }

    /**
     * Does nothing until a first fix exists.
     */
    private void onLocationClick(View v) {
        if (currentLocation == null) {
            return;
        }
        moveCamera(currentLocation);
    }

    private void moveCamera(HikLatLng location) {
        if (location == null) {
            return;
        }
        if (map != null) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 18));
        }
    }

    public void setAddressListener(OnAddressListener listener) {
        addressListener = listener;
    }

    /**
     * Resets the address chain, restarts locating, and then either keeps a copy of the list for
     * onMapReady or redraws at once. When the map is ready, a null or empty list just clears the
     * map.
     */
    public void setShareList(List<GetFamilyShareBO> list) {
        pointList.clear();
        selectedIndex = 0;
        startLocating();
        if (map == null) {
            shareList = new ArrayList<>();
            shareList.addAll(list);
        } else {
            map.clear();
            if (list != null && list.size() > 0) {
                for (int index = 0; index < list.size(); index++) {
                    GetFamilyShareBO item = list.get(index);
                    if (item.isSharePosition()) {
                        LatLng point = new LatLng(item.getLatitude(), item.getLongitude());
                        pointList.add(point);
                        addMarker(point,
                                item.getShareUserAvatar(),
                                item.isShareVideo(),
                                index);
                    }
                }
                if (selectedIndex == 0) {
                    if (pointList.size() > 0) {
                        requestAddress(pointList.get(selectedIndex));
                    }
                }
            }
        }
    }

    private OnMarkerClickListener markerClickListener;

    public void setMarkerClickListener(OnMarkerClickListener markerClickListener) {
        this.markerClickListener = markerClickListener;
    }

    /**
     * Takes a pointList index, the same one delivered to OnAddressListener. Indexes out of range
     * and points at (0, 0) are ignored.
     */
    public void focusMember(int index) {
        if (pointList == null || pointList.size() <= index) {
            return;
        }
        LatLng point = pointList.get(index);
        if (point.latitude == 0 && point.longitude == 0) {
            return;
        }
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 18));
        }
    }

    /**
     * id is the point's index in pointList.
     */
    public interface OnAddressListener {
        void onAddressResolved(String result, int id);
    }

    /**
     * id is the member's index in the list passed to setShareList.
     */
    public interface OnMarkerClickListener {
        void onMarkerClick(int id);
    }
}
