/*
 * Builds the notifications screen: a vertically laid out RecyclerView whose adapter gets the list
 * returned by App.notificationManager.getAll().
 */
package co.ralrizo.toranj.Pages.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Pages.Home.Adapter.AdapterNotifications;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;

/**
 * Lists every notification, read or not.
 */
public class FragmentNotifications extends Fragment {
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_notifications, container, false);

    RecyclerView rv = root.findViewById(R.id.fragment_notifications_rv_main);
    rv.setLayoutManager(new LinearLayoutManager(Moni.getContext()));
    // getAll() is called each time the view is created, so coming back to this page builds a new
    // adapter from what the manager holds at that moment.
    rv.setAdapter(new AdapterNotifications(App.notificationManager.getAll()));

    return root;
  }
}
