/*
 * Base for ReactiveAndroid models, adding created and updated date columns, a parser for server
 * timestamps, and a per-class last-sync time kept in shared preferences.
 */
package co.ralrizo.toranj.Models;

import com.bellezo.lib.android.SharedPreference.DataStructure;
import com.bellezo.lib.android.SharedPreference.SharedPreference;
import com.bellezo.lib.android.jDate.jDate;
import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BaseModel extends Model
{
	protected SyncType current = SyncType.none;
	
	
	@Column(name = "updated_at")
	public jDate updated_at = null;
	
	@Column(name = "created_at")
	public jDate created_at = null;
	
	public static jDate convertDate(String date)
	{
		// The literal text null, in any case, maps to a null date, as does a string that fails to
		// parse.
		if (date.equalsIgnoreCase("null"))
			return null;
		
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
		try
		{
			return new jDate(f.parse(date));
		}
		catch(ParseException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	public jDate getLastSync()
	{
		// The key is the class's toString, so each subclass keeps its own sync time. With none
		// stored, the result is one year before yesterday.
		if (!SharedPreference.has(this.getClass().toString()))
			return jDate.yesterday().subYear();
		else
		{
			DataStructure ds = SharedPreference.get(this.getClass().toString());
			
			if (ds != null)
				return new jDate(Long.parseLong(ds.data));
			else
				return new jDate().subYear();
		}
	}
	
	public void setLastSync()
	{
		this.setLastSync(new jDate());
	}
	
	public void setLastSync(jDate update)
	{
		// Stores the time formatted with U, which getLastSync reads back with Long.parseLong, so
		// the two must stay in step.
		SharedPreference.set(this.getClass().toString(), update.toString("U"));
	}
	
	enum SyncType
	{
		ReadOnly, WriteOnly, none, readAndWrite
	}
}
