package com.hikvision.automobile;

/** The app of a user who gave consent and chose a region on an earlier start (the start's -Dconsent=given -Dcountry=AT). */
public class ConsentGiven extends BaseApplication {
    @Override
    public void onCreate() {
        Launch.presetPhone(this, "given", "AT");
        super.onCreate();
    }
}
