/*
 * Collects one frame's perception results: lane lines, obstacles, vehicles, pedestrians, traffic
 * signs, a drivable area, a traffic light and the image, tagged with a frame number and a validity
 * flag. toString builds one line from every field. It prints each object array in full through
 * Arrays.toString and each nested object through its own toString, so a null array or object shows
 * as null.
 */
package com.hikvision.privateinfo;

import java.util.Arrays;

/**
 * 帧数据
 */
public class FrameData {
    public boolean valid;
    public LaneLine[] laneLines; // 车道线
    /**
     * Each num field is stored apart from its array, and toString prints both as they are stored.
     */
    public int numLaneLines; // 车道线数量

    public Obstacle[] obstacles; // 障碍物
    public int numObstacles; // 障碍物数量

    public Vehicle[] vehicles;
    public int numVehicles;

    public Pedestrian[] pedestrians;
    public int numPedestrians;

    public DriveSpace driveSpace;

    public TrafficLight trafficLight;     //  交通灯

    public TrafficSign[] trafficSigns;
    public int numTrafficSigns;

    public ImageData image;
    public int frameNumber;

    @Override
    public String toString() {
        return "FrameData{" +
                "valid=" + valid +
                ", laneLines=" + Arrays.toString(laneLines) +
                ", numLaneLines=" + numLaneLines +
                ", obstacles=" + Arrays.toString(obstacles) +
                ", numObstacles=" + numObstacles +
                ", vehicles=" + Arrays.toString(vehicles) +
                ", numVehicles=" + numVehicles +
                ", pedestrians=" + Arrays.toString(pedestrians) +
                ", numPedestrians=" + numPedestrians +
                ", driveSpace=" + driveSpace +
                ", trafficLight=" + trafficLight +
                ", trafficSigns=" + Arrays.toString(trafficSigns) +
                ", numTrafficSigns=" + numTrafficSigns +
                ", image=" + image +
                ", frameNumber=" + frameNumber +
                '}';
    }
}
