/*
 * Builds a request for the country list at a fixed platform path, with no session or body
 * parameters.
 */
package com.hikvision.automobile.model.httpdto;

import org.xutils.http.RequestParams;

import app.config.GlobalState;

public class GetCountryListDTO extends BaseHttpDTO {
    @Override
    public RequestParams toRequestParams() {
        RequestParams params = new RequestParams(GlobalState.platformUrl + "/app/user/getCountryList");
        showInfo(params);
        return params;
    }
}
