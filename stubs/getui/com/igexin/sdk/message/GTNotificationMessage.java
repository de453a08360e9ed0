// Stand-in for Getui push (com.igexin.sdk.message.GTNotificationMessage), not served: a notification message
// (the stand-in sends none).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
