// Stand-in for the cloud's platform lookup: every region's platform is this server itself.
package cloud;

import com.alibaba.fastjson.JSONObject;

public final class PlatformHandler implements CloudServer.Group {
    @Override
    public void register(CloudServer cloud) {
        // {nationEN, appType} -> {url}: the base address of every later /app/... request.
        cloud.on("/app/getPlatformAddress", request -> {
            JSONObject data = new JSONObject(true);
            data.put("url", cloud.url());
            return CloudServer.ok(data);
        });
    }
}
