/*
 * Wraps fastjson parsing and serialization so that a failure is printed and a fallback value is
 * returned instead of an exception. The single-object parsers return null on failure, the list
 * parsers return an empty list, and toJson returns an empty string.
 */
package com.hikvision.automobile.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON序列化工具类
 */
public class JsonUtils {

    /**
     * 将json数据解析为指定的对象
     *
     * @param json json数据
     * @param cls  指定的对象类
     * @param <T>  方法级的类型参数，使得解析的结果能够转换该类型的对象
     * @return 解析后的对象
     */
    public static <T> T parseObject(String json, Class<T> cls) {
        T t = null;
        try {
            t = JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return t;
    }

    /**
     * 解析JSON数组
     */
    public static <T> List<T> parseArray(String json, Class<T> cls) {
        List<T> tList = new ArrayList<>();

        try {
            // The empty list is only the fallback for a parse that throws. Whatever
            // JSON.parseArray returns replaces it.
            tList = JSON.parseArray(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tList;
    }

    public static JSONObject parseJsonObject(String json) {

        JSONObject jsonObject = null;

        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static List<Map<String, Object>> parseMapList(String json) {
        List<Map<String, Object>> mapList = new ArrayList<>();

        try {
            // The anonymous TypeReference subclass keeps the full generic type, so each array
            // element parses as a map.
            mapList = JSON.parseObject(json, new TypeReference<List<Map<String, Object>>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapList;
    }

    /**
     * 把对象序列化为json
     *
     * @param model 数据对象
     * @param <T>   泛型
     * @return 对应的json数据
     */
    public static <T> String toJson(T model) {
        String result = "";
        try {
            result = JSON.toJSONString(model);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
