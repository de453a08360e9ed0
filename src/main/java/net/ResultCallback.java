package net;

import com.calverel.library.model.bean.BaseResponseBO;

/**
 * Result of one device request over the Calverel protocol. The command parsers deliver a parsed
 * reply through onResult or onSuccess (the same thing), and a rejected reply through onFailure.
 */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(BaseResponseBO error);

    default void onResult(T result) {
        onSuccess(result);
    }
}
