/*
 * Takes a load id and token from the launching intent's extras and passes them to a
 * TrafficTechSearchDetailsTask that runs in the background, then inflates the searchdetails
 * layout. alert shows a long toast, and the screen closes itself when it is restarted.
 */
package com.dalravel.traffictech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class SearchDetails extends Activity {
		
	String tokenId;
	String loadId;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	        	
    	Intent intent = getIntent();
        Bundle extras = intent.getExtras(); 
          // Without extras, both ids stay null and are passed to the task as null.
          if (extras != null) {
        	  loadId = extras.getString("LOADID");
        	  tokenId = extras.getString("TOKEN");
          }
          		  
		  TrafficTechSearchDetailsTask searchDataTask = new TrafficTechSearchDetailsTask(this);
	        try {
	        	searchDataTask.execute(loadId, tokenId);
	        } 
	        catch (Exception e) {
	        	searchDataTask.cancel(true);
	        }
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.searchdetails);
    }    
   
  
    public void alert(String msg) {
    	Context context = getApplicationContext();
    	CharSequence text = msg;
    	int duration = Toast.LENGTH_LONG;

    	Toast toast = Toast.makeText(context, text, duration);
    	toast.show();        	
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
        // Finishing here means that coming back to this screen closes it instead of showing it
        // again.
        finish();
    }
}
