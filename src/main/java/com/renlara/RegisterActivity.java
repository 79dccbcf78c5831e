package com.renlara;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RegisterActivity extends AppCompatActivity {
    // Alert dialog manager
    AlertDialogManager alert = new AlertDialogManager();

    // Internet Connection detector
    ConnectionDetector cd;

    // UI elements
    EditText txtName,txtNumber;
    EditText txtEmail;
    Button btnRegister;
    TextView txtRemail;
    String deviceId;

    // registration server and GCM sender id
    static final String SERVER_URL = "http://alerts.example/gmc/register.php";
    static final String SENDER_ID = "YOUR_SENDER_ID";

    private FirebaseAnalytics mFirebaseAnalytics;
    private static final String[] INITIAL_PERMS={
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.SEND_SMS

    };
    private static final int INITIAL_REQUEST=1337;


    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canAccessFineLocation() {
        return(hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canAccessCoarseLocation() {
        return(hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canReadPhoneState() {
        return(hasPermission(Manifest.permission.READ_PHONE_STATE));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canReadAccounts() {
        return(hasPermission(Manifest.permission.READ_CONTACTS));
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canReceivedSMS() {
        return(hasPermission(Manifest.permission.RECEIVE_SMS));
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canSendSMS() {
        return(hasPermission(Manifest.permission.SEND_SMS));
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean hasPermission(String perm) {
        return(checkSelfPermission(perm)==PackageManager.PERMISSION_GRANTED);
    }
    ProgressDialog dialog = null;
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
        if (!canAccessCoarseLocation() || !canAccessFineLocation() || !canReadPhoneState() || !canReadAccounts() || !canReceivedSMS()||!canSendSMS()) {
             requestPermissions(INITIAL_PERMS, INITIAL_REQUEST);
        }
}
        deviceId = Settings.Secure.getString( getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("dev",deviceId );
        String regId = GCMRegistrar.getRegistrationId(this);

        mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
        //if user use already the app, do not show the register screen
        if (!regId.equals("")) {
            Intent i = new Intent(getApplicationContext(), potwierdzenie.class);
            startActivity(i);
            finish();
        }else{
        //register new user


            //show important message
            alert.showAlertDialog(RegisterActivity.this,
                    getString(R.string.important),
                    getString(R.string.beforeinstal),false);



        }
        //getaccounts from gmail*********

        String remail = "";
        TextView t = findViewById(R.id.textView1);
        try {
            Account[] accounts = AccountManager.get(RegisterActivity.this).getAccountsByType("com.google");

            for (Account account : accounts)
            {
                remail = account.name;

            }
        }

        catch (Exception e)
        {
            Log.i("Exception", "Exception:"+e);
        }
        t.setText(remail);
        Log.i("REMAIL", "MAILE:"+remail);

//************************
        cd = new ConnectionDetector(getApplicationContext());

        // server url and sender id must be configured
        if ((SERVER_URL.length() == 0) || (SENDER_ID.length() == 0)) {

            alert.showAlertDialog(RegisterActivity.this,
                    "Błąd konfiguracji!",
                    "Bład: server ip - sender id", false);

            return;
        }

        txtName = findViewById(R.id.txtName);
        txtEmail = findViewById(R.id.txtEmail);
        btnRegister = findViewById(R.id.btnRegister);
        txtRemail = findViewById(R.id.textView1);
        txtNumber = findViewById(R.id.txtNumber);

        txtRemail.setText(remail);

        txtName.requestFocus();
        btnRegister.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                String name = txtName.getText().toString();
                String email = txtEmail.getText().toString();

                // check internet

                if (!cd.isConnectingToInternet()) {
                    // if no internet

                    alert.showAlertDialog(RegisterActivity.this, "Problem z łączem internetowym", "Połącz się z siecią", false);
                    return;
                }

                if (name.trim().length() > 0 && email.trim().length() > 0) {

                    //start progress dialog
                    dialog = ProgressDialog.show(RegisterActivity.this,"", getString(R.string.wait), true);

                    new Thread(new Runnable() {
                        public void run() {
                            login();
                        }
                    }).start();
                } else {
                    // if fields are empty
                    alert.showAlertDialog(RegisterActivity.this, getString(R.string.regerror), getString(R.string.fillit),false);
                }

            }
        });
    }

    void login() {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("username", txtName.getText().toString().trim());
            params.put("password", txtEmail.getText().toString().trim());
            client.post("http://alerts.example/gmc/logincheckalert.php", params ,new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String response) {

                    String[] loginData = response.split(":");
                    String confirmation = loginData[0];
                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            //stop progress dialog
                            dialog.dismiss();
                        }
                    });
                    if(confirmation.equals("1")){
                        RegisterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //toast acces code
                                Toast.makeText(RegisterActivity.this.getBaseContext(), R.string.codeok, Toast.LENGTH_SHORT).show();
                            }
                        });
                        //Prepare the main intent
                        Intent mainIntent = new Intent(RegisterActivity.this.getBaseContext(), MainActivity.class);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        String name = txtName.getText().toString();
                        String email = txtEmail.getText().toString();
                        String remail = txtRemail.getText().toString();

                        String phoneNum = txtNumber.getText().toString();


                        //Pass the user data to the main activity intent
                        mainIntent.putExtra("deviceId", deviceId);
                        mainIntent.putExtra("remail", remail);
                        mainIntent.putExtra("name", name);
                        mainIntent.putExtra("email", email);

                        mainIntent.putExtra("phoneNum",phoneNum);

                        //end process and go to the next window
                        RegisterActivity.this.startActivity(mainIntent);
                        RegisterActivity.this.finish();
                    }else{
                        showAlert();
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    dialog.dismiss();
                    showAlert();
                }
            });
        }
        catch (Exception e) {
            dialog.dismiss();
            showAlert();
            System.out.println("Exception : "+e.getMessage());
        }
    }

    public void showAlert(){
        this.runOnUiThread(new Runnable() {
            public void run() {
                final AlertDialog.Builder dialog = new AlertDialog.Builder(RegisterActivity.this);
                dialog.setTitle(R.string.regerror1);
                dialog.setMessage(R.string.codefail).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int id) {
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        });

    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      UpdatePermissions();
        if (requestCode==INITIAL_REQUEST) {
            if (canReadAccounts() && canReadPhoneState() && canReceivedSMS() && canAccessCoarseLocation() && canAccessFineLocation()&&canSendSMS()) {
              startApp();
            } else {
              Toast.makeText(getApplicationContext(), getString(R.string.permReqInfo), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.M)
    void UpdatePermissions(){
        //weryfiacja uprawnień
       canSendSMS();
       canReadPhoneState();
        canReceivedSMS();
       canAccessCoarseLocation();
        canAccessFineLocation();
        canReadAccounts();
    }
    private void startApp() {

        Intent i = new Intent(this, RegisterActivity.class);
        startActivity(i);
        finish();
    }

}
