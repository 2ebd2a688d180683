/*
 * Background task that reports whether the device is online and a host name resolves, passing the
 * boolean to PingInterface in onPostExecute. It checks connectivity first and tries the lookup
 * only when that check passes; otherwise the result is false.
 */
package com.brivotro.misgana;

import android.content.Context;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import java.net.InetAddress;

public class Pinger extends AsyncTask<Void, Void, Boolean> {
    Context context;
    PingInterface pingInterface;

    public Pinger(Context context, PingInterface pingInterface) {
        this.context = context;
        this.pingInterface = pingInterface;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean toreturn = false;
        if(Helper.checkConnection(context)) {
            // Network access is allowed on this thread for the lookup, and enableDefaults
            // afterwards replaces that policy.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
            StrictMode.setThreadPolicy(policy);
            try {
                // Any lookup that returns without throwing sets true; an unknown host throws and
                // leaves false.
                if (!InetAddress.getByName("service.example").equals("")) {
                    toreturn = true;
                }
            } catch(Exception ex){
                Log.d("TAG", "error" + ex.getMessage());
                ex.printStackTrace();
            }
            StrictMode.enableDefaults();
        }
        return toreturn;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // With no listener the result is dropped.
        if (pingInterface != null) {
            pingInterface.onResult(result);
        }
    }
}
