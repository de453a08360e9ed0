/*
 * Wraps a Google Map held in a SupportMapFragment and adds geocoding and place-search helpers. The
 * bind methods look up the fragment and request the map asynchronously. onMapReady then stores the
 * map, applies display settings, zooms to and marks any target point set beforehand, and notifies
 * the ready listener. The marker, drawing and camera methods check for a stored map before
 * touching it. Static reverse-geocode methods use the platform Geocoder, while fetchAddress,
 * fetchAddressAndCity and the two place methods call web endpoints whose host a system property
 * can redirect. searchPlaces starts a fresh result list and count, which fetchPlaceDetails fills
 * before calling back.
 */
package com.hikvision.automobile.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.model.SuggestionAddressModel;
import com.hikvision.dashcam.foreignlite.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;
import androidx.annotation.DrawableRes;

/**
 * 功能：
 * 1、常用工具类 例如根据经纬度查询所在城市、地址，通过搜索关键字查找地址集合。
 * 2、管理常用谷歌地图操作，例如根据经纬度放大地图定位。
 */
public class GoogleMapHelper implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private final static String TAG = "GoogleMap";
    /**
     * Appended as the key parameter to every geocode and place request URL built in this class.
     */
    private final static String GLOBAL_GOOGLE_SERVICE_KEY = "YOUR_GOOGLE_API_KEY";
    /**
     * Java system property that sends the geocode and place web calls to another host (scheme, host
     * and port, e.g. http://127.0.0.1:8089); unset, they go to the hosts the calls name.
     */
    private final static String MAPS_HOST_PROPERTY = "maps.host";

    /**
     * Returns the maps.host system property when it is set, otherwise the given default. Callers
     * append a path starting with /maps/api to the result, so a property value ending in a slash
     * would produce a double slash.
     */
    private static String mapsHost(String host) {
        return System.getProperty(MAPS_HOST_PROPERTY, host);
    }

    /**
     * Set by onMapReady or setGoogleMap and null until then; every use below checks it first.
     */
    private GoogleMap googleMap = null;
    /**
     * Last fragment found by a bind method or passed to setMapFragment. release, pauseMap and
     * resumeMap forward lifecycle calls to it.
     */
    private SupportMapFragment mapFragment = null;
    private Circle circle;
    /**
     * Car marker created lazily by updateCarMarker. clearMap resets it to null, so the next update
     * adds a new marker instead of moving one the clear has removed.
     */
    private Marker marker = null;
    /**
     * Line from drawTrajectory, kept so the next call can remove it before drawing.
     */
    private Polyline polyline = null;

    /**
     * Read only in onMapReady, so it takes effect only if set before the map becomes ready or
     * before a later bind triggers onMapReady again.
     */
    private LatLng targetPoint = null;

    private MapReadyListener mapReadyListener;

    /**
     * Results of the current searchPlaces run. Each reply compares the list it captured with this
     * field, and drops itself when a newer search has replaced the list.
     */
    private List<SuggestionAddressModel> suggestions;
    /**
     * Number of detail replies the current search still expects a model from. It rises for each
     * non-empty place_id and falls when a detail reply has no result; the callback fires when the
     * list size equals it.
     */
    private int expectedCount;

    /**
     * 获取最南和最西位置
     */
    private LatLng findSouthWest(List<LatLng> latLngs) {
        // The smallest latitude and smallest longitude are found independently, so this corner
        // need not be one of the points; a null or empty list gives (0, 0).
        return new LatLng(minLatitude(latLngs), minLongitude(latLngs));
    }

    /**
     * 获取地图上的地址及城市。
     */
    public static void reverseGeocodeCity(Context context, final AddressAndCityCallback callback, double latitude, double longitude) {
        // The Geocoder lookup is synchronous, so this method blocks its caller until it returns.
        // Only the first of up to five matches is used. The result is posted to the main looper,
        // so the callback may touch views. On an exception or a null or empty match list the
        // callback gets two empty strings.
        LogUtils.logInfo(TAG, "getGeoCoderAddress latitude = " + latitude + " longitude = " + longitude);
        // The default locale makes the address lines follow the device language, whereas the web
        // lookups below request English.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 5);

            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                LogUtils.logInfo(TAG, "address = " + address);
                // Either value can be null when the Address lacks that field, and it is passed to
                // the callback unchanged.
                String addr = address.getAddressLine(0);
                String city = address.getLocality();
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAddressAndCity(addr, city);
                        }
                    });
                }
            } else if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAddressAndCity("", "");
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getGeoCoderAddress Exception : " + e.toString());
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAddressAndCity("", "");
                    }
                });
            }
        }
    }

    /**
     * 获取地图上的地址
     */
    public static void reverseGeocodeAddress(Context context, final AddressCallback callback, double latitude, double longitude) {
        // Same lookup and threading as reverseGeocodeCity, but only the first address line is
        // reported. Failures and a null or empty match list post an empty string.
        LogUtils.logInfo(TAG, "getGeoCoderAddress latitude = " + latitude + " longitude = " + longitude);
        // Same Geocoder setup as reverseGeocodeCity, so results are also in the device language.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 5);

            if (addressList != null && addressList.size() > 0) {
                Address address = addressList.get(0);
                LogUtils.logInfo(TAG, "address = " + address);
                String addr = address.getAddressLine(0);
                String city = address.getLocality();
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAddress(addr);
                        }
                    });
                }
            } else if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAddress("");
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getGeoCoderAddress Exception : " + e.toString());
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAddress("");
                    }
                });
            }
        }
    }

    /**
     * 获取地图上的地址
     */
    public static void fetchAddress(final AddressCallback callback, final double latitude, final double longitude) {
        LogUtils.logInfo(TAG, "latitude = " + latitude + " longitude = " + longitude);

        String add = mapsHost("https://maps.google.com") + "/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=true&language=en&" + "key=" + GLOBAL_GOOGLE_SERVICE_KEY;

        RequestParams params = new RequestParams(add);
        // A reply reaches either onSuccess or onError, and each reports to the callback; a
        // cancelled request never calls the callback.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // Only formatted_address of the first result is used. A missing or empty
                    // results array throws inside the try, is logged and reports an empty string.
                    String address = jsonObject.getJSONArray("results").getJSONObject(0).getString("formatted_address");
                    LogUtils.logInfo(TAG, address);
                    if (callback != null) {
                        callback.onAddress(address);
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.getMessage());
                    if (callback != null) {
                        callback.onAddress("");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A null message is not printed, because LogUtils skips empty content.
                LogUtils.logError(TAG, ex.getMessage());
                if (callback != null) {
                    callback.onAddress("");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Find the latitude maximum value in all points
     *
     * @return the latitude max in all trajectory points
     */
    private double maxLatitude(List<LatLng> latLngs) {
        // Seeds with the first point instead of a fixed extreme, so a list of all-negative
        // latitudes still yields its real maximum; only a null or empty list returns the initial
        // 0.
        double maxLatitude = 0;
        if (latLngs != null && latLngs.size() > 0) {
            maxLatitude = latLngs.get(0).latitude;
            for (LatLng latLng : latLngs) {
                if (maxLatitude < latLng.latitude) {
                    maxLatitude = latLng.latitude;
                }
            }
        }

        return maxLatitude;
    }

    /**
     * Find the longitude maximum value in all points
     *
     * @return the longitude max in all trajectory points
     */
    private double maxLongitude(List<LatLng> latLngs) {
        // Same first-point seeding as maxLatitude, applied to longitudes.
        double maxLongitude = 0;
        if (latLngs != null && latLngs.size() > 0) {
            maxLongitude = latLngs.get(0).longitude;
            for (LatLng latLng : latLngs) {
                if (maxLongitude < latLng.longitude) {
                    maxLongitude = latLng.longitude;
                }
            }
        }

        return maxLongitude;
    }

    /**
     * Find the latitude minimum value in all points
     *
     * @return the latitude min in all trajectory points
     */
    private double minLatitude(List<LatLng> latLngs) {
        // Mirror of maxLatitude with the comparison reversed, so it keeps the smallest latitude
        // seen.
        double minLatitude = 0;
        if (latLngs != null && latLngs.size() > 0) {
            minLatitude = latLngs.get(0).latitude;
            for (LatLng latLng : latLngs) {
                if (minLatitude > latLng.latitude) {
                    minLatitude = latLng.latitude;
                }
            }
        }

        return minLatitude;
    }

    /**
     * Find the longitude minimum value in all points
     *
     * @return the longitude min in all trajectory points
     */
    private double minLongitude(List<LatLng> latLngs) {
        // Mirror of maxLongitude with the comparison reversed; a null or empty list returns 0.
        double minLongitude = 0;
        if (latLngs != null && latLngs.size() > 0) {
            minLongitude = latLngs.get(0).longitude;
            for (LatLng latLng : latLngs) {
                if (minLongitude > latLng.longitude) {
                    minLongitude = latLng.longitude;
                }
            }
        }

        return minLongitude;
    }

    /**
     * 获取最北和最东位置
     */
    private LatLng findNorthEast(List<LatLng> latLngs) {
        // Example: points (10, 20) and (12, 18) give north-east (12, 20), and findSouthWest gives
        // south-west (10, 18).
        return new LatLng(maxLatitude(latLngs), maxLongitude(latLngs));
    }

    /**
     * 绑定MapFragment
     * @param context mapFragmentId所在的上下文 需要是FragmentActivity才可用
     * @param mapFragmentId MapFragment的ID
     */
    public void bindMapFragment(Context context, int mapFragmentId) {
        if (context != null) {
            // The cast throws ClassCastException unless context is a FragmentActivity. An id with
            // no fragment sets mapFragment to null, and no map is requested.
            mapFragment = (SupportMapFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(mapFragmentId);
            if (mapFragment != null) {
                // The map arrives later through onMapReady on this helper; until then googleMap
                // keeps its earlier value.
                mapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * 绑定MapFragment
     *
     * @param fragment       所在的Fragment
     * @param mapFragmentId MapFragment的ID
     */
    public void bindMapFragmentInFragment(Fragment fragment, int mapFragmentId) {
        if (fragment != null) {
            // Searches the fragment's child manager, so the map fragment must be nested in that
            // fragment rather than in the activity.
            mapFragment = (SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(mapFragmentId);
            if (mapFragment != null) {
                mapFragment.getMapAsync(this);
            }
        }
    }

    /**
     * A null argument is ignored and keeps any fragment bound earlier, whereas the bind methods
     * overwrite the field with their lookup result.
     */
    public void setMapFragment(SupportMapFragment mapFragment) {
        if (mapFragment != null) {
            this.mapFragment = mapFragment;
            this.mapFragment.getMapAsync(this);
        }
    }

    /**
     * Drives the fragment through stop, view destruction and destroy in that order. googleMap and
     * the stored overlays keep their references.
     */
    public void release() {
        if (mapFragment != null) {
            mapFragment.onStop();
            mapFragment.onDestroyView();
            mapFragment.onDestroy();
        }
    }

    public void pauseMap() {
        if (mapFragment != null)
            mapFragment.onPause();
    }

    public void resumeMap() {
        if (mapFragment != null)
            mapFragment.onResume();
    }


    /**
     * Posts to the main looper, so it can be called from any thread. The map check runs when the
     * task runs, so an update sent before the map is ready is dropped, not queued. The first call
     * adds a marker whose icon centre sits on the point (anchor 0.5, 0.5); later calls only move
     * it.
     */
    public void updateCarMarker(final LatLng latLng) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (googleMap != null) {
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_car);
                    if (marker != null) {
                        marker.setPosition(latLng);
                    } else {
                        marker = googleMap.addMarker(new MarkerOptions().position(latLng).icon(descriptor).anchor(0.5f, 0.5f));
                    }
                }
            }
        });
    }

    /**
     * 添加终点マーカー
     *
     * @param latLng 位置
     */
    public void addEndMarker(LatLng latLng) {
        if (googleMap != null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_end);
            // End, start and location markers are not stored, so only clearMap removes them.
            googleMap.addMarker(new MarkerOptions().position(latLng).icon(descriptor));
        }
    }

    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
    }

    public void setMapReadyListener(MapReadyListener mapReadyListener) {
        this.mapReadyListener = mapReadyListener;
    }

    /**
     * 设定目标位置，地图就绪后定位到该点
     *
     * @param targetPoint 位置
     */
    public void setTargetPoint(LatLng targetPoint) {
        this.targetPoint = targetPoint;
    }

    /**
     * Returns the new marker so the caller can move or remove it, or null while no map is stored.
     */
    public Marker addMarker(double latitude, double longitude, @DrawableRes int resId) {
        if (googleMap != null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(resId);
            return googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(descriptor));
        }

        return null;
    }

    /**
     * 添加定位マーカー
     *
     * @param latLng 位置
     */
    public void addLocationMarker(LatLng latLng) {
        if (googleMap != null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.location_icon_location);
            googleMap.addMarker(new MarkerOptions().position(latLng).icon(descriptor));
        }
    }

    /**
     * 添加起始点マーカー
     *
     * @param latLng 位置
     */
    public void addStartMarker(LatLng latLng) {
        if (googleMap != null) {
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromResource(R.drawable.video_trajectory_icon_start);
            googleMap.addMarker(new MarkerOptions().position(latLng).icon(descriptor));
        }
    }

    /**
     * 绘制航迹
     *
     * @param trajectoryList 航迹点
     */
    public void drawTrajectory(final List<LatLng> trajectoryList) {
        // Fewer than two points draw nothing and leave any earlier line in place. The list is
        // copied before posting, so changes the caller makes afterwards do not reach the posted
        // task.
        if (trajectoryList != null && trajectoryList.size() > 1) {
            final List<LatLng> path = new ArrayList<>(trajectoryList);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    //画航迹
                    PolylineOptions lineOption = new PolylineOptions();
                    lineOption.addAll(path);
                    // Geodesic segments follow the earth's curvature instead of straight screen
                    // lines, which shows on long jumps between points.
                    lineOption.geodesic(true);
                    lineOption.color(0xFF2A7DED);
                    // Removing the earlier line first makes repeated calls replace the trajectory
                    // instead of stacking lines.
                    if (polyline != null) {
                        polyline.remove();
                    }
                    if (googleMap != null) {
                        polyline = googleMap.addPolyline(lineOption);
                    }
                }
            });
        }
    }

    /**
     * 绘制航迹并缩放地图
     *
     * @param trajectoryList 航迹点
     */
    public void drawRouteAndFit(final List<LatLng> trajectoryList) {
        // Unlike drawTrajectory, the line is not stored, so repeated calls stack lines that only
        // clearMap removes.
        if(trajectoryList != null && trajectoryList.size()>1) {
            final List<LatLng> path = new ArrayList<>(trajectoryList);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    //画航迹
                    PolylineOptions lineOption = new PolylineOptions();
                    lineOption.addAll(path);
                    lineOption.geodesic(true);
                    lineOption.color(0xFF583129);
                    // Including just the two computed corners is enough for the bounds to cover
                    // every point of the path.
                    LatLngBounds bounds = new LatLngBounds.Builder().include(findSouthWest(path)).include(findNorthEast(path)).build();
                    if (googleMap != null) {
                        googleMap.addPolyline(lineOption);
                        // Frames the bounds in a 500 by 500 pixel box with no padding, instead of
                        // using the map view's measured size.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 500, 500, 0));
                    }
                }
            });
        }
    }

    /**
     * 定位到某一点
     */
    public void moveToPoint(double latitude, double longitude, float zoom) {
        if (googleMap != null) {
            LogUtils.logInfo(TAG, "targetPoint " + latitude + " " + longitude);
            // The zoom comes from the caller here, while zoomToPoint always uses 18.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
        }
    }

    /**
     * 放大到某一点
     */
    public void zoomToPoint(LatLng point) {
        if (googleMap != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 18f));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.setMapType(1);
        this.googleMap.setTrafficEnabled(true);
        this.googleMap.setIndoorEnabled(true);
        LogUtils.logInfo(TAG, "on map ready");
        // The target is zoomed to and marked before the listener runs, so listener code already
        // sees the moved camera and the marker.
        if (targetPoint != null) {
            LogUtils.logInfo(TAG, "targetPoint");
            zoomToPoint(targetPoint);
            addLocationMarker(targetPoint);
        }
        if (mapReadyListener != null) {
            mapReadyListener.onReady();
        }
    }

    /**
     * 清除地图
     */
    public void clearMap() {
        if (googleMap != null) {
            // clear removes every overlay, so the car marker reference is dropped to make
            // updateCarMarker add a fresh marker rather than move a removed one.
            marker = null;
            googleMap.clear();
        }
    }

    /**
     * 绘制圆形范围
     */
    public void drawCircle(double latitude, double longitude, double distance, int border, int fill, float borderWidth) {
        if (googleMap != null) {
            // Only one circle is tracked at a time; the earlier one is handled before the new one
            // is stored. border fills the circle and fill strokes it: BarrierMapFragment passes the
            // half-transparent 0x80... fill colour as border and the opaque stroke colour as fill.
            if (circle != null) {
                circle.remove();
            }
            // distance is the radius in metres, as CircleOptions takes it.
            circle = googleMap.addCircle(new CircleOptions()
                    .center(new LatLng(latitude, longitude))
                    .radius(distance)
                    .fillColor(border)
                    .strokeColor(fill)
                    .strokeWidth(borderWidth));

        }
    }

    /**
     * 获取经纬度对应的地址信息
     *
     * @param callback  地址信息获取回调
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void fetchAddressAndCity(final AddressAndCityCallback callback, final double latitude, final double longitude) {
        // City is the long_name of the last address component whose types include "locality", and
        // an empty string if none does. As in fetchAddress, parse failures and transport errors
        // report two empty strings.
        LogUtils.logInfo(TAG, "getGoogleAddress latitude = " + latitude + " longitude = " + longitude);

        // Same request URL as fetchAddress; only the parsing of the reply differs.
        String add = mapsHost("https://maps.google.com") + "/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=true&language=en&" + "key=" + GLOBAL_GOOGLE_SERVICE_KEY;

        RequestParams params = new RequestParams(add);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    String address = jsonObject.getJSONArray("results").getJSONObject(0).getString("formatted_address");
                    String city = "";
                    // Components are read from the same first result that formatted_address came
                    // from.
                    JSONArray addressComponents = jsonObject.getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
                    for (int i = 0; i < addressComponents.size(); i++) {
                        if (addressComponents.getJSONObject(i).getJSONArray("types").contains("locality")) {
                            city = addressComponents.getJSONObject(i).getString("long_name");
                        }
                    }
                    LogUtils.logInfo(TAG, address);
                    if (callback != null) {
                        callback.onAddressAndCity(address, city);
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, e.getMessage());
                    if (callback != null) {
                        callback.onAddressAndCity("", "");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError(TAG, ex.getMessage());
                if (callback != null) {
                    callback.onAddressAndCity("", "");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * getMap below returns the same field.
     */
    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public GoogleMap getMap() {
        return googleMap;
    }

    /**
     * 获取搜索结果集合回調
     */
    public interface PlaceListCallback {
        /**
         * 当获取到地址的时候回调的函数
         */
        void onPlacesFound(List<SuggestionAddressModel> addresses);
    }

    /**
     * 获取当前位置地址回調
     */
    public interface AddressCallback {
        /**
         * 当获取到地址的时候回调的函数
         */
        void onAddress(String address);
    }

    /**
     * 获取当前位置地址及城市回調
     */
    public interface AddressAndCityCallback {
        /**
         * 当获取到地址的时候回调的函数
         */
        void onAddressAndCity(String address, String city);
    }

    /**
     * 地图就绪回调
     */
    public interface MapReadyListener {
        /**
         * Called from onMapReady after the target point has been applied.
         */
        void onReady();
    }

    /**
     * The three connection callbacks are empty, so connection events do not change this helper's
     * state.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * 获取详细的地名/建筑物名/商圈
     */
    public void fetchPlaceDetails(final PlaceListCallback callback, String placeId) {
        LogUtils.logInfo(TAG, "placeId = " + placeId);

        String url = mapsHost("https://maps.googleapis.com") + "/maps/api/place/details/json?placeid=" + placeId + "&key=" + GLOBAL_GOOGLE_SERVICE_KEY;
        RequestParams params = new RequestParams(url);
        // Captures the list of the search in progress. If searchPlaces has replaced suggestions by
        // the time the reply arrives, the reply is discarded, so results of an older search never
        // enter the newer list.
        final List<SuggestionAddressModel> list = suggestions;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (list != suggestions) {
                    return;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // A null parse returns without appending an entry or calling back. A missing
                    // "result" is dropped from the expected count.
                    if (jsonObject == null) {
                        return;
                    }

                    JSONObject resultObject = jsonObject.getJSONObject("result");
                    if (resultObject == null) {
                        expectedCount--;
                        // Example: three detail requests, one of whose replies has no result.
                        // expectedCount falls from 3 to 2, so the callback fires once the other
                        // two models are in, whichever reply arrives last.
                        if (suggestions.size() == expectedCount && callback != null) {
                            callback.onPlacesFound(suggestions);
                        }
                        return;
                    }
                    SuggestionAddressModel model = new SuggestionAddressModel();
                    model.setName(resultObject.getString("name"));
                    model.setAddress(resultObject.getString("formatted_address"));
                    // Coordinates are read from result.geometry.location; a missing level throws
                    // and is reported as null below.
                    LatLng latLng = new LatLng(resultObject.getJSONObject("geometry").getJSONObject("location").getDouble("lat"),
                            resultObject.getJSONObject("geometry").getJSONObject("location").getDouble("lng"));
                    model.setHikLatLng(new HikLatLng(latLng));

                    suggestions.add(model);

                    if (suggestions.size() == expectedCount && callback != null) {
                        callback.onPlacesFound(suggestions);
                    }

                } catch (Exception e) {
                    LogUtils.logError(TAG, "getPlaceDetails " + e.getMessage());
                    if (callback != null) {
                        // Failure is reported as null rather than a list, even if other detail
                        // replies of the same search succeed.
                        callback.onPlacesFound(null);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError(TAG, "getPlaceDetails " + ex.getMessage());
                if (callback != null) {
                    callback.onPlacesFound(null);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 输入关键字查找对应地址包含建筑物等详细名称的集合
     *
     * @param callback 地址结果接受回调
     * @param keyword  关键字
     * @param city     限制搜索范围的城市
     */
    public void searchPlaces(final PlaceListCallback callback, String keyword, String city) {
        // Replacing the list instead of clearing it is what lets replies of the previous search
        // recognise themselves as stale by reference.
        suggestions = new ArrayList<>();
        expectedCount = 0;
        LogUtils.logInfo(TAG, "keyword = " + keyword + " city = " + city);

        // Keyword and city are percent-encoded, e.g. "cafe" and "Paris" give
        // input=cafe+near+Paris.
        String url = mapsHost("https://maps.googleapis.com") + "/maps/api/place/queryautocomplete/json?&key=" +
                GLOBAL_GOOGLE_SERVICE_KEY +
                "&input=" +
                Uri.encode(keyword) +
                "+near+" + Uri.encode(city);
        RequestParams params = new RequestParams(url);
        final List<SuggestionAddressModel> list = suggestions;
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (list != suggestions) {
                    return;
                }
                try {
                    JSONObject jsonObject = JSON.parseObject(result);
                    // When the predictions array is missing, addressList is null, the loop throws,
                    // and the callback receives null.
                    JSONArray addressList = jsonObject.getJSONArray("predictions");

                    // Predictions without a place_id are skipped and not counted. If the array is
                    // empty or no prediction has an id, expectedCount stays 0 and the callback is
                    // never called.
                    for (int i = 0; i < addressList.size(); i++) {
                        String placeId = addressList.getJSONObject(i).getString("place_id");
                        if (!TextUtils.isEmpty(placeId)) {
                            expectedCount++;
                            fetchPlaceDetails(callback, placeId);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logError(TAG, "getQueryPlaces + " + e.getMessage());
                    if (callback != null) {
                        callback.onPlacesFound(null);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.logError(TAG, "getQueryPlaces + " + ex.getMessage());
                if (callback != null) {
                    callback.onPlacesFound(null);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
