/*
 * The single activity that shows pages as fragments in content_activity_main, with a sliding
 * drawer on the right for navigation. onCreate must call Moni.init before the router is used. It
 * then creates the shared SalaryManager and sets the layout, and injects the drawer in a locked
 * state. Finally it routes to the splash page when a login is stored, or to the login page
 * otherwise. onClick dispatches drawer and header clicks by view id. The small helpers give
 * toasts, the loading overlay and drawer control to callers through instance().
 */
package co.ralrizo.toranj;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import co.ralrizo.toranj.Pages.Financial.FragmentFinancial;
import co.ralrizo.toranj.Pages.Home.FragmentHome;
import co.ralrizo.toranj.Pages.Home.FragmentNotifications;
import co.ralrizo.toranj.Pages.Login.FragmentLogin;
import co.ralrizo.toranj.Pages.News.FragmentNews;
import co.ralrizo.toranj.Pages.Profile.FragmentProfile;
import co.ralrizo.toranj.Pages.Profile.Structure.SalaryManager;
import co.ralrizo.toranj.Pages.Projects.FragmentProjects;
import co.ralrizo.toranj.Pages.Splash.FragmentSplash;

import com.bellezo.lib.android.Moni;
import com.yarolegovich.slidingrootnav.SlideGravity;
import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public static MainActivity instance() {
        // The cast holds only when Moni's context is a MainActivity, which onCreate arranges with
        // Moni.init(this). Calling this before that point, or with another context set, throws
        // ClassCastException.
        return (MainActivity) Moni.getContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Moni.init(this);
        // FragmentHome is the router's home page, the one toHome() returns to from the drawer.
        Moni.Router.init(R.id.content_activity_main, FragmentHome.class);

        // A recreated activity keeps the payslips of the user already loaded.
        if (App.salaryManager == null) App.salaryManager = new SalaryManager();

        setContentView(R.layout.activity_main);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();

        // Built after setContentView so there is a content layout to slide. While the menu is
        // open, taps on the content are blocked.
        drawer = new SlidingRootNavBuilder(this)
                .withMenuLayout(R.layout.drawer_layout).withContentClickableWhenMenuOpened(false).withGravity(SlideGravity.RIGHT)
                .inject();
        // The drawer stays locked against opening until drawerMode(false) is called.
        drawerMode(true);


        if (Moni.AuthManager.check()) {
            Moni.Router.to(new FragmentSplash());
        } else {
            Moni.Router.to(new FragmentLogin(), true);
        }
    }

    private SlidingRootNav drawer;

    public void drawerMode(boolean lock) {
        drawer.setMenuLocked(lock);
    }

    public void showMessage(String message, int length) {
        Toast.makeText(this, message, length).show();
    }

    public void showLoading() {
        // Looks the view up on each call, so it works only once setContentView has run.
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        findViewById(R.id.loading).setVisibility(View.GONE);
    }

    public void openDrawer() {
        drawer.openMenu(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Every branch compares against a specific view id, so a click from any other view only
        // closes the menu below.
        if (id == R.id.drawer_tv_home) Moni.Router.toHome();
        else if (id == R.id.drawer_tv_news) Moni.Router.to(new FragmentNews());
        else if (id == R.id.drawer_tv_profile) Moni.Router.to(new FragmentProfile());
        else if (id == R.id.drawer_tv_projects) Moni.Router.to(new FragmentProjects());
        else if (id == R.id.drawer_tv_financial) Moni.Router.to(new FragmentFinancial());
        else if (id == R.id.siw_drawer || id == R.id.header_white_siw_drawer)
            drawer.openMenu(true);
        else if (id == R.id.header_white_siv_notification || id == R.id.fragment_home_header_siv_notifications)
            Moni.Router.to(new FragmentNotifications());
        else if (id == R.id.drawer_tv_logout) {
            // After logout, AuthManager.check() no longer passes, so App's periodic loginCheck
            // sends nothing until the user logs in again.
            Moni.AuthManager.logout();
            Moni.Router.to(new FragmentLogin());
        }

        // Every click closes the menu except siw_drawer and header_white_siw_drawer, the buttons that open it.
        if (id != R.id.siw_drawer && id != R.id.header_white_siw_drawer) drawer.closeMenu(true);
    }
}
