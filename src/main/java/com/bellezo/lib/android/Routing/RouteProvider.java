/*
 * Swaps fragments inside one container view of the activity that Moni supplies. One of the init
 * methods must run first to set the container id and, optionally, the home class. After that, to,
 * toHome, isHome and current all work on the fragment currently in that container. Dialog
 * fragments are shown over the container instead of being placed in it, and doBack lets the
 * current fragment refuse a back press.
 */
package com.bellezo.lib.android.Routing;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.Fade;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Routing.Middleware.BackStack;

public class RouteProvider {
    private int _frameId;
    private Class<? extends Fragment> _homeClassName = null;
    public void init( int frameId) {
        _frameId = frameId;
    }

    public void init( int frameId, Class<? extends Fragment> home) {
        _frameId = frameId;
        _homeClassName = home;
    }
    public void init( Builder builder) {
        _frameId = builder.frame;
        _homeClassName = builder._fragmentHome;
    }

    public void to(Fragment fragment) {
        to(fragment, false);
    }

    public void to(Fragment nextFragment,boolean animate) {
        FragmentManager fragmentManager = Moni.getContext().getSupportFragmentManager();
        Fragment currentFragment = current();
        try {

            // Dialogs are shown with their class name as the fragment tag and leave the container
            // untouched.
            if (nextFragment instanceof DialogFragment) {
                ((DialogFragment) nextFragment).show(fragmentManager, nextFragment.getClass().getName());
            } else {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // for animation 
                Fade enter= new Fade();
                Fade exit = new Fade();

                // With animation on, the old fragment fades out over 300 ms and the new one fades
                // in over 600 ms.
                if (animate) {
                    exit.setMode(Fade.MODE_OUT);
                    exit.setDuration(300);

                    nextFragment.setEnterTransition(enter);
                    enter.setMode(Fade.MODE_IN);
                    enter.setDuration(600);
                }
                if (currentFragment != null ) {
                    if (animate) {
                        currentFragment.setExitTransition(exit);
                    }
                    // The new fragment replaces the current one when the container is occupied and
                    // is added when it is empty; commitAllowingStateLoss still commits after the
                    // activity has saved its state, so the change may be lost on restore.
                    fragmentTransaction.replace(_frameId, nextFragment).commitAllowingStateLoss();
                } else {
                    fragmentTransaction.add(_frameId, nextFragment).commitAllowingStateLoss();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void toHome() {
        try {
            // The home class needs an accessible no-argument constructor; any failure, including
            // no home class being set, is printed and leaves the screen unchanged.
            Fragment home = _homeClassName.getDeclaredConstructor().newInstance();
            if (current() != null) {
                Moni.getContext().getSupportFragmentManager().beginTransaction().replace(_frameId, home).commitAllowingStateLoss();
            } else {
                Moni.getContext().getSupportFragmentManager().beginTransaction().add(_frameId, home).commitAllowingStateLoss();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean doBack() {
        Fragment current = current();
        // Returns true unless the current fragment implements BackStack and refuses; nothing is
        // popped here, and the caller acts on the answer.
        boolean canDoBack = true; // go to backStack
        if (current instanceof BackStack) {
            canDoBack = ((BackStack) current).OnBackPressed(); // gives back pressed
        }
        return canDoBack;
    }

    public boolean isHome() {
        Fragment current = current();
        return current != null && _homeClassName != null && _homeClassName.getName().equals(current.getClass().getName());
    }

    public Fragment current() {
        return Moni.getContext().getSupportFragmentManager().findFragmentById(_frameId);
    }
}
