/*
 * Shows a list of live streams to pick from and opens the chosen one in a player activity, with a
 * banner ad below. When the device is online, onCreateView starts GetStreams, which runs the
 * live-video search off the main thread and turns each entry into a numbered label. Back on the
 * main thread it appends two fixed fallback entries and fills the list. The videos field, set only
 * when the lookup found at least one entry, is what onItemClick uses to map a row position back to
 * a link, so live entries must come first and the two fallbacks last.
 */
package br.com.melmetra.tvcamara.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.melmetra.tvcamara.R;
import br.com.melmetra.tvcamara.VideoActivity;
import br.com.melmetra.tvcamara.YoutubeActivity;
import br.com.melmetra.tvcamara.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class CanaisFragment extends Fragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Links from the last successful lookup, in the same order as the first rows of the list;
	 * stays null when the lookup failed or found nothing.
	 */
	private List<String> videos;
	private AdView adView;
	
	private ListView streams;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_channel, container, false);
		
		streams = (ListView) v.findViewById(R.id.stream_list);
		streams.setOnItemClickListener(this);
		
		// Offline, no task runs and the list never gets an adapter, so there are no rows to click.
		if(Utils.isOnline(getActivity()))
			new GetStreams().execute();
		else
			Toast.makeText(getActivity(), "Você está sem Internet no momento. Tente novamente mais tarde.", 
					Toast.LENGTH_LONG).show();
		
		initAds(v);
		
		return v;
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent i;
		if(videos != null){
			// Fallback rows follow the live entries: with two live links, positions 0 and 1 open
			// in YoutubeActivity, 2 opens the first fallback and 3 the second.
			if(position == videos.size()){
				i = new Intent(getActivity(), VideoActivity.class);
				i.putExtra("link", "http://stream2.camara.gov.br:8134/tv1/manifest.m3u8");
			}else if(position == (videos.size() +1)){
				i = new Intent(getActivity(), VideoActivity.class);
				i.putExtra("link", "http://stream2.camara.gov.br:8134/tv2/manifest.m3u8");
			}else{
				i = new Intent(getActivity(), YoutubeActivity.class);
				i.putExtra("link", videos.get(position));
			}
		}else{
			// Without live links only the two fallback rows exist, at positions 0 and 1.
			i = new Intent(getActivity(), VideoActivity.class);
			if(position == 0)
				i.putExtra("link", "http://stream2.camara.gov.br:8134/tv1/manifest.m3u8");
			else
				i.putExtra("link", "http://stream2.camara.gov.br:8134/tv2/manifest.m3u8");
		}
			
		getActivity().startActivity(i);
		
	}
	
	/*
	 * Async Task que consulta a API Youtube e retorna a lista de vídeos ao vivo do canal da TV Câmara
	 */
	
	private class GetStreams extends AsyncTask<Void, Void, List<String>>{
		
		private ProgressDialog progress;
		private List<String> names;

		@Override
		protected void onPreExecute() {
			
			// Created on the main thread before doInBackground fills it; AsyncTask makes those
			// writes visible when onPostExecute reads the list.
			names = new ArrayList<String>();
			
			progress = ProgressDialog.show(getActivity(), null, getString(R.string.loading_streams));
			
		}
		
		@Override
		protected List<String> doInBackground(Void... params) {
			String result = Utils.doGetRequest();
			
			List<String> list = null;
			if(result != null){
				list = Utils.parseYoutubeApiJSON(result);
				
				// An empty result is turned into null so that onPostExecute leaves videos unset
				// and the click mapping uses the fallback-only layout.
				if(list.size() > 0){
					for(int i=0; i<list.size(); i++)
						names.add("Transmissão Ao Vivo "+(i+1));
				}else
					list = null;
			}
			
			return list;
		}
		
		@Override
		protected void onPostExecute(List<String> links) {
			
			// The fragment left its activity (a rotation, say) before the lookup ended: its dialog is gone.
			if(getActivity() == null)
				return;
			
			if(links != null)
				videos = links;
			
			names.add("Transmissão alternativa 1");
			names.add("Transmissão alternativa 2");
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, android.R.id.text1, names){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);

					//Changes the text color
					TextView tv = (TextView) view.findViewById(android.R.id.text1);
					tv.setTextColor(Color.BLACK);

					return view;
				}
			};
			
			streams.setAdapter(adapter);
			
			progress.dismiss();
			
		}
		
	}
	
	private void initAds(View view){
    	adView = (AdView) view.findViewById(R.id.adView);
    	
    	// The emulator is registered as a test device, so ads requested there are test ads.
    	AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
    	adView.loadAd(adRequest);
    }
	
}
