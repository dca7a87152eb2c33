/*
 * Shows the user's name and mobile number and lets them submit a new password. On submit the
 * password field is validated and then posted through Urls.SendProfileUpdate. The submit button's
 * timer guards against resubmission while a request is pending, and it is stopped when the error
 * or response callback arrives. The outcome is reported only through toasts.
 */
package co.ralrizo.toranj.Pages.Profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Bonyan.Urls;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.HttpClient.Form;
import com.bellezo.lib.android.HttpClient.Listeners.HttpListener;
import com.bellezo.lib.android.HttpClient.Response;
import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;
import com.bellezo.lib.android.Validation.Rules.Required;
import com.bellezo.lib.android.Validation.Rules.Size;
import com.bellezo.lib.android.Validation.Validator;
import com.bellezo.lib.android.View.Button;
import com.bellezo.lib.android.View.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProfile extends Fragment {

    /**
     * Both views are kept as fields because sendFormData reads them after onCreateView has
     * returned.
     */
    EditText tvPassword;
    Button btnSubmit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_profile, container, false);

        TextView tvName = root.findViewById(R.id.fragment_profile_tv_name);
        tvName.setText(App.user.fullName());

        TextView tvMobile = root.findViewById(R.id.fragment_profile_tv_mobile);
        tvMobile.setText(PersianTools.convertNumbersToPersian(App.user.mobile));

        tvPassword = root.findViewById(R.id.fragment_profile_tv_password);
        btnSubmit = root.findViewById(R.id.fragment_profile_btn_submit_form);

        btnSubmit.setOnClickListener(v -> sendFormData());

        return root;
    }

    private void sendFormData() {

        // If btnSubmit is ticking get out
        if (btnSubmit.isTicking()) return;

        // Validate inputs
        Validator v = tvPassword.validate(
                new Required().setErrorTemplate("کلمه عبور نباید خالی باشد"),
                new Size(4).setErrorTemplate("طول کلمه عبور باید حداقل 4 کارکتر باشد")
        );

        // Only the first error is shown, so a password that breaks both rules still produces one
        // toast per attempt.
        if (v.failed()) {
            Moni.Toast(v.getFirstError());
            return;
        }


        Form f = new Form();
        f.add("newPassword", tvPassword);

        // onRequestSend starts the button timer and onRequestError or onResponse stop it.
        // onRequestCanceled and onRequestBeforeSend leave the timer untouched.
        Urls.SendProfileUpdate.getClient(f).request(new HttpListener() {
            @Override
            public void onRequestBeforeSend() {}

            // While the timer runs, isTicking makes sendFormData return at once, so repeated taps
            // send no duplicate requests.
            @Override
            public void onRequestSend() {
                // Start a timer of 30 seconds for form submit
                btnSubmit.startTimer(30000L);
            }

            @Override
            public void onRequestCanceled() {
            }

            @Override
            public void onRequestError(Response response) {
                btnSubmit.stopTimer();
                Moni.Toast("متاسفانه در بروزرسانی اطلاعات خطایی رخ داده است");
            }

            @Override
            public void onResponse(Response response) {

                JSONObject responseObject = response.asJSONObject();
                btnSubmit.stopTimer();

                // There are two levels of status. The envelope's integer status must be 200, and
                // then the boolean in data says whether the password was stored. A missing key or
                // wrong type in either ends in the JSONException toast.
                try {

                    if (responseObject.getInt("status") != 200) {
                        Moni.Toast("متاسفانه در بروزرسانی اطلاعات خطایی رخ داده است");
                    } else {
                        JSONObject data = responseObject.getJSONObject("data");
                        if (data.getBoolean("status")) {
                            Moni.Toast("رمز ثابت شما با موفقیت بروزرسانی شد", Toast.LENGTH_LONG);
                        } else {
                            Moni.Toast("متاسفانه ذخیره کلمه عبور ذخیره نشد", Toast.LENGTH_LONG);
                        }
                    }

                } catch (JSONException e) {
                    Moni.Toast("اطلاعات ارسالی از سرور نامعتبر می باشد");
                    e.printStackTrace();
                }



            }

        });

    }
}
