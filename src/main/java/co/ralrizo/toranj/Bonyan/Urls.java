/*
 * Lists each server endpoint with its relative path and HTTP method, and builds ready-to-send
 * requests for it. getUrl prefixes the path with the configured server base. The getClient and
 * getClientNew pairs build the two client types the same way. Each adds the logged-in user's
 * username and apiToken to the form, and the no-argument forms start from an empty Form.
 */
package co.ralrizo.toranj.Bonyan;

import co.ralrizo.toranj.Models.ModelSettings;

import com.bellezo.lib.android.HttpClient.Client;
import com.bellezo.lib.android.HttpClient.ClientNew;
import com.bellezo.lib.android.HttpClient.Form;
import com.bellezo.lib.android.HttpClient.HttpMethod;
import com.bellezo.lib.android.HttpClient.URL;
import com.bellezo.lib.android.Moni;

public enum Urls {
    login("api/auth/login", HttpMethod.POST),
    SendOtp("api/auth/otp", HttpMethod.POST),
    getNews("api/news", HttpMethod.POST),
    getNotifications("api/notifications", HttpMethod.POST),
    getForumTrades("api/forum", HttpMethod.POST),
    sendSellTrades("api/forum/sell", HttpMethod.POST),
    sendBuyTrades("api/forum/buy", HttpMethod.POST),
    sendDeleteBid("api/forum/delete-bid", HttpMethod.POST),
    sendDeleteTrade("api/forum/delete-trade", HttpMethod.POST),
    sendConfirmBid("api/forum/confirm-bid", HttpMethod.POST),
    getProjects("api/projects", HttpMethod.POST),
    getFinancial("api/financial", HttpMethod.POST),
    SendProfileUpdate("api/auth/update-profile", HttpMethod.POST),
    Payslip("api/payslip", HttpMethod.POST),
    /**
     * The lone semicolon ends the constant list, so new endpoints go above it.
     */
    ;
    final private String url;
    private HttpMethod method;

    Urls(String Url, HttpMethod Method) {
        url = Url;
        method = Method;
    }

    public String getPath() {
        return url;
    }

    /**
     * The path is appended to a base that already ends in a slash, so paths carry no leading
     * slash. The base is the ServerUrl setting, so that a run can point it at another server.
     */
    public String getUrl() {
        return ModelSettings.get(ModelSettings.SettingsField.ServerUrl, "https://api-server.example/") + url;
    }

    public Client getClient()
    {
        return getClient(new Form());
    }

    public ClientNew getClientNew()
    {
        return getClientNew(new Form());
    }

    public ClientNew getClientNew(Form f)
    {
        if (Moni.AuthManager.check()) {
            // The apiToken field is filled from the user's password field. Both are added to the
            // caller's own Form object.
            f.add("username", Moni.AuthManager.user().username);
            f.add("apiToken", Moni.AuthManager.user().password);
        }
        // The same as getClient(Form), except that it returns the ClientNew type.
        return new ClientNew().setUrl(new URL(this.getUrl())).setMethod(this.method).body(f);
    }

    /**
     * Without a login the form is sent exactly as the caller built it, with no credential fields.
     */
    public Client getClient(Form f) {
        if (Moni.AuthManager.check()) {
            f.add("username", Moni.AuthManager.user().username);
            f.add("apiToken", Moni.AuthManager.user().password);
        }
        return new Client().setUrl(new URL(this.getUrl())).setMethod(this.method).body(f);
    }
}
