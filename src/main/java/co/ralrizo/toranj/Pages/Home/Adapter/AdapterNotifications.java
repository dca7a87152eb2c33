/*
 * Lists notifications as rows that show a numbered label and a title. Tapping a row opens
 * DialogFragmentNotification for that single notification, through Moni.Router. The adapter copies
 * the given list, and each view holder keeps the notification it last bound so the click handler
 * can pass it on.
 */
package co.ralrizo.toranj.Pages.Home.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.Pages.Home.DialogFragmentNotification;
import co.ralrizo.toranj.Pages.Home.Structure.StructureNotification;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;

import java.util.ArrayList;
import java.util.List;

public class AdapterNotifications extends RecyclerView.Adapter<AdapterNotifications.AdapterNotificationsViewHolder> {
    /**
     * The adapter's own copy, filled once in the constructor; later changes to the caller's list
     * are not seen.
     */
    private final List<StructureNotification> items = new ArrayList<>();

    public AdapterNotifications(List<StructureNotification> items) {
        this.items.addAll(items);
    }

    @NonNull
    @Override
    public AdapterNotificationsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdapterNotificationsViewHolder(LayoutInflater.from(Moni.getContext()).inflate(R.layout.fragment_home_list_notification_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterNotificationsViewHolder holder, int position) {
        holder.fill(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AdapterNotificationsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView number;
        private final TextView title;
        private StructureNotification notification;

        public AdapterNotificationsViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.fragment_home_list_notification_item_tv_code);
            title = itemView.findViewById(R.id.fragment_home_list_notification_item_tv_title);
        }

        public void fill(StructureNotification notification) {
            if (notification == null)
                return;

            // The notification is stored first because onClick hands this exact object to the
            // dialog.
            this.notification = notification;
            title.setText(notification.title);
            // The code is appended directly after the fixed label text.
            number.setText("اطلاعیه شماره" + notification.code);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            DialogFragmentNotification fr = new DialogFragmentNotification();
            // Passing a notification switches the dialog to single-notification mode, where the
            // read button is hidden.
            fr.setNotif(notification);
            Moni.Router.to(fr);
        }
    }
}
