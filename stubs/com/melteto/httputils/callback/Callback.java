// Stand-in for the maker's HTTP library (com.melteto.httputils), which is not served: see README.
package com.melteto.httputils.callback;

import com.melteto.httputils.model.Receipt;

/**
 * Every method runs on the main thread; onFinish for an HTTP 2xx answer, onError otherwise.
 */
public interface Callback {
    void onPreExecute();

    void onFinish(Receipt receipt);

    void onError(int code, String message);
}
