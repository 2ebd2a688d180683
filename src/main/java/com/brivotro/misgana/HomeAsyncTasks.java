/*
 * Fetches data over the network on AsyncTask worker threads and reports the result to the
 * NetworkCallback passed as the first execute argument. Each task posts an api_key form through
 * the OkHttp client inherited from HomeInit and parses the reply with Helper.parseJson. It then
 * hands the object, or null, to onPostExecute on the main thread, the only place the callback
 * fires. UpdatesLoader also saves the reply with saveAppData and records last_update in the
 * preferences before reporting success. LyricsLoader asks for the lyrics of Player.activeMusic and
 * passes the reply on unchanged. As inner classes, both tasks hold a reference to the enclosing
 * activity.
 */
package com.brivotro.misgana;

import android.os.AsyncTask;
import android.util.Log;

import java.net.URL;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

//Here I have all my AsyncTasks for networking / data sync activities

public class HomeAsyncTasks extends HomeInit{

    //fetches the latest content and saves it
    class UpdatesLoader extends AsyncTask<NetworkCallback, String, JSONObject> {

        /**
         * Callback taken from the first execute argument. onPostExecute reports to it on the main
         * thread.
         */
        NetworkCallback postInit;
        /**
         * Runs on a worker thread, which is why the blocking execute call is allowed here; nothing
         * in this method may touch views.
         */
        @Override
        protected JSONObject doInBackground(NetworkCallback... callbacks) {
            // execute must receive at least one NetworkCallback, or this index throws.
            postInit=callbacks[0];
            JSONObject json=null;
            URL url = Helper.apiUrl("updates");
            Log.w("TAG", "request"+url.toString());
            RequestBody formBody = new FormBody.Builder().add("api_key", "YOUR_API_KEY").build();
            Request request = new Request.Builder().url(url).post(formBody).build();
            // Any failure, including a body that is not JSON, leaves json null, which
            // onPostExecute reports as failed().
            try {
                // execute blocks until a reply arrives and does not throw on an HTTP error status,
                // so an error reply's body still goes to parseJson.
                Response response = client.newCall(request).execute();
                json = Helper.parseJson(response.body().string());

            } catch (Exception e) {
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);

            // postInit was assigned in doInBackground, which always finishes before this runs, so
            // it is set by now.
            if(response==null) postInit.failed();
            else{
                // Stored in seconds, e.g. 1700000000123 ms becomes 1700000000.
                long currentTime = System.currentTimeMillis()/1000;
                // last_update is written only when saving succeeds, so a failed save keeps the
                // previous stamp.
                if(saveAppData(response)) {
                    sharedPreferencesEditor.putLong("last_update", currentTime);
                    // apply() queues the write and returns at once.
                    sharedPreferencesEditor.apply();
                    postInit.success(response);
                }
                else{
                    postInit.failed();
                }
            }
        }
    }

    //loads the lyrics of the active track
    class LyricsLoader extends AsyncTask<NetworkCallback, String, JSONObject> {
        /**
         * Plays the same role as postInit: it is set in doInBackground and used in onPostExecute.
         */
        NetworkCallback postLyrics;
        @Override
        protected JSONObject doInBackground(NetworkCallback... callbacks) {
            postLyrics=callbacks[0];
            JSONObject json=null;
            // With no active track there is nothing to fetch. Returning null makes onPostExecute
            // call failed().
            if(Player.activeMusic == null) return null;
            // The string Helper.lyricsUrl builds from the track's code is resolved by apiUrl, just
            // as "updates" is in UpdatesLoader.
            URL url = Helper.apiUrl(Helper.lyricsUrl(Player.activeMusic.code));
            Log.w("TAG", "request"+url.toString());
            RequestBody formBody = new FormBody.Builder().add("api_key", "YOUR_API_KEY").build();
            Request request = new Request.Builder().url(url).post(formBody).build();
            try {
                Response response = client.newCall(request).execute();
                json = Helper.parseJson(response.body().string());
            } catch (Exception e) {
                // Failures are logged here, while UpdatesLoader does not log them; json stays null
                // either way.
                Log.w("TAG", e);
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            super.onPostExecute(response);

            // Exactly one of failed or success is called per run.
            if(response==null) postLyrics.failed();
            else{
                postLyrics.success(response);
            }
        }
    }
}
