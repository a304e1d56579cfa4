/*
 * Fetches the category list from one fixed backend URL and turns the JSON reply into CategoryModle
 * objects. getData first checks connectivity through isInternetConnected, which uses the
 * application context held by MyApplication. It then either issues an asynchronous GET, passing
 * the reply to the caller's handler, or shows a toast. The caller later passes the received
 * JSONObject to responseCategory, which builds the list.
 */
package com.ek.nakhish.chaose_magic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.ek.nakhish.chaose_magic.utils.CategoryModle;
import com.ek.nakhish.chaose_magic.utils.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerManager {

    public static String api = "http://backend.example/dhabadhabati/index.php?id=chaos_magic";



    /**
     * One client is shared by every request made through this class.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void getData(Context context, JsonHttpResponseHandler httpResponseHandler) {
        if (isInternetConnected()) {
            // Nothing is returned here; the reply or failure reaches the caller only through the
            // handler's callbacks.
            client.get(context, api, httpResponseHandler);

        } else {
            Toast.makeText(context, "No Internet Connection! Please check your internet connection and try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scans every network entry and returns true if any entry of type WIFI or MOBILE is connected;
     * connections of any other type leave both flags at 0, so the result is false.
     */
    public static boolean isInternetConnected() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = manager.getAllNetworkInfo();
        int flagWifi = 0;
        int flagMobile = 0;

        for (int i = 0; i < info.length; i++) {
            if (info[i].getTypeName().equalsIgnoreCase("WIFI")) {
                if (info[i].isConnected()) {
                    flagWifi = 1;
                }
            }
            if (info[i].getTypeName().equalsIgnoreCase("MOBILE")) {
                if (info[i].isConnected()) {
                    flagMobile = 1;
                }
            }
        }
        return flagMobile != 0 || flagWifi != 0;
    }


    /**
     * Reads up to maxLength entries from the "result" array, copying ID, tile and description into
     * each model; if "result" is missing or not an array, the outer catch returns an empty list.
     */
    public static ArrayList<CategoryModle> responseCategory(JSONObject response, int maxLength) {
        ArrayList<CategoryModle> arrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = response.getJSONArray("result");
            // Caps the count at the array size: with 4 entries, maxLength 10 becomes 4, while
            // maxLength 2 stays 2, and a negative value reads nothing.
            if (maxLength >= jsonArray.length())                      // Set limit
            {
                maxLength = jsonArray.length();
            }
            for (int i = 0; i < maxLength; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                CategoryModle categoryModle = new CategoryModle();
                // Each field has its own try, so a missing key leaves only that field unset and
                // the item is still added.
                try{
                    categoryModle.setId(jsonObject.getString("ID"));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try{
                    categoryModle.setTitle(jsonObject.getString("tile"));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                try{
                    categoryModle.setDesc(jsonObject.getString("description"));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                arrayList.add(categoryModle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }



}
