/*
 * Fixed values for the live-video search: API_ENDPOINT is concatenated once at class load from
 * API_KEY and CHANNEL_ID, asking for that channel's live videos ordered by date.
 */
package br.com.melmetra.tvcamara.utils;

public class Constants {
	
	public static final String API_KEY = "YOUR_YOUTUBE_API_KEY";
	public static final String CHANNEL_ID = "UC-ZkSRh-7UEuwXJQ9UMCFJA";
	public static final String API_ENDPOINT = "https://www.googleapis.com/youtube/v3/search?key="+API_KEY+"&channelId="+CHANNEL_ID+"&part=snippet&type=video&eventType=live&order=date";
	public static final String YOUTUBE_ENDPOINT = "https://www.youtube.com/watch?v=";

}
