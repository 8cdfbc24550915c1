/*
 * Binds a list of SearchLoadData records to the rows of a ListView and opens a load-details screen
 * when a row is tapped. getView inflates or recycles a row, caches its TextViews in a
 * SearchResult.MyViewHolder stored as the view's tag, and records the bound record in that holder.
 * onClick reads that record back from the tag and starts a details intent carrying the load id and
 * the saved login token. The adapter itself is the click listener for every row.
 */
package com.dalravel.traffictech;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchLoadDataAdapter extends BaseAdapter implements View.OnClickListener{

	private SearchResult activity;
	/**
	 * Static, so one value is shared by every adapter instance; onClick overwrites it with the
	 * tapped row's id just before sending it.
	 */
	private static String loadId = null;
	private ArrayList<SearchLoadData> searchLoad;
	private LayoutInflater layoutInflater;
	private static String id = null;

	public SearchLoadDataAdapter(SearchResult activity, LayoutInflater layoutInflater, ArrayList<SearchLoadData> searchLoad )
	{
		this.activity = activity;
		this.layoutInflater = layoutInflater;
		this.searchLoad = searchLoad;
	}
	@Override
	public int getCount()
	{
		return searchLoad.size();
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	@Override
	public Object getItem( int pos )
	{
		// Rows are not reached through getItem; onClick gets each row's record from the view
		// holder tag instead.
		return null;
	}

	@Override
	public long getItemId( int pos )
	{
		return pos;
	}

	@Override
	public View getView( int pos, View view, ViewGroup parent )
	{
		SearchResult.MyViewHolder holder;
		// A recycled view already carries its holder as a tag, so the findViewById lookups run
		// once per inflated row, not once per bind.
		if( view == null )
		{
			view = layoutInflater.inflate( R.layout.custom_row_view, parent, false );
			holder = new SearchResult.MyViewHolder();
			holder.PickUpDate = (TextView) view.findViewById( R.id.pick_up_date );
			holder.DeliveryDate = (TextView) view.findViewById( R.id.delivery_date );
			holder.OriginCityName = (TextView) view.findViewById( R.id.origin_city_name );
			holder.OriginProvincestateCode = (TextView) view.findViewById( R.id.origin_provincestate_code );
			holder.DestinationCityName = (TextView) view.findViewById( R.id.destination_city_name );
			holder.DestinationProvincestateCode = (TextView) view.findViewById( R.id.destination_provincestate_code );
			holder.IsFullTruckLoad = (TextView) view.findViewById( R.id.is_full_truck_load );
			holder.ShipmentEquipment = (TextView) view.findViewById( R.id.shipment_equipment );
			view.setTag( holder );
			
		}
		else
		{
			holder = (SearchResult.MyViewHolder) view.getTag();
		}

		view.setOnClickListener(this);
			
		final SearchLoadData searchData = searchLoad.get( pos );
		// Set on every bind, recycled or not, so a reused row's holder points at the record it now
		// shows, and a tap opens that load rather than one scrolled away.
		holder.searchData = searchData;
	
		holder.OriginCityName.setText( searchData.getOriginCityName() );
		holder.OriginProvincestateCode.setText( searchData.getOriginProvincestateCode() );
		holder.DestinationCityName.setText( searchData.getDestinationCityName() );
		holder.DestinationProvincestateCode.setText( searchData.getDestinationProvincestateCode() );
		holder.IsFullTruckLoad.setText( searchData.getIsFullTruckLoad() );
		holder.ShipmentEquipment.setText( searchData.getShipmentEquipment() );
		holder.PickUpDate.setText( searchData.getPickUpDate() );
		holder.DeliveryDate.setText( searchData.getDeliveryDate() );

		return view;
	}



	@Override
	public void onClick( View v )
	{	
		SearchResult.MyViewHolder holder = (SearchResult.MyViewHolder) v.getTag();
		loadId = holder.searchData.getId();
		if( v instanceof View )
		{
			SharedPreferences sharedpreference = PreferenceManager.getDefaultSharedPreferences(activity);
			// Falls back to an empty token when nothing was saved under token_id.
			String token = sharedpreference.getString("token_id","");
			final Intent searchDetails = new Intent("com.traffictech.bff.SEARCHDETAILS");
			searchDetails.putExtra("LOADID",loadId);
			searchDetails.putExtra("TOKEN", token);
			activity.startActivity(searchDetails);			
		}
	
		
	}
	

	
}
