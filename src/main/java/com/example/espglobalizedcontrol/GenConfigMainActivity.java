/*
 * Reads and writes the mail id and sensor threshold kept by the device at MainActivity.pub_ip. On
 * creation it fetches send_gen_config in the background and, when the JSON reply arrives, copies
 * its values into the two text fields. The apply button sends the edited values back as query
 * parameters to gen_config. Both requests run through LongOperation, which fetches on a worker
 * thread and reports on the UI thread through a toast or the fields. pub_ip is static and read on
 * every call, so requests go to whichever mode MainActivity last selected.
 */
package com.example.espglobalizedcontrol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class GenConfigMainActivity extends Activity {
	
	final Context context = this;
		
	//Common field
	Button applyButton;
	EditText mailIdField, thresholdField;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.gen_config_activity_main);
		applyButton = (Button) findViewById(R.id.button1);
		
		mailIdField = (EditText) findViewById(R.id.editText1);
		thresholdField = (EditText) findViewById(R.id.editText2);
		
		// Load the current configuration from the unit
		String  serverURL =  MainActivity.pub_ip + "/send_gen_config";
		
		// The fetch starts before the listener is attached, and the fields are filled only later
		// in onPostExecute, so text typed before the reply arrives is overwritten.
		new LongOperation().execute(serverURL);
		
		applyButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				// Uri.encode percent-encodes each value so that an & or = in the input cannot
				// split the query; for example a&b is sent as a%26b, and an empty field sends an
				// empty parameter.
				String serverURL = MainActivity.pub_ip + "/gen_config?" +
				"mail_id=" + Uri.encode(mailIdField.getText().toString()) +
				"&sensor_threshold=" + Uri.encode(thresholdField.getText().toString());
				
				new LongOperation().execute(serverURL);
			}
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.another_main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
	
		// Every selected item flips its own check mark; here global and local only show a toast
		// and leave MainActivity.pub_ip unchanged.
		if(item.isChecked()) { 
			  item.setChecked(false); 
		} else {
			  item.setChecked(true);
		}
	
		if (id == R.id.global) {
		      Toast.makeText(getApplicationContext(), "Its Global", Toast.LENGTH_SHORT).show();
	    }else if (id == R.id.local){
	    	Toast.makeText(getApplicationContext(), "Its Local", Toast.LENGTH_SHORT).show();
	    }
	
	    return true;
	}
	
	
	//for passing json and updating
	private class LongOperation extends AsyncTask<String, Void, Void> {
		
        private final HttpClient Client = new DefaultHttpClient();
        private String Content;
        private String Error = null;
        /**
         * Stays empty, so the body written in doInBackground carries nothing and all parameters
         * travel in the URL.
         */
        String data = "";

        @Override
        protected void onPreExecute() {}

        // Call after onPreExecute method
        @Override
        protected Void doInBackground(String... urls) {
            
        	BufferedReader reader = null;
   
             // Send data 
             try
             {
               // Defined URL  where to send data
               URL url = new URL(urls[0]);
            
               // Send POST data request
               URLConnection conn = url.openConnection();
               // setDoOutput(true) makes an HTTP connection send a POST, and opening the output
               // stream starts the request before the response is read.
               conn.setDoOutput(true); 
               OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
               wr.write( data );
               wr.flush();
               wr.close();
            
               // Get the server response 
               reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
               StringBuilder sb = new StringBuilder();
               String line = null;
             
               // Read Server Response
               while((line = reader.readLine()) != null)
               {
            	   		// Append server response in string
                    	sb.append(line + "\n");
               }
           
            
                // Append Server Response To Content String 
               Content = sb.toString();
           }
           catch(Exception ex)
           {
               // Any failure becomes the message shown by onPostExecute; Content then stays null,
               // which is why onPostExecute tests Error first.
               Error = ex.getMessage() != null ? ex.getMessage() : ex.toString();
           }
           finally
           {
               try
               {
                   // The empty catch also absorbs the case where reader was never assigned because
                   // the failure came before the response.
                   reader.close();
               }

               catch(Exception ex) {}
           }
        
            return null;
        }
        
        // After executing the code in the thread
        @Override
        protected void onPostExecute(Void unused) {
            if(Error != null) {

                Toast.makeText(getApplicationContext(), Error, Toast.LENGTH_SHORT).show();

            } else {
            	// A plain Ok reply to an apply shows the success toast; it is not JSON, so the
            	// parse below throws and the fields keep their text.
            	if(Content.trim().equals("Ok")){
            		Toast.makeText(getApplicationContext(), "Configured Successfully", Toast.LENGTH_SHORT).show();
            	}
            	try {
					JSONObject jsonResponse = new JSONObject(Content);
				
					// optString returns an empty string for a missing key, so a reply without
					// mail_id or sen_th clears that field.
					String mail_id = jsonResponse.optString("mail_id").toString();
					String sen_th = jsonResponse.optString("sen_th").toString();
				
					
					mailIdField.setText(mail_id);
					thresholdField.setText(sen_th);
	
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }
    }
	
}
