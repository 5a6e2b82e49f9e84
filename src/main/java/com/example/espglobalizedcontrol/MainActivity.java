/*
 * Shows five on/off switches and a sensor reading for the device and drives them over HTTP in one
 * of two modes held in the static pub_ip: a fixed local address or the remote server. Each switch
 * toggle sends an ON or OFF control request. Activity start and the action button send a state
 * request and set stateRequest to 1, so LongOperation's onPostExecute copies that reply into the
 * switches and the sensor view. The options menu changes the mode and opens the configuration and
 * info screens, two of which are allowed only in local mode.
 */
package com.example.espglobalizedcontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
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

public class MainActivity extends Activity {
	/**
	 * Base address read by every request builder here and in the other screens;
	 * onOptionsItemSelected sets it to the local address or back to this remote one, and string
	 * equality with the local address is the only mode test used.
	 */
	public static String pub_ip = "http://iot-server.example";
	/**
	 * 1 after a state request is launched, 0 after a control request; onPostExecute reads it when
	 * a reply arrives, not when the task started, so the kind launched most recently decides
	 * whether a reply updates the screen.
	 */
	public static int stateRequest =0;
	/**
	 * Shared by the button and switch listeners; each assigns it just before starting a task,
	 * which receives the value as it stood at that moment.
	 */
	String  serverURL;
	
	final Context context = this;
	
	//Common field
	Switch switch1, switch2, switch3, switch4, switch5;
	Button actionButton; 
	TextView sensorView, modeView;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_main);
		
		// Initial state request
		String serverURL2 = "http://iot-server.example/office_use/for_client/esp_sample_data.json";
		
		// The first state request always goes to the remote sample file, whatever the mode, and
		// starts before the views are looked up; its reply is handled on the UI thread only after
		// onCreate returns, by which time the views are assigned.
		stateRequest=1;
		new LongOperation().execute(serverURL2);
		
		sensorView = (TextView) findViewById(R.id.textView1);
		
		modeView = (TextView) findViewById(R.id.textView11);
		
		switch1 = (Switch) findViewById(R.id.switch1);
		switch2 = (Switch) findViewById(R.id.switch2);
		switch3 = (Switch) findViewById(R.id.switch3);
		switch4 = (Switch) findViewById(R.id.switch4);
		switch5 = (Switch) findViewById(R.id.switch5);
		
		actionButton = (Button) findViewById(R.id.button1);
		
		actionButton.setOnClickListener(new View.OnClickListener() {	
		@Override
			public void onClick(View arg0) {
				// Marks the coming reply as a state report, shows the current base and the chosen
				// URL as toasts, and asks either the local state page or the remote sample file
				// depending on mode.
				stateRequest=1;
				Toast.makeText(getApplicationContext(), pub_ip, Toast.LENGTH_SHORT).show();
				if(pub_ip.equals("http://192.168.4.1:9786")){
					serverURL = "http://192.168.4.1:9786/app_btn_state_page";
				}else{
					serverURL= "http://iot-server.example/office_use/for_client/esp_sample_data.json";
				}
				
				Toast.makeText(getApplicationContext(), serverURL, Toast.LENGTH_SHORT).show();
				
				new LongOperation().execute(serverURL);
		
			}
		});
		
		
		// The five switch listeners differ only in the btnN parameter: each sets stateRequest to 0
		// so the reply is not applied to the screen, picks the local control page or the remote
		// script by mode, and sends btnN=ON or btnN=OFF from the new checked state. A listener
		// also fires when onPostExecute changes a switch in code, so a refresh that flips a switch
		// also sends the matching control request.
		switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {     
		    @Override     
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	
		        if(isChecked) { 
		        	stateRequest=0;
		        	
		        	if(pub_ip.equals("http://192.168.4.1:9786")){
		        		serverURL =  "http://192.168.4.1:9786/app_ctrl_page?btn1=ON";
		        	}else{
		        		serverURL= "http://iot-server.example/office_use/for_client/Server_Main_File.php?btn1=ON";
		        	}
		        	
		          
		          new LongOperation().execute(serverURL);
		        }
		        else {
		        	stateRequest=0;
		        	if(pub_ip.equals("http://192.168.4.1:9786")){
		        		serverURL = "http://192.168.4.1:9786/app_ctrl_page?btn1=OFF"; 
		        	}else{
		        		serverURL= "http://iot-server.example/office_use/for_client/Server_Main_File.php?btn1=OFF";
		        	}
		          new LongOperation().execute(serverURL);
		        }
		    }  
		});
		
		
		// Same as switch1, with parameter btn2.
		switch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {     
		    @Override     
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	
		        if(isChecked) { 
		        	stateRequest=0;
		        	
		        	if(pub_ip.equals("http://192.168.4.1:9786")){
		        		serverURL =  "http://192.168.4.1:9786/app_ctrl_page?btn2=ON";
		        	}else{
		        		serverURL= "http://iot-server.example/office_use/for_client/Server_Main_File.php?btn2=ON";
		        	}
		        	
		          
		          new LongOperation().execute(serverURL);
		        }
		        else {
		        	stateRequest=0;
		        	if(pub_ip.equals("http://192.168.4.1:9786")){
		        		serverURL = "http://192.168.4.1:9786/app_ctrl_page?btn2=OFF"; 
		        	}else{
		        		serverURL= "http://iot-server.example/office_use/for_client/Server_Main_File.php?btn2=OFF";
		        	}
		          new LongOperation().execute(serverURL);
		        }
		    }  
		});
		
		
		// Same as switch1, with parameter btn3.
		switch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {     
		    @Override     
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	
		        if(isChecked) { 
		        	stateRequest=0;
		        	
		        	if(pub_ip.equals("http://192.168.4.1:9786")){
		        		serverURL =  "http://192.168.4.1:9786/app_ctrl_page?btn3=ON";
		        	}else{
		        		serverURL= "http://iot-server.example/office_use/for_client/Server_Main_File.php?btn3=ON";
		        	}
		        	
		          
		          new LongOperation().execute(serverURL);
		        }
		        else {
		        	stateRequest=0;
		        	if(pub_ip.equals("http://192.168.4.1:9786")){
		        		serverURL = "http://192.168.4.1:9786/app_ctrl_page?btn3=OFF"; 
		        	}else{
		        		serverURL= "http://iot-server.example/office_use/for_client/Server_Main_File.php?btn3=OFF";
		        	}
		          new LongOperation().execute(serverURL);
		        }
		    }  
		});
		
		
		// Same as switch1, with parameter btn4.
		switch4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {     
		    @Override     
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	
		        if(isChecked) { 
		        	stateRequest=0;
		       
		        	if(pub_ip.equals("http://192.168.4.1:9786")){
		        		serverURL =  "http://192.168.4.1:9786/app_ctrl_page?btn4=ON";
		        	}else{
		        		serverURL= "http://iot-server.example/office_use/for_client/Server_Main_File.php?btn4=ON";
		        	}
		        	
		          
		          new LongOperation().execute(serverURL);
		        }
		        else {
		        	stateRequest=0;
		        	if(pub_ip.equals("http://192.168.4.1:9786")){
		        		serverURL = "http://192.168.4.1:9786/app_ctrl_page?btn4=OFF"; 
		        	}else{
		        		serverURL= "http://iot-server.example/office_use/for_client/Server_Main_File.php?btn4=OFF";
		        	}
		          new LongOperation().execute(serverURL);
		        }
		    }  
		});
		
		
		// Same as switch1, with parameter btn5.
		switch5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {     
		    @Override     
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	
		        if(isChecked) { 
		        	stateRequest=0;
		        	
		        	if(pub_ip.equals("http://192.168.4.1:9786")){
		        		serverURL =  "http://192.168.4.1:9786/app_ctrl_page?btn5=ON";
		        	}else{
		        		serverURL= "http://iot-server.example/office_use/for_client/Server_Main_File.php?btn5=ON";
		        	}
		        	
		        	
		          
		          new LongOperation().execute(serverURL);
		        }
		        else {
		        	stateRequest=0;
		        	if(pub_ip.equals("http://192.168.4.1:9786")){
		        		serverURL = "http://192.168.4.1:9786/app_ctrl_page?btn5=OFF"; 
		        	}else{
		        		serverURL= "http://iot-server.example/office_use/for_client/Server_Main_File.php?btn5=OFF";
		        	}
		          new LongOperation().execute(serverURL);
		        }
		    }  
		});
		
		
	}
	
	@Override
	public void onBackPressed() {

	    // Back asks for confirmation: No only closes the dialog, while Yes brings up the home
	    // screen in a new task and then finishes this activity, so the app leaves the foreground
	    // instead of returning to an earlier screen.
	    new AlertDialog.Builder(this)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle("Exit")
	    .setMessage("Are you sure?")
	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        Intent startMain = new Intent(Intent.ACTION_MAIN);
	        startMain.addCategory(Intent.CATEGORY_HOME);
	        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	        startActivity(startMain);
	        MainActivity.this.finish();    

	        }
	    })
	    .setNegativeButton("No", null)
	    .show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();
		// Stays true for every handled item; it takes the base class's answer only for unknown
		// items or for screens refused in remote mode.
		boolean rtn = true;
		
		// The mode is captured before any branch changes pub_ip; each call handles one item, so
		// gn_config and nw_info test the mode that was active when the item was chosen.
		String ip = pub_ip;
		
		// Every item, including plain actions such as about_us, flips its own check mark before
		// its branch runs.
		if(item.isChecked()) { 
			  item.setChecked(false); 
		} else {
			  item.setChecked(true);
		}
		
		// Local and global change only pub_ip and the mode label; no state request is sent, so the
		// switches keep the previous mode's state until the action button is pressed.
		if (id == R.id.local) {
			pub_ip = "http://192.168.4.1:9786";
		    Toast.makeText(getApplicationContext(), "Please make sure that you are locally connected to IoT Unit", Toast.LENGTH_SHORT).show();
		    Toast.makeText(getApplicationContext(), "1. Turn on WiFi. 2. Scan WiFi Signals arround you. 3. Connect to ESP with password \"12345678\"", Toast.LENGTH_LONG).show();
	       	modeView.setText("Local");
	       	
	    }else if (id == R.id.global){
	    	modeView.setText("Global");
	    	pub_ip = "http://iot-server.example";
	    	Toast.makeText(getApplicationContext(), "Remote Access", Toast.LENGTH_SHORT).show();
	    }else if (id == R.id.gn_config){
	    	 // Opens only in local mode; in remote mode it shows a toast and leaves the return
	    	 // value to the base class.
	    	 if(ip.equals("http://192.168.4.1:9786")){
	    		Intent myIntent = new Intent(context, GenConfigMainActivity.class);
                startActivity(myIntent);
	    	 }else{
	    		 Toast.makeText(getApplicationContext(), "It works only on Local", Toast.LENGTH_SHORT).show();
	    		 rtn = super.onOptionsItemSelected(item);
	    	 }
	    }else if (id == R.id.nw_config){
	    	
	    	// Network configuration opens in either mode, unlike the other two screens.
	    	Intent myIntent = new Intent(context, NetworkConfigMainActivity.class);
            startActivity(myIntent);
	        
	    }else if (id == R.id.nw_info){
	      if(ip.equals("http://192.168.4.1:9786")){
	    	  Intent myIntent = new Intent(context, NetworkInfoMainActivity.class);
              startActivity(myIntent);
	    	 }else{
	    		 Toast.makeText(getApplicationContext(), "It works only on Local", Toast.LENGTH_SHORT).show();
	    		 rtn = super.onOptionsItemSelected(item);
	    	 }
	    }else if (id == R.id.about_us){
	    	Toast.makeText(getApplicationContext(), "Smart Home IoT", Toast.LENGTH_SHORT).show();
	    }
	    else {
	    	rtn = super.onOptionsItemSelected(item);
	    }
	
	    return rtn;
	}
	
  //for passing json and updating
	private class LongOperation extends AsyncTask<String, Void, Void> {
		
        private final HttpClient Client = new DefaultHttpClient();
        /**
         * Set only on success, and null whenever Error is set.
         */
        private String Content;
        private String Error = null;
        /**
         * Always empty, so the POST body carries nothing and all parameters are in the URL query.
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
               // setDoOutput(true) makes an HTTP connection send a POST, and getOutputStream
               // starts the request.
               conn.setDoOutput(true); 
               OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
               wr.write( data );
               wr.flush();
               wr.close();
            
               // Get the server response 
               reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
               // Each line is joined with a newline, so the body ends with one; JSONObject parsing
               // ignores that trailing whitespace.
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
               // Any exception becomes the message shown to the user, falling back to the
               // exception's text when it has no message.
               Error = ex.getMessage() != null ? ex.getMessage() : ex.toString();
           }
           finally
           {
               try
               {
                   // The empty catch also covers a reader that was never assigned because the
                   // failure came before the response.
                   reader.close();
               }

               catch(Exception ex) {}
           }
        
            return null;
        }
        
        // After executing the code in the thread
        @Override
        protected void onPostExecute(Void unused) {
            // Error is checked first because Content is set only on success.
            if(Error != null) {

                Toast.makeText(getApplicationContext(), Error, Toast.LENGTH_SHORT).show();

            } else {
        
                try {
					JSONObject jsonResponse = new JSONObject(Content);
					
					// The mode is read again when the reply arrives, so the JSON keys follow that
					// mode: sensor and btn1 to btn5 for local, esp_app_btn1 to esp_app_btn5 for
					// remote.
					if(pub_ip.equals("http://192.168.4.1:9786")){
						String sen = jsonResponse.optString("sensor").toString();
						String btn1 = jsonResponse.optString("btn1").toString();
						String btn2 = jsonResponse.optString("btn2").toString();
						String btn3 = jsonResponse.optString("btn3").toString();
						String btn4 = jsonResponse.optString("btn4").toString();
						String btn5 = jsonResponse.optString("btn5").toString();
						
						 // Only a state request updates the screen; replies to control requests
						 // are parsed and then dropped.
						 if(stateRequest==1){
							 sensorView.setText(sen);
						 
							
							 
							 // Any value other than exactly ON turns the switch off, including the
							 // empty string optString gives for a missing key; for example on and
							 // OFF both uncheck it.
							 if(btn1.equals("ON")) {
								 switch1.setChecked(true); 
								}
							 if(!(btn1.equals("ON"))){
								 switch1.setChecked(false);
							 }
							 if(btn2.equals("ON")) {
								 switch2.setChecked(true); 
								}
							 if(!(btn2.equals("ON"))){
								 switch2.setChecked(false);
							 }
							 if(btn3.equals("ON")) {
								 switch3.setChecked(true); 
								}
							 if(!(btn3.equals("ON"))){
								 switch3.setChecked(false);
							 }
							 if(btn4.equals("ON")) {
								 switch4.setChecked(true); 
								}
							 if(!(btn4.equals("ON"))){
								 switch4.setChecked(false);
							 }
							 if(btn5.equals("ON")) {
								 switch5.setChecked(true); 
								}
							 if(!(btn5.equals("ON"))){
								 switch5.setChecked(false);
							 }
							 
						
						}
					}else{
						// The remote reply carries no sensor value, so the label shows N/A.
						String sen = "N/A";
						String btn1 = jsonResponse.optString("esp_app_btn1").toString();
						String btn2 = jsonResponse.optString("esp_app_btn2").toString();
						String btn3 = jsonResponse.optString("esp_app_btn3").toString();
						String btn4 = jsonResponse.optString("esp_app_btn4").toString();
						String btn5 = jsonResponse.optString("esp_app_btn5").toString();
						
						 if(stateRequest==1){
							 sensorView.setText(sen);
						 
							
							 
							 if(btn1.equals("ON")) {
								 switch1.setChecked(true); 
								}
							 if(!(btn1.equals("ON"))){
								 switch1.setChecked(false);
							 }
							 if(btn2.equals("ON")) {
								 switch2.setChecked(true); 
								}
							 if(!(btn2.equals("ON"))){
								 switch2.setChecked(false);
							 }
							 if(btn3.equals("ON")) {
								 switch3.setChecked(true); 
								}
							 if(!(btn3.equals("ON"))){
								 switch3.setChecked(false);
							 }
							 if(btn4.equals("ON")) {
								 switch4.setChecked(true); 
								}
							 if(!(btn4.equals("ON"))){
								 switch4.setChecked(false);
							 }
							 if(btn5.equals("ON")) {
								 switch5.setChecked(true); 
								}
							 if(!(btn5.equals("ON"))){
								 switch5.setChecked(false);
							 }
							 
						
						}
					}
					
				} catch (JSONException e) {
					// A body that is not a JSON object, such as a plain-text reply, is only
					// logged, and the screen keeps its current state.
					e.printStackTrace();
				}
            	
            }
        }
    }
	
	

}
