package com.hikvision.automobile.drive;

import com.hikvision.automobile.AppDriver;
import com.hikvision.automobile.CameraPhone;

import org.junit.rules.ExternalResource;

import java.io.File;

import camera.CameraServer;

/** The phone on a camera's Wi-Fi, as the start command runs it (CameraPhone); its pages and stand-ins closed after the test. */
public class DriveCamera extends ExternalResource {
    public CameraPhone phone;

    /** The phone on the Wi-Fi of a camera of {@code family}, not connected yet. */
    public CameraPhone phone(CameraServer.Family family, String screens) throws Exception {
        phone = new CameraPhone(family, 1, 1, 1, new File("target/screens/" + screens));
        return phone;
    }

    /** The start command's CONNECT;ACTIVATE;tap:ib_setting, then the settings page's row {@code row} tapped. */
    public AppDriver settings(CameraServer.Family family, String screens, String row) throws Exception {
        AppDriver app = phone(family, screens).connect().app;
        app.tap("ib_setting");
        app.until("the settings page's " + row, () -> phone.shown(row), 10000);
        app.tap(row);
        return app;
    }

    @Override
    protected void after() {
        if (phone == null) {
            return;
        }
        // the pages close, as when the app is left, and stop what they repeat (the station's polling)
        for (int i = phone.app.stack.size() - 1; i >= 0; i--) {
            if (!phone.app.stack.get(i).get().isDestroyed()) {
                phone.app.stack.get(i).pause().stop().destroy();
            }
        }
        phone.close();
    }
}
