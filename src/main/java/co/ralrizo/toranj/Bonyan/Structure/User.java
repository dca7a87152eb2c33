/*
 * Parses a user record from server JSON into a User with its two scores and a nested UserShares of
 * share counts. The keys id, code, name, family, mobile, isActive and availableShares are required
 * and throw JSONException when absent, while scores, payslips and shares are optional. Parsing
 * also replaces the app-wide salary manager as a side effect.
 */
package co.ralrizo.toranj.Bonyan.Structure;

import co.ralrizo.toranj.App;
import co.ralrizo.toranj.Pages.Profile.Structure.SalaryManager;

import org.json.JSONException;
import org.json.JSONObject;

public class User
{
	public int id;
	public String code;
	public boolean isActive;
	public int sex;
	public String name;
	public String family;
	public String mobile;
	public int availableShares;
	public float score_admin, score_shareholder;
	
	public UserShares shares;
	
	private String json;
	
	public static User fromJSONObject(JSONObject object) throws JSONException
	{
		User output = new User();
		
		output.json = object.toString();
		
		output.id = object.getInt("id");
		output.code = object.getString("code");
		output.name = object.getString("name");
		output.family = object.getString("family");
		output.mobile = object.getString("mobile");
		// The server sends isActive as a number, and only 1 counts as active, so 0 or 2 both give
		// false.
		output.isActive = object.getInt("isActive") == 1;
		// A null or missing sex falls back to 1.
		output.sex = (!object.isNull("sex") ? object.getInt("sex") : 1);
		output.availableShares = object.getInt("availableShares");
		
		if(object.has("scores"))
		{
			JSONObject scores = object.getJSONObject("scores");
			// Scores arrive as strings and are parsed here, so a non-numeric string throws
			// NumberFormatException, which this method neither declares nor catches.
			output.score_admin = Float.parseFloat(scores.getString("admin"));
			output.score_shareholder = Float.parseFloat(scores.getString("shareholder"));
		}
		
		// Payslips go to the shared App.salaryManager and are not kept on this User. It is made
		// anew for each user read, so it holds this user's months alone.
		App.salaryManager = new SalaryManager();
		if(object.has("payslips"))
			App.salaryManager.fromJson(object.getJSONArray("payslips"));
		
		// A null or missing shares object yields an empty UserShares, so shares is never null
		// after parsing.
		if(!object.isNull("shares"))
			output.shares = UserShares.fromJSONObject(object.getJSONObject("shares"));
		else
			output.shares = new UserShares();
		
		return output;
	}
	
	public String fullName()
	{
		return this.name + " " + this.family;
	}
	
	public static class UserShares
	{
		public int primitive;
		public int bought;
		public int bonus;
		public long namePrice;
		public long dayPrice;
		
		String json;
		
		public static UserShares fromJSONObject(JSONObject object) throws JSONException
		{
			UserShares output = new UserShares();
			
			output.json = object.toString();
			
			if(!object.isNull("primitive"))
				output.primitive = object.getInt("primitive");
			
			if(!object.isNull("bought"))
				output.bought = object.getInt("bought");
			
			if(!object.isNull("bonus"))
				output.bonus = object.getInt("bonus");
			
			// Both prices are fixed at 30000 whatever the JSON holds, so benefit() returns 0 for
			// every parsed object: 30000 - 30000.
			output.namePrice = 30000;
			output.dayPrice = 30000;
			
			return output;
		}
		
		@Override
		public String toString()
		{
			return json;
		}
		
		public int sum()
		{
			return this.primitive + this.bought;
		}
	
		public long benefit()
		{
			return (this.dayPrice - this.namePrice);
		}
	}
}
