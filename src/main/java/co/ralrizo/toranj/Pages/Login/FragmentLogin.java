/*
 * Login screen with two routes: a phone number with a password, or a phone number with a one-time
 * code requested from the server. onCreateView binds the views and wires four buttons. Both login
 * routes validate the fields, build a Form and hand it to sendLoginRequest. On a status of 1,
 * sendLoginRequest fills App.user and App.settings, stores the token and routes to FragmentSplash.
 * Each button's running timer guards against a second request, and a back press returns from the
 * code step to the first step.
 */
package co.ralrizo.toranj.Pages.Login;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Bonyan.Structure.ServerSettings;
import co.ralrizo.toranj.Bonyan.Structure.User;
import co.ralrizo.toranj.Bonyan.Urls;
import co.ralrizo.toranj.Pages.Splash.FragmentSplash;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.HttpClient.Form;
import com.bellezo.lib.android.HttpClient.Listeners.HttpSimpleListener;
import com.bellezo.lib.android.HttpClient.Response;
import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Routing.Middleware.BackStack;
import com.bellezo.lib.android.Validation.Rules.Required;
import com.bellezo.lib.android.Validation.Rules.Size;
import com.bellezo.lib.android.Validation.Validator;
import com.bellezo.lib.android.View.Button;
import com.bellezo.lib.android.View.ViewFlipper;
import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLogin extends Fragment implements BackStack {
    Button btnStaticLogin;
    Button btnOtpLogin;
    Button btnResendOtp;
    TextInputEditText tvNumber;
    TextInputEditText tvPassword;
    TextInputEditText tvOtp;

    /**
     * Seconds the resend button stays on its timer after a code request is sent; sendOtp
     * multiplies it by 1000L, so 120 becomes 120000 ms.
     */
    private final int otpWaitThresholdInSeconds = 120;
    /**
     * Child 0 is the number and password step, and the other form is tagged login_tag_cv_step_otp;
     * sendOtp and OnBackPressed switch between them and scroll back to the top.
     */
    private ViewFlipper flipper;
    private ScrollView scrollView;

    public FragmentLogin() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_login, container, false);

        //set input(s)
        flipper = root.findViewById(R.id.login_vf_main);
        scrollView = root.findViewById(R.id.login_sv_main);
        tvNumber = root.findViewById(R.id.fragment_login_tie_step1_mobile);
        tvPassword = root.findViewById(R.id.fragment_login_tie_step1_password);
        tvOtp = root.findViewById(R.id.fragment_login_tie_step2_otp);

        //set button(s)
        btnStaticLogin = root.findViewById(R.id.login_btn_step_number_login);
        btnStaticLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginViaPass();
            }
        });

        // This button and the resend button both call sendOtp, so the first request and every
        // resend share the same validation and the resend timer guard.
        root.findViewById(R.id.login_btn_step_number_use_otp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOtp();
            }
        });

        btnOtpLogin = root.findViewById(R.id.fragment_login_btn_step2_login);
        btnOtpLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginViaOTP();
            }
        });

        btnResendOtp = root.findViewById(R.id.fragment_login_btn_resend_otp);
        btnResendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOtp();
            }
        });

        return root;
    }

    /**
     * Checks the timer, then the number, then the password. It stops at the first failure and
     * shows the error only on that field, so each tap reports at most one problem.
     */
    private void loginViaPass() {
        //request already in progress?
        if (btnStaticLogin.isTicking())
            return;

        //Validate[1/2]: mobile
        Validator vNumber = Validator.make(tvNumber.getText(), new Required(), new Size(11));
        if (vNumber.failed()) {
            tvNumber.setError(vNumber.getFirstError());
            return;
        }

        //Validate[2/2]: password
        Validator vPass = Validator.make(tvPassword.getText(), new Required());
        if (vPass.failed()) {
            tvPassword.setError(vPass.getFirstError());
            return;
        }

        //Form Build
        Form f = new Form();
        f.add("username", tvNumber);
        f.add("password", tvPassword);

        //Request
        sendLoginRequest(f, btnStaticLogin);
    }

    /**
     * Mirrors loginViaPass, but the second check is on the code field. The form carries username,
     * an empty password and otp, all sent to the same login endpoint.
     */
    private void loginViaOTP() {
        //request already in progress?
        if(btnOtpLogin.isTicking())
            return;

        //Validate[1/2]: mobile
        Validator vNumber = Validator.make(tvNumber.getText(), new Required(), new Size(11));
        if (vNumber.failed()) {
            tvNumber.setError(vNumber.getFirstError());
            return;
        }

        //Validate[2/2]: otp
        Validator vOtp = Validator.make(tvOtp.getText(), new Required());
        if (vOtp.failed()) {
            tvOtp.setError(vOtp.getFirstError());
            return;
        }

        //Form Build
        Form f = new Form();
        f.add("username", tvNumber);
        f.add("password", "");
        f.add("otp", tvOtp);

        //Request
        sendLoginRequest(f, btnOtpLogin);
    }

    /**
     * The number is validated before anything else, so an invalid number leaves the view on the
     * first step.
     */
    private void sendOtp() {

        //Validate: mobile
        Validator vNumber = Validator.make(tvNumber.getText(), new Required(), new Size(11));
        if (vNumber.failed()) {
            tvNumber.setError(vNumber.getFirstError());
            return;
        }
        // The switch to the code step happens before the timer check, so tapping the first-step
        // button while a resend timer runs still shows the code step but sends no new request.
        flipper.showForm("login_tag_cv_step_otp");
        scrollView.scrollTo(0, 0);

        //Already First Request Processing?
        if (btnResendOtp.isTicking())
            return;

        //Form Build
        Form f = new Form();
        f.add("username", tvNumber);


        Urls.SendOtp.getClient(f).request(new HttpSimpleListener() {
            @Override
            public void onRequestSend() {
                // The timer starts when the request goes out and is stopped only on error. After a
                // successful response it keeps running for the full 120 s, and isTicking blocks
                // resends until then.
                btnResendOtp.startTimer(otpWaitThresholdInSeconds * 1000L);
            }

            @Override
            public void onRequestError(Response response) {
                Log.d("onRequestError", response.asString());
                btnResendOtp.stopTimer();
                Moni.Toast("Data get failed!");
            }

            @Override
            public void onResponse(Response response) {
                Moni.Toast("request Sent!!");
            }
        });


    }

    /**
     * The invoker button is both the in-flight guard and the progress indicator; loginViaPass and
     * loginViaOTP check it too, so this check is a second guard for the same button.
     */
    private void sendLoginRequest(Form form, Button invoker) {
        if (invoker.isTicking())
            return;
        final String number = tvNumber.getText().toString();

        Urls.login.getClient(form).request(new HttpSimpleListener() {
            // Starts a 30000 ms timer on the invoker. Both the error and the response handlers
            // stop it, so 30 s is only an upper bound on how long taps are ignored.
            @Override
            public void onRequestSend() {
                //Change UI
                invoker.startTimer(30000L);
            }

            @Override
            public void onRequestError(Response response) {
                invoker.stopTimer();

                Moni.Toast("Data get failed!");
            }

            @Override
            public void onResponse(Response response) {
                final JSONObject res = response.asJSONObject();
                invoker.stopTimer();
                try {
                    // Only status 1 counts as success; any other value shows the failure toast. A
                    // missing data, token, userInfo or settings key throws before App.user is
                    // assigned, and the exception is only printed, so nothing is stored and no
                    // navigation happens.
                    if (res.getInt("status") == 1) {

                        String token = res.getJSONObject("data").getString("token");
                        JSONObject userData = res.getJSONObject("data").getJSONObject("userInfo");
                        JSONObject serverConfigs = res.getJSONObject("data").getJSONObject("settings");

                        App.user = User.fromJSONObject(userData);
                        App.settings = ServerSettings.fromJSONObject(serverConfigs);
                        // The token is stored under the number read from the field when the
                        // request was sent.
                        Moni.AuthManager.store(number, token);

                        // Navigation comes last, after the user, settings and token are all in
                        // place.
                        Moni.Router.to(new FragmentSplash());

                    } else {
                        Moni.Toast("اطلاعات ورود اشتباه است");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /* --- implement interfaces -------------------------------------------- */

    @Override
    public boolean OnBackPressed() {
        // If the code step is showing, the fragment goes back to step 0 and returns false; on step
        // 0 it returns true.
        if (flipper.getDisplayedChild() != 0) {
            flipper.showForm(0);
            scrollView.scrollTo(0, 0);
            return false;
        }
        return true;

    }

}
