/*
 * Shows one day's schedule, taken from a programme page, inside a WebView. Callers create it with
 * newInstance, which stores a slash-separated date string in the arguments. When the device is
 * online, onCreateView starts SiteTask, which downloads the whole page with Jsoup off the main
 * thread. Back on the main thread, the task picks the div whose id is built from that date, cleans
 * it with the relaxed whitelist and loads it. The arguments must be set before the view is
 * created, since the task reads them when it finishes.
 */
package br.com.melmetra.tvcamara.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import br.com.melmetra.tvcamara.R;
import br.com.melmetra.tvcamara.utils.Utils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class ProgramacaoFragment extends Fragment{

    public static final String ID = "id";
    private WebView webview;
    private ProgressDialog progress;
    /**
     * Static, so the last selected elements are shared by every instance of this fragment.
     */
    private static Elements ele;
    
    private String link = "http://www.camara.gov.br/internet/tvcamara/?lnk=PROGRAMACAO-DIARIA-TV-CAMARA&selecao=PROGRAMACAO";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       View v = inflater.inflate(R.layout.fragment_programacao, container, false);

       webview = (WebView) v.findViewById(R.id.webView);
       // Consume move events so the page does not scroll
       webview.setOnTouchListener(new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
             // Returning false for taps and other actions lets the WebView still handle them.
             return (event.getAction() == MotionEvent.ACTION_MOVE);
		}
       });
       if(Utils.isOnline(getActivity()))
    	   new SiteTask().execute();
       else
    	   Toast.makeText(getActivity(), "Você está sem Internet no momento. Tente novamente mais tarde.", 
    			   Toast.LENGTH_LONG).show();
       
       return v;
   }
    
    public static ProgramacaoFragment newInstance(String id) {
        ProgramacaoFragment myFragment = new ProgramacaoFragment();

        Bundle args = new Bundle();
        args.putString(ID, id);
        myFragment.setArguments(args);

        return myFragment;
    }
    
    private class SiteTask extends AsyncTask<Void, String, Document>{

		@Override
		protected void onPreExecute() {
			progress = ProgressDialog.show(getActivity(), null, "Carregando programação...");
			super.onPreExecute();
		}

		@Override
		protected Document doInBackground(Void... params) {
			Document doc = null;
			try {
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
			
			// A date of 5/3/2015 splits into 5, 3 and 2015; the first two parts are padded to 05
			// and 03 and the selector becomes div#05032015.
			String[] date = getArguments().getString(ID).split("/");
			
			if(Integer.parseInt(date[0]) < 10)
				date[0] = "0"+date[0];
			
			if(Integer.parseInt(date[1]) < 10)
				date[1] = "0"+date[1];
			
			// If no div has that id, select returns an empty list and the WebView is given empty
			// content.
			ele = result.select("div#"+date[0]+date[1]+date[2]);
			
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadDataWithBaseURL(link, Jsoup.clean(ele.toString(), link, Whitelist.relaxed()), "text/html", "UTF-8", null);
			
			progress.dismiss();
			
			super.onPostExecute(result);
		}
    	
    }
}
