package com.renlara;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MainActivity extends AppCompatActivity {
    ProgressDialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // user data from RegisterActivity
        Intent i = getIntent();
        String phoneNum = i.getStringExtra("phoneNum");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("phoneNum", phoneNum);
        editor.apply();

        GCMRegistrar.register(this, RegisterActivity.SENDER_ID);
        String regId = GCMRegistrar.getRegistrationId(this);

        dialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.wait), true);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("regId", regId);
        params.put("name", i.getStringExtra("name"));
        params.put("email", i.getStringExtra("email"));
        params.put("remail", i.getStringExtra("remail"));
        params.put("deviceId", i.getStringExtra("deviceId"));
        params.put("phoneNum", phoneNum);
        client.post(RegisterActivity.SERVER_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                Log.i(getClass().getSimpleName(), "Response: " + response);
                dialog.dismiss();
                startActivity(new Intent(getApplicationContext(), potwierdzenie.class));
                finish();
            }
        });
    }
}
