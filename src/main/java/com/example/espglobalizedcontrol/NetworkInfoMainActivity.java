/*
 * Displays the device's current SSID, IP, netmask and gateway, which it reads as JSON from the
 * nw_info path under MainActivity.pub_ip. The request is made once in onCreate and again on each
 * refresh press. Each time a fresh AsyncTask posts an empty body off the UI thread and collects
 * the reply. On success onPostExecute fills the four text views. A connection error is shown as a
 * toast, and a non-JSON reply leaves the views unchanged. Unlike the config screen, the path is
 * the same whatever pub_ip points to.
 */
package com.example.espglobalizedcontrol;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkInfoMainActivity extends Activity {
	
	
	
	
	final Context context = this;
	
	TextView ssidView;
	TextView ipView;
	TextView netmaskView;
	TextView gatewayView;

	
	
	
	Button refreshButton;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_info_activity_main);
		
		
		refreshButton = (Button)findViewById(R.id.button1);
		
		ssidView = (TextView)findViewById(R.id.textView3);
		ipView = (TextView)findViewById(R.id.textView6);
		netmaskView = (TextView)findViewById(R.id.textView9);
		gatewayView = (TextView)findViewById(R.id.textView12);
		
		// Built from the static pub_ip at call time, so each request uses whatever base address is
		// current then.
		String serverURL = MainActivity.pub_ip+"/nw_info";
		
		new LongOperation().execute(serverURL);
		
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String serverURL = MainActivity.pub_ip+"/nw_info";
				
				
				new LongOperation().execute(serverURL);
				
			}
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.another_main, menu);
		return true;
	}

    @Override
     public boolean onOptionsItemSelected(MenuItem item) {
             // Handle item selection
             int id = item.getItemId();
            
           
             // Flips the check state on every selection; global and local only show a toast and do
             // not change pub_ip.
             if(item.isChecked()){
            	 
            	 item.setChecked(false);
             	}else{
             		
             		item.setChecked(true);
             		}
             	
             	
             	if(id == R.id.global){
             		
             		Toast.makeText(getApplicationContext(), 
                             "Its Global", 
                             Toast.LENGTH_SHORT).show();
             	}
             	else if(id == R.id.local){
             		
             		Toast.makeText(getApplicationContext(), 
                             "Its Local", 
                             Toast.LENGTH_SHORT).show();
             	}
             
             	
             
             
             	// Returns true for every item, so none fall through to the default handling.
             	return true;
     }
     
	
	/**
	 * A new instance is created per request, so Content and Error start fresh each time.
	 */
	private class LongOperation extends AsyncTask<String, Void, Void> {

        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        String data = "";


        @Override
        protected void onPreExecute() {
        }

        @Override
		protected Void doInBackground(String... urls) {

            // Do some stuff in Background
            
        	BufferedReader reader=null;

            try {
	
                // Defined URL  where to send data
                
                URL url = new URL(urls[0]);
    			URLConnection conn = url.openConnection();
    			
                // Send POST data request

                conn.setDoOutput(true); 
                // Enabling output and writing the empty data string makes this a POST with no
                // body.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data); 
                wr.flush();
                wr.close();

                // Read Server Response
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                	
                    // Append server response in string
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                   
                    while((line = reader.readLine()) != null)
                    {
                        sb.append(line + "\n");
                    }


                    // Append Server Response To Content String 
                    Content = sb.toString();
              
               
            }
            catch(Exception ex)
            {
                // Falls back to toString when the exception has no message, so the toast never
                // gets null.
                Error = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
            finally
            {
                try
                {

                    // If the connection failed before reader was set, this throws and the empty
                    // catch absorbs it, keeping the first error.
                    reader.close();
                }

                catch(Exception ex) {}
            }
        
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
        	
        	if (Error != null) {
				
			Toast.makeText(getApplicationContext(), 
							Error, 
							Toast.LENGTH_SHORT).show();

		} else {
			
			 String ssid,ip,nm,gw;
			
			try {

				// A non-JSON reply throws here, so the views keep their earlier values and only a
				// stack trace is printed.
				JSONObject jsonObject = new JSONObject(Content);
				
				
				// Retrieve the fields of the response
				ssid = jsonObject.optString("ssid").toString();
				// Addresses arrive as single dotted strings rather than octets, and a missing key
				// shows as an empty view because optString returns an empty string.
				ip =  jsonObject.optString("ip").toString();
				nm =  jsonObject.optString("nm").toString();
				gw =  jsonObject.optString("gw").toString();
				
				
				ssidView.setText(ssid);
				ipView.setText(ip);
				netmaskView.setText(nm);
				gatewayView.setText(gw);
				
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        }
	
		
}
	
}
