/*
 * Splash screen that loads what the app needs before showing home. On view creation, and on each
 * tap of the retry label, initializeApp starts a background thread. That thread logs in if no user
 * is cached, then fetches news, projects, notifications and forum trades in that order. Each
 * parsed manager is stored in a static field of App. A failing step stops the chain and calls
 * setTvRetry, which restores the retry prompt and clears the logging flag. When every step
 * succeeds and a user is present, the router moves to home after a short delay.
 */
package co.ralrizo.toranj.Pages.Splash;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Bonyan.Structure.ServerSettings;
import co.ralrizo.toranj.Bonyan.Structure.User;
import co.ralrizo.toranj.Bonyan.Urls;
import co.ralrizo.toranj.Pages.Forum.TradeManager;
import co.ralrizo.toranj.Pages.Home.Structure.NotificationManager;
import co.ralrizo.toranj.Pages.Login.FragmentLogin;
import co.ralrizo.toranj.Pages.News.Structure.NewsManager;
import co.ralrizo.toranj.Pages.Projects.Structure.ProjectManager;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.HttpClient.Response;
import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Routing.Middleware.BackStack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSplash extends Fragment implements BackStack {

    private TextView tvRetry;
    /**
     * True while a load thread runs; it blocks re-entry so repeated taps cannot start parallel
     * loads. Only setTvRetry clears it.
     */
    private boolean logging = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_splash, container, false);
        this.tvRetry = root.findViewById(R.id.fragment_splash_tv_retry);
        // The same entry point serves the first load and every retry.
        this.tvRetry.setOnClickListener(o->this.initializeApp());
        this.initializeApp();
        return root;
    }

    private void initializeApp(){
        if(this.logging)
            return;
        this.logging = true;
        this.tvRetry.setText(R.string.loading);


        // Network requests run on this thread, so the label and toast updates inside it are posted
        // with runOnUiThread.
        new Thread(()->
        {

            // A user kept from an earlier run skips the login request.
            if(App.user == null) {
                Response requestLogin = Urls.login.getClient().request();
                JSONObject response = requestLogin.asJSONObject();
                try {

                    // A 401 status counts as a retryable failure: it toasts and re-enables retry
                    // without logging out.
                    if(response.getInt("status") == 401)
                    {
                        Moni.getContext().runOnUiThread(() -> Moni.Toast("auth failed", Toast.LENGTH_SHORT));
                        this.setTvRetry();
                        return;
                    }


                    // Any status other than 1 logs out and routes to the login screen, and the
                    // logging flag stays set on this path.
                    if (response.getInt("status") != 1) {
                        Moni.AuthManager.logout();
                        Moni.Router.to(new FragmentLogin());
                        return;
                    }

                    // User info and server settings both come from the data object of the same
                    // login response.
                    JSONObject userData = response.getJSONObject("data").getJSONObject("userInfo");

                    JSONObject serverConfigs = response.getJSONObject("data").getJSONObject("settings");

                    App.user = User.fromJSONObject(userData);
                    App.settings = ServerSettings.fromJSONObject(serverConfigs);

                } catch (JSONException e) {
                    this.setTvRetry();
                    return;
                }
            }


            Response rs = Urls.getNews.getClient().request();
            JSONObject response = rs.asJSONObject();
            try {
                JSONArray news = response.getJSONArray("data");

                // Each fetch replaces its App manager with a fresh one, so a retry after a later
                // failure rebuilds the earlier managers instead of appending to them.
                App.newsManager = new NewsManager();
                App.newsManager.parseFromJSONArray(news);

            } catch (JSONException e) {
                e.printStackTrace();
                this.setTvRetry();
                return;
            }

            // init projects
            Response rsProjects = Urls.getProjects.getClient().request();
            JSONObject object = rsProjects.asJSONObject();
            try {
                JSONArray projects = object.getJSONArray("data");

                App.projectManager = new ProjectManager();
                App.projectManager.parseFromJSONArray(projects);

            } catch (JSONException e) {
                e.printStackTrace();
                this.setTvRetry();
                return;
            }

            // init notifications
            Response rsNotifications = Urls.getNotifications.getClient().request();
            JSONObject notificationsObject = rsNotifications.asJSONObject();
            try {
                JSONArray notifications = notificationsObject.getJSONArray("data");

                App.notificationManager = new NotificationManager();
                App.notificationManager.parseFromJSONArray(notifications);

            } catch (JSONException e) {
                e.printStackTrace();
                this.setTvRetry();
                return;
            }

            Response rsTrades = Urls.getForumTrades.getClient().request();
            // The response variable from the news step is reused for the trades reply.
            response = rsTrades.asJSONObject();

            try
            {
                App.tradeManager = new TradeManager();
                App.tradeManager.parseFromJSONArray( response.getJSONArray("data") );

            } catch (JSONException e) {
                e.printStackTrace();
                this.setTvRetry();
                return;
            }


            // A missing user after all fetches sends the app to login instead of home, and also
            // resets the retry label.
            if (App.user == null) {
                Moni.AuthManager.logout();
                Moni.Router.to(new FragmentLogin());
                this.setTvRetry();
                return;
            }

            Moni.getContext().runOnUiThread(() -> {
                // The Handler is created inside the UI-thread runnable, so it binds to the main
                // looper; routing home waits 200 ms.
                new Handler().postDelayed(() -> Moni.Router.toHome(), 200);
            });

        }).start();
    }

    private void setTvRetry(){
        logging = false;
        // Posted to the UI thread because every caller runs on the load thread.
        Moni.getContext().runOnUiThread(() -> this.tvRetry.setText("تلاش مجدد"));
    }

    @Override
    public boolean OnBackPressed() {
        return false;
    }
}
