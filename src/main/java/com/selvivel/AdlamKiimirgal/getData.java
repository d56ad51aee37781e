/*
 * Background task that downloads the text at the URL given as its first argument and returns it as
 * one string. doInBackground opens an HttpURLConnection, reads the body line by line into a
 * StringBuilder and disconnects in finally. onPostExecute receives the result on the UI thread and
 * has no body.
 */
package com.selvivel.AdlamKiimirgal;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class getData extends AsyncTask<String, String, String> {

    private HttpURLConnection urlConnection;

    @Override
    protected String doInBackground(String... args){

        StringBuilder result = new StringBuilder();

        try {
            URL url = new URL(args[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            Log.d("NOTE", "got here");
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));

            String line;
            // readLine strips line endings, so a body of "1\n2" comes back as "12".
            while((line = reader.readLine()) != null){
                result.append(line);
                Log.d("NOTE2", "over here");
            }



        } catch (Exception e){
            // Any failure lands here, including a malformed URL, no network, or execute() called
            // with no argument; the text read so far is returned, which may be none.
            e.printStackTrace();
            Log.d("NOTE3", "no interwebs");
        } finally {
            // connection is still null when the URL could not be opened
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }



        return result.toString();
    }

    @Override
    protected void onPostExecute(String result){
    }

}
