// Stand-in camera, AE dialect: the surround view (AVM) messages 1201-1221 and the calibration
// capabilities 4101. Sizes, points, car model, trace lines, bottom blind area, display area, radar,
// view points and the install view are kept as set; a calibration (1213) is answered at once and
// its outcome follows as an "AVMCalibration" event, as from a camera.
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class AvmHandler {
    /** The 1205 frame of each camera: a small NV21 picture served at this path. */
    static final int FRAME_WIDTH = 64;
    static final int FRAME_HEIGHT = 36;
    static final String FRAME_PATH = "/mnt/mmc01/AVM/camera%d.yuv";

    private final JSONObject capabilities = JSON.parseObject("{adaptationInfo:[{brand:1,carType:[1,2,3,4]}],"
            + "autoCalibration:1,manualCalibration:1,cameraType:['fisheye','wide'],"
            + "vehicleSize:{length:{min:3000,max:6000},width:{min:1500,max:2500},height:{min:1200,max:2500},"
            + "frontWheelToCenter:{min:0,max:3000},backWheelToCenter:{min:0,max:3000}},"
            + "AVMArea:{modelWidth:{min:100,max:500},modelHeight:{min:100,max:500},"
            + "widthDistance:{min:0,max:300},heightDistance:{min:0,max:300}},"
            + "AVMPoint:[{index:1,point:8},{index:11,point:8},{index:21,point:8},{index:31,point:8}],"
            + "viewPoint:[{viewPoint:1,viewPointName:'Front 2D',viewPointType:2,"
            + "moveSide:[{side:1,moveType:1,moveStep:1},{side:2,moveType:1,moveStep:1},{side:3,moveType:1,moveStep:1},{side:4,moveType:1,moveStep:1}]},"
            + "{viewPoint:2,viewPointName:'Rear 3D',viewPointType:3,rotate:[{rotateType:1,rotateStep:5},{rotateType:2,rotateStep:5},"
            + "{rotateType:7,rotateStep:5},{rotateType:8,rotateStep:5}],scale:[{scaleType:1,scaleStep:1},{scaleType:2,scaleStep:1}]}],"
            + "carModel:{lengthRate:{min:80,max:120},widthRate:{min:80,max:120},heightRate:{min:80,max:120},"
            + "type:[1,2],typeName:['white','black'],customColor:0},"
            + "bottomBlindArea:{length:{min:0,max:100},width:{min:0,max:100},displayType:[1,2,3],"
            + "lengthControl:[{lengthType:1,step:1},{lengthType:2,step:1}],widthControl:[{widthType:1,step:1},{widthType:2,step:1}],"
            + "panoramaScaleType:[{type:1,step:1},{type:2,step:1}]},"
            + "displayArea:[{side:1,moveType:1,moveStep:2},{side:2,moveType:1,moveStep:2},{side:3,moveType:1,moveStep:2},{side:4,moveType:1,moveStep:2}],"
            + "trace:{type:[1,2],length:{min:3000,max:6000},width:{min:1500,max:2500},height:{min:1200,max:2500},"
            + "wheelbase:{min:2000,max:4000},rearOverhang:{min:500,max:1500},wheelDiameter:{min:400,max:900},"
            + "frontTraceLength:{min:0,max:5000},rearTraceLength:{min:0,max:5000},showTrace:1},"
            + "radar:[{index:1,moveType:1,moveStep:1},{index:2,moveType:2,moveStep:1}],"
            + "logFile:[{name:'calibration',fileType:1,filePath:'/mnt/mmc01/AVM/calibration.log'}],"
            + "installView:[0,42,43,44,45],turnViewSwitch:1,turnViewType:['auto','manual']}");

    public final JSONObject vehicleSize = JSON.parseObject("{length:0,width:0,height:0,frontWheelToCenter:0,backWheelToCenter:0}");
    public final JSONObject area = JSON.parseObject("{modelWidth:200,modelHeight:300,distanceWidth:100,distanceHeight:100}");
    public final JSONObject carModel = JSON.parseObject("{lengthRate:100,widthRate:100,heightRate:100,modelLength:4500,"
            + "modelWidth:1800,modelHeight:1500,type:1,typeName:'white'}");
    public final JSONObject trace = JSON.parseObject("{type:1,length:4500,width:1800,height:1500,wheelbase:2700,"
            + "rearOverhang:900,wheelDiameter:650,frontTraceLength:2000,rearTraceLength:2000,showTrace:1}");
    public final JSONObject bottomBlind = JSON.parseObject("{displayType:1,areaLength:50,areaWidth:50,panoramaScale:0}");
    public final JSONObject displayArea = JSON.parseObject("{top:0,bottom:0,left:0,right:0}");
    public final JSONObject radar = JSON.parseObject("{front:0,back:0}");
    public final JSONObject view = JSON.parseObject("{viewPoint:0,installView:-1,calibrationMode:0,pan:0,tilt:0,zoom:0}");
    private final JSONObject points = new JSONObject();

    private final CameraServer camera;

    /** Puts each camera's calibration frame on the card, where the file ports serve it. */
    public AvmHandler(CameraServer camera) {
        this.camera = camera;
        File dir = new File(camera.folder, "AVM");
        dir.mkdirs();
        for (Object o : capabilities.getJSONArray("AVMPoint")) {
            File file = new File(dir, String.format(FRAME_PATH, ((JSONObject) o).getIntValue("index")).replaceAll(".*/", ""));
            try {
                Files.write(file.toPath(), frame());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The reply "param" of an AE request, null when the message is not one of these. */
    public JSONObject answer(int msgId, JSONObject param) {
        switch (msgId) {
            case 4101:
                return capabilities;
            case 1201:
                return vehicleSize;
            case 1202:
                DrivingAssistHandler.checkRanges(capabilities.getJSONObject("vehicleSize"), param);
                vehicleSize.putAll(param);
                return new JSONObject();
            case 1203:
                return area;
            case 1204:
                checkArea(param);
                area.putAll(param);
                return new JSONObject();
            case 1205:
                return cameraPoints(param.getIntValue("index"));
            case 1206:
                setPoints(cameraPoints(param.getIntValue("cameraIndex")).getJSONArray("pointList"), param.getJSONArray("pointList"));
                return new JSONObject();
            case 1207:
                view.put("viewPoint", param.getIntValue("viewPoint"));
                step(view, "pan", param.getIntValue("moveSide"), param.getIntValue("moveDistance"));
                step(view, "tilt", param.getIntValue("rotateType"), param.getIntValue("rotateAngle"));
                step(view, "zoom", param.getIntValue("scale"), param.getIntValue("scaleRate"));
                return new JSONObject();
            case 1208:
                return carModel;
            case 1209:
                DrivingAssistHandler.checkRanges(capabilities.getJSONObject("carModel"), param);
                carModel.putAll(param);
                return new JSONObject();
            case 1210:
                return bottomBlind;
            case 1211:
                setBottomBlind(param);
                return new JSONObject();
            case 1212:
                moveEdge(param);
                return new JSONObject();
            case 1213:
                calibrate(param.getIntValue("type"));
                return new JSONObject();
            case 1214:
                return trace;
            case 1215:
                DrivingAssistHandler.checkRanges(capabilities.getJSONObject("trace"), param);
                trace.putAll(param);
                return new JSONObject();
            case 1216:
                String side = param.getIntValue("moveType") == 2 ? "back" : "front";
                radar.put(side, radar.getIntValue(side) + param.getIntValue("moveDistance"));
                return new JSONObject();
            case 1217:
            case 1218:
                view.put("calibrationMode", msgId == 1217 ? 1 : 0);
                return new JSONObject();
            case 1219:
                view.put("viewPoint", param.getIntValue("viewpoint"));
                return new JSONObject();
            case 1220:
                view.put("installView", param.getIntValue("viewChan"));
                return new JSONObject();
            case 1221:
                view.put("installView", -1);
                return new JSONObject();
            default:
                return null;
        }
    }

    /** The points of one camera (1 front, 11 left, 21 right, 31 rear), eight a camera at first. */
    private JSONObject cameraPoints(int index) {
        JSONObject camera = points.getJSONObject(String.valueOf(index));
        if (camera == null) {
            JSONArray list = new JSONArray();
            for (int i = 1; i <= 8; i++) {
                JSONObject point = new JSONObject(true);
                point.put("pointIndex", i);
                point.put("left", 0.1 + 0.2 * ((i - 1) % 4));
                point.put("top", i <= 4 ? 0.3 : 0.7);
                list.add(point);
            }
            camera = new JSONObject(true);
            camera.put("cameraIndex", index);
            camera.put("pointList", list);
            camera.put("width", FRAME_WIDTH);
            camera.put("height", FRAME_HEIGHT);
            camera.put("path", String.format(FRAME_PATH, index));
            points.put(String.valueOf(index), camera);
        }
        return camera;
    }

    /** The points sent replace the points of the same index. */
    private static void setPoints(JSONArray stored, JSONArray set) {
        for (Object o : set) {
            JSONObject point = (JSONObject) o;
            for (Object old : stored) {
                if (((JSONObject) old).getIntValue("pointIndex") == point.getIntValue("pointIndex")) {
                    ((JSONObject) old).putAll(point);
                }
            }
        }
    }

    /** The frame 1205 names for a camera: grey, with the luma rising from left to right. */
    static byte[] frame() {
        byte[] nv21 = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
        for (int y = 0; y < FRAME_HEIGHT; y++) {
            for (int x = 0; x < FRAME_WIDTH; x++) {
                nv21[y * FRAME_WIDTH + x] = (byte) (64 + x * 2);
            }
        }
        java.util.Arrays.fill(nv21, FRAME_WIDTH * FRAME_HEIGHT, nv21.length, (byte) 128);
        return nv21;
    }

    private void checkArea(JSONObject param) {
        JSONObject range = capabilities.getJSONObject("AVMArea");
        JSONObject named = new JSONObject();
        named.put("modelWidth", param.get("modelWidth"));
        named.put("modelHeight", param.get("modelHeight"));
        named.put("widthDistance", param.get("distanceWidth"));
        named.put("heightDistance", param.get("distanceHeight"));
        DrivingAssistHandler.checkRanges(range, named);
    }

    /** 1211: the display type, and one step of the blind area's length or width (type 1 adds, 2 takes). */
    private void setBottomBlind(JSONObject param) {
        bottomBlind.put("displayType", param.getIntValue("displayType"));
        step(bottomBlind, "areaLength", param.getIntValue("lengthType"), param.getIntValue("lengthStep"));
        step(bottomBlind, "areaWidth", param.getIntValue("widthType"), param.getIntValue("widthStep"));
        step(bottomBlind, "panoramaScale", param.getIntValue("panoramaScaleType"), 1);
    }

    /**
     * 1212: one edge of the displayed area (side 1 top, 2 bottom, 3 left, 4 right) moves up (type 1),
     * down (2), left (3) or right (4); up and left count negative.
     */
    private void moveEdge(JSONObject param) {
        String[] sides = {"top", "bottom", "left", "right"};
        int side = param.getIntValue("moveSide");
        int type = param.getIntValue("moveType");
        if (side >= 1 && side <= 4 && type >= 1 && type <= 4) {
            int distance = Math.max(1, param.getIntValue("moveDistance"));
            displayArea.put(sides[side - 1], displayArea.getIntValue(sides[side - 1]) + (type % 2 == 1 ? -distance : distance));
        }
    }

    /** Type 1 adds the step to the value, type 2 takes it off; any other type leaves it. */
    private static void step(JSONObject stored, String key, int type, int step) {
        if (type == 1 || type == 2) {
            stored.put(key, stored.getIntValue(key) + (type == 1 ? step : -step));
        }
    }

    /**
     * 1213: auto calibration (type 1) needs the vehicle size; manual (type 2) also the points of
     * every camera. The outcome follows the reply as the event the calibration pages wait for.
     */
    private void calibrate(int type) {
        boolean sized = vehicleSize.getIntValue("length") > 0 && vehicleSize.getIntValue("width") > 0;
        boolean pointsSet = true;
        for (Object o : capabilities.getJSONArray("AVMPoint")) {
            pointsSet &= points.containsKey(String.valueOf(((JSONObject) o).getIntValue("index")));
        }
        int result = sized && (type != 2 || pointsSet) ? 0 : 1;
        Thread later = new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            camera.event("AVMCalibration", JSON.parseArray("[{result:" + result + "}]"));
        }, "camera-avm-calibration");
        later.setDaemon(true);
        later.start();
    }
}
