/*
 * Supplies empty before-send, send and cancel handlers, so subclasses only have to implement
 * onResponse and onRequestError.
 */
package com.bellezo.lib.android.HttpClient.Listeners;

public abstract class HttpSimpleListener implements HttpListener {

    @Override
    public void onRequestBeforeSend() {

    }

    @Override
    public void onRequestSend() {

    }

    @Override
    public void onRequestCanceled() {

    }
}
