/*
 * Drives MainActivity end to end under Robolectric against one data server from stubs/. The server
 * is shared by the whole class, started on a free port before the first test and stopped after the
 * last. Each test calls start, which sets the shared config's baseUrl and can seed the data cache
 * in shared preferences. It then builds the activity and pumps the main looper until the drawer
 * fragment or an error dialog shows. Helpers read the centre fragment, its WebView's last URL, the
 * next started intent and dialog text. offline removes the active network for the no-internet
 * paths.
 */
package com.lorlazo.app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;
import com.lorlazo.app.model.AppData;
import com.lorlazo.app1584.R;
import com.rustybrick.siddurlib.ZmanimFragment;
import com.rustybrick.siddurlib.prefs.PrefKeys;
import com.rustybrick.util.DateUtils;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import server.DataServer;

/** The app as Android starts it, its data from the stubs/ data server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A page URL that handleUrl loads as is when online; offline the same URL starts a PDF viewer
     * instead.
     */
    static final String SIDDUR = "http://www.congregation.example/siddur.html";
    static HttpServer server;
    /**
     * Ends in "/" so DataService can append api/data directly.
     */
    static String liveUrl;
    /**
     * Set by start. Recreation swaps the activity, so a test reassigns activity from the
     * controller afterwards.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DataServer.start(0, new File("stubs/server/data.json"));
        liveUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    static MyApplication app() {
        return MyApplication.get(RuntimeEnvironment.getApplication());
    }

    static JSONObject data() throws Exception {
        // Reads the same file the server serves, so a test can edit a copy and seed it as the
        // cache.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8)).getJSONObject("data");
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the app with its data from baseUrl (or an earlier load's cache) and waits for the load. */
    MainActivity start(String baseUrl, JSONObject cache, Intent intent) {
        app().config.baseUrl = baseUrl;
        if (cache != null) {
            // commit writes synchronously, so the cache is in place before the activity's onCreate
            // runs.
            prefs().edit().putString("PREF_KEY_DATA_CACHE", cache.toString()).commit();
        }
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Either outcome ends the wait: the drawer fragment once data is on hand, or an alert
        // dialog when the load failed with no cache.
        waitFor(() -> activity.findFragment(R.id.container_leftDrawer) != null || ShadowAlertDialog.getLatestAlertDialog() != null);
        // Drops intents started during launch so started() later returns only the ones the test
        // caused.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    MainActivity start() {
        return start(liveUrl, null, null);
    }

    static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of 20 ms, about 10 s. Each round runs queued main-looper tasks so
        // results of the real HTTP exchange get delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle and check; the test fails here if the condition never came true.
        idle();
        assertTrue(done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment shown() {
        // Idling first commits pending fragment transactions before the lookup.
        idle();
        return activity.findFragment(R.id.container_center);
    }

    String page() {
        // Valid only while the centre fragment's view is a WebView; otherwise the cast throws.
        return shadowOf((WebView) shown().getView()).getLastLoadedUrl();
    }

    Intent started() {
        // Idling first lets click handlers start their intents. This returns null when nothing was
        // started, as the offline donate check expects.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    void offline() {
        // The offline checks below depend on there being no active network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static GridLayoutManager.SpanSizeLookup spans(RecyclerView grid) {
        // The grid must use a GridLayoutManager for this cast to hold.
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanSizeLookup();
    }

    @Test
    public void startShowsHomeWithDatesParshaSponsorAndGrid() {
        start();
        // At start the title is this name; once the drawer opens it reads "Demo Synagogue", as the
        // drawer test checks.
        assertEquals("Sample Congregation", activity.getSupportActionBar().getTitle());
        // Both dates are compared with today formatted the same way, so the check holds on any
        // day.
        assertEquals(DateUtils.DISPLAY_DATE_FORMAT.format(new Date()), text(R.id.tvEnglishDate));
        assertEquals(new HebrewDateFormatter().format(new JewishCalendar()), text(R.id.tvHebrewDateEng));
        // Only non-emptiness is checked, since the parsha depends on the current week.
        assertFalse(text(R.id.tvParsha).isEmpty() || text(R.id.tvParshaHeb).isEmpty());
        assertEquals("Kiddush this Shabbos\nsponsored by the Cohen family", text(R.id.tvSponsor));
        RecyclerView grid = activity.findViewById(R.id.navGrid);
        // 13 cells come from the nav items; cell 12 takes 3 spans and cell 11 takes one.
        assertEquals(13, grid.getAdapter().getItemCount());
        assertEquals(1, spans(grid).getSpanSize(11));
        assertEquals(3, spans(grid).getSpanSize(12));
        TextView overlay = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvItemOverlay);
        assertEquals("$", overlay.getText().toString());
        // Cell 0 opens the contact screen.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(shown() instanceof ContactUsFragment);
    }

    @Test
    public void lightHeaderStyleShowsItsImagesAndColours() {
        app().theme.headerStyle = "light_imageHeader";
        // Cutting the nav items to 12 makes cell 11 the last one, and it still takes a single
        // span.
        app().navItems = Arrays.copyOf(app().navItems, 12);
        start();
        // getCreatedFromResId tells which drawable resource the header image was made from.
        assertEquals(R.drawable.header, shadowOf(((ImageView) activity.findViewById(R.id.ivHeader)).getDrawable()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.light_bg), ((ColorDrawable) activity.findViewById(R.id.layRoot).getBackground()).getColor());
        // The unboxing expects the settings asset to give an accent colour, and the footer
        // background must equal it.
        assertEquals((int) app().theme.getAccentColor(), ((ColorDrawable) activity.findViewById(R.id.layFooter).getBackground()).getColor());
        assertEquals(1, spans(activity.findViewById(R.id.navGrid)).getSpanSize(11));
    }

    @Test
    public void loadSavesZmanimPreferencesAndZmanimFollowThem() {
        start();
        // After the load, the server's formula settings are expected to be stored as these codes.
        assertEquals("8", prefs().getString(PrefKeys.key("tzais_formula"), null));
        assertEquals("2", prefs().getString(PrefKeys.key("zmanim_formula"), null));
        assertEquals("5", prefs().getString(PrefKeys.key("tallis_formula"), null));
        assertEquals("18", prefs().getString(PrefKeys.key("candlelighting_offset"), null));
        activity.handleUrl("zmanim", false);
        // The zmanim screen is a single TextView whose first line is the loaded congregation name.
        String zmanim = ((TextView) shown().getView()).getText().toString();
        assertTrue(zmanim, zmanim.startsWith("Demo Synagogue\n"));
        // Each check is a difference in minutes between two times read from the zmanim text.
        assertEquals(72, minutes(zmanim, "Tzais") - minutes(zmanim, "Sunset"));
        assertEquals(45, minutes(zmanim, "Sunrise") - minutes(zmanim, "Misheyakir"));
        assertEquals(50, minutes(zmanim, "Havdalah") - minutes(zmanim, "Sunset"));
        assertEquals("Zmanim", activity.getSupportActionBar().getTitle());
    }

    static int minutes(String zmanim, String name) {
        Matcher m = Pattern.compile(name + ": (\\d+):(\\d+) ([AP])M").matcher(zmanim);
        assertTrue(name, m.find());
        // Converts 12-hour h:mm AM/PM to minutes after midnight. "7:05 PM" gives 7 % 12 * 60 + 5 +
        // 720 = 1145, and "12:10 AM" gives 0 * 60 + 10 = 10.
        return Integer.parseInt(m.group(1)) % 12 * 60 + Integer.parseInt(m.group(2)) + (m.group(3).equals("P") ? 720 : 0);
    }

    @Test
    public void serverDownFallsBackToTheCacheAndItsFormulas() throws Exception {
        JSONObject cache = data();
        // The cache uses other formula names, so the stored codes differ from those of a live
        // load.
        cache.getJSONObject("settings").put("tzaisFormula", "getTzais6").put("alosFormula", "getAlosHashachar")
                .put("tallisMinutes", "115").put("havdalahOffset", "0");
        cache.getJSONObject("info").put("sponsorBanner", "");
        // "none/" makes the server answer api/data with an error, so the activity falls back to
        // the cache.
        start(liveUrl + "none/", cache, null);
        assertEquals("7", prefs().getString(PrefKeys.key("tzais_formula"), null));
        assertEquals("1", prefs().getString(PrefKeys.key("zmanim_formula"), null));
        assertEquals("2", prefs().getString(PrefKeys.key("tallis_formula"), null));
        // These two keys are expected to stay unset for this cache.
        assertNull(prefs().getString(PrefKeys.key("tallis_mins"), null));
        assertNull(prefs().getString(PrefKeys.key("havdalah_offset"), null));
        // With an empty sponsorBanner, the sponsor line shows this shorter text.
        assertEquals("Sponsored by the Cohen family", text(R.id.tvSponsor));
    }

    @Test
    public void drawerRefreshesAfterEachLoad() throws Exception {
        JSONObject cache = data();
        cache.getJSONObject("info").put("name", "Cached Shul").put("sponsorBanner", "").put("sponsor", "");
        String stoppedServer;
        // Binding and closing a loopback socket yields a port nobody listens on. The load then
        // fails by refused connection, and the cache is used.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            stoppedServer = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        start(stoppedServer, cache, null);
        // Banner and sponsor are both empty, so the sponsor line is blank.
        assertEquals("", text(R.id.tvSponsor));
        // ScrollView, then the rows layout, then row 0, which is the bold name row.
        TextView name = (TextView) ((ViewGroup) ((ViewGroup) activity.findFragment(R.id.container_leftDrawer).getView()).getChildAt(0)).getChildAt(0);
        assertEquals("Cached Shul", name.getText().toString());
        // Pointing back at the live server and leaving contact for home is expected to load again.
        // The wait shows the drawer name refreshed from that load.
        app().config.baseUrl = liveUrl;
        activity.handleUrl("contact", false);
        shown();
        activity.onBackPressed();
        waitFor(() -> name.getText().toString().equals("Demo Synagogue"));
        assertTrue(text(R.id.tvSponsor).startsWith("Kiddush"));
    }

    @Test
    public void neitherServerNorCacheShowsTheErrorAndEnds() {
        start(liveUrl + "none/", null, null);
        // The server's error for the unknown path is shown, and confirming it finishes the
        // activity.
        assertEquals("No data for /none/api/data", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handleUrlRoutesEachKeyword() {
        start();
        // navItems[3] comes from the settings asset; website and seemore both open its url.
        String website = app().navItems[3].url;
        // Each keyword maps to a page built from the base URL or a fixed address, and a full URL
        // loads as is.
        String[][] pages = {{"website", website}, {"seemore", website}, {"myaccount", liveUrl + "members/my-account.php"},
                {"calendar", liveUrl + "cal.php?view=week"}, {"sponsor", "http://www.congregation.example/sponsor.php"},
                {"otherapps", "http://www.developer.example/android.php#jewish"}, {SIDDUR, SIDDUR}};
        for (String[] urlAndPage : pages) {
            activity.handleUrl(urlAndPage[0], false);
            assertEquals(urlAndPage[1], page());
        }
        activity.handleUrl("donate", false);
        assertTrue(shown() instanceof DonateFragment);
        activity.handleUrl("zmanim", false);
        assertTrue(shown() instanceof ZmanimFragment);
        // external=true sends the link out wrapped in go.php. The link's own "?" has become "&",
        // the result fixQuery gives for "?" and "&".
        activity.handleUrl("http://www.shiurim.example/list?topic=parsha", true);
        assertEquals("http://www.congregation.example/go.php?app=1584&url=http://www.shiurim.example/list&topic=parsha", started().getDataString());
        activity.handleUrl("share", false);
        // share starts a chooser instead of showing a page.
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
    }

    @Test
    public void offlineOpensTheSiddurPdfAndBlocksPages() {
        start();
        // Online, onError(null) gives the generic message; the same call offline, at the end,
        // gives the no-connection one.
        activity.onError(null);
        assertEquals(activity.getString(R.string.unknown_error), dialogMessage());
        offline();
        activity.handleUrl(SIDDUR, false);
        // The started intent points at a non-empty local file typed as PDF.
        Intent pdf = started();
        assertEquals("application/pdf", pdf.getType());
        assertTrue(new File(pdf.getData().getPath()).length() > 0);
        activity.handleUrl("calendar", false);
        // calendar needs the internet, so offline it only shows this message and home stays in
        // place.
        assertEquals("Please check your internet connection and try again.", dialogMessage());
        assertTrue(shown() instanceof MainFragment);
        activity.onError(null);
        assertEquals(activity.getString(R.string.no_internet_connection_found), dialogMessage());
    }

    @Test
    public void contactFormatsTheAddressHidesEmptyRowsAndShowsTheMarker() {
        start();
        activity.handleUrl("contact", false);
        shown();
        // Street lines come first, then city, state and zip on one line, with the country code
        // last.
        assertEquals("123 Main Street\nSuite 2\nTeaneck, NJ 07666 US", text(R.id.tvAddress));
        assertTrue(text(R.id.mapView).contains("Marker: Demo Synagogue (40.8932, -74.0116)"));
        activity.findViewById(R.id.tvPhone).performClick();
        assertEquals("tel:201-555-0100", started().getDataString());
        activity.findViewById(R.id.tvEmail).performClick();
        assertEquals("office@congregation.example", started().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        activity.findViewById(R.id.tvWebSite).performClick();
        assertEquals("http://www.congregation.example/", started().getDataString());
        activity.findViewById(R.id.tvDirections).performClick();
        // Directions start a chooser wrapping a navigation intent with latitude,longitude.
        assertEquals("google.navigation:q=40.8932,-74.0116", ((Intent) started().getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        AppData.Info info = activity.cachedData.info;
        // "GBR" is shown as "UK", and the empty phone hides its row.
        info.country = "GBR";
        info.phone = "";
        activity.handleUrl("contact", false);
        shown();
        assertEquals("123 Main Street\nSuite 2\nTeaneck, NJ 07666 UK", text(R.id.tvAddress));
        assertEquals(View.GONE, activity.findViewById(R.id.tvPhone).getVisibility());
        // A null country is dropped together with its separating space.
        info.country = null;
        activity.handleUrl("contact", false);
        shown();
        assertEquals("123 Main Street\nSuite 2\nTeaneck, NJ 07666", text(R.id.tvAddress));
        // With no city and empty street lines, the whole address view is hidden.
        info.city = null;
        info.address1 = "";
        info.address2 = "";
        activity.handleUrl("contact", false);
        shown();
        assertEquals(View.GONE, activity.findViewById(R.id.tvAddress).getVisibility());
    }

    @Test
    public void donateFillsTheAmountIntoTheDonateUrl() {
        start();
        activity.handleUrl("donate", false);
        shown();
        TextView sponsor = activity.findViewById(R.id.tvSponsor);
        assertTrue(sponsor.getText().toString().contains("youth program"));
        String links = "";
        // Collects every link span on the sponsor text. The trailing space in each check stops a
        // longer URL from matching.
        for (URLSpan link : ((Spanned) sponsor.getText()).getSpans(0, sponsor.length(), URLSpan.class)) {
            links += link.getURL() + " ";
        }
        assertTrue(links, links.contains("/youth.php ") && links.contains("mailto:office@congregation.example "));
        LinearLayout amount36 = activity.findViewById(R.id.layout36);
        assertEquals("$36", ((TextView) amount36.getChildAt(0)).getText().toString());
        amount36.performClick();
        // Each amount is appended to donateUrl as amount=.
        assertEquals("http://www.congregation.example/donate.php?amount=36", started().getDataString());
        activity.findViewById(R.id.layoutOtherAmount).performClick();
        // "Other amount" asks for a value in a dialog and uses it the same way.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etAmt)).setText("75");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("http://www.congregation.example/donate.php?amount=75", started().getDataString());
        offline();
        amount36.performClick();
        // Offline, tapping an amount starts nothing.
        assertNull(started());
    }

    @Test
    public void deepLinksOpenInTheAppAndNotificationsReachTheServer() {
        // A custom-scheme link carrying a notification uuid.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("lorlazo://www.congregation.example/events.php")).putExtra("uuid", "n-42");
        start(liveUrl, null, link);
        // The same path is loaded over http inside the app.
        assertEquals("http://www.congregation.example/events.php", page());
        // The uuid reaches the server's notification endpoint, which DataServer records in
        // reports.
        waitFor(() -> DataServer.reports.stream().anyMatch(r -> r.contains("uuid=n-42")));
        activity.onBackPressed();
        // Back from the link's page returns home.
        assertTrue(shown() instanceof MainFragment);
        // An https link arriving on the running activity is handed to another app instead.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.org/news")));
        assertEquals("https://www.example.org/news", started().getDataString());
    }

    @Test
    public void footerSharesAndOpensTheSponsorAndPoweredBy() {
        start();
        activity.findViewById(R.id.tvShareAlt).performClick();
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is built from the info name and the base URL plus "getapp".
        assertEquals("Check out Demo Synagogue's mobile app! " + liveUrl + "getapp", share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.ivPoweredByLorlaZo).performClick();
        assertEquals("https://www.platform.example/", started().getDataString());
        // With sponsorUrl empty, tapping the sponsor line opens this page in the app.
        activity.cachedData.settings.sponsorUrl = "";
        activity.findViewById(R.id.tvSponsor).performClick();
        assertEquals("http://www.congregation.example/kiddush.php", page());
    }

    @Test
    public void overlayIgnoresTheMenuAndTheDrawerOpensRowThree() {
        start();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        RoboMenuItem home = new RoboMenuItem(android.R.id.home);
        // While syncing, the loading overlay shows and the home menu item is consumed without
        // opening the drawer.
        activity.onSyncing(true);
        assertTrue(activity.findViewById(R.id.loadingOverlay).isShown());
        assertTrue(activity.onOptionsItemSelected(home));
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        // Once loading ends, the same item opens the drawer.
        activity.onLoadingCloudData(false);
        activity.onOptionsItemSelected(home);
        // A second of looper time runs the drawer animation, and computeScroll then settles it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("Demo Synagogue", activity.getSupportActionBar().getTitle());
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findFragment(R.id.container_leftDrawer).getView()).getChildAt(0);
        // Child 4 is navItems[3] because child 0 is the name row.
        rows.getChildAt(4).performClick();
        assertEquals(app().navItems[3].url, page());
    }

    @Test
    public void dataSurvivesRecreation() {
        start();
        activity.handleUrl("contact", false);
        shown();
        // recreate destroys and rebuilds the activity; the cached data and the centre fragment are
        // expected to survive.
        controller.recreate();
        // The controller now holds a new activity instance.
        activity = controller.get();
        assertEquals("Demo Synagogue", activity.cachedData.info.name);
        assertTrue(shown() instanceof ContactUsFragment);
    }

    @Test
    public void locationPermissionIsAskedOnlyOnce() {
        start();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A second start in the same test must not ask again, so the first request is remembered
        // across activities.
        start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
