/*
 * Drives a screen where the user confirms or declines with one of two buttons. When a connection
 * exists the answer goes to a web endpoint; otherwise it goes as an SMS to the number saved under
 * "messFrom". On creation it asks for the SMS permission, starts a version check on a background
 * thread behind a progress dialog, loads an ad, and fills labels from default shared preferences.
 * It also posts the device location and GPS state once through httpInsert, and sets a switch that
 * mirrors and stores the "wil" preference. The version check compares the installed version name
 * with the server's reply through checkForUpdate and, when the server is higher, offers a store
 * link through update.
 */
package com.renlara;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Activity that shows the pending message and sender number and collects a yes/no answer. It also
 * offers menu, rating and exit-confirmation actions.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class potwierdzenie extends AppCompatActivity {
    /**
     * Installed version name and the server's reply text. Both are set in verCheck and compared in
     * its response handler.
     */
    String currentVersion, appVer;
    /**
     * gpsState is rewritten as "on" or "off" by each httpInsert call. messFrom is the SMS
     * destination read from preferences in onCreate and used by both buttons when offline.
     */
    String gpsState, messFrom;
    private FirebaseAnalytics mFirebaseAnalytics;
    AdView mAdView;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the SEND_SMS
     * request made in onCreate.
     */
    private final static int INITIAL_REQUEST = 1337;
    private final static String[] INITIAL_PERMS={ Manifest.permission.SEND_SMS };
    ConnectionDetector cd;
    Switch swt;
    GPSTracker gps;
    /**
     * Shown in onCreate and dismissed from verCheck, on either its normal path or its exception
     * path.
     */
    ProgressDialog dialog = null;

    /**
     * Runtime permission check, only reached on API 23 and up, where checkSelfPermission is
     * available on the activity.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canSendSMS() {
        return(hasPermission(Manifest.permission.SEND_SMS));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean hasPermission(String perm) {
        return(checkSelfPermission(perm)==PackageManager.PERMISSION_GRANTED);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
        setContentView(R.layout.main);

        // Below API 23 permissions are granted at install time. So the request is only made on
        // newer systems while SEND_SMS is still missing, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !canSendSMS()) {
            requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
        }
      
        cd = new ConnectionDetector(getApplicationContext());

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The dialog is shown before the thread starts, so verCheck always finds a dialog to
        // dismiss.
        dialog = ProgressDialog.show(potwierdzenie.this, "", "Loading...", true);
        new Thread(new Runnable() {
            public void run() {
                verCheck();
            }
        }).start();
		
		// Ads are initialised, then a request with default options is loaded into the layout's
		// AdView.
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		mAdView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);

        // Registration id read once here and captured by both button listeners as the userid they
        // send.
        final String userId = GCMRegistrar.getRegistrationId(potwierdzenie.this);
                final Button button1 = findViewById(R.id.button1);
                final Button button2 = findViewById(R.id.button2);
                final TextView lbl = findViewById(R.id.textView1);
                final TextView lblNumber = findViewById(R.id.phoneNumView);
                final TextView lblMessage = findViewById(R.id.textView2);
                lbl.setText(R.string.gps_state_off);
                swt = findViewById(R.id.switch1);

                // Created before the branches below, which query its providers to choose the
                // switch's starting position.
                gps = new GPSTracker(potwierdzenie.this);

                // Message text, sender number and switch preference all come from the default
                // preferences, with empty strings when a key is missing.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                String wilStat = prefs.getString("wil", "");
                messFrom =  prefs.getString("messFrom", "");
                String messContent =  prefs.getString("messContent", "");
                String txtPhoneNum =  prefs.getString("phoneNum", "");
                // An empty stored number shows as the regnum text followed by "-". Otherwise the
                // number is appended directly to that text.
                if (txtPhoneNum.equals("")){
                    txtPhoneNum = getResources().getString(R.string.regnum) + "-";
                } else {
                    txtPhoneNum = getResources().getString(R.string.regnum) + txtPhoneNum;
                }
                lblMessage.setText(messContent);
                lblNumber.setText(txtPhoneNum);

                // Any value other than "on" or "off", including the empty default on first run, is
                // replaced by "on" and read back. The GPS branch below then sees "on".
                if (!(wilStat.trim().equals("on")) && !(wilStat.trim().equals("off"))){
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("wil", "on");
                    editor.apply();
                    wilStat = prefs.getString("wil", "");
                }

                // When location is reachable but only through the network provider, the switch is
                // shown off and the GPS settings prompt opens. Otherwise the switch turns on only
                // when GPS works and the stored preference is "on". Each of the three branches
                // posts the location once through httpInsert.
                if (gps.canGetLocation() && gps.canGetLocationNET() && !gps.canGetLocationGPS()){
                    lbl.setText(R.string.gps_state_off);
                    swt.setChecked(false);
                    gps.showSettingsAlert("GPS");
                    httpInsert();
                } else {
                    if (gps.canGetLocationGPS() && wilStat.trim().equals("on")){
                        swt.setChecked(true);
                        lbl.setText(R.string.gps_state_on);
                        httpInsert();
                    } else {
                        httpInsert();
                    }

                }

                // The listener is attached after the initial setChecked calls, so choosing the
                // starting position never rewrites the "wil" preference.
                swt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        // Turning on stores "on" even while GPS is disabled. In that case the
                        // settings prompt opens and the label returns to off, while the switch
                        // itself stays checked.
                        if(isChecked){
                            lbl.setText(R.string.gps_state_on);
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("wil", "on");
                            editor.apply();
                            if(!gps.canGetLocationGPS()) {
                                gps.showSettingsAlert("GPS");
                                lbl.setText(R.string.gps_state_off);
                            }
                        }else{
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("wil", "off");
                            editor.apply();
                            // The switch is already unchecked here, so this setChecked changes
                            // nothing and does not call the listener again.
                            swt.setChecked(false);
                            lbl.setText(R.string.gps_state_off);
                        }
                    }

                });

                button1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Start animation
                        final Animation aAnim = new AlphaAnimation(1, 0.8f);
                        v.startAnimation(aAnim);

                        // Online, the confirmation is posted with callback "1"; offline, a fixed
                        // text goes by SMS to messFrom. A successful path shows a toast, opens
                        // SplashScreen and finishes this activity. A failed upload only shows an
                        // error toast, so the user stays here and can press again.
                        if (cd.isConnectingToInternet() == true) {
                            try {
                                AsyncHttpClient client = new AsyncHttpClient();
                                RequestParams params = new RequestParams();
                                String callback = "1";
                                params.put("callback", callback);
                                params.put("userid", userId);
                                // The post is asynchronous: onClick returns at once, and onSuccess
                                // or onFailure runs later with the server's outcome.
                                client.post("http://api.example/gmc/httpinsert.php", params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Log.i(getClass().getSimpleName(), "Response: " + response);
                                        Toast.makeText(getApplicationContext(), R.string.potok, Toast.LENGTH_LONG).show();
                                        Intent q = new Intent(getApplicationContext(), SplashScreen.class);
                                        startActivity(q);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        Toast.makeText(getApplicationContext(), "Błąd wysyłki, spróbuj ponownie !", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // messFrom is the value loaded in onCreate. A number changed in
                            // preferences after that is not seen until the activity is recreated.
                            Log.i("numbers:", messFrom);
                            SmsManager sms= SmsManager.getDefault();
                            String SENT = "SMS_SENT";
                            if((messFrom != null) && !messFrom.isEmpty() ) {

                                // The PendingIntent wraps a broadcast with action SMS_SENT, which
                                // the system fires with the send result.
                                PendingIntent sentPI = PendingIntent.getBroadcast(getBaseContext(), 0,
                                        new Intent(SENT), 0);
                                sms.sendTextMessage(messFrom, null , "Potwierdzam !", sentPI,  null);
                                // The toast and navigation follow immediately and do not wait for
                                // that send result.
                                Toast.makeText(getApplicationContext(), R.string.potSmsOk, Toast.LENGTH_LONG).show();

                                Intent q = new Intent(getApplicationContext(), SplashScreen.class);
                                startActivity(q);
                                finish();

                            } else {
                                Toast.makeText(getApplicationContext(), "Brak numeru SMS do wysyłki !",Toast.LENGTH_LONG).show();
                            }
                        }

                    }});

                // Same flow as button1, but with callback "0" and a decline text. Here the
                // PendingIntent is built before the number check, though it is only used when a
                // number exists.
                button2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Start animation
                        final Animation aAnim = new AlphaAnimation(1, 0.8f);
                        v.startAnimation(aAnim);

                        if (cd.isConnectingToInternet() == true) {
                            try {
                                AsyncHttpClient client = new AsyncHttpClient();
                                RequestParams params = new RequestParams();
                                String callback = "0";
                                params.put("callback", callback);
                                params.put("userid", userId);
                                // Both buttons post to the same endpoint, so only the callback
                                // value tells a confirmation from a refusal.
                                client.post("http://api.example/gmc/httpinsert.php", params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String response) {
                                        Log.i(getClass().getSimpleName(), "Response: " + response);
                                        Toast.makeText(getApplicationContext(), R.string.odmowa, Toast.LENGTH_LONG).show();
                                        Intent q = new Intent(getApplicationContext(), SplashScreen.class);
                                        startActivity(q);
                                        finish();
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        Toast.makeText(getApplicationContext(), "Błąd wysyłki, spróbuj ponownie !", Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            SmsManager sms= SmsManager.getDefault();
                            String SENT = "SMS_SENT";
                            Log.i("numbers:",messFrom);
                            PendingIntent sentPI = PendingIntent.getBroadcast(getBaseContext(), 0,
                                    new Intent(SENT), 0);
                            if((messFrom != null) && !messFrom.isEmpty() ) {
                                sms.sendTextMessage(messFrom, null , "Odmawiam !", sentPI,  null);
                                Toast.makeText(getApplicationContext(), R.string.odmowaSmsOk, Toast.LENGTH_LONG).show();

                                Intent q = new Intent(getApplicationContext(), SplashScreen.class);
                                startActivity(q);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Brak numeru SMS do wysyłki !",Toast.LENGTH_LONG).show();
                            }
                        }

                   }});

	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu resource holding the settings and rate items handled below.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
	

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // Every item, including unknown ones, is reported as handled by returning true.
	        switch (item.getItemId()) {
	        case R.id.menu_settings:
	            settings();

                // FLAG_ACTIVITY_CLEAR_TOP reuses a MenuActivity already in the task and clears the
                // activities above it, instead of stacking a second copy.
                Intent settingsIntent = new Intent(getApplicationContext(), MenuActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(settingsIntent);
	            break;
	        case R.id.menu_rate:
	            onRateApp();
	            break;

	        default:
	            break;
	        }
	 
	        return true;
	    }

	    public void settings() {

	    }


	/**
	 * Sends the current coordinates, the GCM registration id as name, a fixed address value and
	 * gpsState as type. The reply is only logged and no failure handler is set. Any exception
	 * while building the request is printed and swallowed, so onCreate carries on.
	 */
	public void httpInsert(){
		
		final String regId = GCMRegistrar.getRegistrationId(getBaseContext());
	    final Calendar c = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss");
        final String strdate = sdf.format(c.getTime());
        try{
	        // Coordinates are sent as decimal strings from Double.toString; for example 52.23
	        // becomes "52.23".
	        String strLat = Double.toString(gps.getLatitude());
	        String strLng = Double.toString(gps.getLongitude());
            // gpsState reflects the GPS provider at call time, not the switch or the "wil"
            // preference.
            if(gps.canGetLocationGPS()){
                gpsState = "on";
            } else {
                gpsState = "off";
            }
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
			params.put("lat", strLat);
			params.put("lng", strLng);
            params.put("name", regId);
            params.put("address", "osp");
            params.put("type",gpsState );
            client.post("http://api.example/gmc/httpinsertadm.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.i(getClass().getSimpleName(), "Response: " + response);
                }
            });
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Offers the newer version named in the title, with Cancel to close the dialog and Update to
	 * open the store listing.
	 */
	public void update() {

        // Wrapped in runOnUiThread so the dialog is built on the main thread, whichever thread the
        // response handler calls it from.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(potwierdzenie.this);
                builder.setTitle(getString(R.string.appver) + currentVersion);
                builder.setMessage(R.string.appvercont).setCancelable(true).setNegativeButton(
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }

                        }).setPositiveButton(R.string.update,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The market scheme opens the store app. If no activity handles
                                // it, the web store page for the same package opens instead.
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.renlara")));
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.renlara")));
                                }
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

        /**
         * Returns the installed versionName, or null if the package lookup fails. A null here
         * makes checkForUpdate return false.
         */
        public String GetAppVersion() {
		    String versionName = null;
		    try {
		    PackageInfo _info = getBaseContext().getPackageManager().getPackageInfo(
		            getBaseContext().getPackageName(), 0);
		        versionName = _info.versionName;
		    } catch (PackageManager.NameNotFoundException e) {
		    	e.printStackTrace();
		    }
		    return versionName;
		    }
		
		/**
		 * Returns the installed versionCode, or -1 when the package lookup fails.
		 */
		public int GetVersionCode() {
			int versionCode = -1;
			try {
			PackageInfo _info = getBaseContext().getPackageManager().getPackageInfo(
			        getBaseContext().getPackageName(), 0);
			    versionCode = _info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		    return versionCode;
		}

        /**
         * Runs on the worker thread started in onCreate. It posts the app name, stores the reply
         * in appVer, and calls update when checkForUpdate finds the server version higher than
         * currentVersion.
         */
        void verCheck() {

            try {

                AsyncHttpClient client = new AsyncHttpClient();
                RequestParams params = new RequestParams();
                params.put("appName", "renlara");
                currentVersion = GetAppVersion();
                client.post("http://api.example/gmc/vercheck.php", params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        appVer = response;
                        Log.i(getClass().getSimpleName(), "Response 1: " + appVer);
                        Log.i(getClass().getSimpleName(), "Response 2: " + currentVersion);

                        if (checkForUpdate(currentVersion, appVer)) {
                            update();
                        }

                    }
                });

                // Dismissal is posted to the main thread right after the request is queued. The
                // progress dialog therefore closes before the server replies, and a slow reply can
                // open the update dialog later.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                    }
                });

            } catch (Exception e) {

                // If setting up the request throws, dismiss runs directly on this worker thread,
                // then the error alert is shown through runOnUiThread.
                dialog.dismiss();
                showAlert();
                System.out.println("Exception : " + e.getMessage());

            }
        }

           /**
            * Shows a non-cancelable error about the failed version check; its OK button only
            * closes the dialog.
            */
           public void showAlert(){

               runOnUiThread(new Runnable() {

                   public void run() {
                       AlertDialog.Builder builder = new AlertDialog.Builder(potwierdzenie.this);
                       builder.setTitle(R.string.error);
                       builder.setMessage(R.string.appverfail).setCancelable(
                               false).setPositiveButton("OK",
                               new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                   }
                               });
                       AlertDialog alert = builder.create();
                       alert.show();
                   }
               });
           }

           /**
            * Compares dotted version strings part by part as integers, with missing parts counting
            * as 0. For example, "1.2" against "1.10\n": the reply is trimmed and split into 1 and
            * 10, the first parts tie, then 2 < 10 returns true. "1.2.0" against "1.2" compares 0
            * with a missing 0 and returns false, as equal versions do.
            */
           public static boolean checkForUpdate(String existingVersion, String newVersion) {


               boolean isUpdate = false;
               // A null or empty string on either side means no update.
               if (TextUtils.isEmpty(existingVersion) || TextUtils.isEmpty(newVersion)) {
                   return isUpdate;
               }

               String[] oldVersionArray = existingVersion.split("\\.");
               // Only the server value is trimmed, since a response body may carry a trailing
               // newline that would spoil the last number.
               String[] newVersionArray = newVersion.trim().split("\\.");
               int length = Math.max(oldVersionArray.length, newVersionArray.length);
               // The loop runs to the longer length, so an extra trailing part still counts: "1.2"
               // against "1.2.1" reaches 0 < 1 and returns true.
               for (int i = 0; i < length; i++) {

                   int oldValue = 0;
                   try {
                       oldValue = Integer.parseInt(oldVersionArray[i]);
                   } catch (ArrayIndexOutOfBoundsException e) {
                   }
                   int newValue = 0;
                   try {
                       // A non-numeric part of the server version counts as 0, so "1.x" compares
                       // like "1.0".
                       newValue = Integer.parseInt(newVersionArray[i]);
                   } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
                   }
                   // the first differing part decides
                   if (oldValue < newValue) {
                       isUpdate = true;
                       break;
                   } else if (oldValue > newValue) {
                       break;
                   }
               }
               return isUpdate;
           }

       /**
        * Receives the result of the request made in onCreate. Without SEND_SMS the offline
        * fallback of both buttons cannot send, so a denial shows a toast and closes the activity.
        */
       @RequiresApi(api = Build.VERSION_CODES.M)
       public void onRequestPermissionsResult(int requestCode,
                                              @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
           UpdatePermissions();

           // Results for any other request code are ignored.
           if (requestCode == INITIAL_REQUEST) {
               if (!canSendSMS()) {
                   Toast.makeText(getApplicationContext(), "Wszystkie zezwolenia są wymagane !", Toast.LENGTH_LONG).show();
                   finish();
               }
           }
       }

       @RequiresApi(api = Build.VERSION_CODES.M)
       void UpdatePermissions() {
           canSendSMS();
       }

       /**
        * Back first asks for confirmation, and No just closes the dialog. Yes logs a power_off
        * analytics event, then runs the default back handling, which finishes the activity.
        */
       @Override
       public void onBackPressed() {
           new AlertDialog.Builder(this)
                   .setMessage("Czy naprawdę chcesz zamknąć aplikację?")
                   .setNegativeButton(android.R.string.no, null)
                   .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                       public void onClick(DialogInterface dialog, int id) {

                           Bundle params = new Bundle();
                           params.putString("pwr_button", "click");
                           mFirebaseAnalytics.logEvent("power_off", params);
                           // Qualified super call, because a plain super inside the anonymous
                           // listener would refer to the listener's own superclass.
                           potwierdzenie.super.onBackPressed();

                       }
                   }).create().show();
       }

       /**
        * Both answers store CountStop as 1. Only Yes also logs a rate_app event and opens the
        * store page for this package, falling back to the web page when no app handles the market
        * scheme.
        */
       public void onRateApp() {
           new AlertDialog.Builder(this).setIcon(R.drawable.google_play)
                   .setTitle("Uwaga:").setMessage("Oceń naszą aplikację !")
                   .setNegativeButton(R.string.notnow,
                           new DialogInterface.OnClickListener() {

                               @Override
                               public void onClick(DialogInterface dialog, int id) {

                                   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                   SharedPreferences.Editor editor = prefs.edit();
                                   editor.putInt("CountStop", 1);
                                   editor.apply();
                               }


                           }).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

               public void onClick(DialogInterface dialog, int id) {

                   SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                   SharedPreferences.Editor editor = prefs.edit();
                   editor.putInt("CountStop", 1);
                   editor.apply();

                   Bundle params = new Bundle();
                   params.putString("rate_app_btn", "click");
                   mFirebaseAnalytics.logEvent("rate_app", params);

                       try {
                           Uri uri = Uri.parse("market://details?id=" + getPackageName());
                           Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                           startActivity(goToMarket);
                       } catch (ActivityNotFoundException e) {
                           startActivity(new Intent(Intent.ACTION_VIEW,
                                   Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                   }

               }
           }).create().show();
       }
}
