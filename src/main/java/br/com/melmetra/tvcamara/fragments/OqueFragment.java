/*
 * Shows an institutional page inside a WebView, with a banner ad below it. SiteTask downloads the
 * page with Jsoup off the main thread and keeps only the div with id content. It strips video
 * tags, elements of class documentFirstHeading and line breaks, then passes the result through
 * Jsoup.clean with the relaxed whitelist before loading it. The progress dialog is a fragment
 * field because onPreExecute opens it and onPostExecute must close it on both the success and the
 * failure path.
 */
package br.com.melmetra.tvcamara.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import br.com.melmetra.tvcamara.R;
import br.com.melmetra.tvcamara.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;

public class OqueFragment extends Fragment{

    WebView webview;
    private AdView adView;
    private ProgressDialog progress;
    
    private String link = "http://www.camara.leg.br/internet/tvcamara/default.asp?lnk=INSTITUCIONAL&selecao=INSTITUCIONAL";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       View v = inflater.inflate(R.layout.fragment_what, container, false);

       webview = (WebView) v.findViewById(R.id.webViewWhat);
       // The ad further down is requested whether or not the page fetch is started.
       if(Utils.isOnline(getActivity()))
    	   new SiteTask().execute();
       else
    	   Toast.makeText(getActivity(), "Você está sem Internet no momento. Tente novamente mais tarde.", 
    			   Toast.LENGTH_LONG).show();
       
       // Advertisements
       adView = (AdView) v.findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();

		adView.loadAd(adRequest);

       return v;
   }
    
    private class SiteTask extends AsyncTask<Void, String, Document>{

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(getActivity(), null, "Carregando...");
			super.onPreExecute();
		}

		@Override
		protected Document doInBackground(Void... params) {
			Document doc = null;
			try {
				// Any IOException leaves doc null, which onPostExecute treats as a failed load.
				doc = Jsoup.connect(link).get();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return doc;
		}
    	
		@Override
		protected void onPostExecute(Document result) {
			
			// The fragment left its activity (a rotation, say) before the page came: its dialog is gone.
			if(getActivity() == null)
				return;
			
			// The page could not be loaded
			if(result == null){
				progress.dismiss();
				return;
			}
			
			Element ele = result.select("div#content").first();
			
			ele.getElementsByTag("video").remove();
			ele.getElementsByClass("documentFirstHeading").remove();
			ele.getElementsByTag("br").remove();
			
			webview.getSettings().setJavaScriptEnabled(true);
			// Passing link as the base URL both to clean and to the WebView lets relative links
			// and images in the kept fragment resolve against the original site.
			webview.loadDataWithBaseURL(link, Jsoup.clean(ele.toString(), link, Whitelist.relaxed()), "text/html", "UTF-8", null);
			
			progress.dismiss();
			
			super.onPostExecute(result);
		}
    	
    }
}
