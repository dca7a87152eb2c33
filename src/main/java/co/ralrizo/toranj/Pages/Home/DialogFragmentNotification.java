/*
 * Shows notifications full-screen in a ViewFlipper, one page each. With no notification set, it
 * builds a page for every unread notification from App.notificationManager, and each page's read
 * button marks that one as read and closes the dialog. When setNotif was called first, it shows
 * only that notification, with no read button.
 */
package co.ralrizo.toranj.Pages.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Pages.Home.Structure.StructureNotification;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.View.ImageView;

import java.util.ArrayList;
import java.util.List;

public class DialogFragmentNotification extends DialogFragment {

  /**
   * Holds one inflated page per notification, added in list order.
   */
  ViewFlipper flipper;
  /**
   * Null selects the all-unread mode; setNotif must run before onCreateView for the other mode to
   * apply.
   */
  private StructureNotification notif = null;

  @Override
  public void onStart() {
    super.onStart();

    // Stretches the dialog window to match the screen in both directions.
    Window w = getDialog().getWindow();
    if (w != null)
      w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_dialog_notification, container, false);

    Window w = getDialog().getWindow();
    // requestFeature must be called before the window's content is added, so the title bar is
    // removed here, while the view is being created.
    if (w != null)
      w.requestFeature(Window.FEATURE_NO_TITLE);

    flipper = root.findViewById(R.id.fragment_dialog_notification_vf_main);

    List<StructureNotification> notifications = new ArrayList<>();
    // getUnread returns a fresh list, so marking items read later does not change this loop's
    // data.
    if (notif == null) {
      notifications = App.notificationManager.getUnread();
    } else {
      notifications.add(notif);
    }
    for (StructureNotification notification : notifications) {
      View child = LayoutInflater.from(Moni.getContext()).inflate(R.layout.fragment_dialog_notification_items, flipper, false);
      flipper.addView(child);

      TextView tvTitle = child.findViewById(R.id.dialog_fragment_notification_tv_title);
      tvTitle.setText(notification.title);
      TextView tvText = child.findViewById(R.id.dialog_fragment_notification_tv_text);
      tvText.setText(notification.text);
      ImageView image = child.findViewById(R.id.dialog_fragment_notification_img_header);
      image.loadFromAir(notification.imageApi);
      Button read = child.findViewById(R.id.dialog_fragment_notification_btn_read);
      // markAsRead stores the read flag for this code, then closes the whole dialog, so unread
      // pages that were never shown stay unread.
      read.setOnClickListener(v -> {
        App.notificationManager.markAsRead(notification.code);
        dismiss();
      });
      if (notif != null) {
        read.setVisibility(View.GONE);
      }
    }

    return root;
  }

  public void setNotif(StructureNotification notif) {
    this.notif = notif;
  }
}
