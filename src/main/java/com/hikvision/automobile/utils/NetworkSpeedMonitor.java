package com.hikvision.automobile.utils;

import android.net.TrafficStats;

/**
 * Computes a receive rate by taking the difference between the current and previous samples in KB
 * and dividing it by the elapsed milliseconds.
 */
public class NetworkSpeedMonitor {
    private long lastRxBytes = 0;           //记录的最后接收流量大小
    private long lastTimeMillis = 0;        //记录的最后时间

    public NetworkSpeedMonitor() {

    }

    /**
     * 读取总的流量数据
     * @param mUid 获取识别号  int mUid = android.os.Process.myUid();
     * @return 总的接收数据
     */
    private long readTotalRxKb(int mUid) {
        long result = TrafficStats.getUidRxBytes(mUid);
        return (result == TrafficStats.UNSUPPORTED) ? 0 : (TrafficStats.getTotalRxBytes()/1024);
    }

    public String getSpeed(int mUid){
        long rxBytes = readTotalRxKb(mUid);
        long nowTimeMillis = System.currentTimeMillis();

        long timeDuration = nowTimeMillis - lastTimeMillis;
        if(timeDuration > 0){
            // For example, 2048 KB now, 1024 KB last and 500 ms apart gives 2048 KB/s. A zero
            // interval returns "" and keeps the old sample. On the first call the interval runs
            // from the epoch, so the result is near 0.
            long speed = ((rxBytes-lastRxBytes)*1000/timeDuration);
            lastTimeMillis = nowTimeMillis;
            lastRxBytes = rxBytes;
            return speed + " KB/s";
        }
        return "";
    }
}
