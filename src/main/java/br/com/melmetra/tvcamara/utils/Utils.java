/*
 * Static network helpers: isOnline reports whether a connected network exists, doGetRequest
 * fetches the search response body, and parseYoutubeApiJSON turns that body into watch links. The
 * last two give null or a shorter list rather than throwing.
 */
package br.com.melmetra.tvcamara.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class Utils {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when no network is active, which counts as offline here.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Returns the body of the YouTube search, or null when the request fails. The api.endpoint
	 * setting replaces Constants.API_ENDPOINT.
	 */
	public static String doGetRequest() {
		try {
			// ignoreContentType lets Jsoup return a JSON body; without it Jsoup throws for the
			// non-HTML type, and the catch below would turn that into null.
			return Jsoup.connect(System.getProperty("api.endpoint", Constants.API_ENDPOINT))
					.ignoreContentType(true).execute().body();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns a watch link for each video of a YouTube Data API search response, in its order.
	 */
	public static List<String> parseYoutubeApiJSON(String json) {
		List<String> links = new ArrayList<String>();
		try {
			JSONArray items = new JSONObject(json).getJSONArray("items");
			for (int i = 0; i < items.length(); i++)
				links.add(Constants.YOUTUBE_ENDPOINT + items.getJSONObject(i).getJSONObject("id").getString("videoId"));
		} catch (JSONException e) {
			// An item lacking id.videoId stops the loop here, so the list keeps only the links
			// found before it.
			e.printStackTrace();
		}
		return links;
	}
}
