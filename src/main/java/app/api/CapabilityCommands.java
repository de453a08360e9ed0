/*
 * Sends capability queries and turns capability replies into beans delivered through
 * SettingBO-typed callbacks, using static helpers from BaseApi. The two submitRequest overloads
 * pass a request to sendRequest and return its int. The two fetch handlers build a concrete bean
 * and resolve the JSON once, so the bean holds its Type before checkProtocolResponse runs. They
 * then resolve again and deliver the bean.
 */
package app.api;

import app.message.CapabilityRequest;
import app.message.SettingsQueryRequest;

import com.calverel.library.model.bo2.ChannelCapabilityBO;
import com.calverel.library.model.bo2.GetCapabilitiesSettingBO;
import com.calverel.library.model.bo2.ParamBaseBO;
import com.calverel.library.model.bo2.SettingBO;

import net.ResultCallback;

import org.json.JSONObject;

public class CapabilityCommands extends BaseApi {

    /**
     * @brief
     * 获取每个通道类型能力
     */
    static public int submitRequest(CapabilityRequest request, ResultCallback<SettingBO> resultCallback)
    {
        return sendRequest(request, resultCallback);
    }


    /**
     * @brief
     * 获取所有Capabilities属性值
     */
    static public int submitRequest(SettingsQueryRequest request, ResultCallback<SettingBO> resultCallback)
    {
        return sendRequest(request, resultCallback);
    }

    /**
     * @brief
     * 获取当前Capabilities属性值
     */
    static public void fetchCapabilities(JSONObject jsonObject, ResultCallback<SettingBO> resultCallback)
    {
        ParamBaseBO paramBaseBO = new ChannelCapabilityBO();
        paramBaseBO.resolve(jsonObject); // read Type first
        // If checkProtocolResponse returns false, the method returns here, so the second resolve
        // and the callback are skipped.
        if(!checkProtocolResponse(jsonObject, paramBaseBO, resultCallback)) return;
        // The raw ResultCallback cast on the next line lets a ParamBaseBO reference reach a
        // SettingBO callback without a compile-time type check.
        paramBaseBO.resolve(jsonObject); // read properties
        ((ResultCallback) resultCallback).onResult(paramBaseBO);
    }

    /**
     * @brief
     * 获取Capabilities除Capabilities属性外属性值
     */
    static public void fetchCapabilitiesSetting(JSONObject jsonObject, ResultCallback<SettingBO> resultCallback)
    {
        ParamBaseBO paramBaseBO = new GetCapabilitiesSettingBO();
        paramBaseBO.resolve(jsonObject); // read Type first
        if(!checkProtocolResponse(jsonObject, paramBaseBO, resultCallback)) return;
        // The second resolve reads the properties only after the check has passed. Removing the
        // first resolve would run the check on a bean that has no Type set.
        paramBaseBO.resolve(jsonObject); // read properties
        ((ResultCallback) resultCallback).onResult(paramBaseBO);
    }
}
