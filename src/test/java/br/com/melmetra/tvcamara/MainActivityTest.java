/*
 * Drives the app end to end under Robolectric against StandInServer, which each test starts on a
 * free local port and points the app at through system properties. Both the YouTube search and the
 * website pages come from files a test writes before starting the activity.
 */
package br.com.melmetra.tvcamara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import br.com.melmetra.tvcamara.utils.Constants;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Each job of the app, started through MainActivity against the stand-in server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * These are the alternative streams the list ends with; rows after the live videos must open
     * these links in this order.
     */
    private static final String TV1 = "http://stream2.camara.gov.br:8134/tv1/manifest.m3u8";
    private static final String TV2 = "http://stream2.camara.gov.br:8134/tv2/manifest.m3u8";

    /**
     * Each test gets a new folder, and that folder is the server's data folder.
     */
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = standin.StandInServer.start(0, data.getRoot());
        String host = "127.0.0.1:" + server.getAddress().getPort();
        // Swaps the googleapis.com origin for the local server and keeps the path and query, so
        // Utils.doGetRequest reaches the server's search handler.
        System.setProperty("api.endpoint", Constants.API_ENDPOINT.replace("https://www.googleapis.com", "http://" + host));
        // The JVM's HTTP connections go through the server as a proxy, so the website requests
        // land there too, each served the page named by its lnk parameter.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // System properties live for the whole JVM, so they are cleared before tests that run
        // later.
        System.clearProperty("api.endpoint");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private void write(String name, String content) throws Exception {
        // UTF-8 matches the charset StandInServer announces, which keeps accented text such as
        // "Câmara" intact.
        Files.write(new File(data.getRoot(), name).toPath(), content.getBytes("UTF-8"));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 1000 rounds of queued main-looper tasks, each followed by a 5 ms pause for
        // background work. That gives about five seconds before the final check fails the test.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts the app and waits for its channel list. */
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.stream_list);
        // The list gets its adapter once the background lookup is done, so waiting on it lets
        // callers read a finished list.
        await(() -> list.getAdapter() != null);
        return activity;
    }

    private String click(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.stream_list);
        list.performItemClick(null, position, position);
        // getNextStartedActivity removes the intent it returns, so each click reads the intent
        // that this click started.
        return shadowOf(activity).getNextStartedActivity().getStringExtra("link");
    }

    private String page(MainActivity activity, int menu, int webView) throws InterruptedException {
        shadowOf(activity).clickMenuItem(menu);
        await(() -> activity.findViewById(webView) != null && !ShadowDialog.getLatestDialog().isShowing());
        WebView view = activity.findViewById(webView);
        // Returns the HTML last passed to loadDataWithBaseURL, or null when the page loaded none,
        // as with a missing page.
        return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void liveVideosComeFirstThenTheAlternatives() throws Exception {
        // Worked case: the server keeps only rows of Constants.CHANNEL_ID whose third field is
        // "live", which drops "past" and "other". It then sorts them newest first, giving new (Dec
        // 10) before old (Dec 1). Two live rows plus two alternatives make four.
        write("videos", "old," + Constants.CHANNEL_ID + ",live,2026-12-01T10:00:00Z\n"
                + "past," + Constants.CHANNEL_ID + ",none,2026-12-15T10:00:00Z\n"
                + "new," + Constants.CHANNEL_ID + ",live,2026-12-10T10:00:00Z\n"
                + "other,UCother,live,2026-12-14T10:00:00Z\n");
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.stream_list);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Transmissão Ao Vivo 1", list.getAdapter().getItem(0));
        assertEquals("Transmissão Ao Vivo 2", list.getAdapter().getItem(1));
        assertEquals("Transmissão alternativa 1", list.getAdapter().getItem(2));
        assertEquals("Transmissão alternativa 2", list.getAdapter().getItem(3));
        assertEquals(Constants.YOUTUBE_ENDPOINT + "new", click(activity, 0));
        assertEquals(TV2, click(activity, 3));
    }

    @Test
    public void withoutLiveVideosOnlyTheAlternativesShow() throws Exception {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.stream_list);
        // With no videos file the search returns an empty items array, which leaves just the two
        // alternatives.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(TV1, click(activity, 0));
    }

    @Test
    public void rotatingWhileTheLookupRunsStillShowsTheList() throws Exception {
        List<Runnable> lookups = new ArrayList<>();
        // Lookups handed to the AsyncTask executor are stored rather than run, so the activity can
        // be recreated while they are pending.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate();
        // The held lookups run only now, after the first activity is gone, and the recreated
        // activity's list must still fill.
        lookups.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ListView) controller.get().findViewById(R.id.stream_list)).getAdapter().getCount());
    }

    @Test
    public void offlineShowsTheNoInternetToast() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is checked right after setup with no waiting, so the toast is already shown and the
        // list still has no adapter.
        assertEquals("Você está sem Internet no momento. Tente novamente mais tarde.", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) activity.findViewById(R.id.stream_list)).getAdapter());
    }

    @Test
    public void playersOpenTheirLink() {
        Intent intent = new Intent().putExtra("link", Constants.YOUTUBE_ENDPOINT + "abc");
        YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        assertEquals(Constants.YOUTUBE_ENDPOINT + "abc", shadowOf((WebView) content(youtube)).getLastLoadedUrl());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("link", TV1)).setup().get();
        ShadowVideoView player = shadowOf((VideoView) content(video));
        assertEquals(TV1, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void institutionalPageShowsItsCleanedContent() throws Exception {
        // The server serves this page for the lnk value INSTITUCIONAL. The expected output drops
        // the menu, the h1.documentFirstHeading title, the video element and the br, and keeps the
        // paragraph text.
        write("INSTITUCIONAL.html", "<div id=menu>Menu</div><div id=content><h1 class=documentFirstHeading>Título</h1>"
                + "<p>A TV Câmara<br>transmite</p><video>Sem vídeo</video></div>");
        MainActivity activity = start();
        String shown = page(activity, R.string.oque, R.id.webViewWhat);
        assertTrue(shown, shown.contains("<p>A TV Câmaratransmite</p>"));
        assertFalse(shown, shown.contains("Menu") || shown.contains("Título") || shown.contains("Sem vídeo"));
    }

    @Test
    public void missingInstitutionalPageLoadsNothing() throws Exception {
        // With no file the server answers 404, and the fragment then loads nothing into its
        // WebView.
        assertNull(page(start(), R.string.oque, R.id.webViewWhat));
    }

    @Test
    public void scheduleShowsTodaysDay() throws Exception {
        String today = new SimpleDateFormat("ddMMyyyy").format(new Date());
        // MainActivity passes the day as d/M/yyyy, for example "5/3/2026", but the div id uses
        // ddMMyyyy, "05032026". Only a matching conversion shows "Hoje" and leaves the other div
        // out.
        write("PROGRAMACAO-DIARIA-TV-CAMARA.html", "<div id=01012000>Ontem</div><div id=" + today + ">Hoje</div>");
        String shown = page(start(), R.string.programacao, R.id.webView);
        assertTrue(shown, shown.contains("Hoje"));
        assertFalse(shown, shown.contains("Ontem"));
    }
}
