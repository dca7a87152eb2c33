/*
 * Feeds a RecyclerView with financial entries, one row each, showing the formatted amount, the
 * description, the solar date and a coloured arrow. The adapter keeps its own list: the
 * constructors copy the given items, and renewItems swaps the whole content and redraws every row.
 * Each view holder finds its four views once, and fill writes one entry into them on every bind.
 */
package co.ralrizo.toranj.Pages.Financial.Adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralrizo.toranj.Pages.Financial.Structure.StructureFinancialInfo;
import co.ralrizo.toranj.R;

import com.bellezo.lib.android.Moni;
import com.bellezo.lib.android.Utils.PersianTools;

import java.util.ArrayList;
import java.util.List;

public class AdapterFinancial
	extends RecyclerView.Adapter<AdapterFinancial.AdapterFinancialViewHolder>
{
	private final List<StructureFinancialInfo> items;
	
	public AdapterFinancial()
	{
		this.items = new ArrayList<>();
	}
	
	public AdapterFinancial(List<StructureFinancialInfo> items)
	{
		// Because the items are copied, later edits to the caller's list do not reach the adapter;
		// changes go through renewItems instead.
		this.items = new ArrayList<>();
		this.items.addAll(items);
	}
	
	public void renewItems(List<StructureFinancialInfo> items)
	{
		this.items.clear();
		this.items.addAll(items);
		// Redraws every row, since the old and new lists are not compared.
		this.notifyDataSetChanged();
	}
	
	
	@NonNull @Override
	public AdapterFinancialViewHolder onCreateViewHolder(
		@NonNull ViewGroup parent,
		int viewType
	)
	{
		// Inflates against parent with attachToRoot false, because RecyclerView attaches the row
		// itself.
		return new AdapterFinancialViewHolder(
			LayoutInflater.from(Moni.getContext())
								.inflate(
										R.layout.fragment_financial_list_item,
										parent, false));
	}
	
	@Override
	public void onBindViewHolder(
		@NonNull AdapterFinancialViewHolder holder, int position)
	{
		holder.fill(this.items.get(position));
	}
	
	@Override
	public int getItemCount()
	{
		return this.items.size();
	}
	
	public static class AdapterFinancialViewHolder
		extends RecyclerView.ViewHolder
	{
		private final TextView amount;
		private final TextView description;
		private final TextView date;
		private final ImageView icon;
		
		public AdapterFinancialViewHolder(@NonNull View itemView)
		{
			super(itemView);
			this.amount = itemView.findViewById(
				R.id.fragment_financial_rv_item_tv_amount);
			this.description = itemView.findViewById(
				R.id.fragment_financial_rv_item_tv_description);
			this.date = itemView.findViewById(
				R.id.fragment_financial_rv_item_tv_date);
			this.icon = itemView.findViewById(
				R.id.fragment_financial_rv_item_iv_type);
		}
		
		public void fill(StructureFinancialInfo item)
		{
			// A null entry returns early, so a recycled holder keeps showing the previous row's
			// text and icon.
			if(item == null) return;
			this.amount.setText(PersianTools.moneyFormat(item.amount));
			this.description.setText(item.description);
			this.date.setText(item.day == null ? "" : item.day.toSolar());
			PorterDuffColorFilter porterDuffColorFilter;
			// attract gets a green up arrow, and every other type gets a red down arrow.
			if(item.type == StructureFinancialInfo.Type.attract)
			{
				this.icon.setImageResource(R.drawable.ic_moni_arrow_up_thin);
				porterDuffColorFilter
									= new PorterDuffColorFilter(
						Color.GREEN, PorterDuff.Mode.SRC_ATOP);
			}
			else
			{
				porterDuffColorFilter
									= new PorterDuffColorFilter(
						Color.RED, PorterDuff.Mode.SRC_ATOP);
				this.icon.setImageResource(R.drawable.ic_moni_arrow_down_thin);
			}
			// The tint goes on the drawable now shown, so it must follow setImageResource.
			// SRC_ATOP colours only the arrow's opaque pixels.
			this.icon.getDrawable().setColorFilter(porterDuffColorFilter);
		}
	}
}
