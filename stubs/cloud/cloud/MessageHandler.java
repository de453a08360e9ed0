// Stand-in for the cloud's message service (/app/message/*). Messages are kept in memory: device messages
// (messageType 2, per device, read by the device's owner) and app messages (messageType 1, for every
// client). post() files a message as a device or the platform would, and returns the push payload the push
// service carries to the app.
package cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class MessageHandler implements CloudServer.Group {

    /** A message; deviceCode is null for app messages. */
    static final class Message {
        long id;
        String deviceCode;
        int messageType;
        int eventType;
        String title;
        String content;
        long createTime;
        volatile boolean read;
        double latitude;
        double longitude;
        String address;
    }

    private static List<Message> messages(CloudServer cloud) {
        return cloud.state("messages", CopyOnWriteArrayList::new);
    }

    /**
     * Files a message and returns its push payload. A device message (messageType 2) carries where it
     * happened; eventType tells the kind of event.
     */
    public static JSONObject post(CloudServer cloud, String deviceCode, int messageType, int eventType, String title,
                                  String content, double latitude, double longitude, String address) {
        AtomicLong ids = cloud.state("messageIds", () -> new AtomicLong(1000));
        Message message = new Message();
        message.id = ids.incrementAndGet();
        message.deviceCode = messageType == 1 ? null : deviceCode;
        message.messageType = messageType;
        message.eventType = eventType;
        message.title = title;
        message.content = content;
        message.createTime = System.currentTimeMillis();
        message.latitude = latitude;
        message.longitude = longitude;
        message.address = address;
        messages(cloud).add(message);
        return DeviceHandler.data("messageId", message.id, "messageType", messageType, "eventType", eventType,
                "title", title, "content", content, "createTime", message.createTime, "deviceCode", deviceCode);
    }

    /** The messages a request may see: app messages for anyone, device messages for the owner only. */
    private static List<Message> visible(CloudServer.Request request) throws DeviceHandler.Refused {
        int type = request.json().getIntValue("messageType");
        if (type != 1 && type != 2) {
            throw new DeviceHandler.Refused("message.messageTypeError");
        }
        String deviceCode = type == 2 ? DeviceHandler.owned(request).serial : null;
        List<Message> list = new ArrayList<>();
        for (Message message : messages(request.cloud)) {
            if (message.messageType == type && (type == 1 || deviceCode.equals(message.deviceCode))) {
                list.add(message);
            }
        }
        list.sort((a, b) -> Long.compare(b.id, a.id));
        return list;
    }

    private static JSONObject item(Message message) {
        long seconds = message.createTime / 1000;
        return DeviceHandler.data("messageId", message.id, "title", message.title, "messages", message.content,
                "createTime", message.createTime, "happenTime", message.createTime, "utcTime", seconds,
                "messageType", message.messageType, "eventType", message.eventType, "readStatus", message.read ? 1 : 0,
                "address", message.address);
    }

    private static Message find(CloudServer cloud, long id) {
        for (Message message : messages(cloud)) {
            if (message.id == id) {
                return message;
            }
        }
        return null;
    }

    private interface MessageEndpoint {
        String handle(CloudServer.Request request, List<Message> visible);
    }

    private static CloudServer.Endpoint visible(MessageEndpoint endpoint) {
        return request -> {
            try {
                return endpoint.handle(request, visible(request));
            } catch (DeviceHandler.Refused refused) {
                return refused.reply;
            }
        };
    }

    @Override
    public void register(CloudServer cloud) {
        // {messageType, lastId, pageSize}: newest first; a page starts after the message lastId names.
        cloud.on("/app/message/getMessageList", visible((request, list) -> {
            long lastId = request.json().getLongValue("lastId");
            int pageSize = request.json().getIntValue("pageSize");
            if (pageSize <= 0) {
                return CloudServer.fail("system.page.pageSizeError", "page size error");
            }
            JSONArray page = new JSONArray();
            long pageLast = 0;
            for (Message message : list) {
                if ((lastId == 0 || message.id < lastId) && page.size() < pageSize) {
                    page.add(item(message));
                    pageLast = message.id;
                }
            }
            return CloudServer.ok(DeviceHandler.data("total", list.size(), "lastId", pageLast, "list", page));
        }));

        cloud.on("/app/message/getUnreadNum", visible((request, list) -> {
            int unread = 0;
            for (Message message : list) {
                unread += message.read ? 0 : 1;
            }
            return CloudServer.ok(DeviceHandler.data("unreadNum", unread));
        }));

        cloud.on("/app/message/setReadedAll", visible((request, list) -> {
            for (Message message : list) {
                message.read = true;
            }
            return CloudServer.ok(null);
        }));

        cloud.on("/app/message/setReaded", request -> {
            JSONArray ids = JSON.parseArray(request.param("messageIds"));
            for (int i = 0; ids != null && i < ids.size(); i++) {
                Message message = find(cloud, ids.getLongValue(i));
                if (message != null) {
                    message.read = true;
                }
            }
            return CloudServer.ok(null);
        });

        cloud.on("/app/message/getMessageInfo", request -> {
            Message message = find(cloud, request.json().getLongValue("messageId"));
            if (message == null) {
                return CloudServer.fail("system.paramError", "no such message");
            }
            JSONObject detail = item(message);
            JSONObject location = DeviceHandler.data("address", message.address, "latitude", message.latitude,
                    "longitude", message.longitude);
            detail.put("eventInfo", DeviceHandler.data("eventId", message.id, "eventType", message.eventType,
                    "happenTime", message.createTime, "utcTime", message.createTime / 1000,
                    "location", location.toJSONString()).toJSONString());
            return CloudServer.ok(detail);
        });
    }
}
