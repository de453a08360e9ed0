/*
 * Converts the calibration-capabilities response JSON into a tree of plain objects. The outer
 * resolve gets a parameter object from resolveParamObject in the base class. It then passes each
 * key's value to a new inner-class instance, whose own resolve fills its fields and returns
 * itself, or returns null when given null. Arrays are walked index by index into lists or
 * primitive arrays, and an absent or empty array leaves the matching field null rather than empty.
 * Flags come either from an integer equal to 1 or from the mere presence of a key. The nested
 * annotation types hold the int codes that tag the coded fields and getters, and all parsed data
 * is then read back through getters that return the stored objects themselves.
 */
package com.calverel.library.model.bean;

import com.calverel.library.model.MaxAndMinModel;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Desc: 校准能力接口返回参数
 */
public class GetCalibrationCapabilitiesBO extends BaseResponseBO implements Serializable {

    /**
     * Java serialization compares this value when reading a stored instance back, so changing it
     * makes earlier serialized forms fail to load. Every nested type is a non-static inner class,
     * so serializing one of them also writes its enclosing instance.
     */
    private static final long serialVersionUID = -4622502124817658738L;

    /**
     * Stays null when the adaptationInfo array is absent or empty. Once set, it is replaced only
     * by a later resolve whose array has elements. Entries can be null where an array element is
     * not a JSON object.
     */
    private List<AdaptationInfo> mAdaptationInfoList;// 车型匹配信息
    /**
     * True only when autoCalibration is exactly 1. For example, 1 gives true, while 2, true or a
     * missing key all give false.
     */
    private boolean isSupportAutoCalibration;// 支持自动校准
    /**
     * Follows the same rule as the flag above, read from manualCalibration.
     */
    private boolean isSupportManualCalibration;// 支持手动校准
    /**
     * Null when vehicleSize is absent or not an object, because VehicleSize.resolve returns null
     * for null input; the same holds for the other single-object fields below.
     */
    private VehicleSize mVehicleSize;// 车身尺寸范围
    private AVMArea mAVMArea;// AVM提示显示区域
    private List<AVMPoint> mAVMPointList;// AVM校准点设置
    private List<ViewPoint> mViewPointList;// 视角配置
    private CarModel mCarModel;// 车辆模型配置
    private BottomBlindArea mBottomBlindArea;// 车辆底盘盲区配置
    private List<DisplayArea> mDisplayAreaList;// 显示区域
    private Trace mTrace;// 轨迹显示
    private List<Radar> mRadarList;// 雷达校准配置
    private List<LogFile> mLogFileList;// 日志文件
    /**
     * Filled through optInt, so an element that is not numeric becomes 0 in the list.
     */
    private List<Integer> mInstallViewList;// 摄像头安装视角排布
    /**
     * This array and the one below stay null unless their JSON arrays have at least one element.
     */
    private String[] mCameraType;// 摄像头类型
    private String[] mTurnViewType;// 转向类型
    /**
     * Set from key presence alone, so "turnViewSwitch": false or 0 still makes it true.
     */
    private boolean hasTurnViewSwitch;// 转向显示开关

    /**
     * 车型匹配信息
     */
    public class AdaptationInfo implements Serializable {

        private static final long serialVersionUID = 6991228109141641071L;

        /**
         * Read with optInt, so a missing brand leaves 0, which is not one of the CarBrand codes.
         */
        @CarBrand
        private int mCarBrand;
        /**
         * Left null when carType is absent or empty, rather than set to a zero-length array.
         */
        @CarType
        private int[] mCarType;

        @CarBrand
        public int getCarBrand() {
            return mCarBrand;
        }

        @CarType
        public int[] getCarType() {
            return mCarType;
        }

        /**
         * Fills brand and carType from one adaptation entry and returns this. It returns null when
         * the entry is null, which is what the outer loop passes for an element that is not an
         * object. Example: {"brand":1,"carType":[2,4]} gives brand 1 and carType {2,4}, while
         * {"brand":1,"carType":[]} gives brand 1 and leaves carType null. A second call without
         * carType keeps the earlier array.
         */
        public AdaptationInfo resolve(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            mCarBrand = jsonObject.optInt("brand");
            JSONArray jsonArray = jsonObject.optJSONArray("carType");
            if (jsonArray != null && jsonArray.length() > 0) {
                // The array is sized to the JSON length before filling, so each index maps one to
                // one; an element that is not numeric becomes 0.
                mCarType = new int[jsonArray.length()];
                for (int lIndex = 0; lIndex < jsonArray.length(); lIndex++) {
                    mCarType[lIndex] = jsonArray.optInt(lIndex);
                }
            }
            return this;
        }
    }

    /**
     * AVM提示显示区域
     */
    public class AVMArea implements Serializable {

        private static final long serialVersionUID = -8378289959652615112L;

        /**
         * All four ranges are reassigned on every resolve call, unlike the array-valued fields
         * elsewhere in this response, which keep their old value when the new array is empty.
         */
        private MaxAndMinModel mModelWidth;
        private MaxAndMinModel mModelHeight;
        private MaxAndMinModel mWidthDistance;
        private MaxAndMinModel mHeightDistance;

        public MaxAndMinModel getHeightDistance() {
            return mHeightDistance;
        }

        public MaxAndMinModel getModelHeight() {
            return mModelHeight;
        }

        public MaxAndMinModel getModelWidth() {
            return mModelWidth;
        }

        public MaxAndMinModel getWidthDistance() {
            return mWidthDistance;
        }

        /**
         * Builds one range per key, each from a new MaxAndMinModel. A key that is missing or not
         * an object is passed on as null, and the stored value then depends on what
         * MaxAndMinModel.resolve returns for null. This method itself returns null only when the
         * area object is null.
         */
        public AVMArea resolve(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            mModelWidth = new MaxAndMinModel().resolve(jsonObject.optJSONObject("modelWidth"));
            mModelHeight = new MaxAndMinModel().resolve(jsonObject.optJSONObject("modelHeight"));
            mWidthDistance = new MaxAndMinModel().resolve(jsonObject.optJSONObject("widthDistance"));
            mHeightDistance = new MaxAndMinModel().resolve(jsonObject.optJSONObject("heightDistance"));
            return this;
        }
    }

    /**
     * AVM校准点设置
     */
    public class AVMPoint implements Serializable {

        private static final long serialVersionUID = 7495843855458813815L;

        /**
         * Both values default to 0 when their keys are missing, so a point with index 0 cannot be
         * told apart from a point with no index.
         */
        private int mIndex;
        private int mPoint;

        public int getIndex() {
            return mIndex;
        }

        public int getPoint() {
            return mPoint;
        }

        /**
         * Returns null for a null element, otherwise sets index and point and returns this. The
         * outer loop adds that result to the list directly.
         */
        public AVMPoint resolve(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            mIndex = jsonObject.optInt("index");
            mPoint = jsonObject.optInt("point");
            return this;
        }
    }

    /**
     * 显示区域
     */
    public class DisplayArea implements Serializable {

        private static final long serialVersionUID = 4037139685140100205L;

        @Side
        private int mSide;
        @MoveType
        private int mMoveType;
        /**
         * Set to -1 when moveStep is missing or not numeric, while side and moveType fall back to
         * 0. A value of -1 therefore marks that no step was given.
         */
        private int mMoveStep;//移动步长

        @Side
        public int getSide() {
            return mSide;
        }

        @MoveType
        public int getMoveType() {
            return mMoveType;
        }

        public int getMoveStep() {
            return mMoveStep;
        }

        /**
         * Example: {"side":2,"moveType":5} gives side 2, moveType 5 and moveStep -1, while
         * {"moveStep":10} gives side 0, moveType 0 and step 10.
         */
        public DisplayArea resolve(JSONObject jsonObject) {
            if (null == jsonObject) {
                return null;
            }
            mSide = jsonObject.optInt("side");
            mMoveType = jsonObject.optInt("moveType");
            mMoveStep = jsonObject.optInt("moveStep", -1);
            return this;
        }
    }

    /**
     * 车身尺寸范围
     */
    public class VehicleSize implements Serializable {

        private static final long serialVersionUID = -7325394367599184924L;

        /**
         * Each of these five ranges is replaced on every resolve, even when its key is absent.
         */
        private MaxAndMinModel mLength;//车辆长度
        private MaxAndMinModel mWidth;//车辆宽度
        private MaxAndMinModel mHeight;//车辆高度
        private MaxAndMinModel mFrontWheelToCenter;//前轮至车辆中轴线的距离
        private MaxAndMinModel mBackWheelToCenter;//后轮至车辆中轴线的距离

        public MaxAndMinModel getBackWheelToCenter() {
            return mBackWheelToCenter;
        }

        public MaxAndMinModel getFrontWheelToCenter() {
            return mFrontWheelToCenter;
        }

        public MaxAndMinModel getHeight() {
            return mHeight;
        }

        public MaxAndMinModel getLength() {
            return mLength;
        }

        public MaxAndMinModel getWidth() {
            return mWidth;
        }

        /**
         * Fills the five ranges in the same way as AVMArea.resolve. A second call that lacks a key
         * such as length overwrites the earlier range with whatever MaxAndMinModel.resolve makes
         * of null.
         */
        public VehicleSize resolve(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            mLength = new MaxAndMinModel().resolve(jsonObject.optJSONObject("length"));
            mWidth = new MaxAndMinModel().resolve(jsonObject.optJSONObject("width"));
            mHeight = new MaxAndMinModel().resolve(jsonObject.optJSONObject("height"));
            mFrontWheelToCenter = new MaxAndMinModel().resolve(jsonObject.optJSONObject("frontWheelToCenter"));
            mBackWheelToCenter = new MaxAndMinModel().resolve(jsonObject.optJSONObject("backWheelToCenter"));
            return this;
        }
    }

    /**
     * 视角配置
     */
    public class ViewPoint implements Serializable {

        private static final long serialVersionUID = -3995223421788186640L;

        private int mViewPoint;//安装视角选项
        /**
         * An absent viewPointName yields an empty string from optString, not null.
         */
        private String mViewPointName;//安装视角名称
        private int mViewPointType;//安装视角操作
        /**
         * These three lists stay null when their arrays are absent or empty. They can hold null
         * entries for elements that are not JSON objects.
         */
        private List<MoveSide> mMoveSideList;//移动方向
        private List<Rotate> mRotateList;//旋转方向
        private List<Scale> mScaleList;//缩放方向

        public int getViewPoint() {
            return mViewPoint;
        }

        public String getViewPointName() {
            return mViewPointName;
        }

        public int getViewPointType() {
            return mViewPointType;
        }

        public List<MoveSide> getMoveSideList() {
            return mMoveSideList;
        }

        public List<Rotate> getRotateList() {
            return mRotateList;
        }

        public List<Scale> getScaleList() {
            return mScaleList;
        }

        /**
         * Reads the scalar fields, then the moveSide, rotate and scale arrays in that order. Each
         * array is handled on its own, so a missing rotate array does not stop scale from being
         * read. Returns this, or null for a null input.
         */
        public ViewPoint resolve(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            mViewPoint = jsonObject.optInt("viewPoint");
            mViewPointName = jsonObject.optString("viewPointName");
            mViewPointType = jsonObject.optInt("viewPointType");
            JSONArray jsonArray = jsonObject.optJSONArray("moveSide");
            if (jsonArray != null && jsonArray.length() > 0) {
                mMoveSideList = new ArrayList<>();
                for (int lIndex = 0; lIndex < jsonArray.length(); lIndex++) {
                    // MoveSide is a non-static inner class, so this new instance is bound to this
                    // ViewPoint as its enclosing instance.
                    MoveSide lMoveSide = new MoveSide().resolve(jsonArray.optJSONObject(lIndex));
                    mMoveSideList.add(lMoveSide);
                }
            }
            JSONArray rotateArray = jsonObject.optJSONArray("rotate");
            if (rotateArray != null && rotateArray.length() > 0) {
                mRotateList = new ArrayList<>();
                for (int lIndex = 0; lIndex < rotateArray.length(); lIndex++) {
                    Rotate lRotate = new Rotate().resolve(rotateArray.optJSONObject(lIndex));
                    mRotateList.add(lRotate);
                }
            }
            JSONArray scaleArray = jsonObject.optJSONArray("scale");
            if (scaleArray != null && scaleArray.length() > 0) {
                mScaleList = new ArrayList<>();
                for (int lIndex = 0; lIndex < scaleArray.length(); lIndex++) {
                    Scale lScale = new Scale().resolve(scaleArray.optJSONObject(lIndex));
                    mScaleList.add(lScale);
                }
            }
            return this;
        }

        /**
         * Uses the same keys and defaults as DisplayArea, nested one level deeper: side and
         * moveType fall back to 0 and moveStep to -1.
         */
        public class MoveSide implements Serializable {

            private static final long serialVersionUID = 4037139685140100205L;

            @Side
            private int mSide;
            @MoveType
            private int mMoveType;
            private int mMoveStep;//移动步长

            @Side
            public int getSide() {
                return mSide;
            }

            @MoveType
            public int getMoveType() {
                return mMoveType;
            }

            public int getMoveStep() {
                return mMoveStep;
            }

            public MoveSide resolve(JSONObject jsonObject) {
                if (null == jsonObject) {
                    return null;
                }
                mSide = jsonObject.optInt("side");
                mMoveType = jsonObject.optInt("moveType");
                mMoveStep = jsonObject.optInt("moveStep", -1);
                return this;
            }
        }

        /**
         * Holds one rotation option. rotateType falls back to 0 and rotateStep to -1 when its key
         * is absent.
         */
        public class Rotate implements Serializable {

            private static final long serialVersionUID = 3516183590750848589L;

            private int mRotateType;//旋转方向
            private int mRotateStep;//旋转步长

            public int getRotateStep() {
                return mRotateStep;
            }

            public int getRotateType() {
                return mRotateType;
            }

            public Rotate resolve(JSONObject jsonObject) {
                if (null == jsonObject) {
                    return null;
                }
                mRotateType = jsonObject.optInt("rotateType");
                mRotateStep = jsonObject.optInt("rotateStep", -1);
                return this;
            }
        }

        /**
         * Holds one scale option and follows the same default pattern as Rotate.
         */
        public class Scale implements Serializable {

            private static final long serialVersionUID = -1026975793383243544L;

            private int mScaleType;//缩放类型
            private int mScaleStep;//缩放步长

            public int getScaleStep() {
                return mScaleStep;
            }

            public int getScaleType() {
                return mScaleType;
            }

            /**
             * Example: {"scaleType":1,"scaleStep":5} gives type 1 and step 5, while
             * {"scaleType":1} gives step -1.
             */
            public Scale resolve(JSONObject jsonObject) {
                if (null == jsonObject) {
                    return null;
                }
                mScaleType = jsonObject.optInt("scaleType");
                mScaleStep = jsonObject.optInt("scaleStep", -1);
                return this;
            }
        }
    }

    /**
     * 车辆模型配置
     */
    public class CarModel implements Serializable {

        private static final long serialVersionUID = -998067892460306505L;

        /**
         * The six ranges are reassigned on every resolve, while the three arrays below change only
         * when their JSON arrays have elements.
         */
        private MaxAndMinModel mLengthRate;
        private MaxAndMinModel mWidthRate;
        private MaxAndMinModel mHeightRate;
        private MaxAndMinModel mLength;
        private MaxAndMinModel mWidth;
        private MaxAndMinModel mHeight;
        /**
         * Filled from a separate array from mTypeName, and the two lengths are independent, so
         * pairing type codes with names by index needs a bound check on both arrays.
         */
        @CarModelType
        private int[] mType;
        private String[] mTypeName;
        /**
         * True only for customColor equal to 1.
         */
        private boolean isSupportCustomColor;
        @SolidColorType
        private int[] mSolidColor;

        public MaxAndMinModel getHeight() {
            return mHeight;
        }

        public MaxAndMinModel getHeightRate() {
            return mHeightRate;
        }

        public MaxAndMinModel getLength() {
            return mLength;
        }

        public MaxAndMinModel getLengthRate() {
            return mLengthRate;
        }

        public int[] getSolidColor() {
            return mSolidColor;
        }

        public int[] getType() {
            return mType;
        }

        public String[] getTypeName() {
            return mTypeName;
        }

        public MaxAndMinModel getWidth() {
            return mWidth;
        }

        public MaxAndMinModel getWidthRate() {
            return mWidthRate;
        }

        public boolean isSupportCustomColor() {
            return isSupportCustomColor;
        }

        /**
         * Sets six ranges unconditionally, then the type, typeName and solidColor arrays only when
         * they are non-empty. Example: {"type":[1,2],"typeName":["A"],"customColor":1} gives type
         * {1,2}, typeName {"A"}, custom colour true and solidColor left null.
         */
        public CarModel resolve(JSONObject jsonObject) {
            if (null == jsonObject) {
                return null;
            }
            mLengthRate = new MaxAndMinModel().resolve(jsonObject.optJSONObject("lengthRate"));
            mWidthRate = new MaxAndMinModel().resolve(jsonObject.optJSONObject("widthRate"));
            mHeightRate = new MaxAndMinModel().resolve(jsonObject.optJSONObject("heightRate"));
            mLength = new MaxAndMinModel().resolve(jsonObject.optJSONObject("length"));
            mWidth = new MaxAndMinModel().resolve(jsonObject.optJSONObject("width"));
            mHeight = new MaxAndMinModel().resolve(jsonObject.optJSONObject("height"));
            JSONArray jsonArray = jsonObject.optJSONArray("type");
            if (jsonArray != null && jsonArray.length() > 0) {
                mType = new int[jsonArray.length()];
                for (int lIndex = 0; lIndex < jsonArray.length(); lIndex++) {
                    mType[lIndex] = jsonArray.optInt(lIndex);
                }
            }
            JSONArray typeNameArray = jsonObject.optJSONArray("typeName");
            if (typeNameArray != null && typeNameArray.length() > 0) {
                mTypeName = new String[typeNameArray.length()];
                for (int lIndex = 0; lIndex < typeNameArray.length(); lIndex++) {
                    // optString turns a non-string element into text, so a number 5 becomes "5".
                    mTypeName[lIndex] = typeNameArray.optString(lIndex);
                }
            }
            isSupportCustomColor = jsonObject.optInt("customColor") == 1;
            JSONArray solidColorArray = jsonObject.optJSONArray("solidColor");
            if (solidColorArray != null && solidColorArray.length() > 0) {
                mSolidColor = new int[solidColorArray.length()];
                for (int lIndex = 0; lIndex < solidColorArray.length(); lIndex++) {
                    mSolidColor[lIndex] = solidColorArray.optInt(lIndex);
                }
            }
            return this;
        }
    }

    /**
     * 车辆底盘盲区配置
     */
    public class BottomBlindArea implements Serializable {

        private static final long serialVersionUID = -359033285561825586L;

        /**
         * Both ranges are reassigned on each resolve; displayType and the three control lists
         * change only when their arrays have elements.
         */
        private MaxAndMinModel mLength;
        private MaxAndMinModel mWidth;
        @DisplayType
        private int[] mDisplayType;
        /**
         * Unlike the other lists in this response, these three never hold null entries, because
         * each loop adds the object it created even when resolve returned null.
         */
        private List<LengthControl> mLengthControlList;
        private List<WidthControl> mWidthControlList;
        private List<PanoramaScaleType> mPanoramaControlList;

        public int[] getDisplayType() {
            return mDisplayType;
        }

        public MaxAndMinModel getLength() {
            return mLength;
        }

        public List<LengthControl> getLengthControlList() {
            return mLengthControlList;
        }

        public List<PanoramaScaleType> getPanoramaControlList() {
            return mPanoramaControlList;
        }

        public MaxAndMinModel getWidth() {
            return mWidth;
        }

        public List<WidthControl> getWidthControlList() {
            return mWidthControlList;
        }

        /**
         * Element handling differs from ViewPoint.resolve: here each control is created, resolved
         * and added whatever resolve returns. Example: lengthControl [{"lengthType":1,"step":3},
         * 7] gives two entries. The second has lengthType 0 and step 0, because resolve returned
         * before it could apply the -1 fallback.
         */
        public BottomBlindArea resolve(JSONObject jsonObject) {
            if (null == jsonObject) {
                return null;
            }
            mLength = new MaxAndMinModel().resolve(jsonObject.optJSONObject("length"));
            mWidth = new MaxAndMinModel().resolve(jsonObject.optJSONObject("width"));
            JSONArray jsonArray = jsonObject.optJSONArray("displayType");
            if (jsonArray != null && jsonArray.length() > 0) {
                mDisplayType = new int[jsonArray.length()];
                for (int lIndex = 0; lIndex < jsonArray.length(); lIndex++) {
                    mDisplayType[lIndex] = jsonArray.optInt(lIndex);
                }
            }

            JSONArray lengthControlArray = jsonObject.optJSONArray("lengthControl");
            if (lengthControlArray != null && lengthControlArray.length() > 0) {
                mLengthControlList = new ArrayList<>();
                LengthControl lLengthControl;
                for (int lIndex = 0; lIndex < lengthControlArray.length(); lIndex++) {
                    lLengthControl = new LengthControl();
                    lLengthControl.resolve(lengthControlArray.optJSONObject(lIndex));
                    mLengthControlList.add(lLengthControl);
                }
            }

            JSONArray widthControlArray = jsonObject.optJSONArray("widthControl");
            if (widthControlArray != null && widthControlArray.length() > 0) {
                mWidthControlList = new ArrayList<>();
                WidthControl lWidthControl;
                for (int lIndex = 0; lIndex < widthControlArray.length(); lIndex++) {
                    lWidthControl = new WidthControl();
                    lWidthControl.resolve(widthControlArray.optJSONObject(lIndex));
                    mWidthControlList.add(lWidthControl);
                }
            }
            JSONArray panoramaScaleTypeArray = jsonObject.optJSONArray("panoramaScaleType");
            if (panoramaScaleTypeArray != null && panoramaScaleTypeArray.length() > 0) {
                mPanoramaControlList = new ArrayList<>();
                PanoramaScaleType lPanoramaControl;
                for (int lIndex = 0; lIndex < panoramaScaleTypeArray.length(); lIndex++) {
                    lPanoramaControl = new PanoramaScaleType();
                    lPanoramaControl.resolve(panoramaScaleTypeArray.optJSONObject(lIndex));
                    mPanoramaControlList.add(lPanoramaControl);
                }
            }
            return this;
        }

        /**
         * step falls back to -1 when only the key is missing. It stays 0 when the whole element
         * was not an object, as traced in BottomBlindArea.resolve.
         */
        public class LengthControl implements Serializable {

            private static final long serialVersionUID = 829927000016983771L;

            private int mLengthType;
            private int mStep;

            public int getLengthType() {
                return mLengthType;
            }

            public int getStep() {
                return mStep;
            }

            public LengthControl resolve(JSONObject jsonObject) {
                if (null == jsonObject) {
                    return null;
                }
                mLengthType = jsonObject.optInt("lengthType");
                mStep = jsonObject.optInt("step", -1);
                return this;
            }
        }

        /**
         * Uses the same defaults as LengthControl, read from the widthType and step keys.
         */
        public class WidthControl implements Serializable {

            private static final long serialVersionUID = -2515712625847991324L;

            private int mWidthType;
            private int mStep;

            public int getStep() {
                return mStep;
            }

            public int getWidthType() {
                return mWidthType;
            }

            public WidthControl resolve(JSONObject jsonObject) {
                if (null == jsonObject) {
                    return null;
                }
                mWidthType = jsonObject.optInt("widthType");
                mStep = jsonObject.optInt("step", -1);
                return this;
            }
        }

        /**
         * Unlike the two controls above, step has no -1 fallback here, so a missing step reads as
         * 0, the same as an explicit 0.
         */
        public class PanoramaScaleType implements Serializable {

            private static final long serialVersionUID = -8869212320128337072L;

            private int mType;
            private int mStep;

            public int getStep() {
                return mStep;
            }

            public int getType() {
                return mType;
            }

            public PanoramaScaleType resolve(JSONObject jsonObject) {
                if (null == jsonObject) {
                    return null;
                }
                mType = jsonObject.optInt("type");
                mStep = jsonObject.optInt("step");
                return this;
            }
        }
    }

    /**
     * 轨迹显示
     */
    public class Trace implements Serializable {

        private static final long serialVersionUID = 6300184308093031113L;

        /**
         * Set from key presence only, so "showTrace": 0 or false still reads as true.
         */
        private boolean hasShowTrace;
        /**
         * Null rather than empty when the type array is absent or empty.
         */
        @TraceType
        private int[] mType;
        /**
         * These eight ranges are reassigned on each resolve, even when their keys are absent.
         */
        private MaxAndMinModel mLength;
        private MaxAndMinModel mWidth;
        private MaxAndMinModel mHeight;
        private MaxAndMinModel mWheelbase;
        private MaxAndMinModel mRearOverhang;
        private MaxAndMinModel mWheelDiameter;
        private MaxAndMinModel mFrontTraceLength;//前轨迹线显示限制
        private MaxAndMinModel mRearTraceLength;//后轨迹线显示限制

        public MaxAndMinModel getFrontTraceLength() {
            return mFrontTraceLength;
        }

        public MaxAndMinModel getHeight() {
            return mHeight;
        }

        public MaxAndMinModel getLength() {
            return mLength;
        }

        public MaxAndMinModel getRearOverhang() {
            return mRearOverhang;
        }

        public MaxAndMinModel getRearTraceLength() {
            return mRearTraceLength;
        }

        public int[] getType() {
            return mType;
        }

        public MaxAndMinModel getWheelDiameter() {
            return mWheelDiameter;
        }

        public MaxAndMinModel getWheelbase() {
            return mWheelbase;
        }

        public MaxAndMinModel getWidth() {
            return mWidth;
        }

        public boolean hasShowTrace() {
            return hasShowTrace;
        }

        /**
         * Reads type first, then eight ranges and the showTrace flag. The ranges are replaced on
         * each call, while type keeps its old array if the new one is absent or empty.
         */
        public Trace resolve(JSONObject jsonObject) {
            if (null == jsonObject) {
                return null;
            }
            JSONArray jsonArray = jsonObject.optJSONArray("type");
            if (jsonArray != null && jsonArray.length() > 0) {
                mType = new int[jsonArray.length()];
                for (int lIndex = 0; lIndex < jsonArray.length(); lIndex++) {
                    mType[lIndex] = jsonArray.optInt(lIndex);
                }
            }
            mLength = new MaxAndMinModel().resolve(jsonObject.optJSONObject("length"));
            mWidth = new MaxAndMinModel().resolve(jsonObject.optJSONObject("width"));
            mHeight = new MaxAndMinModel().resolve(jsonObject.optJSONObject("height"));
            mWheelbase = new MaxAndMinModel().resolve(jsonObject.optJSONObject("wheelbase"));
            mRearOverhang = new MaxAndMinModel().resolve(jsonObject.optJSONObject("rearOverhang"));
            mWheelDiameter = new MaxAndMinModel().resolve(jsonObject.optJSONObject("wheelDiameter"));
            mFrontTraceLength = new MaxAndMinModel().resolve(jsonObject.optJSONObject("frontTraceLength"));
            mRearTraceLength = new MaxAndMinModel().resolve(jsonObject.optJSONObject("rearTraceLength"));
            hasShowTrace = jsonObject.has("showTrace");
            return this;
        }
    }

    /**
     * 雷达校准配置
     */
    public class Radar implements Serializable {

        private static final long serialVersionUID = -6125882066021135011L;

        /**
         * Defaults to 0 when the index key is missing.
         */
        private int mIndex;//雷达编号
        @RadarMoveType
        private int mMoveType;//移动方向
        /**
         * Set to -1 when moveStep is absent or not numeric, matching DisplayArea and MoveSide.
         */
        private int mMoveStep;//移动步长

        public int getIndex() {
            return mIndex;
        }

        public int getMoveStep() {
            return mMoveStep;
        }

        @RadarMoveType
        public int getMoveType() {
            return mMoveType;
        }

        /**
         * Example: {"index":2,"moveType":3} gives index 2, moveType 3 and moveStep -1.
         */
        public Radar resolve(JSONObject jsonObject) {
            if (null == jsonObject) {
                return null;
            }
            mIndex = jsonObject.optInt("index");
            mMoveType = jsonObject.optInt("moveType");
            mMoveStep = jsonObject.optInt("moveStep", -1);
            return this;
        }
    }

    /**
     * 日志文件
     */
    public class LogFile implements Serializable {

        private static final long serialVersionUID = 3002152012072818922L;

        /**
         * The two strings below come back from optString, so a missing key gives an empty string
         * rather than null.
         */
        private String mName;
        private int mFileType;
        private String mFilePath;//文件路径

        public String getFilePath() {
            return mFilePath;
        }

        public int getFileType() {
            return mFileType;
        }

        public String getName() {
            return mName;
        }

        /**
         * A missing fileType reads as 0. The outer loop adds a null entry in place of any element
         * that is not an object.
         */
        public LogFile resolve(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            mName = jsonObject.optString("name");
            mFileType = jsonObject.optInt("fileType");
            mFilePath = jsonObject.optString("filePath");
            return this;
        }
    }

    public AVMArea getAVMArea() {
        return mAVMArea;
    }

    /**
     * Returns the stored list itself, not a copy, so a change made by one caller is seen by every
     * later reader. It is null when the response had no AVMPoint entries.
     */
    public List<AVMPoint> getAVMPointList() {
        return mAVMPointList;
    }

    /**
     * Can contain null entries and is null when adaptationInfo was absent or empty.
     */
    public List<AdaptationInfo> getAdaptationInfoList() {
        return mAdaptationInfoList;
    }

    /**
     * Null when bottomBlindArea was absent or not an object.
     */
    public BottomBlindArea getBottomBlindArea() {
        return mBottomBlindArea;
    }

    /**
     * Returns the array itself; it is null when cameraType was absent or empty, so callers must
     * check it before reading length.
     */
    public String[] getCameraType() {
        return mCameraType;
    }

    public CarModel getCarModel() {
        return mCarModel;
    }

    /**
     * Returns the display-area list, or null when that array was absent or empty.
     */
    public List<DisplayArea> getDisplayArea() {
        return mDisplayAreaList;
    }

    public List<Integer> getInstallViewList() {
        return mInstallViewList;
    }

    public List<LogFile> getLogFileList() {
        return mLogFileList;
    }

    public List<Radar> getRadarList() {
        return mRadarList;
    }

    /**
     * Null when trace was absent or not an object.
     */
    public Trace getTrace() {
        return mTrace;
    }

    public String[] getTurnViewType() {
        return mTurnViewType;
    }

    public VehicleSize getVehicleSize() {
        return mVehicleSize;
    }

    public List<ViewPoint> getViewPointList() {
        return mViewPointList;
    }

    /**
     * Reflects only whether turnViewSwitch appeared as a key, not its value.
     */
    public boolean hasTurnViewSwitch() {
        return hasTurnViewSwitch;
    }

    /**
     * Both capability getters return false until a resolve call has read a parameter object.
     */
    public boolean isSupportAutoCalibration() {
        return isSupportAutoCalibration;
    }

    public boolean isSupportManualCalibration() {
        return isSupportManualCalibration;
    }

    /**
     * Gets the parameter object from resolveParamObject and does nothing more when that is null,
     * so every field keeps its previous value. Otherwise each key is read in a fixed order, and a
     * missing or malformed key affects only its own field. Object-valued keys are always
     * reassigned, possibly to null. Array-valued keys replace their field only when the array has
     * elements.
     */
    @Override
    public void resolve(JSONObject jsonObject) {
        JSONObject paramObject = resolveParamObject(jsonObject);
        if (paramObject != null) {
            JSONArray jsonArray = paramObject.optJSONArray("adaptationInfo");// 车型匹配信息
            if (jsonArray != null && jsonArray.length() > 0) {
                mAdaptationInfoList = new ArrayList<>();
                for (int lIndex = 0; lIndex < jsonArray.length(); lIndex++) {
                    // Each element becomes a new AdaptationInfo. An element that is not an object
                    // yields null, and that null is still added, so the list length always equals
                    // the array length.
                    AdaptationInfo lAdaptationInfo = new AdaptationInfo().resolve(jsonArray.optJSONObject(lIndex));
                    mAdaptationInfoList.add(lAdaptationInfo);
                }
            }
            // optInt turns a boolean or a missing key into 0, so "autoCalibration":true gives
            // false and only "autoCalibration":1 gives true.
            isSupportAutoCalibration = paramObject.optInt("autoCalibration") == 1;
            isSupportManualCalibration = paramObject.optInt("manualCalibration") == 1;
            mVehicleSize = new VehicleSize().resolve(paramObject.optJSONObject("vehicleSize"));
            // JSON keys are case-sensitive, so this field needs the exact key AVMArea, while the
            // other keys here start in lower case.
            mAVMArea = new AVMArea().resolve(paramObject.optJSONObject("AVMArea"));
            JSONArray avmPointArray = paramObject.optJSONArray("AVMPoint");
            if (avmPointArray != null && avmPointArray.length() > 0) {
                mAVMPointList = new ArrayList<>();
                for (int lIndex = 0; lIndex < avmPointArray.length(); lIndex++) {
                    AVMPoint lAVMPoint = new AVMPoint().resolve(avmPointArray.optJSONObject(lIndex));
                    mAVMPointList.add(lAVMPoint);
                }
            }
            JSONArray viewPointArray = paramObject.optJSONArray("viewPoint");
            if (viewPointArray != null && viewPointArray.length() > 0) {
                mViewPointList = new ArrayList<>();
                for (int lIndex = 0; lIndex < viewPointArray.length(); lIndex++) {
                    ViewPoint lViewPoint = new ViewPoint().resolve(viewPointArray.optJSONObject(lIndex));
                    mViewPointList.add(lViewPoint);
                }
            }
            mCarModel = new CarModel().resolve(paramObject.optJSONObject("carModel"));
            mBottomBlindArea = new BottomBlindArea().resolve(paramObject.optJSONObject("bottomBlindArea"));
            JSONArray displayAreaArray = paramObject.optJSONArray("displayArea");
            if (displayAreaArray != null && displayAreaArray.length() > 0) {
                mDisplayAreaList = new ArrayList<>();
                for (int lIndex = 0; lIndex < displayAreaArray.length(); lIndex++) {
                    DisplayArea lDisplayArea = new DisplayArea().resolve(displayAreaArray.optJSONObject(lIndex));
                    mDisplayAreaList.add(lDisplayArea);
                }
            }
            // Replaced on every call, so a response without trace sets mTrace to null even if an
            // earlier resolve had filled it.
            mTrace = new Trace().resolve(paramObject.optJSONObject("trace"));
            JSONArray radarArray = paramObject.optJSONArray("radar");
            if (radarArray != null && radarArray.length() > 0) {
                mRadarList = new ArrayList<>();
                for (int lIndex = 0; lIndex < radarArray.length(); lIndex++) {
                    Radar lRadar = new Radar().resolve(radarArray.optJSONObject(lIndex));
                    mRadarList.add(lRadar);
                }
            }
            JSONArray logFileArray = paramObject.optJSONArray("logFile");
            if (logFileArray != null && logFileArray.length() > 0) {
                mLogFileList = new ArrayList<>();
                for (int lIndex = 0; lIndex < logFileArray.length(); lIndex++) {
                    LogFile lLogFile = new LogFile().resolve(logFileArray.optJSONObject(lIndex));
                    mLogFileList.add(lLogFile);
                }
            }
            JSONArray installViewArray = paramObject.optJSONArray("installView");
            if (installViewArray != null && installViewArray.length() > 0) {
                mInstallViewList = new ArrayList<>();
                for (int lIndex = 0; lIndex < installViewArray.length(); lIndex++) {
                    // Stored as boxed Integer values in a list, not as an int array like the other
                    // coded arrays.
                    mInstallViewList.add(installViewArray.optInt(lIndex));
                }
            }
            JSONArray cameraTypeArray = paramObject.optJSONArray("cameraType");
            if (cameraTypeArray != null && cameraTypeArray.length() > 0) {
                mCameraType = new String[cameraTypeArray.length()];
                for (int lIndex = 0; lIndex < cameraTypeArray.length(); lIndex++) {
                    mCameraType[lIndex] = cameraTypeArray.optString(lIndex);
                }
            }
            // Read independently of turnViewType, so the switch can be true while mTurnViewType
            // stays null, and the reverse.
            hasTurnViewSwitch = paramObject.has("turnViewSwitch");
            JSONArray turnViewTypeArray = paramObject.optJSONArray("turnViewType");
            if (turnViewTypeArray != null && turnViewTypeArray.length() > 0) {
                mTurnViewType = new String[turnViewTypeArray.length()];
                for (int lIndex = 0; lIndex < turnViewTypeArray.length(); lIndex++) {
                    mTurnViewType[lIndex] = turnViewTypeArray.optString(lIndex);
                }
            }
        }
    }

    /**
     * 品牌
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface CarBrand {
        /**
         * RetentionPolicy.CLASS keeps this annotation in the class file but not through reflection
         * at run time. The constant is implicitly public static final and is read as
         * CarBrand.BRAND_1.
         */
        int BRAND_1 = 1;
    }

    /**
     * 车型
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface CarType {
        /**
         * Tags both the carType field and its getter. The field is an int array, so the codes
         * apply to each element.
         */
        int CAR_KIND_1 = 1;
        int CAR_KIND_2 = 2;
        int CAR_KIND_3 = 3;
        int CAR_KIND_4 = 4;
    }

    /**
     * 移动的边
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Side {
        /**
         * Shared by DisplayArea and ViewPoint.MoveSide for their side values; 0, the optInt
         * default, is not one of these codes.
         */
        int SIDE_1 = 1;
        int SIDE_2 = 2;
        int SIDE_3 = 3;
        int SIDE_4 = 4;
    }

    /**
     * 移动方向
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface MoveType {
        /**
         * Applied to moveType in DisplayArea and MoveSide; a missing key gives 0, outside this
         * set.
         */
        int MOVE_1 = 1;
        int MOVE_2 = 2;
        int MOVE_3 = 3;
        int MOVE_4 = 4;
        int MOVE_5 = 5;
        int MOVE_6 = 6;
    }

    /**
     * 视角选项
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface ViewOptionType {
        int VIEW_OPTION_1 = 1;
        int VIEW_OPTION_2 = 2;
        int VIEW_OPTION_3 = 3;
        int VIEW_OPTION_4 = 4;
        int VIEW_OPTION_5 = 5;
        int VIEW_OPTION_6 = 6;
        int VIEW_OPTION_7 = 7;
        int VIEW_OPTION_8 = 8;
    }

    /**
     * 底盘盲区显示类型
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface DisplayType {
        /**
         * Applied to the displayType array of BottomBlindArea.
         */
        int DISPLAY_1 = 1;
        int DISPLAY_2 = 2;
        int DISPLAY_3 = 3;
    }

    /**
     * 车辆模型
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface CarModelType {
        /**
         * Applied to the type array of CarModel.
         */
        int CAR_TYPE_1 = 1;
        int CAR_TYPE_2 = 2;
        int CAR_TYPE_3 = 3;
        int CAR_TYPE_4 = 4;
    }

    /**
     * 单色颜色
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface SolidColorType {
        /**
         * Applied to the solidColor array of CarModel.
         */
        int SOLID_COLOR_1 = 1;
    }

    /**
     * 轨迹类型
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface TraceType {
        /**
         * Applied to the type array of Trace.
         */
        int TRACE_TYPE_1 = 1;
        int TRACE_TYPE_2 = 2;
        int TRACE_TYPE_3 = 3;
    }

    /**
     * 雷达移动方向
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface RadarMoveType {
        /**
         * Applied to the moveType field of Radar and its getter; a missing moveType reads as 0,
         * which is not among these codes.
         */
        int RADAR_MOVE_1 = 1;
        int RADAR_MOVE_2 = 2;
        int RADAR_MOVE_3 = 3;
        int RADAR_MOVE_4 = 4;
    }

    /**
     * 校准选项
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface CalibrationOptionType {
        int VALUE_1 = 1;
        int VALUE_2 = 2;
        int VALUE_3 = 3;
    }
}
