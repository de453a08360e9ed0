package com.hikvision.privateinfo;

/**
 * elevation and azimuth are package-private; only prn and snr are public.
 */
public class Satellite {
    public int prn; // 卫星号
    int elevation; // 仰角，-90度 ~ +90度
    int azimuth; // 方位角，0 ~ 359度
    public int snr; // 信噪比，0 ~ 99
}
