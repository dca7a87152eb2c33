/*
 * Shows every project held by the app-wide project manager as a RecyclerView list, one inflated
 * row per project. The constructor copies the manager's projects once, so the adapter owns a
 * snapshot that later changes to App.projectManager do not reach. onBindViewHolder hands the
 * project at each position to its holder's fill. fill writes the title, type title, area, progress
 * icon and thumbnail into the row. It also keeps the project, so the row's view button can toast
 * that project's code.
 */
package co.ralrizo.toranj.Pages.Projects.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Pages.Projects.Structure.StructureProject;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.View.ImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterProjects extends RecyclerView.Adapter<AdapterProjects.ViewHolder>
{

    /**
     * Adapter-owned list; the positions given to onBindViewHolder index into it, and getItemCount
     * reports its size, so the two always agree.
     */
    private List<StructureProject> items;


    public AdapterProjects()
    {
        items = new ArrayList<StructureProject>();
        // App.projectManager must already be set, as the splash screen does, before this adapter
        // is built; getAll already returns a fresh list, which is copied again here.
        items.addAll(App.projectManager.getAll());
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the Moni context, with attachToRoot false because RecyclerView attaches
        // the row itself.
        return new ViewHolder(LayoutInflater.from(Moni.getContext()).inflate(R.layout.fragment_projects_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.fill(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        private final TextView title;
        private final TextView type;
        private final TextView area;
        private final ImageView thumbnail;
        private final ImageView progress;
        /**
         * Written by fill and read by onClick; a recycled holder keeps the last project bound to
         * it.
         */
        private StructureProject project;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.fragment_projects_list_tv_title);
            this.type = itemView.findViewById(R.id.fragment_projects_list_tv_type);
            this.area = itemView.findViewById(R.id.fragment_projects_list_tv_area);
            this.thumbnail = itemView.findViewById(R.id.fragment_projects_list_iv_thumb);
            this.progress = itemView.findViewById(R.id.fragment_projects_list_iv_progress);

            View btn = itemView.findViewById(R.id.fragment_projects_list_tv_view);
            // Only the view button listens for clicks, not the whole row.
            btn.setOnClickListener( this );

        }

        public void fill(StructureProject project)
        {
            // A null project leaves the row showing whatever this holder was last bound to.
            if(project == null)
                return;

            this.title.setText(project.title);
            // A project with no type shows an empty type label instead of failing on getTitle.
            this.type.setText(project.type != null ? project.type.getTitle() : "");
            this.area.setText( String.valueOf( project.area ));
            this.progress.setImageResource( project.getProgressIcon() );

            // The parser defaults imageUrl to an empty string, so length() is safe when the key is
            // absent; values of 50 chars or fewer load nothing and clear the old thumbnail.
            if(project.imageUrl.length() > 50)
            {
                this.thumbnail.loadFromAir( project.imageUrl );
            }
            else
                this.thumbnail.setImageDrawable( null );
            this.project = project;
        }

        @Override
        public void onClick(View view) {
            // Toasts the code of the project most recently passed to fill.
            Moni.Toast(this.project.code);
        }
    }
}
