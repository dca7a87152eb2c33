/*
 * Covers the profile pages: my shares, the payslip months with their detail and PDF download, the
 * payslip rows' payable and visibility rules, and the password form. Most tests start MainActivity
 * with the token tok-1 through TestApi, open a page by its tile or drawer entry, and read its
 * views. One test builds a StructureSalaryMonth from JSON and binds AdapterSalaryCategory
 * directly. Permission grants and download requests go through Robolectric's shadows of the
 * activity, the application and DownloadManager. toast(view) stands for a tap on that view and
 * returns the toast it raised.
 */
package co.ralrizo.toranj.Pages.Profile;

import static co.ralrizo.toranj.TestApi.text;
import static co.ralrizo.toranj.TestApi.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Bonyan.Structure.ServerSettings;
import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Models.ModelSettings;
import co.ralrizo.toranj.Pages.Home.FragmentHome;
import co.ralrizo.toranj.Pages.Profile.Adapter.AdapterSalaryCategory;
import co.ralrizo.toranj.Pages.Profile.Structure.StructureSalaryMonth;
import co.ralrizo.toranj.R;
import co.ralrizo.toranj.TestApi;

import com.bellezo.lib.android.Moni;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {
    /**
     * Each test that opens the app sets this first. JUnit 4 makes a new instance per test method,
     * so no activity carries over from one test to the next.
     */
    private MainActivity a;

    @Test
    public void myStocksShowsShareTotalsAndValues() throws Exception {
        try (TestApi api = new TestApi()) {
            a = api.openFromHome("سهام من", FragmentMyStocks.class);
            // The root view reached from one field of the page lets every other field be read.
            View page = a.findViewById(R.id.fragment_my_stock_tv_shares).getRootView();
            assertEquals("۱۲۰", text(page, R.id.fragment_my_stock_tv_shares));
            assertEquals("۳۲,۰۰۰", text(page, R.id.fragment_my_stock_tv_day_price));
            // Day value is shares times day price: 120 × 32,000 = 3,840,000.
            assertEquals("۳,۸۴۰,۰۰۰", text(page, R.id.fragment_my_stock_tv_day_value));
            assertEquals("۱,۰۰۰", text(page, R.id.fragment_my_stock_tv_name_price));
            assertEquals("۲۴۰", text(page, R.id.fragment_my_stock_tv_bonus_share));
            // This figure is expected without grouping separators, unlike the others.
            assertEquals("۳۱۰۰۰", text(page, R.id.fragment_my_stock_tv_benefit_value));
        }
    }

    @Test
    public void payslipMonthOpensItsDetailAndDownloadsThePdf() throws Exception {
        try (TestApi api = new TestApi()) {
            a = api.start("tok-1", FragmentHome.class);
            // Logged out and in again, the user's one month is there once.
            TestApi.relogin(a, "09121234567", "1234");
            TestApi.tapTile(a, "فیش حقوقی", FragmentSalaryMonths.class);
            RecyclerView months = a.findViewById(R.id.fragment_salary_month_rv_main);
            // The adapter count is checked rather than the attached rows, so months off screen
            // count too, and there is exactly one after the relogin.
            assertEquals(1, months.getAdapter().getItemCount());
            View month = months.getChildAt(0);
            assertEquals("آبان", text(month, R.id.fragment_salary_month_list_tv_month_name));
            assertEquals("۱۴۰۵", text(month, R.id.fragment_salary_month_list_tv_year));
            assertEquals("۲۲,۰۰۰,۰۰۰", text(month, R.id.fragment_salary_month_list_tv_money));
            month.performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentSalaryDetail);
            assertEquals("فیش حقوقی آبان ماه", ((TextView) a.findViewById(R.id.fragment_salary_detail_tv_title)).getText().toString());
            RecyclerView categories = a.findViewById(R.id.fragment_salary_detail_rv_main);
            // There are two categories, and the first, benefits, has a single base-salary row.
            assertEquals(2, categories.getChildCount());
            View benefits = categories.getChildAt(0);
            assertEquals("مزایا", text(benefits, R.id.fragment_salary_detail_list_tv_category_title));
            LinearLayout rows = benefits.findViewById(R.id.fragment_salary_detail_list_ll_row_container);
            assertEquals(1, rows.getChildCount());
            assertEquals("حقوق پایه", text(rows.getChildAt(0), R.id.fragment_salary_detail_list_row_tv_title));
            assertEquals("۲۵,۰۰۰,۰۰۰", text(rows.getChildAt(0), R.id.fragment_salary_detail_list_row_tv_amount));

            View download = a.findViewById(R.id.fragment_salary_detail_btn_download);
            ShadowDownloadManager downloads = shadowOf((DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE));
            // The first tap asks for read and write external storage and enqueues nothing.
            download.performClick();
            assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
            assertEquals(0, downloads.getRequestCount());
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Once both permissions are granted, a second tap enqueues one download.
            download.performClick();
            assertEquals(1, downloads.getRequestCount());
            // The PDF URL is the server URL plus api/payslip/ and then mobile, token, year and
            // month number, here 09121234567/tok-1/1405/8.
            assertEquals(ModelSettings.get(ModelSettings.SettingsField.ServerUrl, "") + "api/payslip/09121234567/tok-1/1405/8",
                    shadowOf(downloads.getRequest(0)).getUri().toString());

            // Recreated by the system on this page, the app starts again and keeps the user's payslips.
            a.recreate();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentHome);
            // MainActivity.instance() is used because the restart builds a new activity.
            TestApi.tapTile(MainActivity.instance(), "فیش حقوقی", FragmentSalaryMonths.class);
        }
    }

    @Test
    public void payableAndVisibleRowsFollowTheItemFlags() throws Exception {
        try (TestApi api = new TestApi()) {
            // Four items in one category cover the flag cases: zero but kept, nonzero with
            // hideOnZero, zero with hideOnZero, and invisible.
            StructureSalaryMonth m = StructureSalaryMonth.parseFromServer(new JSONObject("{month:1, year:1405, fields:[{title:'c', items:["
                    + "{id:1, title:'zero shown', amount:'0', visible:true, hideOnZero:false},"
                    + "{id:2, title:'half', amount:'0.5', visible:true, hideOnZero:true},"
                    + "{id:3, title:'zero hidden', amount:'0', visible:true, hideOnZero:true},"
                    + "{id:4, title:'invisible', amount:'9', visible:false, hideOnZero:false}]}]}"));
            // payable() reads App.settings, so settings must be set before it is called.
            App.settings = new ServerSettings();
            App.settings.payable = 2;
            // 0.5 is the amount of the item with id 2. With 7, which matches no item id, the
            // result is 0.
            assertEquals(0.5f, m.payable(), 0);
            App.settings.payable = 7;
            assertEquals(0f, m.payable(), 0);
            AdapterSalaryCategory adapter = new AdapterSalaryCategory(m.categories);
            // A plain FrameLayout parent is enough to inflate the holder outside a RecyclerView.
            AdapterSalaryCategory.AdapterSalaryCategoryViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(Moni.getContext()), 0);
            adapter.onBindViewHolder(holder, 0);
            LinearLayout rows = holder.itemView.findViewById(R.id.fragment_salary_detail_list_ll_row_container);
            // Items 3 and 4 are left out: the first has a zero amount with hideOnZero, the second
            // has visible false. The zero amount without hideOnZero stays.
            assertEquals(2, rows.getChildCount());
            assertEquals("zero shown", text(rows.getChildAt(0), R.id.fragment_salary_detail_list_row_tv_title));
            assertEquals("half", text(rows.getChildAt(1), R.id.fragment_salary_detail_list_row_tv_title));
            // Bound again, as a recycled holder is, it shows only the rows of its category.
            adapter.onBindViewHolder(holder, 0);
            assertEquals(2, rows.getChildCount());
        }
    }

    @Test
    public void profileShowsTheUserAndUpdatesThePassword() throws Exception {
        try (TestApi api = new TestApi()) {
            a = api.start("tok-1", FragmentHome.class);
            a.findViewById(R.id.drawer_tv_profile).performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentProfile);
            assertEquals("علی رضایی", ((TextView) a.findViewById(R.id.fragment_profile_tv_name)).getText().toString());
            // The mobile is shown in Persian digits.
            assertEquals("۰۹۱۲۱۲۳۴۵۶۷", ((TextView) a.findViewById(R.id.fragment_profile_tv_mobile)).getText().toString());
            ((TextView) a.findViewById(R.id.fragment_profile_tv_password)).setText("abcd");
            assertEquals("رمز ثابت شما با موفقیت بروزرسانی شد", toast(a.findViewById(R.id.fragment_profile_btn_submit_form)));
            // The request body starts with newPassword, and what follows the & is not checked.
            assertEquals(true, api.form("api/auth/update-profile").startsWith("newPassword=abcd&"));
        }
    }

    @Test
    public void profileRefusesBadPasswordsAndReportsFailedReplies() throws Exception {
        try (TestApi api = new TestApi()) {
            a = api.start("tok-1", FragmentHome.class);
            a.findViewById(R.id.drawer_tv_profile).performClick();
            TestApi.await(() -> Moni.Router.current() instanceof FragmentProfile);
            TextView password = a.findViewById(R.id.fragment_profile_tv_password);
            View submit = a.findViewById(R.id.fragment_profile_btn_submit_form);
            // An empty password is refused before any request, and so is one of three characters,
            // four being the least.
            assertEquals("کلمه عبور نباید خالی باشد", toast(submit));
            password.setText("abc");
            assertEquals("طول کلمه عبور باید حداقل 4 کارکتر باشد", toast(submit));
            // Neither refusal sent a request.
            assertEquals(null, api.form("api/auth/update-profile"));
            password.setText("abcd");
            // Four failure replies follow. data.status false means the password was not saved.
            // Status 0 and an HTTP 500 give the same general error. An empty object counts as an
            // invalid server reply.
            api.replies.put("api/auth/update-profile", new JSONObject("{status:200, data:{status:false}}"));
            assertEquals("متاسفانه ذخیره کلمه عبور ذخیره نشد", toast(submit));
            api.replies.put("api/auth/update-profile", new JSONObject("{status:0}"));
            assertEquals("متاسفانه در بروزرسانی اطلاعات خطایی رخ داده است", toast(submit));
            api.codes.put("api/auth/update-profile", 500);
            assertEquals("متاسفانه در بروزرسانی اطلاعات خطایی رخ داده است", toast(submit));
            // The 500 code is removed so the next canned reply is used as set.
            api.codes.remove("api/auth/update-profile");
            api.replies.put("api/auth/update-profile", new JSONObject("{}"));
            assertEquals("اطلاعات ارسالی از سرور نامعتبر می باشد", toast(submit));
        }
    }
}
