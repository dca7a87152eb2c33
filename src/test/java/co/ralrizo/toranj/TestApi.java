package co.ralrizo.toranj;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.Models.ModelSettings;
import co.ralrizo.toranj.Pages.Home.FragmentHome;
import co.ralrizo.toranj.Pages.Login.FragmentLogin;

import com.bellezo.lib.android.Moni;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The tests' own loopback API: each path answers its reply from api.json (a test may change it, or give an HTTP code),
 * and the forms it was sent are kept. It points the app's ServerUrl setting at itself.
 */
public class TestApi implements AutoCloseable {
    public final JSONObject replies;
    public final Map<String, Integer> codes = new ConcurrentHashMap<>();
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /** While set, each reply waits (5 s at most) for it to be counted down. */
    public volatile CountDownLatch hold;
    private final HttpServer server;

    public TestApi() throws Exception {
        try (InputStream in = TestApi.class.getResourceAsStream("/api.json")) {
            replies = new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            calls.add(path + " " + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8));
            try {
                if (hold != null) hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = replies.has(path) ? replies.opt(path).toString().getBytes(UTF_8) : new byte[0];
            exchange.sendResponseHeaders(codes.getOrDefault(path, replies.has(path) ? 200 : 404), body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The app keeps its login and user in static fields, which outlive one test: start each one logged out.
        Moni.init(Robolectric.buildActivity(AppCompatActivity.class).create().get());
        Moni.AuthManager.logout();
        App.user = null;
        ModelSettings.set(ModelSettings.SettingsField.ServerUrl, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** The last form sent to the path, decoded, or null. */
    public String form(String path) {
        String form = null;
        for (String call : calls) if (call.startsWith(path + " ")) form = call.substring(path.length() + 1);
        return form;
    }

    /** Starts the app as Android does, logged in as the fixture's user when a token is given, and waits for its page. */
    public MainActivity start(String token, Class<?> page) {
        if (token != null) {
            Moni.AuthManager.store("09121234567", token);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> page.isInstance(Moni.Router.current()));
        return activity;
    }

    /** Starts logged in and taps the home grid's tile with that title, as the user opens a page. */
    public MainActivity openFromHome(String title, Class<?> page) {
        return tapTile(start("tok-1", FragmentHome.class), title, page);
    }

    /** Taps the home grid's tile with that title and waits for its page. */
    public static MainActivity tapTile(MainActivity activity, String title, Class<?> page) {
        RecyclerView grid = activity.findViewById(R.id.fragment_home_rv_main);
        for (int i = 0; i < grid.getChildCount(); i++)
            if (text(grid.getChildAt(i), R.id.fragment_home_grid_item_tv_title).equals(title)) grid.getChildAt(i).performClick();
        await(() -> page.isInstance(Moni.Router.current()));
        return activity;
    }

    /** Logs out from the drawer and in again on the login page with that mobile and password, and waits for home. */
    public static void relogin(MainActivity activity, String mobile, String password) {
        activity.findViewById(R.id.drawer_tv_logout).performClick();
        await(() -> Moni.Router.current() instanceof FragmentLogin);
        login(activity, mobile, password);
    }

    /** Logs in on the login page with that mobile and password, and waits for home. */
    public static void login(MainActivity activity, String mobile, String password) {
        ((TextView) activity.findViewById(R.id.fragment_login_tie_step1_mobile)).setText(mobile);
        ((TextView) activity.findViewById(R.id.fragment_login_tie_step1_password)).setText(password);
        activity.findViewById(R.id.login_btn_step_number_login).performClick();
        await(() -> Moni.Router.current() instanceof FragmentHome);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the view and waits for the toast it gives. */
    public static String toast(View tap) {
        int shown = ShadowToast.shownToastCount();
        tap.performClick();
        await(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the main looper run (and its clock move) until the condition holds; requests answer from other threads. */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
