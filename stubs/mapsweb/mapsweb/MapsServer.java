// Stand-in for the map web services the app calls (GoogleMapHelper, pointed here by -Dmaps.host): a small
// HTTP server on loopback holding a list of places. /maps/api/place/queryautocomplete/json?input=<words>
// +near+<city> predicts the places whose name or address holds the words (those in the city first), and
// /maps/api/place/details/json?placeid= gives a place's name, address and position, and
// /maps/api/geocode/json?latlng=<lat>,<lng> the address of the place nearest to a position (the phone's
// geocoder asks it too: PhoneGeocoder). It starts with a few places; add() files more.
package mapsweb;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each handler reads only its own parameter, so a key or any other argument is ignored, where
 * Google's web services deny requests that carry no key.
 */
public final class MapsServer {
    /** A place: where it is and what it is called. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String address;
        public final String city;
        public final double latitude;
        public final double longitude;

        Place(String id, String name, String address, String city, double latitude, double longitude) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.city = city;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public final List<Place> places = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    private MapsServer(HttpServer server) {
        this.server = server;
        add("Stephansplatz", "Stephansplatz 1, 1010 Wien, Austria", "Wien", 48.20849, 16.37208);
        add("Prater", "Prater 7, 1020 Wien, Austria", "Wien", 48.21667, 16.39583);
        add("Schloss Schönbrunn", "Schönbrunner Schloßstraße 47, 1130 Wien, Austria", "Wien", 48.18483, 16.31225);
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free one). */
    public static MapsServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        MapsServer maps = new MapsServer(http);
        http.createContext("/maps/api/place/queryautocomplete/json", maps::predict);
        http.createContext("/maps/api/place/details/json", maps::details);
        http.createContext("/maps/api/geocode/json", maps::geocode);
        http.start();
        return maps;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's -Dmaps.host names, e.g. http://127.0.0.1:8091. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Place add(String name, String address, String city, double latitude, double longitude) {
        Place place = new Place("place-" + (places.size() + 1), name, address, city, latitude, longitude);
        places.add(place);
        return place;
    }

    /** The place nearest to a position, or null when there is none. */
    public Place nearest(double latitude, double longitude) {
        Place best = null;
        for (Place p : places) {
            if (best == null || distance(p, latitude, longitude) < distance(best, latitude, longitude)) {
                best = p;
            }
        }
        return best;
    }

    private static double distance(Place p, double latitude, double longitude) {
        return Math.hypot(p.latitude - latitude, (p.longitude - longitude) * Math.cos(Math.toRadians(latitude)));
    }

    private void predict(HttpExchange ex) throws IOException {
        String input = param(ex, "input");
        int near = input.toLowerCase(Locale.ROOT).lastIndexOf(" near ");
        // The words must appear as one substring of the lowercased name or address: "schloss sch"
        // finds Schloss Schönbrunn, but "schönbrunn schloss" finds nothing, where Google matches
        // far more loosely.
        String words = (near < 0 ? input : input.substring(0, near)).trim().toLowerCase(Locale.ROOT);
        String city = near < 0 ? "" : input.substring(near + 6).trim();
        JSONArray predictions = new JSONArray();
        for (int pass = 0; pass < 2; pass++) {
            for (Place p : places) {
                boolean inCity = p.city.equalsIgnoreCase(city);
                // Empty input matches no place and so gives ZERO_RESULTS here, where Google
                // answers INVALID_REQUEST.
                boolean matches = !words.isEmpty() && (p.name.toLowerCase(Locale.ROOT).contains(words)
                        || p.address.toLowerCase(Locale.ROOT).contains(words));
                if (matches && inCity == (pass == 0)) {
                    // A prediction holds only description and place_id, without the terms and
                    // structured formatting Google adds.
                    JSONObject prediction = new JSONObject(true);
                    prediction.put("description", p.name + ", " + p.address);
                    prediction.put("place_id", p.id);
                    predictions.add(prediction);
                }
            }
        }
        JSONObject reply = new JSONObject(true);
        reply.put("predictions", predictions);
        reply.put("status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK");
        send(ex, reply);
    }

    private void details(HttpExchange ex) throws IOException {
        String id = param(ex, "placeid");
        JSONObject reply = new JSONObject(true);
        // A missing placeid also gives NOT_FOUND here, where Google answers INVALID_REQUEST.
        reply.put("status", "NOT_FOUND");
        for (Place p : places) {
            if (p.id.equals(id)) {
                JSONObject location = new JSONObject(true);
                location.put("lat", p.latitude);
                location.put("lng", p.longitude);
                JSONObject geometry = new JSONObject(true);
                geometry.put("location", location);
                JSONObject result = new JSONObject(true);
                result.put("name", p.name);
                result.put("formatted_address", p.address);
                result.put("geometry", geometry);
                reply.put("result", result);
                reply.put("status", "OK");
            }
        }
        send(ex, reply);
    }

    private void geocode(HttpExchange ex) throws IOException {
        String[] at = param(ex, "latlng").split(",");
        // Gives the nearest filed place however far off, as one result whose only component is its
        // city, where Google lists several results with full address components.
        Place p = at.length == 2 ? nearest(Double.parseDouble(at[0]), Double.parseDouble(at[1])) : null;
        JSONArray results = new JSONArray();
        if (p != null) {
            JSONObject locality = new JSONObject(true);
            locality.put("long_name", p.city);
            locality.put("types", JSONArray.parseArray("['locality','political']"));
            JSONArray components = new JSONArray();
            components.add(locality);
            JSONObject result = new JSONObject(true);
            result.put("formatted_address", p.address);
            result.put("address_components", components);
            results.add(result);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("results", results);
        reply.put("status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
        send(ex, reply);
    }

    private static String param(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static void send(HttpExchange ex, JSONObject reply) throws IOException {
        byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
