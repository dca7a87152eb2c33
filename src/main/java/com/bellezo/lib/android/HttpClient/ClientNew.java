/*
 * A fluent HTTP client for Android: the setters store their settings in one shared Builder, and
 * request or downloadInto hands that Builder to a new AsyncTask Executor. In the background the
 * Executor opens an HttpURLConnection and, for methods with a body, writes the form. It then reads
 * the response either into a byte array, unzipping gzip content, or into a file, and publishes
 * upload and download progress along the way. Results reach HttpListener callbacks through
 * onPostExecute, or are returned directly by the variants that block on get(). When
 * onCondition(false) is set, the blocking variants return a new, unfilled Response and the
 * listener variants return without sending.
 */
package com.bellezo.lib.android.HttpClient;

import android.os.AsyncTask;

import com.bellezo.lib.android.HttpClient.Listeners.HttpListener;
import com.bellezo.lib.android.HttpClient.Listeners.ProgressListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.zip.GZIPInputStream;

public class ClientNew {

    /**
     * Every Executor receives this same Builder, so a listener set by one call stays in effect for
     * later requests on this client; request turns file mode off again.
     */
    private final Builder config = new Builder();
    /**
     * Tag put first in each progress triple so onProgressUpdate knows which listener method to
     * call; the two values only need to differ from each other.
     */
    private static final int DOWNLOAD_PROGRESS = 943;
    private static final int UPLOAD_PROGRESS = 287;
    /**
     * Set by onCondition and kept for every later call until changed again; it starts out true.
     */
    private boolean allowSendRequest = true;

    public ClientNew() {
    }

    /**
     * Seconds, not milliseconds: the value is multiplied by 1000 when the connection is opened, so
     * 15 gives a 15000 ms timeout.
     */
    public ClientNew setConnectTimeout(int connectTimeout) {
        config.ConnectTimeout = connectTimeout;
        return this;
    }

    public ClientNew setReadTimeout(int readTimeout) {
        config.ReadTimeout = readTimeout;
        return this;
    }

    public ClientNew setCharset(String charset) {
        config.charset = charset;
        return this;
    }

    public ClientNew setMethod(HttpMethod method) {
        config.method = method;
        return this;
    }

    /**
     * The form's Content-Type is added to the current Header object, so calling header() after
     * body() replaces the whole Header and drops that Content-Type.
     */
    public ClientNew body(Form form) {
        config.form = form;
        config.header.add("Content-Type", form.getContentType());
        return this;
    }

    public ClientNew header(Header header) {
        config.header = header;
        return this;
    }

    public ClientNew setUrl(URL url) {
        config.url = url;
        return this;
    }

    public ClientNew setProgressListener(ProgressListener listener) {
        config.progressListener = listener;
        return this;
    }

    /**
     * With false, all four request and download methods skip sending; the flag persists on this
     * client.
     */
    public ClientNew onCondition(boolean condition){
        allowSendRequest  = condition;
        return this;
    }

    /**
     * Blocks the caller until the background task finishes. It clears file mode first because an
     * earlier downloadInto may have left it on, and interruption or execution failures are stored
     * in the returned Response.
     */
    public Response request(){
        Response r = new Response();
        if(allowSendRequest){
            config.writeToFile = false;
            try {
                r = new Executor(config).execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                r.exception = e;
            } catch (ExecutionException e) {
                e.printStackTrace();
                r.exception = e;
            }
        }
        return r;
    }

    /**
     * Returns at once, and results arrive only through the listener. A null listener keeps
     * whichever listener an earlier call stored.
     */
    public void request(HttpListener listener){
        if(!allowSendRequest)return;
        if(listener != null){
            config.listener = listener;
        }
        config.writeToFile = false;
        new Executor(config).execute();

    }

    /**
     * The body is written to the file as received, and completion goes to the listener callbacks.
     */
    public void downloadInto(File file, HttpListener httpListener){
        if(!allowSendRequest)return;
        if(httpListener != null){
            config.listener = httpListener;
        }
        config.writeToFile = true;
        config.file = file;
        new Executor(config).execute();
    }

    /**
     * Blocking download; the body goes to the file, so response.data is not filled.
     */
    public Response downloadInto(File file){
        Response r = new Response();
        if(allowSendRequest){
            config.writeToFile = true;
            config.file = file;
            try {
                r = new Executor(config).execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                r.exception = e;
            } catch (ExecutionException e) {
                e.printStackTrace();
                r.exception = e;
            }
        }
        return r;
    }


    /**
     * Executor
     */
    private static class Executor extends AsyncTask<String, Integer, Response>{
        Builder config;
        private Response response = null;
        /**
         * Serves both as the GZIPInputStream's internal buffer size and as the chunk size read
         * from it.
         */
        private static final int BUFFER_SIZE_GZIP = 32;

        Executor(Builder config){
            response = new Response();
            this.config = config ;
        }

        /**
         * Runs on the thread that called execute before the background work; the form is copied
         * into the response here so listeners can see what was sent.
         */
        @Override
        protected void onPreExecute() {
            if(config.listener != null){
                config.listener.onRequestBeforeSend();
            }
            response.Form = config.form;
            if(config.listener != null){
                config.listener.onRequestSend();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only (type, current, total) triples are handled and any other type is ignored. The
            // long multiply keeps current*100 from overflowing int on large bodies. For example,
            // current 512 and total 2048 give left 1536 and percent 25.
            if(config.progressListener != null && values.length == 3){
                int type = values[0];
                int current = values[1];
                int total = values[2];
                int left = total - current;
                int percent = (int) (current * 100L / total);
                switch (type){
                    case DOWNLOAD_PROGRESS:
                        config.progressListener.onDownloadProgress(current,total,left,percent);
                        break;
                    case UPLOAD_PROGRESS:
                        config.progressListener.onUploadProgress(current,total,left,percent);
                        break;
                }
            }
        }

        @Override
        protected void onCancelled() {
            if(config.listener != null){
                config.listener.onRequestCanceled();
            }
        }

        /**
         * Runs on the main thread after doInBackground, and only when the task was not cancelled.
         */
        @Override
        protected void onPostExecute(Response response) {
            if(config.listener != null){
                // A 2xx status read without an exception counts as success; anything else goes to
                // onRequestError.
                if(response.statusCode >= 200 && response.statusCode < 300 && response.exception == null){
                    config.listener.onResponse(response);
                }else{
                    config.listener.onRequestError(response);
                }
            }
        }

        @Override
        protected Response doInBackground(String... strings) {
            // With no URL the untouched Response is returned, and no connection, timing or
            // exception is recorded.
            if (config.url == null) return this.response;
            config.startTimeDownload = System.currentTimeMillis();
            HttpURLConnection conn = null;
            DataOutputStream wr = null;
            try {
                try {
                    conn = getHttpConnection();
                    // A null connection is reported as a 404 with only the elapsed time filled in.
                    if (conn == null) {
                        response.statusCode = 404;
                        response.downloadTime = System.currentTimeMillis() - config.startTimeDownload;
                        return this.response;
                    }

                    // establish connection and send the body, if any
                    if (config.method.hasBody()) {
                        conn.setDoOutput(true);
                        if(config.form != null && !config.form.isEmpty()){
                            conn.setRequestProperty("Content-Length", "" + config.form.getBytes().length);
                            conn.setFixedLengthStreamingMode(config.form.getBytes().length);
                            conn.connect();
                            try {
                                wr = new DataOutputStream(conn.getOutputStream());
                                config.startTimeUpload = System.currentTimeMillis();
                                writeTo(config.form.getBytes(), wr);
                                wr.flush();
                                response.uploadTime = System.currentTimeMillis() - config.startTimeUpload;
                            } catch (Exception e) {
                                e.printStackTrace();
                                response.exception = e;
                            } finally {
                                closeQuietly(wr);
                            }
                        }else{
                            conn.connect();
                        }
                    } else {
                        conn.connect();
                    }
                    //Send
                    response.method = HttpMethod.parse(conn.getRequestMethod());
                    // Sends the request if needed and blocks until the status line arrives;
                    // connection failures surface here as the exceptions caught below.
                    response.statusCode = conn.getResponseCode();
                    try {
                        // Headers are parsed only for 2xx responses. For errors, Content-Length
                        // and Content-Encoding are therefore unknown, and the length falls back to
                        // available().
                        if (response.statusCode >= 200 && response.statusCode < 300) {
                            //Se procesan los headers de la repuesta
                            Map<String, List<String>> headers = conn.getHeaderFields();
                            parseHeaders(headers);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InputStream inputStream = null;
                    ByteArrayOutputStream arrayOutputStream = null;
                    GZIPInputStream gzipInputStream = null;
                    FileOutputStream fileOutputStream = null;
                    int bytesRead;

                    try {
                        //Obtenemos un stream acorde a la respuesta
                        if (response.statusCode >= 200 && response.statusCode < 300) {
                            inputStream = conn.getInputStream();
                        } else {
                            // getErrorStream returns null when the server sent no error body; that
                            // reads as an empty body.
                            inputStream = conn.getErrorStream();
                        }
                        if (inputStream == null) {
                            inputStream = new ByteArrayInputStream(new byte[0]);
                        }
                        //Obtenemos el tamaño de la respuesta
                        String clStr = response.header.get("Content-Length","content-length");
                        //En caso de que no exista, se usa lo que el stream tiene disponible
                        response.contentLength = (clStr != null ? Integer.parseInt(clStr) : inputStream.available());
                        //Leer!
                        int totalRead = 0;

                        // Every download progress update is published only when the length is
                        // positive, which keeps the percent division in onProgressUpdate away from
                        // zero.
                        if (response.contentLength > 0) {
                            //Reportamos el progreso de descarga
                            publishProgress(DOWNLOAD_PROGRESS, 0, response.contentLength);
                        }
                        //Guardamos en un buffer tipo array
                        if (!storeInFile()) {
                            arrayOutputStream = new ByteArrayOutputStream();
                            // Gzip bodies are decompressed into the array in BUFFER_SIZE_GZIP
                            // chunks, and this branch publishes no progress beyond the first
                            // update.
                            if (response.header.get("Content-Encoding","content-encoding") != null && response.header.get("Content-Encoding","content-encoding").contains("gzip")) {
                                gzipInputStream = new GZIPInputStream(inputStream, BUFFER_SIZE_GZIP);
                                byte[] gzipBuffer = new byte[BUFFER_SIZE_GZIP];
                                while ((bytesRead = gzipInputStream.read(gzipBuffer)) != -1) {
                                    arrayOutputStream.write(gzipBuffer, 0, bytesRead);
                                }
                            } else {
                                byte[] buffer = new byte[Builder.ReadBufferSize];
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    arrayOutputStream.write(buffer, 0, bytesRead);
                                    totalRead += bytesRead;
                                    if (response.contentLength > 0) {
                                        publishProgress(DOWNLOAD_PROGRESS, totalRead, response.contentLength);
                                    }
                                }
                            }
                            //Data en byte array ;)
                            response.data = arrayOutputStream.toByteArray();
                        } else {
                            //Se guarda en un archivo
                            if (config.file != null) {
                                if (!config.file.exists()) {
                                    config.file.createNewFile();
                                }
                                //El file
                                fileOutputStream = new FileOutputStream(config.file);
                                //Buffer
                                byte[] buffer = new byte[Builder.ReadBufferSize];
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    fileOutputStream.write(buffer, 0, bytesRead);
                                    totalRead += bytesRead;
                                    if (response.contentLength > 0) {
                                        publishProgress(DOWNLOAD_PROGRESS, totalRead, response.contentLength);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        response.exception = e;
                    } finally {
                        //Aqui se cierran los streams
                        closeQuietly(fileOutputStream);
                        closeQuietly(gzipInputStream);
                        closeQuietly(inputStream);
                        closeQuietly(arrayOutputStream);
                    }
                } catch (ConnectException e) {
                    response.exception = e;
                } catch (UnknownHostException e) {
                    response.statusCode = 404;
                    response.exception = e;
                } catch (FileNotFoundException e) {
                    // For a 405 or 500 status, the exception is replaced by a readable message
                    // that keeps the original stack trace; any other status is forced to 404.
                    if (response.statusCode == 405) {
                        Exception fail = new Exception("Method Not Allowed");
                        fail.setStackTrace(e.getStackTrace());
                        response.exception = fail;
                    } else if (response.statusCode == 500) {
                        Exception fail = new Exception("Server Internal Error");
                        fail.setStackTrace(e.getStackTrace());
                        response.exception = fail;
                    } else {
                        response.statusCode = 404;
                        response.exception = e;
                    }
                } catch (MalformedURLException e) {
                    response.exception = e;
                } catch (ProtocolException e) {
                    response.exception = e;
                } catch (IOException e) {
                    response.exception = e;
                } catch (Exception e) {
                    response.exception = e;
                }
            } finally {
                // Disconnects on every path once a connection exists, including the early return.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Measured from the start of doInBackground, so it includes connecting and any upload
            // time.
            response.downloadTime = System.currentTimeMillis() - config.startTimeDownload;
            return this.response;
        }

        /**
         * Opens the connection for the configured URL and method.
         */
        private HttpURLConnection getHttpConnection() throws IOException {
            // The response records the method and URL before opening, so they are present even if
            // opening fails.
            response.method = config.method;
            response.url = config.url;
            URL url = config.url;
            //Si el metodo es GET, ponemos los parametros por URL
            if (response.method.isGet() && config.form != null) {
                // The form's entries are appended as query parameters to a copy of the URL, so a
                // later request starts from the same URL; files are sent only by file name.
                url = new URL(config.url.toString());
                for (Form.Entry e : config.form.getEntries()) {
                    if (!e.isFile()) {
                        url.addParameter(e.name, e.value.toString());
                    } else {
                        url.addParameter(e.name, ((File) e.value).getName());
                    }
                }
            }
            // A GET with no form keeps the configured URL unchanged.
            java.net.URL uri = new java.net.URL(url.toString());
            HttpURLConnection con = (HttpURLConnection) uri.openConnection();
            con.setRequestMethod(config.method.toString());
            con.setReadTimeout(config.ReadTimeout * 1000);
            con.setConnectTimeout(config.ConnectTimeout * 1000);
            // Headers are applied after the method and timeouts; a later header with the same name
            // replaces an earlier one.
            for (Header.HeaderParameters h : config.header.getHeaders())
                con.setRequestProperty(h.getName(), h.getValue());
            return con;
        }

        /**
         * Writes the bytes to the stream, reporting upload progress.
         */
        private void writeTo(byte[] bytes, OutputStream os) throws IOException {
            // The bytes are copied through a WriteBufferSize buffer. With a 4096-byte buffer and
            // 10000 bytes, progress goes 4096, 8192 and 10000, then the final call repeats 10000
            // so listeners always get a complete count.
            int bytesRead = 0, availableBytes, maxBufferSize;
            maxBufferSize = Builder.WriteBufferSize;
            byte[] buffer = new byte[maxBufferSize];
            InputStream is = new ByteArrayInputStream(bytes);
            int totalRead = 0;
            // For a ByteArrayInputStream this is the full array length, so it serves as the total.
            availableBytes = is.available();
            //Leemos
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
                totalRead += bytesRead;
                publishProgress(UPLOAD_PROGRESS, totalRead, availableBytes);
            }
            publishProgress(UPLOAD_PROGRESS, availableBytes, availableBytes);
        }
        /**
         * Close without throwing a exception
         */
        private void closeQuietly(Closeable c) {
            // Nulls are accepted so callers can close streams that were never opened; every
            // Throwable from close is swallowed.
            if (c == null) return;
            try {
                c.close();
            } catch (Throwable e) {
            }
        }

        /**
         * Parse Headers
         */
        void parseHeaders(Map<String, List<String>> responseHeaders) {
            // Keeps only the first value of each header name, and names with null or empty value
            // lists are skipped.
            if (responseHeaders.entrySet() == null) return;
            for (Map.Entry<String, List<String>> pair : responseHeaders.entrySet()) {
                List<String> data;
                if (pair.getValue() instanceof List) {
                    data = pair.getValue();
                } else {
                    data = new ArrayList<>();
                }
                if (data.size() > 0) {
                    response.header.add(pair.getKey(), data.get(0));
                }
            }
        }

        /**
         * Reads the flag that request or downloadInto set on the shared Builder before starting
         * the task.
         */
        boolean storeInFile() {
            return config.writeToFile;
        }

    }
}
