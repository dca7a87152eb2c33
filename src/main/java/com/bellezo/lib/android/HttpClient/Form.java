/*
 * Collects named string, number and file values for a request body and serializes them in one of
 * two formats. When no entry is a File it produces application/x-www-form-urlencoded text; when
 * any entry is a File it produces multipart/form-data with a boundary taken from the creation
 * time. getBytes and getContentType both decide by isMultipart, so body and content type agree.
 * The multipart writers append to the shared byteArrayOutputStream field and advance count, which
 * decides whether a CRLF goes in front of the next boundary.
 */
package com.bellezo.lib.android.HttpClient;

import android.text.Editable;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Form {

    /**
     * Kept in insertion order; duplicate names are allowed, and each becomes a separate field.
     */
    private final List<Entry> entries = new ArrayList<Entry>();
    /**
     * Used for URL encoding and for multipart text values; multipart headers and file names are
     * converted with the platform default charset through getBytes().
     */
    private String encoding = "UTF-8";
    /**
     * Fixed for the life of the instance; a creation time of 12345 millis gives
     * "------12345------".
     */
    private final String BOUNDARY;
    /**
     * Holds the multipart body while it is built; getBytes replaces it on each multipart call.
     */
    ByteArrayOutputStream byteArrayOutputStream;
    /**
     * Number of parts written; every part after the first gets a CRLF first so its boundary starts
     * on a new line.
     */
    int count = 0;
    /**
     * Multipart syntax needs CRLF line endings between header lines, before the blank line and
     * before boundaries.
     */
    final byte[] LINE_FEED = "\r\n".getBytes();
    /**
     * The value is a String, an Integer or a File, and isFile decides whether it is written as a
     * file part or as text.
     */
    public static class Entry {
        public final String name;
        public final Object value;

        public Entry(final String name, final String value) {
            this.name = name;
            this.value = value;
        }

        public Entry(final String name, final File value) {
            this.name = name;
            this.value = value;
        }

        public Entry(final String name, final int value) {
            this.name = name;
            this.value = value;

        }

        public boolean isFile() {
            return this.value instanceof File;
        }
    }

    public Form() {
        this.BOUNDARY = String.format(Locale.US, "------%d------", System.currentTimeMillis());
    }

    public Form(String encoding) {
        this();
        this.setEncoding(encoding);
    }

    public Form add(final String name, final String value) {
        this.entries.add(new Entry(name, value));
        return this;
    }

    public Form add(final String name, final int value) {
        this.entries.add(new Entry(name, value));
        return this;
    }

    /**
     * Booleans are stored as the text "true" or "false".
     */
    public Form add(final String name, final boolean value) {
        this.entries.add(new Entry(name, value ? "true" : "false"));
        return this;
    }

    public Form add(final String name, final EditText value) {
        return this.add(name, value.getText());
    }

    /**
     * Null or empty text is sent as the literal string "null", not as an empty value.
     */
    public Form add(final String name, final Editable value) {
        this.entries.add(new Entry(name, value == null || value.length() == 0 ? "null" : value.toString()));
        return this;
    }

    public Form add(final String name, final File value) {
        this.entries.add(new Entry(name, value));
        return this;
    }

    /**
     * Returns true at the first File entry, so a single file switches the whole form to multipart.
     */
    public boolean isMultipart()
    {
        for (final Entry entry : entries) {
            if(entry.isFile())
                return true;
        }

        return false;
    }

    //Sets Request Encoding
    public Form setEncoding(final String encoding) {
        if (encoding != null)
            this.encoding = encoding;
        return this;
    }

    //Gets Form Entries
    public List<Entry> getEntries() {
        return this.entries;
    }

    public String getContentType()
    {
        // The boundary named here is the same field that getBytes writes between parts.
        return isMultipart() ? String.format("multipart/form-data; boundary=%s", BOUNDARY) : "application/x-www-form-urlencoded";
    }

    @Override
    public String toString() {

        final StringBuilder result = new StringBuilder();

        for (int i = 0; i < this.entries.size(); i++) {
            if (i > 0)
                result.append("&");

            final Entry entry = this.entries.get(i);
            try {
                result.append(URLEncoder.encode(entry.name, this.encoding));
                result.append("=");
                if(entry.isFile())
                    result.append(URLEncoder.encode("File@" + ((File) entry.value).getName(), this.encoding));
                else
                    result.append(URLEncoder.encode("" + entry.value + "", this.encoding));
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
        return result.toString();
    }

    public int count()
    {
        return entries.size();
    }

    //Gets Request Encoding
    public String getEncoding() {
        return this.encoding;
    }

    //Gets if is empty
    public boolean isEmpty() {
        return this.entries.size() == 0;
    }

    /**
     * Rebuilt on every call, so file parts are read from disk again each time. The URL-encoded
     * text is pure ASCII, so converting it with the default charset does not change it.
     */
    public byte[] getBytes() {
        if (!isMultipart())
        {
            return toString().getBytes();
        }
        else {
            byteArrayOutputStream = new ByteArrayOutputStream();
            for (final Entry e : this.entries) {
                if (e.isFile()) writeFileToStream(e);
                else writeStringToStream(e);
            }
            // One closing boundary, after the last part.
            final byte[] end = String.format("\r\n--%s--\r\n", BOUNDARY).getBytes();
            byteArrayOutputStream.write(end, 0, end.length);

            byte[] output = byteArrayOutputStream.toByteArray();
            closeQuietly(byteArrayOutputStream);

            return output;
        }
    }

    /**
     * Writes a boundary, a Content-Disposition with the field name, a text/plain Content-Type
     * carrying the form's charset, a blank line, then the value. Errors are only printed, and
     * count advances anyway.
     */
    private void writeStringToStream(final Entry entry)
    {
        if(byteArrayOutputStream == null)
            byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            if(count > 0)
                byteArrayOutputStream.write(LINE_FEED);

            byteArrayOutputStream.write(("--" + BOUNDARY).getBytes());
            byteArrayOutputStream.write(LINE_FEED);
            byteArrayOutputStream.write(String.format("Content-Disposition: form-data; name=\"%s\"", entry.name).getBytes());
            byteArrayOutputStream.write(LINE_FEED);
            byteArrayOutputStream.write(("Content-Type: text/plain; charset=" + encoding).getBytes());
            byteArrayOutputStream.write(LINE_FEED);
            byteArrayOutputStream.write(LINE_FEED);
            // Only the value is encoded in the form's charset; the header lines above use the
            // default charset.
            byteArrayOutputStream.write(("" + entry.value + "").getBytes(encoding));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        count++;
    }
    /**
     * Writes one file part. The MIME type is guessed from the file name.
     */
    private void writeFileToStream(final Entry entry)
    {
        try {

            final String filename = ((File) entry.value).getName();
            // The stream is opened before the part headers are written, so a missing file aborts
            // before anything for this part is added.
            final InputStream inputStream = new FileInputStream((File) entry.value);
            String mimeType = URLConnection.guessContentTypeFromName(filename);
            // A name with no known extension falls back to application/octet-stream.
            if(mimeType == null || mimeType.trim().isEmpty())
                mimeType = "application/octet-stream";

            if(count > 0)
                byteArrayOutputStream.write(LINE_FEED);

            byteArrayOutputStream.write(("--" + BOUNDARY).getBytes());
            byteArrayOutputStream.write(LINE_FEED);
            byteArrayOutputStream.write(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"", entry.name, filename).getBytes());
            byteArrayOutputStream.write(LINE_FEED);
            byteArrayOutputStream.write(("Content-Type: " + mimeType).getBytes());
            byteArrayOutputStream.write(LINE_FEED);
            byteArrayOutputStream.write(("Content-Transfer-Encoding: binary").getBytes());
            byteArrayOutputStream.write(LINE_FEED);

            byteArrayOutputStream.write(LINE_FEED);

            try {
                final byte[] arr = new byte[2048];
                int bytes_read = 0, bytes_written = 0;
                int total_size = inputStream.available();

                while ((bytes_read = inputStream.read(arr)) != -1) {
                    byteArrayOutputStream.write(arr, 0, bytes_read);
                    bytes_written += bytes_read;
                }

            } finally {
                // Closed even if copying fails, before the exception reaches the outer catch.
                closeQuietly(inputStream);
            }

            count++;

        }catch (Exception ex)
        {
            // An unreadable file stops the whole body with a RuntimeException; in Executor this
            // becomes the request's recorded exception.
            throw new RuntimeException(ex);
        }
    }
    private void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Throwable e) {
            // ignored
        }
    }
}
