/*
 * JUnit's Suite runner runs the classes below in the array's order, each under its own @RunWith
 * runner, so this array alone fixes the order of the whole run and what state each class inherits
 * from the classes before it. Every class shares one JVM, so static fields and singletons set by
 * one class are still set when the next class starts.
 */
package com.hikvision.automobile;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Every test class, in one fixed order (pom.xml runs only this suite; -Dtest=X still runs one class). The app's
 * singletons live on from class to class in the one JVM, and the order in which Maven finds the files differs
 * from machine to machine: this is the order in which the whole suite was seen to pass. A new test class is added here.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({
        // Moving a class changes which singletons and static fields the classes after it start
        // from. A reordered or lengthened list therefore has to be run whole again, not class by
        // class, before it is kept.
        com.hikvision.automobile.drive.BsdTest.class,
        com.hikvision.automobile.drive.AvmTest.class,
        com.hikvision.automobile.drive.RemindersTest.class,
        com.hikvision.automobile.drive.AdasTest.class,
        com.hikvision.automobile.drive.CalibrationRulesTest.class,
        com.hikvision.automobile.drive.ChargerTest.class,
        com.hikvision.automobile.album.LocalAlbumTest.class,
        com.hikvision.automobile.album.CameraAlbumTest.class,
        com.hikvision.automobile.account.InfoPagesTest.class,
        com.hikvision.automobile.account.AccountRulesTest.class,
        com.hikvision.automobile.account.FeedbackTest.class,
        com.hikvision.automobile.account.AppSettingsTest.class,
        com.hikvision.automobile.account.HomeCloudTest.class,
        com.hikvision.automobile.account.AccountTest.class,
        com.hikvision.automobile.start.HomePageTest.class,
        com.hikvision.automobile.start.ConsentRulesTest.class,
        com.hikvision.automobile.start.FirstStartTest.class,
        com.hikvision.automobile.settings.OneedSettingsTest.class,
        com.hikvision.automobile.settings.ScreenSaverTest.class,
        com.hikvision.automobile.settings.StorageCardTest.class,
        com.hikvision.automobile.settings.FirmwareTest.class,
        com.hikvision.automobile.settings.LegacySettingsTest.class,
        com.hikvision.automobile.settings.GeneralSettingsTest.class,
        com.hikvision.automobile.settings.LingDuCameraTest.class,
        com.hikvision.automobile.settings.TypedValueTest.class,
        com.hikvision.automobile.settings.NetworkTest.class,
        com.hikvision.automobile.settings.TimeTest.class,
        com.hikvision.automobile.settings.DeviceTest.class,
        com.hikvision.automobile.link.ActivationTest.class,
        com.hikvision.automobile.link.CameraSessionTest.class,
        com.hikvision.automobile.link.ConnectTest.class,
        com.hikvision.automobile.link.OdmBindingTest.class,
        com.hikvision.automobile.remote.DevicesTest.class,
        com.hikvision.automobile.remote.RemoteViewTest.class,
        com.hikvision.automobile.remote.RelayTest.class,
        com.hikvision.automobile.remote.MessagesTest.class,
        com.hikvision.automobile.remote.RemoteAlbumTest.class,
        com.hikvision.automobile.remote.SimCardTest.class,
        com.hikvision.automobile.remote.UnlockTest.class,
        com.hikvision.automobile.maps.VehicleLocationTest.class,
        com.hikvision.automobile.maps.FenceRulesTest.class,
        com.hikvision.automobile.maps.FamilyTest.class,
        com.hikvision.automobile.maps.CoordinateRulesTest.class,
        com.hikvision.automobile.maps.FenceTest.class,
        com.hikvision.automobile.customview.TimeAxisArithmeticTest.class,
        com.hikvision.automobile.video.PlaybackJobTest.class,
        com.hikvision.automobile.video.StreamHeaderTest.class,
        com.hikvision.automobile.video.LivePreviewJobTest.class,
        com.hikvision.automobile.video.TimeLineJobTest.class,
        com.hikvision.automobile.video.SRInfoParserTest.class,
        com.hikvision.automobile.video.ClipJobTest.class
})
public class WholeSuite {
}
