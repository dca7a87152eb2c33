/*
 * Builds the projects page: each time the view is created, it inflates the layout and sets a new
 * AdapterProjects, built with no arguments, on the main RecyclerView.
 */
package co.ralrizo.toranj.Pages.Projects;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.Pages.Projects.Adapter.AdapterProjects;
import co.ralrizo.toranj.R;

public class FragmentProjects extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_projects, container, false);

        RecyclerView rv = root.findViewById(R.id.fragment_projects_rv_main);
        rv.setAdapter(new AdapterProjects());

        return root;
    }
}
