/*
 * Reads two shop link strings from the reply data: the tmall key fills the value returned by
 * getTaoBao and the jd key the one returned by getJingDong; both stay null on a failed reply.
 */
package com.hikvision.automobile.model.httpbo;

public class GetAppCommodityUrlBO extends BaseHttpBO {

    private String mJingDong;

    private String mTaoBao;

    public String getJingDong() {
        return mJingDong;
    }

    public String getTaoBao() {
        return mTaoBao;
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

        mTaoBao = mData.getString("tmall");

        mJingDong = mData.getString("jd");
    }
}
