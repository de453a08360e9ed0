package uk.co.senab.photoview.utils;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client that Glide's URL loader shares (CustomCachingGlideModule).
 */
public class OkHttpClientProvider {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
