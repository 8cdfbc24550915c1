/*
 * Shows the results of a freight load search and lets the user open one load. onCreate reads the
 * search criteria from the launching intent and normalises them, then wires the profile and home
 * bar buttons. When at least one state was given, it starts TrafficTechSearchResultTask; otherwise
 * a dialog closes the screen. The task downloads the reply off the main thread through
 * TrafficTechSearchResultHelper, parses it in onPostExecute on the main thread and hands the list
 * to setSearchLoadData, which attaches a new SearchLoadDataAdapter. Analytics events are sent for
 * button taps and popups, and onStart and onStop bracket the activity for the tracker.
 */
package com.dalravel.traffictech;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult extends Activity{

	private ListView searchLoadList;
	private ProgressDialog progressDialog;
	private ArrayList<SearchLoadData> searchLoad;
	private String originState;
	private String destinState;
	private String originCountry;
	private String destinCountry;
	private String IsTruckLoad;
	private String EquipmentType;
	private String token;
	private String SearchType;
	private LayoutInflater layoutInflator;
	/**
	 * Created and shown by the search task in onPreExecute and dismissed in its onPostExecute; it
	 * is a separate dialog from progressDialog.
	 */
	private ProgressDialog progDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		progressDialog = new ProgressDialog(this);		
		// All setup, including setContentView, runs only on a fresh start; with a saved state none
		// of it runs.
		if (savedInstanceState == null) 
		{
			Bundle extras = intent.getExtras();
			if(extras != null) 
			{
				originCountry = extras.getString("ORIGINCOUNTRY");
				originState = extras.getString("ORIGINSTATE");
				destinCountry = extras.getString("DESTINCOUNTRY");
				destinState = extras.getString("DESTINSTATE");
				IsTruckLoad = extras.getString("LOADSIZE");
				EquipmentType = extras.getString("EQUIPMENT");
				token = extras.getString("TOKEN");
				SearchType = extras.getString("SEARCHTYPE");				
			}
			
			// A country name is shortened to CAN only when it equals Canada, ignoring case; any
			// other value is passed on unchanged.
			if(destinCountry.equalsIgnoreCase("Canada"))
				destinCountry = "CAN";
			
			if(originCountry.equalsIgnoreCase("Canada"))
				originCountry = "CAN";

			// A missing load size becomes an empty string and missing equipment becomes -1, so the
			// task never receives null for these two parameters.
			if(IsTruckLoad == null)
				IsTruckLoad = "";
			if(EquipmentType == null)
				EquipmentType = "-1";

			setContentView(R.layout.searchresult);

			final String contactType;
			SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Read once here and captured by the profile button: Driver, in any case, opens the
			// edit-profile screen, and any other value, including the empty default, opens the
			// dispatcher profile.
			contactType = sharedpreferences.getString("UserTypeName", "");

			Button bProfile = (Button) findViewById(R.id.profile_button);
			bProfile.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					EasyTracker easyTracker = EasyTracker.getInstance(SearchResult.this);
					easyTracker.send(MapBuilder.createEvent("UI","ButtonClick","Profile Bar Button",null).build());

					if(contactType.equalsIgnoreCase("Driver"))
					{
						startActivity(new Intent("com.traffictech.bff.EDITPROFILE"));
					}
					else
					{
						startActivity(new Intent("com.traffictech.bff.DISPATCHERPROFILE"));
					}
				}
			});

			Button bHome = (Button) findViewById(R.id.home_button);
			bHome.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					EasyTracker easyTracker = EasyTracker.getInstance(SearchResult.this);
					easyTracker.send(MapBuilder.createEvent("UI","ButtonClick","Home Bar Button",null).build());

					Intent startIntent = new Intent(SearchResult.this, TrafficTechMain.class);
					// CLEAR_TOP closes the activities above an existing TrafficTechMain in the
					// task, so the user returns to it instead of stacking a new copy.
					startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(startIntent);
				}
			});

			// Get ListView object from xml
			searchLoadList = (ListView) findViewById(R.id.list);
			layoutInflator = LayoutInflater.from(this);

			// The search is blocked only when both states are empty; with either one filled in, it
			// runs. The dialog cannot be cancelled, and its Ok button finishes the activity.
			if ((originState.equalsIgnoreCase("")) & (destinState.equalsIgnoreCase("")))
			{
				String ErrorMessage = "Please specify the state/province for at least the origin or the destination.";
				
				EasyTracker easyTracker = EasyTracker.getInstance(this);
				easyTracker.send(MapBuilder.createEvent("UI","Popup",ErrorMessage,null).build());

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder
				.setMessage(ErrorMessage)
				.setCancelable(false)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog,int id)
					{
						finish();
					}
				});
				
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
			else
			{
				try
				{
					// The argument order is the order downloadFromServer sees in its request
					// array: origin state, origin country, destination state, destination country,
					// load size, equipment, token; the search type goes to the helper's
					// constructor instead.
					new TrafficTechSearchResultTask().execute(originState,originCountry,destinState,destinCountry,IsTruckLoad,EquipmentType,token);
				}
				catch(Exception e)
				{

				}
			}
		}
		
	}

	public void setSearchLoadData( ArrayList<SearchLoadData> searchLoad )
	{
		this.searchLoad = searchLoad;
		// A new adapter is built on every call rather than updating the old one, so each result
		// set replaces the list contents as a whole.
		searchLoadList.setAdapter( new SearchLoadDataAdapter( this, layoutInflator,this.searchLoad ) );

	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Dismisses progressDialog when the user comes back to this activity; the search task
		// shows and dismisses its own dialog, progDialog.
		progressDialog.dismiss();

	}
	/**
	 * Row cache shared with SearchLoadDataAdapter: getView fills the TextViews and stores the
	 * holder as the row's tag, and searchData records which load the row currently shows, so a tap
	 * can find its id.
	 */
	public static class MyViewHolder
	{
		public TextView Id;
		public TextView PickUpDate;
		public TextView DeliveryDate;
		public TextView OriginCityName;
		public TextView OriginProvincestateCode;
		public TextView OriginCountryCode;
		public TextView DestinationCityName;
		public TextView DestinationProvincestateCode;
		public TextView DestinationCountryCode;
		public TextView IsFullTruckLoad;
		public TextView ShipmentEquipment;
		public SearchLoadData searchData;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	public class TrafficTechSearchResultTask extends AsyncTask<String, Integer,String> 
	{
		private static final String debugTag = "TrafficTechSearchResultTask";
	
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progDialog = new ProgressDialog(SearchResult.this);
			progDialog.setMessage(SearchResult.this.getResources().getString(R.string.searching_for_loads));
			progDialog.setIndeterminate(false);

			progDialog.setCancelable(false);
			progDialog.show();	
		}

		@Override
		protected String doInBackground(String... request)
		{
			// We put this request inside a try/catch block 
			// because it could generate an error if something wrong happens 
			// to the Internet connection
			// Any failure while downloading becomes an empty string, which onPostExecute treats as
			// a connection problem.
			String result;
			try
			{
				TrafficTechSearchResultHelper searchResultHelper = new TrafficTechSearchResultHelper(SearchResult.this,SearchType);
				// request holds the seven search strings in the order they were given to execute
				// in onCreate.
				result = searchResultHelper.downloadFromServer(request);

			}
			catch(Exception e)
			{
				// This is the result if the call to the 
				// helper function goes wrong and generates
				// errors.
				result = new String();
			}
			return result;
		}

		@Override			
		protected void onPostExecute(String result)
		{

			ArrayList<SearchLoadData> searchLoadData = new ArrayList<SearchLoadData>();
			progDialog.dismiss();

			if(result.isEmpty()) 
			{
				EasyTracker easyTracker = EasyTracker.getInstance(SearchResult.this);
				easyTracker.send(MapBuilder.createEvent("UI","Popup","Problem connecting to server",null).build());

				ToastUtils.showToast(SearchResult.this, "Problem connecting to server, check internet connection or try again later.",Toast.LENGTH_LONG);
				// finish only schedules closing and does not return, so parsing still runs on the
				// empty string; JSONObject rejects it, the catch swallows the exception, and an
				// empty list is attached as the activity closes.
				finish();
			}
			
			try
			{
				JSONObject respObj = new JSONObject(result);
				JSONObject GetLoadResultsObj = respObj.getJSONObject("GetLoadPostingsResult");
				final String errorMessage = GetLoadResultsObj.getString("ErrorMessage");
				// getString turns a JSON null into the text "null" and an array into its JSON
				// text, so the branches below test for the string "null" to tell an error reply
				// from a result list.
				String searchDataError = GetLoadResultsObj.getString("LoadResult");
				String expiredMessage = "Your session has expired. Please log in again.";
				// Only a null LoadResult together with exactly this message, ignoring case, leads
				// to the logout dialog. Its Ok button restarts the main screen with LOGOUT_TASK
				// set to LOGOUT and the activities above it cleared.
				if((searchDataError == null) || (searchDataError.equalsIgnoreCase("null") && errorMessage.equalsIgnoreCase(expiredMessage)))
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SearchResult.this);
					alertDialogBuilder.setTitle("");
					alertDialogBuilder
					.setMessage(errorMessage)
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog,int id)
						{
							Intent login = new Intent("com.traffictech.bff.TECHMAIN");
							login.putExtra("LOGOUT_TASK", "LOGOUT");
							login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(login);
						}

					});

					//create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
				else if((searchDataError == null) || (searchDataError.equalsIgnoreCase("null")))
				{
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SearchResult.this);
					alertDialogBuilder.setTitle("");
					alertDialogBuilder
							.setMessage(errorMessage)
							.setCancelable(false)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener()
									{
										public void onClick(DialogInterface dialog, int id)
										{
											// Only these two messages close the screen; for any
											// other error, Ok just dismisses the dialog and the
											// empty result list stays in place.
											if (errorMessage.equalsIgnoreCase("No results found") || errorMessage.equalsIgnoreCase("Please specify the state/province for at least the origin or the destination."))
											{
												finish();
											}
										}
									});

					//create alert dialog
					AlertDialog alertDialog = alertDialogBuilder.create();

					// show it
					alertDialog.show();
				}
				else
				{
					// Every element must have all nineteen keys read below. A missing key throws
					// JSONException, which ends the loop, and the loads already added are still
					// attached by setSearchLoadData after the catch.
					JSONArray searchData = GetLoadResultsObj.getJSONArray("LoadResult");
					int length = searchData.length();
					for(int i = 0; i < length; i++)
					{
						JSONObject loadData = searchData.getJSONObject(i);
						String 	Id = loadData.getString("Id");
						String 	PickUpDate = loadData.getString("PickUpDate");
						String 	DeliveryDate = loadData.getString("DeliveryDate");
						String 	OriginCityName = loadData.getString("OriginCityName");
						String 	OriginCountyName = loadData.getString("OriginCountyName");
						String 	OriginProvincestateCode = loadData.getString("OriginProvincestateCode");
						String 	OriginCountryCode = loadData.getString("OriginCountryCode");
						String 	DestinationCityName = loadData.getString("DestinationCityName");
						String 	DestinationCountyName = loadData.getString("DestinationCountyName");
						String 	DestinationProvincestateCode = loadData.getString("DestinationProvincestateCode");
						String 	DestinationCountryCode = loadData.getString("DestinationCountryCode");
						String 	IsFullTruckLoad = loadData.getString("IsFullTruckLoad");
						String 	IsLogistics = loadData.getString("IsLogistics");
						String 	ShipmentQuantity = loadData.getString("ShipmentQuantity");
						String 	ShipmentEquipment = loadData.getString("ShipmentEquipment");
						String 	ShipmentWeight = loadData.getString("ShipmentWeight");
						String 	TraffictechContactPhoneNumber = loadData.getString("TraffictechContactPhoneNumber");
						String 	TraffictechContactEmail = loadData.getString("TraffictechContactEmail");
						String 	Comments = loadData.getString("Comments");

						// A JSON boolean true reads back as the text "true" and shows as Full;
						// false, any other text, or True with a capital letter shows as Partial.
						if ("true".equals(IsFullTruckLoad))
						{
							IsFullTruckLoad = "Full";
						}
						else
						{
							IsFullTruckLoad = "Partial";
						}
						searchLoadData.add(new SearchLoadData(Id,PickUpDate, DeliveryDate, OriginCityName, OriginCountyName, OriginProvincestateCode,
								OriginCountryCode, DestinationCityName, DestinationCountyName, DestinationProvincestateCode,
								DestinationCountryCode, IsFullTruckLoad, IsLogistics, ShipmentQuantity, ShipmentEquipment, ShipmentWeight, TraffictechContactPhoneNumber, TraffictechContactEmail,
								Comments));
					}
				}
			}
			catch(JSONException e)
			{
				// Error in converting to JSON
			}
			// Runs on every path, so the list is attached even after an error dialog, in which
			// case it is empty.
			setSearchLoadData(searchLoadData);
		}
		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i("Traffictechmain","onStart called");


		// activityStart here and activityStop in onStop are the tracker's paired calls covering
		// the time this activity is visible.
		EasyTracker.getInstance(this).activityStart( this );

	}
	@Override
	public void onStop() 
	{
		super.onStop();
		Log.i("Traffictechmain","onStop called");
		EasyTracker.getInstance(this).activityStop(this);

	}
		
	public void alert( String msg )
	{
		Toast.makeText( this.getApplicationContext(), msg, Toast.LENGTH_LONG ).show();
	}
}
