/*
 * Shows and edits a device's Wi-Fi settings. On creation it fetches the connection status from
 * MainActivity.pub_ip and fills the form, and the apply button sends the typed SSID and password
 * back as URL query parameters. Each request runs in a fresh AsyncTask that posts an empty body
 * off the UI thread and collects the reply text. The UI thread then parses that text as JSON into
 * the status view and the five fields. The request path, the parameter names and whether the IP,
 * netmask and gateway fields are enabled all depend on whether the captured address equals the
 * fixed server address.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkConfigMainActivity extends Activity {
	
	
	EditText ssidField;
	EditText passwordField;
	EditText ipField;
	EditText netmaskField;
	EditText gatewayField;
	TextView statusView;
	/**
	 * Copy of MainActivity.pub_ip taken when the activity is constructed; both mode checks compare
	 * against this copy, while the request URLs are built from the static value as it is at call
	 * time.
	 */
	String ip = MainActivity.pub_ip;
	Button applyButton;
	final Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.network_config_activity_main);
		
		ssidField = (EditText)findViewById(R.id.editText1);
		passwordField = (EditText)findViewById(R.id.editText2);
		ipField = (EditText)findViewById(R.id.editText3);
		netmaskField = (EditText)findViewById(R.id.editText4);
		gatewayField = (EditText)findViewById(R.id.editText5);
		applyButton = (Button)findViewById(R.id.button1);
		
		statusView = (TextView)findViewById(R.id.textView4);
		
		
		// ip, netmask and gateway can only be configured over the local connection
		if(ip.equals("http://iot-server.example")){
			
			ipField.setEnabled(false);
			netmaskField.setEnabled(false);
			gatewayField.setEnabled(false);
			Toast.makeText(getApplicationContext(), "Connect with Local for ip, nm, gw configuration", Toast.LENGTH_SHORT).show();
		
		}

		
		// Fetches the current settings at startup; the reply fills the form in onPostExecute,
		// overwriting anything the user has already typed.
		String serverURL = MainActivity.pub_ip+"/app/connectionstatus";
		new LongOperation().execute(serverURL);
		
		applyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(ip.equals("http://iot-server.example")){
					
					
					// Server mode uses the parameters ssid and psk, for example SSID "my net" and
					// password "a=b" give ...?ssid=my+net&psk=a%3Db.
					String serverURL = MainActivity.pub_ip
											+"/office_use/device/Server_Main_File.php?ssid="
											+encodeParam(ssidField.getText().toString())
											+"&psk="
											+encodeParam(passwordField.getText().toString());
					
					// the toast leaves the password out
					Toast.makeText(getApplicationContext(), 
							serverURL.substring(0, serverURL.lastIndexOf('=') + 1), 
							Toast.LENGTH_LONG).show();
					
					// The reply goes through the same onPostExecute as the status fetch, so unless
					// it is JSON the form stays as it is and only a stack trace is printed.
					new LongOperation().execute(serverURL);
					
					
				
				}else{
					
					
					// Local mode sends ssid and password to config.html; the IP, netmask and
					// gateway fields are not read here either.
					String serverURL = MainActivity.pub_ip
					+"/config.html?ssid="
					+encodeParam(ssidField.getText().toString())
					+"&password="
					+encodeParam(passwordField.getText().toString());
					
					// the toast leaves the password out
					Toast.makeText(getApplicationContext(), 
							serverURL.substring(0, serverURL.lastIndexOf('=') + 1), 
							Toast.LENGTH_LONG).show();
					
					new LongOperation().execute(serverURL);
					
				}
				
				
				
			}
		});
		
		
	}
	
	/**
	 * URL-encodes one query value as UTF-8, which also turns any '=' in the value into %3D, so the
	 * toast's lastIndexOf('=') lands on the last parameter's separator; every Java runtime must
	 * support UTF-8, so the fallback that returns the raw value is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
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
            
           
             // Flips the check state on every selection; global and local only show a toast and
             // leave pub_ip and the request targets unchanged.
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
             
             	
             
             
             	// Returns true for every item, unknown ones included, so no selection falls
             	// through to the default handling.
             	return true;
     }
     
	
	/**
	 * Each request builds a new instance, so Content and Error never carry over from an earlier
	 * call.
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
                // Enabling output and writing the empty data string makes the request a POST with
                // no body; the query string carries all parameters.
                OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data); 
                wr.flush();
                wr.close();

                // Read Server Response
                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                	
                    // Append server response in string
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                   
                    // Appends a newline after each line, so the JSON parser sees the whole reply.
                    while((line = reader.readLine()) != null)
                    {
                        sb.append(line + "\n");
                    }


                    // Append Server Response To Content String 
                    Content = sb.toString();
              
               
            }
            catch(Exception ex)
            {
                // Some exceptions have a null message, so toString supplies the class name
                // instead.
                Error = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
            finally
            {
                try
                {

                    // If the connection failed before reader was assigned, this throws and the
                    // empty catch absorbs it, so Error keeps the first failure.
                    reader.close();
                }

                catch(Exception ex) {}
            }
        
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
        	
        	// Runs on the UI thread, which is why the views can be set directly here.
        	if (Error != null) {
				
			Toast.makeText(getApplicationContext(), 
							Error, 
							Toast.LENGTH_SHORT).show();

		} else {

			String state,ssid,psk,ip_0,ip_1,ip_2,ip_3,
													nm_0,nm_1,nm_2,nm_3,
														gw_0,gw_1,gw_2,gw_3,
																	ip,nm,gw;
			
			try {

				// A non-JSON reply throws JSONException here, and then no view is changed.
				JSONObject jsonObject = new JSONObject(Content);
				
				
				// Retrieve the fields of the response
				state = jsonObject.optString("state").toString();
				ssid = jsonObject.optString("ssid").toString();
				psk =  jsonObject.optString("password").toString();
				// optString gives an empty string for a missing key, so absent octets leave bare
				// dots.
				ip_0 =  jsonObject.optString("ip_0").toString();
				ip_1 =  jsonObject.optString("ip_1").toString();
				ip_2 =  jsonObject.optString("ip_2").toString();
				ip_3 =  jsonObject.optString("ip_3").toString();
				nm_0 =  jsonObject.optString("nm_0").toString();
				nm_1 =  jsonObject.optString("nm_1").toString();
				nm_2 =  jsonObject.optString("nm_2").toString();
				nm_3 =  jsonObject.optString("nm_3").toString();
				gw_0 =  jsonObject.optString("gw_0").toString();
				gw_1 =  jsonObject.optString("gw_1").toString();
				gw_2 =  jsonObject.optString("gw_2").toString();
				gw_3 =  jsonObject.optString("gw_3").toString();
				
				ip = ip_0+'.'+ip_1+'.'+ip_2+'.'+ip_3;
				nm = nm_0+'.'+nm_1+'.'+nm_2+'.'+nm_3;
				gw = gw_0+'.'+gw_1+'.'+gw_2+'.'+gw_3;
				
				
				
				
				statusView.setText(state);
				ssidField.setText(ssid);
				// The password from the reply goes into the field, so pressing apply without edits
				// resends it.
				passwordField.setText(psk);
				ipField.setText(ip);
				netmaskField.setText(nm);
				gatewayField.setText(gw);
				
				
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}

        }
	
	
	
}
	
}
