// Stand-in for Getui push (com.igexin.sdk.message.GTCmdMessage), not served: a command result (the stand-in sends none).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
