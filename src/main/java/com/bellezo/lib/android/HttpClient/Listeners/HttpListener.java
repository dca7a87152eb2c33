package com.bellezo.lib.android.HttpClient.Listeners;

import com.bellezo.lib.android.HttpClient.Response;

/**
 * Callbacks for the stages of one request, from before sending to response, error or cancel.
 */
public interface HttpListener {

    /**
     * raised before a request is sent
     */
    void onRequestBeforeSend();

    /**
     * raised after a request is sent
     */
    void onRequestSend();

    /**
     * raised when a request is canceled
     */
    void onRequestCanceled();

    /**
     * raised when a response is received
     */
    void onResponse(Response Res);

    /**
     * raised when a request fails
     */
    void onRequestError(Response Res);

}
