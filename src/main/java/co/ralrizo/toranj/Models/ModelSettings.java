/*
 * Key-value settings kept in the settings table, one row per SettingsField, with static helpers to
 * write, read, test and delete entries. Keys are stored as the enum constant's name, so renaming a
 * constant leaves its old rows unreachable.
 */
package co.ralrizo.toranj.Models;

import co.ralrizo.toranj.Bonyan.AppDatabase;

import com.reactiveandroid.Model;
import com.reactiveandroid.annotation.Column;
import com.reactiveandroid.annotation.PrimaryKey;
import com.reactiveandroid.annotation.Table;
import com.reactiveandroid.query.Delete;
import com.reactiveandroid.query.Select;

import java.util.List;

@Table(database = AppDatabase.class, name = "settings")
public class ModelSettings extends Model
{
	@PrimaryKey
	long id;
	
	@Column(name = "variable")
	public String variable;
	
	@Column(name = "value")
	public String value;
	
	public static boolean set(SettingsField Key, String Value)
	{
		// Deleting first keeps at most one row per key, which the getters rely on when they fetch
		// a single match. The method always returns true.
		remove(Key);
		ModelSettings item = new ModelSettings();
		item.variable = Key.toString();
		item.value = Value;
		
		item.save();
		return true;
	}
	
	public static String get(SettingsField Key)
	{
		ModelSettings item = Select.from(ModelSettings.class).where("variable = ?", Key.toString()).fetchSingle();
		
		// A missing key reads as an empty string, so an entry stored as empty looks the same as no
		// entry; has() tells the two apart.
		return (item != null ? item.value : "");
	}
	
	public static String get(SettingsField Key, String defaultValue)
	{
		ModelSettings item = Select.from(ModelSettings.class).where("variable = ?", Key.toString()).fetchSingle();
		
		return (item != null ? item.value : defaultValue);
	}
	
	public static boolean is(SettingsField Key, String Value)
	{
		ModelSettings item = Select.from(ModelSettings.class).where("variable = ?", Key.toString()).fetchSingle();
		
		// False when the key is missing or holds a different value.
		return (item != null && item.value.equals(Value));
	}
	
	public static boolean has(SettingsField Key)
	{
		return Select.from(ModelSettings.class).where("variable = ?", Key.toString()).count() > 0;
	}
	
	public static void remove(SettingsField Key)
	{
		Delete.from(ModelSettings.class).where("variable = ?", Key.toString()).execute();
	}
	
	public static boolean list(String Key)
	{
		List<ModelSettings> item = Select.columns("variable").from(ModelSettings.class).fetch();
		
		return item != null;
	}
	
	public enum SettingsField
	{
		Mobile, Password, Name, Family, Email, Token, IsloggedIn, Money, ServerUrl
	}
}
