package callback;

import com.hikvision.automobile.model.oneedbo.OneedBaseBO;

/**
 * Result of one request to an Oneed camera (CameraConfigClient).
 */
public interface ResultCallback2<T> {

    void onSuccess(T result);

    void onFailure(OneedBaseBO error);
}
