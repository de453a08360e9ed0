package callback;

import com.hikvision.automobile.model.lingdubo.LingDuBaseBO;

/**
 * Result of one request to a LingDu camera (LingDuClient).
 */
public interface LingDuCallback<T> {

    void onSuccess(T result);

    void onFailure(LingDuBaseBO error);
}
