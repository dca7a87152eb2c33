/*
 * Keeps the projects parsed from a JSON array and answers queries over them. parseFromJSONArray
 * appends one parsed project per element, so a second call on the same instance keeps both
 * batches, duplicates included. Each getter builds a new list: either a full copy, or the items
 * whose type, project type or status equals the argument by identity. A null argument selects
 * items whose field is null.
 */
package co.ralrizo.toranj.Pages.Projects.Structure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ProjectManager
{

    private final List<StructureProject> items;

    public ProjectManager()
    {
        this.items = new ArrayList<>();
    }

    public void parseFromJSONArray(JSONArray json) throws JSONException
    {
        for (int i = 0; i < json.length(); i++)
        {
            // If an element fails to parse, the exception ends the loop and the elements already
            // added stay in the list.
            this.items.add( StructureProject.parseFromJSONObject(json.getJSONObject(i)) );
        }
    }


    public List<StructureProject> getAll()
    {
        return new ArrayList<StructureProject>( this.items );
    }

    public List<StructureProject> getByType(StructureProject.Type type )
    {
        List<StructureProject> out = new ArrayList<>();

        for (StructureProject item: this.items)
        {
            if(item.type == type)
                out.add(item);
        }

        return out;
    }

    public List<StructureProject> getByProjectsType(StructureProject.ProjectType type )
    {
        List<StructureProject> out = new ArrayList<>();

        for (StructureProject item: this.items)
        {
            if(item.projectType == type)
                out.add(item);
        }

        return out;
    }

    public List<StructureProject> getByStatus(StructureProject.Status status )
    {
        List<StructureProject> out = new ArrayList<>();

        for (StructureProject item: this.items)
        {
            if(item.status == status)
                out.add(item);
        }

        return out;
    }

    public int count()
    {
        return this.items.size();
    }
}
