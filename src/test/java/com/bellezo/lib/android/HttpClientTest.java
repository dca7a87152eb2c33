/*
 * Robolectric tests of the HttpClient package's three request paths: Client, ClientNew and the
 * package-private Executor task. Each is pointed at a Loopback server, built with a status line,
 * extra header text and a body to answer with, which keeps the request heads and bodies it
 * receives in order. Requests go out through blocking calls or through listeners, and each test
 * waits with Loopback.await until a Recorder holds a result. The tests check the bytes on the
 * wire, form and multipart encoding, gzip inflation, downloads into files with progress, and which
 * of the listener's two callbacks each failure reaches.
 */
package com.bellezo.lib.android;

import static android.os.Looper.getMainLooper;
import static com.bellezo.lib.android.Loopback.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;

import com.bellezo.lib.android.HttpClient.Client;
import com.bellezo.lib.android.HttpClient.ClientNew;
import com.bellezo.lib.android.HttpClient.Form;
import com.bellezo.lib.android.HttpClient.HttpMethod;
import com.bellezo.lib.android.HttpClient.Listeners.HttpSimpleListener;
import com.bellezo.lib.android.HttpClient.Listeners.ProgressListener;
import com.bellezo.lib.android.HttpClient.Response;
import com.bellezo.lib.android.HttpClient.URL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private static final byte[] OK = "{\"status\":1}".getBytes(StandardCharsets.UTF_8);

    /**
     * Keeps the last response handed to each callback, so a test can tell which path a request
     * took; a wait on either field being set ends once the request finishes.
     */
    static class Recorder extends HttpSimpleListener {
        Response ok, error;

        @Override
        public void onResponse(Response res) {
            ok = res;
        }

        @Override
        public void onRequestError(Response res) {
            error = res;
        }
    }

    /** Keeps the last upload and download report as {done, total, left, percent}. */
    static class Progress implements ProgressListener {
        /**
         * Null until a report arrives; each report replaces the array, so only the final one, such
         * as {n, n, 0, 100} after a full transfer, is left to check.
         */
        int[] up, down;

        @Override
        public void onUploadProgress(int done, int total, int left, int percent) {
            up = new int[]{done, total, left, percent};
        }

        @Override
        public void onDownloadProgress(int done, int total, int left, int percent) {
            down = new int[]{done, total, left, percent};
        }
    }

    /** The package's own Executor on a Builder whose fields are given as name, value pairs. */
    @SuppressWarnings("unchecked")
    static AsyncTask<String, Integer, Response> executor(Object... fields) throws Exception {
        Class<?> builder = Class.forName("com.bellezo.lib.android.HttpClient.Builder");
        Constructor<?> make = builder.getDeclaredConstructor();
        make.setAccessible(true);
        Object config = make.newInstance();
        // Builder and Executor are reached by reflection, so each name passed in must match a
        // declared field exactly; a renamed field surfaces as NoSuchFieldException and an odd
        // count of arguments as an index error.
        for (int i = 0; i < fields.length; i += 2) {
            Field f = builder.getDeclaredField((String) fields[i]);
            f.setAccessible(true);
            f.set(config, fields[i + 1]);
        }
        // The Executor constructor takes the filled Builder; the cast relies on it being an
        // AsyncTask with these type arguments.
        Constructor<?> task = Class.forName("com.bellezo.lib.android.HttpClient.Executor").getDeclaredConstructor(builder);
        task.setAccessible(true);
        return (AsyncTask<String, Integer, Response>) task.newInstance(config);
    }

    @Test
    public void postsUrlEncodedFormBlockingAndToListener() throws Exception {
        try (Loopback server = new Loopback("200 OK", "", OK)) {
            // Worked example: the space in "a b&c" becomes +, the ampersand %26, and the integer 7
            // is written as text, giving the body asserted below.
            Form form = new Form().add("mobile", "09121234567").add("password", "a b&c").add("n", 7);
            Response res = new Client().setUrl(new URL(server.url("/api/auth/login"))).setMethod(HttpMethod.POST).body(form).request();
            assertEquals(200, res.getStatus());
            assertEquals(1, res.asJSONObject().getInt("status"));
            String head = server.heads.get(0);
            assertTrue(head, head.startsWith("POST /api/auth/login HTTP/1.1"));
            assertTrue(head, head.contains("Content-Type: application/x-www-form-urlencoded"));
            assertEquals("mobile=09121234567&password=a+b%26c&n=7", new String(server.bodies.get(0), StandardCharsets.UTF_8));

            Recorder rec = new Recorder();
            // The listener form completes asynchronously, so the test waits for onResponse before
            // reading it.
            new Client().setUrl(new URL(server.url("/api/news"))).setMethod(HttpMethod.POST).body(new Form().add("a", "1")).request(rec);
            await(() -> rec.ok != null);
            assertEquals("{\"status\":1}", rec.ok.asString());
            assertNull(rec.error);

            // A file that cannot be read yields a response carrying its exception rather than a
            // thrown error.
            Form missing = new Form().add("photo", new File("/no/such/photo.jpg"));
            assertTrue(new Client().setUrl(new URL(server.url("/upload"))).setMethod(HttpMethod.POST).body(missing).request().hasException());
        }
    }

    @Test
    public void otherSuccessCodesSucceedAndBrokenBodiesFail() throws Exception {
        // Each row is a status line and extra header text. 201 must still count as success, while
        // a gzip header over a plain body must fail when inflating; the empty-header check below
        // picks which outcome to expect.
        for (String[] reply : new String[][]{{"201 Created", ""}, {"200 OK", "Content-Encoding: gzip\r\n"}}) {
            try (Loopback server = new Loopback(reply[0], reply[1], OK)) {
                URL url = new URL(server.url("/api/forum/sell"));
                Recorder[] recs = {new Recorder(), new Recorder(), new Recorder()};
                new Client().setUrl(url).setMethod(HttpMethod.POST).request(recs[0]);
                new ClientNew().setUrl(url).setMethod(HttpMethod.POST).request(recs[1]);
                // The third path sets Builder fields directly and starts the Executor, so all
                // three routes are held to the same outcome.
                executor("url", url, "method", HttpMethod.POST, "listener", recs[2]).execute();
                for (Recorder rec : recs) {
                    await(() -> rec.ok != null || rec.error != null);
                    if (reply[1].isEmpty())
                        assertEquals("{\"status\":1}", rec.ok.asString());
                    else
                        assertTrue(rec.error.hasException());
                }
            }
        }
    }

    @Test
    public void getParametersGoIntoTheQuery() throws Exception {
        try (Loopback server = new Loopback("200 OK", "", OK)) {
            Recorder rec = new Recorder();
            // Worked example: for GET the form goes into the query with the space as %20, unlike
            // the + of a POST body, and nothing is sent as a body.
            new ClientNew().setUrl(new URL(server.url("/api/list"))).setMethod(HttpMethod.get)
                    .body(new Form().add("page", 2).add("q", "x y")).request(rec);
            await(() -> rec.ok != null);
            assertTrue(server.heads.get(0), server.heads.get(0).startsWith("GET /api/list?page=2&q=x%20y HTTP/1.1"));
            assertEquals(0, server.bodies.get(0).length);

            // the same client twice, then the other two clients, each with a GET form
            ClientNew twice = new ClientNew().setUrl(new URL(server.url("/api/list"))).body(new Form().add("page", 2));
            twice.request();
            twice.request();
            new Client().setUrl(new URL(server.url("/api/list"))).setReadTimeout(2).body(new Form().add("page", 2)).request();
            executor("url", new URL(server.url("/api/list")), "ReadTimeout", 2, "form", new Form().add("page", 2)).execute().get();
            // All four later requests must carry exactly ?page=2, so reusing a ClientNew does not
            // append the form twice; with no method set, each client and the Executor send GET.
            for (int i = 1; i < 5; i++)
                assertTrue(server.heads.get(i), server.heads.get(i).startsWith("GET /api/list?page=2 HTTP/1.1"));
        }
        // URL keeps already-escaped characters and the fragment as given, neither decoding nor
        // escaping them again.
        assertEquals("http://h.ir/p?a=b%26c&d=%3D#f", new URL("http://h.ir/p?a=b%26c&d=%3D#f").toString());
    }

    @Test
    public void multipartFormSendsFieldsAndFileWithUploadProgress() throws Exception {
        File file = File.createTempFile("photo", ".txt");
        Files.write(file.toPath(), "file-bytes".getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < 2; i++) {
            try (Loopback server = new Loopback("200 OK", "", OK)) {
                // A text field sits between two file parts so the checks below can confirm parts
                // are written in the order they were added.
                Form form = new Form().add("photo", file).add("title", "سلام").add("scan", file);
                Progress progress = new Progress();
                URL url = new URL(server.url("/upload"));
                Response res = i == 0
                        ? new Client().setUrl(url).setMethod(HttpMethod.POST).body(form).setProgressListener(progress).request()
                        : new ClientNew().setUrl(url).setMethod(HttpMethod.POST).body(form).setProgressListener(progress).request();
                // Idling the main looper runs anything queued there before the progress arrays are
                // read.
                shadowOf(getMainLooper()).idle();
                assertEquals(200, res.getStatus());
                String head = server.heads.get(0);
                String body = new String(server.bodies.get(0), StandardCharsets.UTF_8);
                // The boundary is read back from the Content-Type header, so the body checks do
                // not depend on how it is chosen.
                Matcher boundary = Pattern.compile("Content-Type: multipart/form-data; boundary=(\\S+)").matcher(head);
                assertTrue(head, boundary.find());
                String b = boundary.group(1);
                assertTrue(body, body.contains("file-bytes\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"title\"\r\n"));
                assertTrue(body, body.contains("\r\n\r\nسلام\r\n--" + b + "\r\n"));
                assertTrue(body, body.contains("name=\"photo\"; filename=\"" + file.getName() + "\""));
                assertTrue(body, body.contains("name=\"scan\"; filename=\"" + file.getName() + "\""));
                // one closing boundary, after the last part
                assertEquals(body, body.length() - b.length() - 6, body.indexOf("--" + b + "--"));
                assertTrue(body, body.endsWith("\r\n\r\nfile-bytes\r\n--" + b + "--\r\n"));
                int n = server.bodies.get(0).length;
                // The upload total is the whole multipart body in bytes, boundaries and part
                // headers included, and the last report must show all of it sent.
                assertArrayEquals(new int[]{n, n, 0, 100}, progress.up);
            }
        }
    }

    @Test
    public void gzipBodyIsInflated() throws Exception {
        // Two hundred repeats give text that compresses well; both clients must hand back the
        // inflated string.
        String text = "{\"news\":\"" + "خبر ".repeat(200) + "\"}";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        try (Loopback server = new Loopback("200 OK", "Content-Encoding: gzip\r\n", zipped.toByteArray())) {
            URL url = new URL(server.url("/api/news"));
            assertEquals(text, new Client().setUrl(url).setMethod(HttpMethod.POST).request().asString());
            assertEquals(text, new ClientNew().setUrl(url).setMethod(HttpMethod.POST).request().asString());
        }
    }

    @Test
    public void downloadsIntoFileWithProgress() throws Exception {
        byte[] pdf = new byte[5000];
        // The bytes cycle through every byte value, so any shifted or dropped chunk changes the
        // compared array.
        for (int i = 0; i < pdf.length; i++) pdf[i] = (byte) i;
        try (Loopback server = new Loopback("200 OK", "Content-Type: application/pdf\r\n", pdf)) {
            File target = File.createTempFile("payslip", ".pdf");
            Progress progress = new Progress();
            Client client = new Client().setUrl(new URL(server.url("/api/payslip/1"))).setProgressListener(progress);
            Response res = client.downloadInto(target);
            shadowOf(getMainLooper()).idle();
            assertEquals(200, res.getStatus());
            assertArrayEquals(pdf, Files.readAllBytes(target.toPath()));
            assertArrayEquals(new int[]{5000, 5000, 0, 100}, progress.down);
            // The same Client, after downloading into a file, can still fetch the body into
            // memory.
            assertArrayEquals(pdf, client.request().asBytes());

            File second = File.createTempFile("payslip", ".pdf");
            Recorder rec = new Recorder();
            new ClientNew().setUrl(new URL(server.url("/api/payslip/2"))).setMethod(HttpMethod.POST).downloadInto(second, rec);
            await(() -> rec.ok != null);
            assertArrayEquals(pdf, Files.readAllBytes(second.toPath()));
        }
    }

    @Test
    public void httpErrorsAndFailedConnectionsGoToTheErrorPath() throws Exception {
        // A 404 reaches onRequestError with its status and its body still readable as JSON, and
        // onResponse is not called.
        try (Loopback server = new Loopback("404 Not Found", "", "{\"message\":\"no\"}".getBytes(StandardCharsets.UTF_8))) {
            Recorder rec = new Recorder();
            new Client().setUrl(new URL(server.url("/api/x"))).setMethod(HttpMethod.POST).body(new Form().add("a", "1")).request(rec);
            await(() -> rec.error != null);
            assertNull(rec.ok);
            assertEquals(404, rec.error.getStatus());
            assertEquals("no", rec.error.asJSONObject().getString("message"));
        }
        // The port is taken and released again, so the later request finds nothing listening there
        // and fails to connect, setting an exception on the error response.
        Loopback closed = new Loopback("200 OK", "", OK);
        String url = closed.url("/api/x");
        closed.close();
        Recorder rec = new Recorder();
        new Client().setUrl(new URL(url)).setMethod(HttpMethod.POST).request(rec);
        await(() -> rec.error != null);
        assertNotNull(rec.error.getException());
        assertNull(rec.ok);

        // no URL set
        Recorder a = new Recorder(), b = new Recorder(), c = new Recorder();
        // With no URL each of the three paths reports through onRequestError, and a blocking
        // ClientNew call returns status 501.
        new Client().request(a);
        new ClientNew().request(b);
        executor("listener", c).execute();
        await(() -> a.error != null && b.error != null && c.error != null);
        assertEquals(501, new ClientNew().request().getStatus());
    }
}
