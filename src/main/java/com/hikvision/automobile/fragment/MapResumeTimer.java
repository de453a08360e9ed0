package com.hikvision.automobile.fragment;

import android.os.CountDownTimer;

class MapResumeTimer extends CountDownTimer {
    final GoogleMapFragment owner;
    MapResumeTimer(GoogleMapFragment owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.mapUserInteracting = false;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
