package app.config;

/**
 * Cloud addresses chosen at runtime. An empty apiHost leaves AppConfig.getApiHost on its built-in
 * host.
 */
public class ServerSettings {
    public static String apiHost;
}
