/*
 * Extracts the token string from the reply data; it stays null when the reply fails, data is
 * absent or the key is missing.
 */
package com.hikvision.automobile.model.httpbo;

public class GetEzvizTokenBO extends BaseHttpBO {

    private String mToken;

    public String getToken() {
        return mToken;
    }

    @Override
    public void resolve(String source) {
        super.resolve(source);

        if (!isSuccess) {
            return;
        }

        if (mData == null) {
            return;
        }

        mToken = mData.getString("token");
    }
}
