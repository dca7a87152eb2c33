/*
 * Performs HTTP requests through HttpURLConnection on an AsyncTask. Client is a fluent setter over
 * one Builder, and each request or downloadInto call starts a new Executor reading that same
 * Builder, so settings and listeners persist between calls. The blocking overloads wait on the
 * task's get and turn interruption or execution failure into Response.exception. The listener
 * overloads return at once and report through HttpListener on the UI thread. Executor builds the
 * connection, writes the body for methods other than GET and DELETE, copies headers on 2xx, then
 * reads the body into memory (gunzipped when marked gzip) or into a file while publishing
 * progress.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.zip.GZIPInputStream;

public class Client {

    /**
     * These tags are sent as the first progress value so that onProgressUpdate can tell a download
     * event from an upload event.
     */
    private static final int DOWNLOAD_PROGRESS = 943;
    private static final int UPLOAD_PROGRESS = 287;
    private final Builder config;
    /**
     * When false, every request method returns without starting a task, and the blocking ones
     * return an empty Response.
     */
    private boolean allowSendRequest = true;

    public Client() {
        config = new Builder();
    }

    public Client setConnectTimeout(int ConnectTimeout) {
        config.ConnectTimeout = ConnectTimeout;
        return this;
    }

    public Client setReadTimeout(int ReadTimeout) {
        config.ReadTimeout = ReadTimeout;
        return this;
    }

    public Client setCharset(String charset) {
        config.charset = charset;
        return this;
    }

    public Client setMethod(HttpMethod method) {
        config.method = method;
        return this;
    }

    /**
     * Adds the form's Content-Type to the current Header object; calling header afterwards
     * replaces that whole object and drops the entry.
     */
    public Client body(Form nvPair) {
        config.form = nvPair;
        config.header.add("Content-Type", nvPair.getContentType());
        return this;
    }

    public Client header(Header headers) {
        config.header = headers;
        return this;
    }


    public Client setUrl(URL url) {
        config.url = url;
        return this;
    }

    public Client setProgressListener(ProgressListener progressListener) {
        config.progressListener = progressListener;
        return this;
    }

    /**
     * Applies to every later request on this Client until it is called again.
     */
    public Client onCondition(boolean condition) {
        allowSendRequest = condition;
        return this;
    }

    /**
     * Blocks the calling thread until doInBackground returns. A listener stored by an earlier call
     * stays in the Builder and is still notified.
     */
    public Response request() {
        Response r = new Response();
        if (allowSendRequest) {
            // This reset is needed because an earlier downloadInto on the same Client leaves
            // writeToFile true.
            config.writeToFile = false;
            try {
                return new Executor(config).execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                r.exception = e;
                return r;
            } catch (ExecutionException e) {
                e.printStackTrace();
                r.exception = e;
                return r;
            }
        }
        return r;
    }

    public void request(HttpListener httpListener) {
        if (!allowSendRequest)
            return;
        // A null listener keeps whatever listener an earlier call stored.
        if (httpListener != null) {
            config.listener = httpListener;
        }
        config.writeToFile = false;
        new Executor(config).execute();
    }


    public void downloadInto(File file, HttpListener httpListener) {
        if (!allowSendRequest)
            return;
        if (httpListener != null) {
            config.listener = httpListener;
        }
        // If file is null, the body is not read at all and Response.data stays null.
        config.file = file;
        config.writeToFile = true;
        new Executor(config).execute();
    }

    public Response downloadInto(File file) {
        Response r = new Response();
        if (allowSendRequest) {
            config.file = file;
            config.writeToFile = true;
            try {
                return new Executor(config).execute().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
                r.exception = e;
                return r;
            } catch (ExecutionException e) {
                e.printStackTrace();
                r.exception = e;
                return r;
            }
        }
        return r;
    }

    /**
     * One-shot AsyncTask. Its Response is created in the constructor, onPreExecute sets Form on
     * it, and doInBackground fills in the rest and returns it.
     */
    private static class Executor extends AsyncTask<String, Integer, Response> {
        private static final int BUFFER_SIZE_GZIP = 32;
        Builder config;
        private Response response = null;

        Executor(Builder config) {
            response = new Response();
            this.config = config;
        }

        @Override
        protected Response doInBackground(String... strings) {
            // Without a URL the still-empty Response is returned and nothing connects.
            if (config.url == null) return response;
            HttpURLConnection conn = null;
            // The download timer starts before the connection is built, so downloadTime covers the
            // whole request.
            config.startTimeDownload = System.currentTimeMillis();//Save Current Time
            try {
                conn = getHttpConnection();
                if (conn == null) {
                    response.statusCode = HttpURLConnection.HTTP_NOT_FOUND;
                } else {
                    // Only methods other than GET and DELETE enable output. A non-multipart body
                    // goes out in one write; a multipart body goes through writeTo so upload
                    // progress is published.
                    if (!config.method.isGet() && !config.method.isDelete()) {
                        conn.setDoOutput(true);
                        conn.connect();
                        if (config.form != null && !config.form.isEmpty()) {
                            DataOutputStream out = null;
                            try {
                                out = new DataOutputStream(conn.getOutputStream());
                                config.startTimeUpload = System.currentTimeMillis();
                                if (!config.form.isMultipart()) {
                                    out.write(config.form.getBytes());
                                } else
                                    writeTo(config.form.getBytes(), out);
                                out.flush();
                                response.uploadTime = System.currentTimeMillis() - config.startTimeUpload;
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed body write is recorded, but the response code is still
                                // read below.
                                response.exception = e;
                            } finally {
                                closeQuietly(out);
                            }
                        }
                    } else {
                        conn.connect();
                    }
                    response.statusCode = conn.getResponseCode();

                    try {
                        // Server headers are copied only for 2xx statuses.
                        if (response.statusCode >= HttpURLConnection.HTTP_OK && response.statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                            Map<String, List<String>> hm = conn.getHeaderFields();
                            parseHeaders(hm);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    InputStream in = null;
                    ByteArrayOutputStream bos = null;
                    GZIPInputStream gzis = null;
                    FileOutputStream fos = null;
                    int readBytes;
                    int totalRead = 0;
                    try {
                        // For an error status the body is read from getErrorStream, which can be
                        // null; an empty stream then replaces it so the loops below end at once.
                        if (response.statusCode >= HttpURLConnection.HTTP_OK && response.statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                            in = conn.getInputStream();
                        } else {
                            in = conn.getErrorStream();
                        }
                        if (in == null)
                            in = new ByteArrayInputStream(new byte[0]);

                        // The Content-Length header takes priority; a non-numeric value throws
                        // NumberFormatException, which the final catch stores. Without the header,
                        // available() only counts bytes readable without blocking, so the length
                        // can be 0 and progress is then skipped.
                        String sLen = response.header.get("Content-Length", "content-length");
                        if (sLen != null) {
                            response.contentLength = Integer.parseInt(sLen);
                        } else {
                            response.contentLength = in.available();
                        }

                        // Sends a first 0-of-length event; progress is published only when a
                        // positive length is known.
                        if (response.contentLength > 0)
                            publishProgress(DOWNLOAD_PROGRESS, 0, response.contentLength);

                        // File output writes the raw bytes without gzip decoding.
                        if (storeInFile()) {
                            if (config.file != null) {
                                byte buf[] = new byte[Builder.ReadBufferSize];
                                fos = new FileOutputStream(config.file);
                                while ((readBytes = in.read(buf)) != -1) {
                                    fos.write(buf, 0, readBytes);
                                    totalRead += readBytes;
                                    if (response.contentLength > 0) {
                                        publishProgress(DOWNLOAD_PROGRESS, totalRead, response.contentLength);
                                    }
                                }
                            }
                        } else {
                            bos = new ByteArrayOutputStream();
                            String encode = response.header.get("Content-Encoding", "content-encoding");
                            // Gzip bodies are decompressed through a 32-byte buffer, and this
                            // branch neither advances totalRead nor publishes progress.
                            if (encode != null && encode.contains("gzip")) {
                                gzis = new GZIPInputStream(in, Builder.ReadBufferGzipSize);
                                byte data[] = new byte[Builder.ReadBufferGzipSize];
                                while ((readBytes = gzis.read(data)) != -1) {
                                    bos.write(data, 0, readBytes);
                                }

                            } else {

                                byte[] buf = new byte[Builder.ReadBufferSize];
                                while ((readBytes = in.read(buf)) != -1) {
                                    bos.write(buf, 0, readBytes);
                                    totalRead += readBytes;
                                    if (response.contentLength > 0) {
                                        publishProgress(DOWNLOAD_PROGRESS, totalRead, response.contentLength);
                                    }
                                }
                            }
                            // Only the in-memory path sets data, so file downloads leave it null.
                            response.data = bos.toByteArray();

                        }
                    } finally {
                        closeQuietly(fos);
                        closeQuietly(gzis);
                        closeQuietly(in);
                        closeQuietly(bos);
                    }
                }
            } catch (ConnectException ex) {
                response.exception = ex;
            } catch (UnknownHostException ex) {
                response.statusCode = HttpURLConnection.HTTP_NOT_FOUND;
                response.exception = ex;
            } catch (FileNotFoundException ex) {
                if (response.statusCode == HttpURLConnection.HTTP_BAD_METHOD) {
                    Exception e = new Exception("Method Not Allowed");
                    e.setStackTrace(ex.getStackTrace());
                    response.exception = e;
                } else if (response.statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    Exception e = new Exception("Server Internal Error");
                    e.setStackTrace(ex.getStackTrace());
                    response.exception = e;
                } else {
                    response.statusCode = HttpURLConnection.HTTP_NOT_FOUND;
                    response.exception = ex;
                }
            } catch (MalformedURLException ex) {
                response.exception = ex;
            } catch (ProtocolException ex) {
                response.exception = ex;
            } catch (IOException ex) {
                response.exception = ex;
            } catch (Exception ex) {
                response.exception = ex;
            } finally {
                // Runs on every path, including failures.
                if (conn != null)
                    conn.disconnect();
            }

            if (response.data != null) {
                // Once data is read, contentLength is its real byte count, which replaces the
                // header value or available() estimate.
                response.contentLength = response.data.length;
            }
            response.downloadTime = System.currentTimeMillis() - config.startTimeDownload;
            return response;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and calls both listener hooks back to
            // back.
            if (config.listener != null)
                config.listener.onRequestBeforeSend();

            response.Form = config.form;
            if (config.listener != null)
                config.listener.onRequestSend();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Expects exactly three values: type, current and max. For current 1024 and max 4096
            // it gives remain 3072 and perc 25. The 100L makes the product a long, so large files
            // (for example 30,000,000 bytes) do not overflow an int.
            if (config.progressListener == null || values.length != 3)
                return;

            int type = values[0];
            int current = values[1];
            int max = values[2];
            int remain = max - current;
            int perc = (int) (current * 100L / max);
            switch (type) {
                case UPLOAD_PROGRESS:
                    config.progressListener.onUploadProgress(current, max, remain, perc);
                    break;
                case DOWNLOAD_PROGRESS:
                    config.progressListener.onDownloadProgress(current, max, remain, perc);
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            // Called in place of onPostExecute if the task is cancelled.
            if (config.listener != null)
                config.listener.onRequestCanceled();
        }

        @Override
        protected void onPostExecute(Response response) {
            if (config.listener != null) {
                // Success needs both a 2xx status and no exception, so a 200 with a failed body
                // write still goes to onRequestError.
                if (response.statusCode >= HttpURLConnection.HTTP_OK && response.statusCode < HttpURLConnection.HTTP_MULT_CHOICE && response.exception == null) {
                    config.listener.onResponse(response);
                } else {
                    config.listener.onRequestError(response);
                }
            }
        }

        /**
         * Copies method and URL into the Response, then opens and configures the connection. For
         * GET with a form, parameters go onto a fresh URL built from the raw string, so config.url
         * is unchanged and repeated requests do not pile up parameters. Timeouts are turned from
         * seconds into milliseconds, for example 30 becomes 30000.
         */
        private HttpURLConnection getHttpConnection() throws IOException {
            response.method = config.method;
            response.url = config.url;
            String raw = config.url.getRawUrl();
            if (config.method.isGet() && config.form != null && !config.form.isEmpty()) {
                URL url = new URL(raw);
                for (Form.Entry param : config.form.getEntries()) {
                    url.addParameter(param.name, param.value.toString());
                }
                raw = url.toString();
            }
            java.net.URL uri = new java.net.URL(raw);
            HttpURLConnection con = (HttpURLConnection) uri.openConnection();
            con.setRequestMethod(config.method.toString());
            con.setReadTimeout(config.ReadTimeout * 1000);
            con.setConnectTimeout(config.ConnectTimeout * 1000);
            con.setRequestProperty("charset", config.charset);

            // Builder headers are applied after charset, so a header with the same name overrides
            // it.
            if (config.header != null && config.header.size() > 0) {
                for (Header.HeaderParameters key : config.header.getHeaders()) {
                    con.setRequestProperty(key.getName(), key.getValue());
                }
            }
            // Fixed-length streaming requires the bytes written later to match this count exactly;
            // doInBackground calls getBytes again to produce them.
            if (config.method.hasBody() && config.form != null && !config.form.isEmpty()) {
                con.setRequestProperty("Content-Length", "" + config.form.getBytes().length);
                con.setFixedLengthStreamingMode(config.form.getBytes().length);
            }
            con.setDoInput(true);
            return con;
        }

        private HttpURLConnection getHttpConnection2() {
            response.method = config.method;
            response.url = config.url;
            HttpURLConnection con = null;
            try {

                if (config.method.isGet() && config.form != null && !config.form.isEmpty()) {
                    for (Form.Entry param : config.form.getEntries()) {
                        config.url.addParameter(param.name, param.value.toString());
                    }
                }
                java.net.URL uri = new java.net.URL(config.url.toString());
                con = (HttpURLConnection) uri.openConnection();
                con.setRequestMethod(config.method.toString());
                con.setReadTimeout(config.ConnectTimeout * 1000);
                con.setConnectTimeout(config.ReadTimeout * 1000);
                con.setRequestProperty("charset", config.charset);

                for (Header.HeaderParameters key : config.header.getHeaders()) {
                    con.setRequestProperty(key.getName(), key.getValue());
                }
                if (config.form != null && !config.form.isEmpty() && !config.method.isGet()) {
                    con.setRequestProperty("Content-Length", "" + config.form.getBytes().length);
                    con.setFixedLengthStreamingMode(config.form.getBytes().length);
                }
                con.setDoInput(true);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return con;
        }

        /**
         * Copies the body in 2048-byte chunks and publishes the running total after each one. For
         * example, 5000 bytes gives 2048, 4096 and 5000, then a final 5000-of-5000 event.
         */
        private void writeTo(byte[] bytes, OutputStream output) throws IOException {
            byte[] buf = new byte[Builder.WriteBufferSize];

            int totalRead = 0;
            InputStream is = new ByteArrayInputStream(bytes);
            int size = is.available();
            int readBytes;

            while ((readBytes = is.read(buf)) != -1) {
                output.write(buf, 0, readBytes);
                totalRead += readBytes;
                publishProgress(UPLOAD_PROGRESS, totalRead, size);
            }
            publishProgress(UPLOAD_PROGRESS, size, size);
        }

        /**
         * Swallows any Throwable so that one failed close does not stop the others in a finally
         * block.
         */
        private void closeQuietly(Closeable closeable) {
            try {
                if (closeable != null) closeable.close();
            } catch (Throwable ignored) {
            }
        }

        /**
         * Keeps only the first value of each header name.
         */
        void parseHeaders(Map<String, List<String>> map) {
            if (map.entrySet() == null)
                return;
            Iterator<Map.Entry<String, List<String>>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, List<String>> pair = it.next();
                List<String> list;
                if (pair.getValue() instanceof List)
                    list = pair.getValue();
                else list = new ArrayList<>();
                if (list.size() > 0)
                    response.header.add(pair.getKey(), list.get(0));
            }
        }

        boolean storeInFile() {
            return config.writeToFile;
        }
    }
}
