/*
 * Shows the user's financial records in a list: the view is built with an empty adapter, then a
 * request to the financial endpoint fills it. When the response has status 1, each element of the
 * data array becomes a StructureFinancialInfo and replaces the adapter's content. Other outcomes
 * show a toast or leave the list as it was.
 */
package co.ralrizo.toranj.Pages.Financial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.Bonyan.Urls;
import co.ralrizo.toranj.Pages.Financial.Adapter.AdapterFinancial;
import co.ralrizo.toranj.Pages.Financial.Structure.StructureFinancialInfo;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.HttpClient.Listeners.HttpSimpleListener;
import com.bellezo.lib.android.HttpClient.Response;
import com.bellezo.lib.android.Moni;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFinancial extends Fragment
{
	AdapterFinancial adapter;
	
	public FragmentFinancial()
	{
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(
		LayoutInflater inflater, @Nullable ViewGroup container,
		Bundle savedInstanceState
	)
	{
		View root = inflater.inflate(
			R.layout.fragment_financial, container, false);
		
		RecyclerView rvMain = root.findViewById(R.id.fragment_financial_rv);
		
		List<StructureFinancialInfo> list = new ArrayList<>();
		// getData() uses this adapter, so it must not run before onCreateView or its callback
		// throws NullPointerException. Its request runs off the main thread.
		rvMain.setAdapter(
			adapter = new AdapterFinancial(list));
		getData();
		
		return root;
	}
	
	public void getData()
	{
		Urls.getFinancial.getClient().request(
			new HttpSimpleListener()
			{
				@Override
				public void onRequestError(Response response)
				{
					Moni.Toast("متاسفانه امکان دریافت اطلاعات مالی میسر نیست");
				}
				
				@Override
				public void onResponse(Response response)
				{
					JSONObject obj = response.asJSONObject();
					List<StructureFinancialInfo> list = new ArrayList<>();
					try
					{
						// Any status other than 1 shows a toast that the server's data is wrong. A
						// missing status or data key throws JSONException, which is only printed
						// and leaves the list unchanged.
						if(obj.getInt("status") == 1)
						{
							JSONArray arr = obj.getJSONArray("data");
							for (int i = 0; i < arr.length(); i++)
							{
								list.add(StructureFinancialInfo.createFromJsonObject(
									arr.getJSONObject(i)));
							}
							// The list is swapped only after every element parses, so one bad
							// element discards the whole batch.
							adapter.renewItems(list);
						}
						else
							Moni.Toast("اطلاعات دریافتی از سرور اشتباه است");
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});
	}
}
