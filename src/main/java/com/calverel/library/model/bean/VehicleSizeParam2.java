/*
 * Reads vehicle size data: three rate integers, three model dimension integers, a type code and a
 * type name. There is no serializer, and values are kept as received without conversion.
 */
package com.calverel.library.model.bean;

import org.json.JSONObject;

public class VehicleSizeParam2 extends BaseResponseBO {

    /**
     * The integer fields default to 0 when missing or non-numeric, so a real zero can't be told
     * apart from an absent key.
     */
    private int lengthRate;
    private int widthRate;
    private int heightRate;
    private int modelLength;
    private int modelWidth;
    private int modelHeight;
    private int type;
    private String typeName;

    public int getHeightRate() {
        return heightRate;
    }

    public int getLengthRate() {
        return lengthRate;
    }

    public int getModelHeight() {
        return modelHeight;
    }

    public int getModelLength() {
        return modelLength;
    }

    public int getModelWidth() {
        return modelWidth;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getWidthRate() {
        return widthRate;
    }

    @Override
    public void resolve(JSONObject json) {
        JSONObject param = resolveParamObject(json);
        if (param != null) {
            lengthRate = param.optInt("lengthRate");
            widthRate = param.optInt("widthRate");
            heightRate = param.optInt("heightRate");
            modelLength = param.optInt("modelLength");
            modelWidth = param.optInt("modelWidth");
            modelHeight = param.optInt("modelHeight");
            // type is kept as the raw integer next to typeName. Nothing here checks that the two
            // agree.
            type = param.optInt("type");
            typeName = param.optString("typeName");
        }
    }
}
