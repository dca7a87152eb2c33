/*
 * Mutable settings that one Client fills in and each Executor it starts reads: timeouts in
 * seconds, charset, listeners, body, headers, URL, method, target file and timing marks.
 */
package com.bellezo.lib.android.HttpClient;

import com.bellezo.lib.android.HttpClient.Listeners.HttpListener;
import com.bellezo.lib.android.HttpClient.Listeners.ProgressListener;

import java.io.File;

class Builder {
    public static final int ReadBufferSize = 2048;
    public static final int ReadBufferGzipSize = 32;
    public static final int WriteBufferSize = 2048;

    int ConnectTimeout = 30;
    int ReadTimeout = 30;
    String charset = "utf-8";
    HttpListener listener = null;
    ProgressListener progressListener = null;
    Form form = null;
    Header header = new Header();
    File file;
    URL url = null;
    long startTimeDownload = 0;
    HttpMethod method = HttpMethod.parse("get");
    long startTimeUpload = 0;
    /**
     * Client sets this before each run to choose file output over in-memory data.
     */
    public boolean writeToFile = false;
}
