package com.hikvision.automobile.maps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.hikvision.automobile.model.HikLatLng;
import com.hikvision.automobile.utils.CoordinateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera's coordinate unit and the datums of the map apps the app hands positions to. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateRulesTest {

    @Test
    public void cameraValuesAreHundredthsOfArcSecondsBothWays() {
        HikLatLng fromCamera = new HikLatLng(10980000L, -5850000L);
        assertEquals(30.5, fromCamera.getLatitude(), 1e-9);
        assertEquals(-16.25, fromCamera.getLongitude(), 1e-9);
        HikLatLng fromMap = new HikLatLng(48.20849, 16.37208);
        assertEquals(17355056L, fromMap.getDeviceLatitude());
        assertEquals(5893948L, fromMap.getDeviceLongitude());
    }

    @Test
    public void chineseDatumsShiftOnlyInsideChina() {
        // Vienna: no shift for either app
        assertArrayEquals(new double[]{48.20849, 16.37208}, CoordinateUtils.toAmapCoordinate(48.20849, 16.37208), 0);
        double[] gcj = CoordinateUtils.toAmapCoordinate(39.9087, 116.3975);
        // GCJ-02 moves Beijing some 100 m north and 600 m east
        assertEquals(39.9101, gcj[0], 3e-4);
        assertEquals(116.4037, gcj[1], 3e-4);
        // BD-09 lies a further ~0.006 degrees north-east of GCJ-02
        double[] bd = CoordinateUtils.toBaiduCoordinate(39.9087, 116.3975);
        assertEquals(gcj[0] + 0.006, bd[0], 1e-3);
        assertEquals(gcj[1] + 0.0065, bd[1], 1e-3);
    }
}
