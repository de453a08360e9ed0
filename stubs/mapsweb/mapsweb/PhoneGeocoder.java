// The phone's geocoder in the host (a Robolectric shadow of android.location.Geocoder): it asks the map
// web services (-Dmaps.host, the maps stand-in) for the address of a position, as the platform's geocoder
// asks its backend. Without maps.host it knows no address, as Robolectric's own geocoder.
package mapsweb;

import android.location.Address;
import android.location.Geocoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class PhoneGeocoder {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        List<Address> found = new ArrayList<>();
        String host = System.getProperty("maps.host");
        if (host == null) {
            return found;
        }
        JSONObject reply;
        try (InputStream in = new URL(host + "/maps/api/geocode/json?latlng=" + latitude + "," + longitude).openStream()) {
            reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray results = reply.getJSONArray("results");
        for (int i = 0; i < results.size() && found.size() < maxResults; i++) {
            JSONObject result = results.getJSONObject(i);
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, result.getString("formatted_address"));
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            for (Object c : result.getJSONArray("address_components")) {
                if (((JSONObject) c).getJSONArray("types").contains("locality")) {
                    address.setLocality(((JSONObject) c).getString("long_name"));
                }
            }
            found.add(address);
        }
        return found;
    }
}
