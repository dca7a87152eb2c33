/*
 * Sets up the ReActiveAndroid database when the process starts, then re-checks the stored login
 * with the server every 15 seconds. The static fields hold the shared managers, the current user
 * and the server settings that other code reads and writes. The repeating Runnable calls
 * loginCheck and then posts itself again, and nothing here removes it. loginCheck sends a request
 * only while AuthManager reports a login. Its reply either replaces settings or logs out and
 * routes to the login page.
 */
package co.ralrizo.toranj;

import android.app.Application;
import android.os.Handler;

import co.ralrizo.toranj.Bonyan.AppDatabase;
import co.ralrizo.toranj.Bonyan.Structure.ServerSettings;
import co.ralrizo.toranj.Bonyan.Structure.User;
import co.ralrizo.toranj.Bonyan.Urls;
import co.ralrizo.toranj.Pages.Forum.TradeManager;
import co.ralrizo.toranj.Pages.Home.Structure.NotificationManager;
import co.ralrizo.toranj.Pages.Login.FragmentLogin;
import co.ralrizo.toranj.Pages.News.Structure.NewsManager;
import co.ralrizo.toranj.Pages.Profile.Structure.SalaryManager;
import co.ralrizo.toranj.Pages.Projects.Structure.ProjectManager;

import com.bellezo.lib.android.HttpClient.Listeners.HttpSimpleListener;
import com.bellezo.lib.android.HttpClient.Response;
import com.bellezo.lib.android.Moni;
import com.reactiveandroid.ReActiveAndroid;
import com.reactiveandroid.ReActiveConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {
    /**
     * 1000 * 15 = 15,000 ms. This is both the delay before the first check and the gap between
     * later checks.
     */
    public static final int Interval_Get_Stats = 1000 * 15;
    final static public String TAG = "MeMe";
    public static NewsManager newsManager;
    public static NotificationManager notificationManager;
    public static SalaryManager salaryManager;
    public static TradeManager tradeManager;
    public static ProjectManager projectManager;

    public static User user;

    public static ServerSettings settings;
    public static int version = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the config from AppDatabase.Builder(), which includes the jDate serializer. It
        // runs before the first check is scheduled.
        ReActiveAndroid.init(new ReActiveConfig.Builder(this)
                .addDatabaseConfigs(AppDatabase.Builder())
                .build());
        startMainInterval();
    }

    /**
     * Checks the stored credential as the splash page does: status 1 refreshes the settings, 401 is
     * left alone, and any other status logs out and opens the login page.
     */
    private void loginCheck() {
        // With no stored credential there is nothing to validate, so no request goes out and
        // settings keep their current value.
        if (!Moni.AuthManager.check())
            return;
        Urls.login.getClient().request(new HttpSimpleListener() {
            @Override
            public void onResponse(Response response) {
                JSONObject json = response.asJSONObject();
                try {
                    // getInt throws JSONException when status is missing or not a number. The
                    // catch below then leaves settings and the login untouched.
                    int status = json.getInt("status");
                    if (status == 1) {
                        // Replaces the shared settings object as a whole rather than merging
                        // fields into it.
                        settings = ServerSettings.fromJSONObject(json.getJSONObject("data").getJSONObject("settings"));
                    } else if (status != 401) {
                        Moni.AuthManager.logout();
                        Moni.Router.to(new FragmentLogin());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(Response response) {
            }
        });
    }

    private void startMainInterval() {
        interval.postDelayed(new Runnable() {
            @Override
            public void run() {
                loginCheck();
                System.gc();
                // Posting the same Runnable again after the work is done measures each 15-second
                // gap from the end of the previous run.
                interval.postDelayed(this, Interval_Get_Stats);
            }
        }, Interval_Get_Stats);
    }

    /**
     * Field initializers run before onCreate, so this is non-null when startMainInterval uses it.
     * The no-argument Handler binds to the Looper of the thread that constructs App.
     */
    private final Handler interval = new Handler();
}
