/*
 * Holds one project's data and builds it from a JSON object. parseFromJSONObject needs the keys
 * title, code, address, area, description, land_area, foundation_area and floors, and throws
 * JSONException if any is absent. Status, project type, type, progress, province, city and the
 * three dates may be null or absent. The three enum lookups map unknown names to a default through
 * safeValue. Dates pass through convertDate, and getProgressIcon maps the integer progress to one
 * of nine drawables.
 */
package co.ralrizo.toranj.Pages.Projects.Structure;

import co.ralrizo.toranj.R;

import com.bellezo.lib.android.jDate.jDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StructureProject
{

    public String title;
    public Status status;
    public ProjectType projectType;
    public Type type;
    public String code;
    /**
     * Read as an integer, 0 when null or absent; getProgressIcon treats 100 and above as complete.
     */
    public int progress;
    /**
     * Left at 0 when province_id or city_id is null or absent.
     */
    public int province_id;
    public int city_id;
    public String address;
    public String area;
    public String description;
    public String land_area;
    public String foundation_area;
    public String floors;

    /**
     * Null when the JSON value is null or absent, or when convertDate cannot parse it.
     */
    public jDate created_at;
    public jDate updated_at;
    public jDate deleted_at;

    /**
     * Empty string when the key is absent.
     */
    public String imageUrl;

    public static StructureProject parseFromJSONObject(JSONObject json) throws JSONException
    {
        StructureProject output = new StructureProject();
        output.title = json.getString("title");
        // A null or absent status leaves the field null; an unrecognised name becomes done through
        // safeValue.
        if(!json.isNull("status"))
        output.status = Status.safeValue( json.getString("status") );
        if(!json.isNull("project_type"))
        output.projectType = ProjectType.safeValue( json.getString("project_type") );

        if(!json.isNull("type"))
            output.type = Type.safeValue( json.getString("type") );
        
        output.code = json.getString("code");


        output.progress = !json.isNull("progress") ? json.getInt("progress") : 0;

        if(!json.isNull("province_id"))
            output.province_id = json.getInt("province_id");
        if(!json.isNull("city_id"))
            output.city_id = json.getInt("city_id");
        output.address = json.getString("address");
        output.area = json.getString("area");
        output.description = json.getString("description");
        output.land_area = json.getString("land_area");
        output.foundation_area = json.getString("foundation_area");
        output.floors = json.getString("floors");


        output.created_at = json.isNull("created_at") ? null : convertDate( json.getString("created_at") );
        output.updated_at = json.isNull("updated_at") ? null : convertDate( json.getString("updated_at") );
        output.deleted_at = json.isNull("deleted_at") ? null : convertDate( json.getString("deleted_at") );

        output.imageUrl = json.has("imageUrl") ? json.getString("imageUrl"): "";

        return output;
    }

    /**
     * Picks a drawable by range: 0 gives the outline, and 1 to 24 gives slice 1. The next slices
     * start at 25, 37, 50, 62, 75 and 87, and 100 or more gives slice 8. For example, 40 lies in
     * 37 to 49 and returns slice 3. A negative value passes the below-25 test and also returns
     * slice 1.
     */
    public int getProgressIcon()
    {
        if( this.progress == 0 )
            return R.drawable.ic_moni_circle_outline;

        if( this.progress < 25)
            return R.drawable.ic_moni_circle_slice_1;

        if( this.progress < 37)
            return R.drawable.ic_moni_circle_slice_2;

        if( this.progress < 50)
            return R.drawable.ic_moni_circle_slice_3;

        if( this.progress < 62)
            return R.drawable.ic_moni_circle_slice_4;

        if( this.progress < 75)
            return R.drawable.ic_moni_circle_slice_5;

        if( this.progress < 87)
            return R.drawable.ic_moni_circle_slice_6;

        if( this.progress < 100)
            return R.drawable.ic_moni_circle_slice_7;

        if( this.progress >= 100)
            return R.drawable.ic_moni_circle_slice_8;

        return R.drawable.ic_moni_circle_outline;
    }

    /**
     * Parses year-month-day hour:minute:second text with a fixed UK locale, so parsing does not
     * depend on the device locale. The time is read in the device's default time zone. A
     * ParseException is printed and null is returned. A new formatter is made per call, so no
     * SimpleDateFormat instance is shared between threads.
     */
    public static jDate convertDate(String dateAsString)
    {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);

        try {
            return new jDate( sdf.parse(dateAsString) );
        } catch (ParseException e) { e.printStackTrace(); }

        return null;
    }


    /**
     * Constant names must match the JSON strings exactly, because safeValue uses valueOf; each
     * constant carries its display title.
     */
    public enum Status
    {
        done("خاتمه یافته"),
        design("مطالعه و طراحی"),
        process("در حال اجرا");


        private final String title;

        Status(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns the constant whose name equals value, or done for null, empty or unknown text,
         * so an unexpected status in the data reads as done.
         */
        public static Status safeValue( String value)
        {
            if( value != null && !value.isEmpty() )
                try {
                    return Status.valueOf( value );
                }
                catch (IllegalArgumentException e){}

            return done;
        }
    }

    public enum ProjectType
    {
        none("سایر"),
        building("ساختمانی"),
        infrastructure_engineering("زیرساختی و مهندسی"),
        construction_management_planning("مدیریت و برنامه\u200cریزی ساخت");

        private final String title;

        ProjectType(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
        /**
         * Same lookup as Status.safeValue, but falling back to none.
         */
        public static ProjectType safeValue( String value)
        {
            if( value != null && !value.isEmpty() )
                try {
                    return ProjectType.valueOf( value );
                }
                catch (IllegalArgumentException e){}

            return none;
        }
    }

    public enum Type
    {
        residential("مسکونی"),
        commercial("تجاری"),
        residential_commercial("مسکونی-تجاری"),
        official_commercial("تجاری-اداری"),
        tourism("گردشگری"),
        multipurpose("چندمنظوره"),
        sport("ورزشی"),
        industrial("صنعتی"),
        other("سایر");

        private final String title;

        Type(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Falls back to other. For example, "residential" gives residential, while "Residential"
         * gives other because valueOf is case-sensitive.
         */
        public static Type safeValue( String value)
        {
            if( value != null && !value.isEmpty() )
                try {
                    return Type.valueOf( value );
                }
                catch (IllegalArgumentException e){}

            return other;
        }
    }
}
