// Stand-in for Getui push (com.igexin.sdk.PushManager), a push service that is not served. A plain stand-in:
// initialize records the context and gives the app's GTIntentService (the one the manifest declares) a client
// id; sendPayload delivers a transmitted message to that service, as a push from the platform would.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.util.UUID;

public class PushManager {
    static final String EXTRA_CLIENT_ID = "com.igexin.sdk.clientId";
    static final String EXTRA_PAYLOAD = "com.igexin.sdk.payload";
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
        deliver(new Intent().putExtra(EXTRA_CLIENT_ID, clientId));
    }

    /** Delivers a transmitted message with this payload; false before initialize or without a receiver. */
    public synchronized boolean sendPayload(byte[] payload) {
        return context != null && deliver(new Intent().putExtra(EXTRA_PAYLOAD, payload));
    }

    private boolean deliver(Intent intent) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                if (GTIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                    intent.setClassName(context, service.name);
                    return context.startService(intent) != null;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            return false;
        }
        return false;
    }
}
