/*
 * Holds the settings for one video playback or preview: display surface (TextureView or
 * SurfaceView), source URL and channel, decoding and audio flags, format and protocol choices,
 * size and duration, buffering and key material. It is a plain mutable holder: each setter stores
 * its argument with no checks and each getter returns the stored value, so consumers see whatever
 * was last set. Defaults are sound on, volume 0, display buffer 15 and an empty quality string;
 * object fields start as null.
 */
package com.hikvision.playerlibrary;

import android.view.SurfaceView;
import android.view.TextureView;

import java.util.Arrays;

public class VideoModel {
    /**
     * 视频画面显示控件
     */
    private TextureView textureView;
    /**
     * 视频播放地址
     */
    private String url;
    /**
     * 视频预览通道号
     */
    private int chanNo;
    /**
     * 是否硬解码
     */
    private boolean hardDecode;
    /**
     * 是否开启声音（默认开启）
     */
    private boolean playSound = true;
    /**
     * 播放音量（默认为0）
     */
    private int playVolume = 0;
    /**
     * 视频资源时长
     */
    private int totalTime;
    /**
     * 视频资源大小
     */
    private int totalSize;
    /**
     * 视频码流类型，默认为空
     */
    protected String videoQuality = "";
    /**
     * Container format; it has no default and stays null until setPackageFormat.
     */
    private PackageFormat packageFormat;
    /**
     * 视频回放播放模式
     */
    private PlaybackProtocol playbackProtocol;
    /**
     * 视频预览播放模式
     */
    private PreviewProtocol previewProtocol;
    /**
     * 视频回放清晰度
     */
    private PlaybackResolution resolution;
    /**
     * Storage type; it has no default and stays null until setStorageType.
     */
    private StorageType storageType;
    /**
     * Second display target besides textureView; both can be set, and nothing here makes them
     * exclusive.
     */
    private SurfaceView surfaceView;
    /**
     * 播放器预处理缓冲时长
     */
    private int displayBuf = 15;
    /**
     * 是否为DoubleTS
     */
    private boolean doubleTS;
    /**
     * 秘钥
     */
    private byte[] secretKey;
    /**
     * 是否使用新协议
     */
    private boolean newProtocol;

    public void setPreviewProtocol(PreviewProtocol previewProtocol) {
        this.previewProtocol = previewProtocol;
    }

    public void setStorageType(StorageType storageType) {
        this.storageType = storageType;
    }

    /**
     * The channel accessors read and write chanNo.
     */
    public int getChannelNo() {
        return chanNo;
    }

    public void setChannelNo(int chanNo) {
        this.chanNo = chanNo;
    }

    public int getDisplayBuf() {
        return displayBuf;
    }

    /**
     * Stored as given, with no bounds check against the default of 15.
     */
    public void setDisplayBuf(int displayBuf) {
        this.displayBuf = displayBuf;
    }

    public PackageFormat getPackageFormat() {
        return packageFormat;
    }

    public void setPackageFormat(PackageFormat packageFormat) {
        this.packageFormat = packageFormat;
    }

    public int getPlayVolume() {
        return playVolume;
    }

    /**
     * Writes playVolume with no range check, and getPlayVolume reads it back.
     */
    public void setVolume(int userVolume) {
        playVolume = userVolume;
    }

    public PlaybackProtocol getPlaybackProtocol() {
        return playbackProtocol;
    }

    public void setPlaybackProtocol(PlaybackProtocol playbackProtocol) {
        this.playbackProtocol = playbackProtocol;
    }

    public PreviewProtocol getPreviewProtocol() {
        return previewProtocol;
    }

    public PlaybackResolution getResolution() {
        return resolution;
    }

    public void setResolution(PlaybackResolution resolution) {
        this.resolution = resolution;
    }

    /**
     * Returns the stored array itself, not a copy, so the caller's changes show up in this model;
     * setSecretKey likewise keeps the caller's array.
     */
    public byte[] getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(byte[] secretKey) {
        this.secretKey = secretKey;
    }

    public StorageType getStorageType() {
        return storageType;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Empty by default rather than null; the field is protected, so subclasses can also change it
     * directly.
     */
    public String getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(String videoQuality) {
        this.videoQuality = videoQuality;
    }

    public boolean isDoubleTS() {
        return doubleTS;
    }

    public void setDoubleTS(boolean doubleTS) {
        this.doubleTS = doubleTS;
    }

    public boolean isHardDecode() {
        return hardDecode;
    }

    public void setHardDecode(boolean hardDecode) {
        this.hardDecode = hardDecode;
    }

    public boolean isNewProtocol() {
        return newProtocol;
    }

    public void setNewProtocol(boolean newProtocol) {
        this.newProtocol = newProtocol;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    /**
     * Prints all 19 fields under labels that differ from the field names (mUrl, isNewProtocolByYYY
     * and others); Arrays.toString renders an unset key as "null".
     */
    @Override
    public String toString() {
        return "HikVideoModel{" +
                "mTextureView=" + textureView +
                ", mUrl='" + url + '\'' +
                ", mChanNo=" + chanNo +
                ", isHardDecode=" + hardDecode +
                ", isPlaySound=" + playSound +
                ", mPlayVolume=" + playVolume +
                ", mTotalTime=" + totalTime +
                ", mTotalSize=" + totalSize +
                ", mVideoQuality=" + videoQuality +
                ", mPackageFormat=" + packageFormat +
                ", mPlaybackProtocol=" + playbackProtocol +
                ", mPreviewProtocol=" + previewProtocol +
                ", mResolution=" + resolution +
                ", mStorageType=" + storageType +
                ", mSurfaceView=" + surfaceView +
                ", mDisplayBuf=" + displayBuf +
                ", isDoubleTS=" + doubleTS +
                ", mSecretKey=" + Arrays.toString(secretKey) +
                ", isNewProtocolByYYY=" + newProtocol +
                '}';
    }

}
