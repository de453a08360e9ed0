// Cloud stand-in: the activation of a camera as the app reports it (/app/device/activateDevice with its
// serial number as deviceCode: the cloud keeps when it heard of it), and the ODM serial binding: a
// camera's serial number bound to the serial typed or scanned from its label
// (/app/device/setOdmDeviceBindInfo), read back by /app/device/getOdmDeviceBindInfo (no data while
// the camera is not bound). Kept in memory.
package cloud;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ActivationHandler implements CloudServer.Group {

    /** Serial number of each camera reported activated, and when (ms). */
    public static Map<String, Long> activations(CloudServer cloud) {
        return cloud.state("activations", ConcurrentHashMap::new);
    }

    /** Serial number of each ODM camera, and its bind record. */
    public static Map<String, JSONObject> odmBindings(CloudServer cloud) {
        return cloud.state("odmBindings", ConcurrentHashMap::new);
    }

    @Override
    public void register(CloudServer cloud) {
        cloud.on("/app/device/activateDevice", req -> {
            String serial = req.param("deviceCode");
            if (serial == null || serial.isEmpty()) {
                return CloudServer.fail("result.paramError", "deviceCode");
            }
            activations(cloud).putIfAbsent(serial, System.currentTimeMillis());
            return CloudServer.ok(null);
        });
        cloud.on("/app/device/getOdmDeviceBindInfo", req -> {
            String serial = req.param("deviceSerialNum");
            if (serial == null || serial.isEmpty()) {
                return CloudServer.fail("result.paramError", "deviceSerialNum");
            }
            return CloudServer.ok(odmBindings(cloud).get(serial));
        });
        cloud.on("/app/device/setOdmDeviceBindInfo", req -> {
            String serial = req.param("deviceSerialNum");
            String sap = req.param("sapSerialNum");
            if (serial == null || serial.isEmpty() || sap == null || sap.trim().isEmpty()) {
                return CloudServer.fail("result.paramError", "deviceSerialNum, sapSerialNum");
            }
            JSONObject binding = new JSONObject(true);
            binding.put("createTime", System.currentTimeMillis());
            binding.put("deviceSerialNum", serial);
            binding.put("sapSerialNum", sap.trim());
            odmBindings(cloud).put(serial, binding);
            return CloudServer.ok(null);
        });
    }
}
