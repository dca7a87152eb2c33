/*
 * Runs one HTTP request described by a Builder on an AsyncTask background thread and fills a
 * single Response with status, headers, body, timings and any exception. onPreExecute attaches the
 * form and fires the listener's before-send and send callbacks on the UI thread. doInBackground
 * opens the connection through getHttpConnection, writes the form body for methods other than GET
 * and DELETE, then reads the body either into config.file or into memory, decompressing it when
 * Content-Encoding mentions gzip. Progress travels as (type, done, total) triples from
 * publishProgress to onProgressUpdate, and onPostExecute hands the finished Response to onResponse
 * or onRequestError.
 */
package com.bellezo.lib.android.HttpClient;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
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
import java.util.zip.GZIPInputStream;

/**
 * An AsyncTask instance can be executed only once, so each request needs its own Executor; the
 * Builder is held by reference and doInBackground writes start times back into it.
 */
class Executor extends AsyncTask<String, Integer, Response> {

    /**
     * Created in the constructor and filled in place by every callback; onPostExecute receives
     * this same instance as its argument.
     */
    private Response response = null;
    /**
     * Used both as the GZIPInputStream's internal buffer size and as the chunk size of the
     * decompressing read loop.
     */
    private static final int BUFFER_SIZE_GZIP = 32;
    /**
     * Tag values placed in progress[0] so onProgressUpdate can tell download reports from upload
     * reports; only their being different matters to the switch.
     */
    private final static int DOWNLOAD_PROGRESS = 943;
    private final static int UPLOAD_PROGRESS = 287;

    Builder config;

    Executor(Builder config)
    {
        response = new Response();
        this.config = config;
    }

    @Override
    protected Response doInBackground(String... strings) {

        // Without a URL nothing is sent and the Response keeps its default status.
        if(this.config.url == null)
            return this.response;

        // Taken before the connection is opened, so downloadTime covers connecting, uploading and
        // reading, not just the body transfer.
        config.startTimeDownload = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            {
                // getHttpConnection throws on a malformed URL or an I/O failure, and that lands in
                // the catch chain below with the exception stored in the Response.
                conn = getHttpConnection();

                if(conn != null) {

                    // POST and PUT carry a body; setDoOutput has to be called before connect(),
                    // because request settings can no longer change once connected.
                    if (!this.config.method.isGet() && !this.config.method.isDelete()) {
                        conn.setDoOutput(true);
                        conn.connect();
                        DataOutputStream out = null;

                        // With a null or empty form no bytes are written, even though output was
                        // enabled.
                        if (config.form != null && !config.form.isEmpty()) {
                            try {

                                out = new DataOutputStream(conn.getOutputStream());
                                // Started after connect() and getOutputStream(), so uploadTime
                                // measures only writing and flushing the body.
                                config.startTimeUpload = System.currentTimeMillis();
                                // URL-encoded bodies go out in one write; multipart bodies go
                                // through writeTo so upload progress is published chunk by chunk.
                                if (!config.form.isMultipart()) {
                                    out.write(config.form.getBytes());
                                } else {
                                    writeTo(config.form.getBytes(), out);
                                }
                                out.flush();
                                response.uploadTime = System.currentTimeMillis() - config.startTimeUpload;

                            } catch (Exception e) {
                                // A failed upload is recorded but not rethrown, and execution
                                // continues to read the status; if a later step fails too, its
                                // exception replaces this one.
                                e.printStackTrace();
                                response.exception = e;
                            } finally {
                                closeQuietly(out);
                            }
                        }

                    } else {
                        conn.connect();
                    }

                    // The status is stored before any body is read so the FileNotFoundException
                    // handler below can look at it.
                    response.statusCode = conn.getResponseCode();

                    try {
                        // Headers are parsed only on 2xx. For any other status the header lookups
                        // below return null, so contentLength falls back to available() and gzip
                        // is not detected.
                        if (response.statusCode >= 200 && response.statusCode < 300) {
                            // HttpURLConnection can list the status line under a null key;
                            // parseHeaders stores it as well, but Header.get skips entries with a
                            // null name.
                            Map<String, List<String>> responseHeader = conn.getHeaderFields();
                            parseHeaders(responseHeader);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InputStream Is = null;
                    ByteArrayOutputStream Baos = null;
                    GZIPInputStream gzip = null;
                    FileOutputStream Fos = null;

                    try {
                        // Non-2xx bodies are read from the error stream, because getInputStream
                        // throws for error statuses.
                        Is = (response.statusCode >= 200) && (response.statusCode < 300) ? conn.getInputStream() : conn.getErrorStream();
                        // An error without a body has no error stream; it reads as an empty body.
                        if (Is == null)
                            Is = new ByteArrayInputStream(new byte[0]);

                        // Header names are matched exactly, so both spellings are tried. With
                        // "Content-Length: 1200" the total is 1200; without the header it is
                        // whatever available() reports, which may be 0. A non-numeric value throws
                        // NumberFormatException, which the outer catch-all stores as the request's
                        // exception.
                        String length = response.header.get("Content-Length", "content-length");
                        if (length != null)
                            response.contentLength = Integer.parseInt(length);
                        else
                            response.contentLength = Is.available();

                        // onProgressUpdate divides by the total, so progress is published only
                        // when the length is known and positive.
                        if(response.contentLength > 0)
                            publishProgress(DOWNLOAD_PROGRESS, 0, response.contentLength);

                        // File mode streams the body into config.file and leaves response.data
                        // null; if writeToFile is set but no file is given, the body is not read
                        // at all.
                        if(storeInFile()) {
                            if(config.file != null) {
                                Fos = new FileOutputStream(config.file);
                                byte[] buffer = new byte[Builder.ReadBufferSize];
                                int num;
                                int readed = 0;
                                // Reads can return fewer bytes than the buffer holds, so the
                                // reported count follows the actual reads; with a 4096-byte buffer
                                // and full reads, a 10000-byte body reports 4096, 8192 and 10000.
                                while ((num = Is.read(buffer)) != -1) {
                                    Fos.write(buffer, 0, num);
                                    readed += num;
                                    if(response.contentLength > 0)
                                        publishProgress(DOWNLOAD_PROGRESS, readed, response.contentLength);
                                }
                            }
                        }
                        else {

                            Baos = new ByteArrayOutputStream();
                            int bytes_read = 0;

                            String Encoding = response.header.get("Content-Encoding", "content-encoding");
                            // The substring test also accepts values such as "x-gzip". This branch
                            // publishes no download progress.
                            if(Encoding != null && Encoding.contains("gzip")) {
                                gzip = new GZIPInputStream(Is, BUFFER_SIZE_GZIP);
                                byte[] buffer = new byte[BUFFER_SIZE_GZIP];
                                while ((bytes_read = gzip.read(buffer)) != -1) {
                                    Baos.write(buffer, 0, bytes_read);
                                }
                            }
                            else
                            {
                                byte[] buffer = new byte[Builder.ReadBufferSize];
                                int num;
                                while ((num = Is.read(buffer)) != -1) {
                                    Baos.write(buffer, 0, num);
                                    bytes_read += num;
                                    if(response.contentLength > 0)
                                        publishProgress(DOWNLOAD_PROGRESS, bytes_read, response.contentLength);
                                }
                            }

                            // In-memory mode keeps the whole body in response.data.
                            response.data = Baos.toByteArray();
                        }
                    } finally {
                        // closeQuietly swallows close errors, so one failed close cannot skip the
                        // others or hide an exception from the read.
                        closeQuietly(Fos);
                        closeQuietly(gzip);
                        closeQuietly(Is);
                        closeQuietly(Baos);
                    }

                } else {
                    this.response.statusCode = 404;
                }
            }

        } catch (ConnectException e) {
            // No status is set here, so statusCode keeps Response's default and onPostExecute
            // reports an error.
            this.response.exception = e;
        } catch (UnknownHostException e) {
            // An unresolvable host is reported as status 404 together with the original exception.
            this.response.statusCode = 404;
            this.response.exception = e;
        } catch (FileNotFoundException e) {
            // FileNotFoundException can come from the connection or from opening config.file.
            // Because statusCode was stored first, 405 and 500 get a readable message that keeps
            // the original stack trace; any other status is overwritten with 404.
            if(this.response.statusCode == 405)
            {
                Exception newException = new Exception("Method Not Allowed");
                newException.setStackTrace(e.getStackTrace());
                this.response.exception = newException;
            }
            else if(this.response.statusCode == 500)
            {
                Exception newException = new Exception("Server Internal Error");
                newException.setStackTrace(e.getStackTrace());
                this.response.exception = newException;
            }
            else
            {
                this.response.statusCode = 404;
                this.response.exception = e;
            }
        } catch (MalformedURLException e) {
            this.response.exception = e;
        } catch (ProtocolException e) {
            this.response.exception = e;
        } catch (IOException e) {
            this.response.exception = e;
        } catch (Exception e) {
            // Every failure, including runtime exceptions such as a bad Content-Length, ends up in
            // response.exception instead of propagating, so onPostExecute still runs with a
            // complete Response.
            this.response.exception = e;
        } finally{
            // Runs on success and on failure, so the connection is released either way.
            if(conn != null)
                conn.disconnect();
        }

        // For in-memory bodies the header value is replaced by the real size; with gzip this is
        // the decompressed size, e.g. "Content-Length: 300" decompressing to 1000 bytes ends as
        // 1000.
        if (this.response.data != null) {
            this.response.contentLength = response.data.length;
        }

        // Also measured after a failure, so it includes the time spent before the exception.
        this.response.downloadTime = System.currentTimeMillis() - config.startTimeDownload;

        return this.response;
    }


    @Override
    protected void onPreExecute() {

        if (config.listener != null)
            config.listener.onRequestBeforeSend();

        // Attached before the background work starts, so both success and error callbacks can see
        // which form was sent.
        this.response.Form =  config.form;

        if (config.listener != null)
            config.listener.onRequestSend();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Only (type, done, total) triples are handled. Example: done 512 and total 2048 give
        // missing 1536 and percent 25; the long multiply avoids int overflow once done passes
        // about 21 million bytes.
        if(config.progressListener != null && progress.length == 3) {
            int type = progress[0];
            int readed = progress[1];
            int total = progress[2];
            int missing = total - readed;
            int percent = (int) (readed * 100L / total);

            switch (type) {
                case DOWNLOAD_PROGRESS:
                    config.progressListener.onDownloadProgress(readed, total, missing, percent);
                    break;
                case UPLOAD_PROGRESS:
                    config.progressListener.onUploadProgress(readed, total, missing, percent);
                    break;
            }
        }
    }

    @Override
    protected void onCancelled() {
        // After cancel(), AsyncTask calls onCancelled instead of onPostExecute, so
        // onRequestCanceled fires in place of onResponse or onRequestError.
        if (config.listener != null)
            config.listener.onRequestCanceled();
    }

    @Override
    protected void onPostExecute(Response response) {
        // Success needs a 2xx status and no recorded exception; a 200 after a failed upload still
        // goes to onRequestError.
        if (config.listener != null)
            if (response.statusCode >= 200 && response.statusCode < 300 && response.exception == null)
                config.listener.onResponse(response);
            else
                config.listener.onRequestError(response);
    }

    /**
     * Builds the HttpURLConnection without connecting. Method and URL are copied into the Response
     * first, so error callbacks can report them even if opening fails.
     */
    private HttpURLConnection getHttpConnection() throws IOException {

        this.response.method = this.config.method;
        this.response.url = this.config.url;

        String raw = this.config.url.getRawUrl();
        // A GET sends no body, so its form goes into a copy of the URL's query.
        if (this.config.method.isGet() && this.config.form != null && !this.config.form.isEmpty()) {
            // The parameters are added to a copy built from the raw URL, so config.url stays
            // unchanged and running the same Builder again does not append them twice.
            URL url = new URL(raw);
            for (Form.Entry parameter : this.config.form.getEntries())
                url.addParameter(parameter.name, parameter.value.toString());
            raw = url.toString();
        }
        java.net.URL uri = new java.net.URL(raw);
        HttpURLConnection con = (HttpURLConnection) uri.openConnection();

        con.setRequestMethod(this.config.method.toString());
        // The Builder's timeouts are treated as seconds, while HttpURLConnection takes
        // milliseconds; 30 becomes 30000.
        con.setReadTimeout(this.config.ReadTimeout * 1000);
        con.setConnectTimeout(this.config.ConnectTimeout * 1000);
        // "charset" goes out as a request header of its own, not as part of Content-Type.
        con.setRequestProperty("charset", this.config.charset);

        if(this.config.header != null && this.config.header.size() > 0)
            for (Header.HeaderParameters param : this.config.header.getHeaders())
                con.setRequestProperty(param.getName(), param.getValue());

        // Fixed-length streaming makes HttpURLConnection send the body without buffering it, and
        // the request fails unless exactly this many bytes are written, so the form must not
        // change between here and the write.
        if(this.config.method.hasBody() && this.config.form != null && !this.config.form.isEmpty()) {
            con.setRequestProperty(Header.FIELD_CONTENT_LENGTH, "" + config.form.getBytes().length);
            con.setFixedLengthStreamingMode(config.form.getBytes().length);
        }

        con.setDoInput(true);

        return con;
    }
    private HttpURLConnection getHttpConnection2() {

        this.response.method = this.config.method;
        this.response.url = this.config.url;

        HttpURLConnection con = null;

        try {

            if (this.config.method.isGet() && this.config.form != null && !this.config.form.isEmpty()) {

                for (Form.Entry parameter : this.config.form.getEntries()) {
                    this.config.url.addParameter(parameter.name, parameter.value.toString());
                }
            }

            java.net.URL uri = new java.net.URL(this.config.url.toString());
            con = (HttpURLConnection) uri.openConnection();
            con.setRequestMethod(this.config.method.toString());
            con.setReadTimeout(this.config.ReadTimeout * 1000);
            con.setConnectTimeout(this.config.ConnectTimeout * 1000);
            con.setRequestProperty("charset", this.config.charset);

            for (Header.HeaderParameters param : this.config.header.getHeaders())
                con.setRequestProperty(param.getName(), param.getValue());

            if (this.config.form != null && !this.config.form.isEmpty() && !this.config.method.isGet()) {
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
     * Copies an in-memory body in WriteBufferSize chunks, publishing upload progress after each
     * chunk and once more at the end. With 10000 bytes and a 4096-byte buffer it reports 4096,
     * 8192 and 10000, then 10000 again.
     */
    private void writeTo(byte[] content, OutputStream out) throws IOException {
        final byte[] arr = new byte[Builder.WriteBufferSize];
        InputStream is = new ByteArrayInputStream(content);
        int bytes_read = 0, bytes_written = 0;
        int total_size = is.available();
        while ((bytes_read = is.read(arr)) != -1) {
            out.write(arr, 0, bytes_read);
            bytes_written += bytes_read;
            publishProgress(UPLOAD_PROGRESS, bytes_written, total_size);
        }
        publishProgress(UPLOAD_PROGRESS, total_size, total_size);
    }
    /**
     * Catching Throwable keeps cleanup in finally blocks from replacing the exception that is
     * already being handled.
     */
    private void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Throwable e) {
            // ignored
        }
    }
    /**
     * Keeps only the first value of each header name, adding it to response.header in map order.
     */
    void parseHeaders(Map<String, List<String>> responseMap) {

        if(responseMap.entrySet() == null) return;

        Iterator<Map.Entry<String, List<String>>> iterator = responseMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> pair = iterator.next();
            // A null value list is treated as empty, and empty lists add nothing.
            List<String> value = pair.getValue() instanceof List ? pair.getValue() : new ArrayList<String>();
            if (value.size() > 0)
                this.response.header.add(pair.getKey(), value.get(0));
        }
    }

    boolean storeInFile()
    {
        return this.config.writeToFile;
    }
}
