/*
 * Builds a ServerSettings from a JSON object of server configuration, copying each of six values
 * only when its key is present. Absent keys leave the field at Java's default of zero, so callers
 * cannot tell a missing value from a real zero.
 */
package co.ralrizo.toranj.Bonyan.Structure;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSettings
{
	public long priceOfTheDay;
	public long capitalIncrease;
	public long nominalStockValue;
	public int minStock;
	public long bonusStock;
	public int payable;
	
	public static ServerSettings fromJSONObject(JSONObject serverConfigs) throws JSONException
	{
		ServerSettings output = new ServerSettings();
		
		if(serverConfigs.has("priceOfTheDay"))
			output.priceOfTheDay = serverConfigs.getLong("priceOfTheDay");
		
		if(serverConfigs.has("capitalIncrease"))
			output.capitalIncrease = serverConfigs.getLong("capitalIncrease");
		
		// The key read for nominalStockValue is namicalStockValue.
		if(serverConfigs.has("namicalStockValue"))
			output.nominalStockValue = serverConfigs.getLong("namicalStockValue");
		
		if(serverConfigs.has("minStock"))
			output.minStock = serverConfigs.getInt("minStock");
		
		if(serverConfigs.has("bonusStock"))
			output.bonusStock = serverConfigs.getLong("bonusStock");

		if(serverConfigs.has("payable"))
			output.payable = serverConfigs.getInt("payable");
		
		return output;
	}
}
