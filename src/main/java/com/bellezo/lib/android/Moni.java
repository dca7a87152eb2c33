/*
 * Static hub for the library: a weak reference to the current activity, plus single shared
 * AuthProvider, RouteProvider and PermissionManager instances. init must run first, because
 * getContext and Toast read the reference it sets.
 */
package com.bellezo.lib.android;

import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.bellezo.lib.android.Auth.AuthProvider;
import com.bellezo.lib.android.Permission.PermissionManager;
import com.bellezo.lib.android.Routing.RouteProvider;

import java.lang.ref.WeakReference;

public class Moni {
    /**
     * Weak so this static field does not keep a finished activity alive; get then returns null.
     */
    static WeakReference<AppCompatActivity> _context;

    public final static AuthProvider AuthManager = new AuthProvider();
    public final static RouteProvider Router = new RouteProvider();
    public final static PermissionManager PermissionManager = new PermissionManager();


    public static void init(AppCompatActivity context) {
        _context=new WeakReference<>(context);
        context.getOnBackPressedDispatcher().addCallback(
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // Acts only when doBack returns true. A logged-in user who is away from
                        // the home route is sent home. Otherwise the callback removes itself
                        // first, so that re-dispatching Back reaches the default handling instead
                        // of this callback.
                        if(Router.doBack()){
                            if (!Router.isHome() && AuthManager.check())
                                Router.toHome();
                            else
                            {
                                remove();
                                getContext().getOnBackPressedDispatcher().onBackPressed();
                            }
                        }
                    }
                }
        );
    }

    public static AppCompatActivity getContext(){
        return _context.get();
    }

    public static void Toast(String Message){
        Toast(Message,Toast.LENGTH_SHORT);
    }
    public static void Toast(String Message,int Length){
        Toast.makeText(_context.get(), Message, Length).show();
    }


}
