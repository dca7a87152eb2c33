/*
 * Shows one month's payslip categories in a list and can download that month's payslip PDF through
 * the system DownloadManager. The month and year travel in the fragment arguments written by
 * setMonthNumber. That call must happen before the view is built, because onCreateView reads the
 * arguments and looks up the month in App.salaryManager. Back navigation routes explicitly to the
 * months grid.
 */
package co.ralrizo.toranj.Pages.Profile;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Bonyan.Urls;
import co.ralrizo.toranj.MainActivity;
import co.ralrizo.toranj.Pages.Home.DialogFragmentNotification;
import co.ralrizo.toranj.Pages.Profile.Adapter.AdapterSalaryCategory;
import co.ralrizo.toranj.Pages.Profile.Structure.StructureSalaryMonth;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Routing.Middleware.BackStack;

public class FragmentSalaryDetail extends Fragment implements BackStack {

    /**
     * The month is looked up in onCreateView and reused by downloadCurrentBill for the file title
     * and the URL, so the download depends on the view having been created first.
     */
    StructureSalaryMonth _salaryMonth;
    int monthNumber;
    int year;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_salary_detail, container, false);

        TextView tvTitle = root.findViewById(R.id.fragment_salary_detail_tv_title);

        RecyclerView rv = root.findViewById(R.id.fragment_salary_detail_rv_main);

        // Month and year live in the arguments, so a fragment the system recreates keeps them.
        monthNumber = getArguments().getInt("monthNumber");
        year = getArguments().getInt("year");
        // The returned month supplies both the list rows and the title. Its own year and month
        // fields, not these arguments, later build the download URL.
        _salaryMonth = App.salaryManager.getCategories(monthNumber, year);


        rv.setAdapter(new AdapterSalaryCategory(_salaryMonth.categories));

        String title = "فیش حقوقی " + _salaryMonth.monthObject().toSolar("M") + " ماه";
        tvTitle.setText(title);

        root.findViewById(R.id.header_white_siv_notification).setOnClickListener(v -> Moni.Router.to(new DialogFragmentNotification()));
        root.findViewById(R.id.header_white_siw_drawer).setOnClickListener(MainActivity.instance());
        root.findViewById(R.id.fragment_salary_detail_btn_download).setOnClickListener(v -> downloadCurrentBill());
        return root;

    }

    /**
     * Stores month and year as arguments and returns this, so it can be chained onto construction.
     * Call it before the fragment is attached, since onCreateView reads getArguments without a
     * null check.
     */
    public FragmentSalaryDetail setMonthNumber(int monthNumber, int year) {
        Bundle arguments = new Bundle();
        arguments.putInt("monthNumber", monthNumber);
        arguments.putInt("year", year);
        setArguments(arguments);
        return this;
    }

    private void downloadCurrentBill() {

        // Both storage permissions must already be granted. Otherwise the else branch only asks
        // for them and nothing is downloaded, so the user must tap download again after granting.
        if (ActivityCompat.checkSelfPermission(Moni.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(Moni.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            String fileName = "فیش حقوقی " + _salaryMonth.monthObject().toSolar("M") + " ماه";
            // The path segments follow the payslip base URL in this order: username, password,
            // year, month.
            String url = Urls.Payslip.getUrl() + "/" + Moni.AuthManager.user().username + "/" + Moni.AuthManager.user().password + "/" + _salaryMonth.year + "/" + _salaryMonth.month;

            DownloadManager downloadmanager = (DownloadManager) Moni.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(fileName);
            request.setDescription("درحال دریافت");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            // The file is saved to the public Downloads folder, and getLastPathSegment keeps only
            // the part of the built name after any slash.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(fileName + ".pdf").getLastPathSegment());
            downloadmanager.enqueue(request);

        } else {
            int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
            ActivityCompat.requestPermissions(Moni.getContext(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
        }


    }


    @Override
    public boolean OnBackPressed() {
        // Back always opens a fresh months grid through the router and then returns false to the
        // BackStack caller.
        Moni.Router.to(new FragmentSalaryMonths());
        return false;
    }
}
