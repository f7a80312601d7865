/*
 * Hosts the app's single screen: it checks Google Play Services, applies the server theme color,
 * wires the navigation drawer and siddur modules, and shows either restored state or the main
 * fragment plus any launch intent. Settings load along one chain: installProvider runs the
 * security provider install asynchronously, then loadSettings fetches data, falls back to a cached
 * JSON copy in shared preferences, writes location and zmanim preferences, builds or refreshes the
 * drawer and finally runs the caller's callback. The shared cachedData field feeds handleUrl,
 * openSponsor and isDataReady, so those need a completed load. Every center-container navigation
 * passes through the replaceFragment override, which blocks internet-only fragments while offline.
 */
package com.lorlazo.app;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.security.ProviderInstaller;
import com.rustybrick.app.BaseActivity;
import com.rustybrick.app.FragmentOptions;
import com.rustybrick.app.RBFragment;
import com.rustybrick.data.DataStore;
import com.rustybrick.location.LocationInfo;
import com.rustybrick.modules.ActivityModuleActionBarDrawer;
import com.rustybrick.siddurlib.ActivityModuleSiddurLib;
import com.rustybrick.siddurlib.SiddurLibHost;
import com.rustybrick.siddurlib.ZmanimFragment;
import com.rustybrick.siddurlib.db.Tables;
import com.rustybrick.siddurlib.prefs.PrefKeys;
import com.rustybrick.testing.RBAppTestService;
import com.rustybrick.util.AppSetup;
import com.rustybrick.util.CommonUtils;
import com.rustybrick.util.DialogUtils;
import com.rustybrick.util.IOUtils;
import com.rustybrick.util.IntentUtils;
import com.rustybrick.web.client.WebCallback;
import com.rustybrick.web.client.WebResponse;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorlazo.app.api.ApiModels;
import com.lorlazo.app.api.DataService;
import com.lorlazo.app.model.AppData;
import com.lorlazo.app1584.R;

/**
 * Serves as the SiddurLibHost: the siddur module gets itself back through getSiddurModule and
 * reports its sync and cloud-loading progress through onSyncing and onLoadingCloudData.
 */
public class MainActivity extends BaseActivity implements SiddurLibHost {

    /**
     * Null until loadSettings or a saved-state restore fills it; written to the saved-state bundle
     * under "data" so it survives activity recreation.
     */
    public AppData cachedData;

    private DrawerLayout drawerLayout;
    private RelativeLayout loadingOverlay;

    public ActivityModuleActionBarDrawer drawerModule;
    private ActivityModuleSiddurLib siddurModule;

    /**
     * Read by the drawer module's isDrawerEnabled; while true, every drawer position reports
     * itself disabled.
     */
    private boolean navigationLocked;
    private TextView devOverlayText;

    /**
     * Must run after setContentView, because findViewById returns null before the layout is
     * inflated and showLoading/hideLoading would then dereference a null overlay.
     */
    private void bindViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        loadingOverlay = (RelativeLayout) findViewById(R.id.loadingOverlay);
        devOverlayText = (TextView) findViewById(R.id.tv_development_overlay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the center container before any fragment call, since showFragment and
        // showFragmentClass both target R.id.container_center.
        setMainContainer(R.id.container_center);

        // Crash reporting and app setup run before the Play Services check so they are active even
        // when onCreate returns early.
        Fabric.with(this, new Crashlytics());
        AppSetup.init(this, "shulcloudapp", 0, true);

        // Play services are required; stop here otherwise
        if (!checkPlayServices()) {
            // Returning here skips setContentView, so no views or modules exist; the dialog shown
            // by checkPlayServices finishes the activity when it is cancelled.
            return;
        }

        // Runs before setContentView; applyThemeColor checks the action bar for null, so a missing
        // bar only skips that part.
        applyThemeColor();
        setContentView(R.layout.activity_main);
        bindViews();

        // ToolbarClickListener maps toolbar view ids to actions, and this instance is exposed
        // through the public clickListener field.
        this.clickListener = new ToolbarClickListener();

        // Setup drawer module
        String siteTitle = "Demo Synagogue";
        // The anonymous subclass ignores the position and enables or disables every drawer item
        // together, based on navigationLocked.
        drawerModule = new ActivityModuleActionBarDrawer(this, drawerLayout, R.drawable.drawer_shadow, siteTitle) {
            @Override
            protected boolean isDrawerEnabled(int position) {
                return !navigationLocked;
            }
        };

        // Setup siddur module
        siddurModule = new ActivityModuleSiddurLib(this, savedInstanceState, null, true, false, false, 1, null, null);

        // Restores AppData from the bundle written by onSaveInstanceState; a missing key or a null
        // bundle leaves cachedData null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("data")) {
                Bundle bundle = savedInstanceState.getBundle("data");
                if (bundle != null) {
                    cachedData = AppData.fromBundle(AppData.class, bundle);
                }
            }
        }
        // The launch intent is handled only on a fresh start or a failed restore, so a recreated
        // activity with restored data does not reopen the same deep link.
        if (savedInstanceState == null || cachedData == null) {
            // Initial content
            showFragmentClass(MainFragment.class, null);

            if (getIntent() != null) {
                handleIntent(getIntent());
            }
        }
    }

    /**
     * A null theme color from settings leaves the default look; the task description color is set
     * only on API 21 and up, where setTaskDescription exists.
     */
    private void applyThemeColor() {

        Integer color = MyApplication.get(this).settings.getThemeColor();
        if (color != null) {

            if (getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setTaskDescription(new ActivityManager.TaskDescription("Demo Shul", null, color));
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // *****************************************************************************************************************
        // Ask for location permissions only if user hasn't been asked before
        // *****************************************************************************************************************

        int fineLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Either fine or coarse location counts as granted, so holding just one of them suppresses
        // the request.
        boolean havePermissions = (fineLocationPermission == PackageManager.PERMISSION_GRANTED) || (coarseLocationPermission == PackageManager.PERMISSION_GRANTED);
        if (!havePermissions) {
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
            // The flag is written right after the request, whatever the user answers, so later
            // starts never ask again even after a denial; request code 1 is passed through
            // unchanged.
            boolean havePermissionAsked = p.getBoolean("PREF_KEY_ASKED_FOR_LOCATION", false);
            if (!havePermissionAsked) {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("PREF_KEY_ASKED_FOR_LOCATION", true).apply();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        
        // A null intent is ignored, because handleIntent dereferences its argument.
        if (intent != null) {
            handleIntent(intent);
        }
    }
    
    /**
     * Returns true only when the intent carries a data URI; an intent with only a "uuid" extra is
     * still reported but returns false, and neither caller here uses the result.
     */
    private boolean handleIntent(Intent intent) {
        String intentString = null;
        if (intent.getData() != null) {
            intentString = intent.getData().toString();
        }
        
        String uuid = null;
        if (intent.getExtras() != null) {
            uuid = intent.getStringExtra("uuid");
        }
        if (uuid != null) {
            // Reports the notification open with the data string, which may be null, and passes no
            // callback, so the reply is ignored.
            DataService.notificationOpened(this, uuid, intentString).execute(null);
        }
        
        if (intentString != null) {
            if (intentString.startsWith("lorlazo://")) {
                String intentUrl = intentString.replace("lorlazo://", "http://");
                
                FragmentOptions fragmentOptions = new FragmentOptions().popBackStackTo(MainFragment.class.getName(), null);
                replaceFragment(R.id.container_center, UrlUtils.newFragment(intentUrl), fragmentOptions);
                
            } else {
                // Any other URI is handed to IntentUtils.openUrl instead of being shown in-app.
                IntentUtils.openUrl(this, intentString);
            }
            return true;
        }
        return false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written when no data has loaded, so onCreate then falls back to showing
        // MainFragment.
        if (cachedData != null) {
            Bundle bundle = cachedData.toBundle();
            outState.putBundle("data", bundle);
        }
    }
    
    @Override
    protected void onDestroy() {
        
        // Unregisters from the test service only when an instance exists.
        if (RBAppTestService.getInstance() != null) {
            RBAppTestService.unregister(this);
        }
        
        super.onDestroy();
    }
    
    /**
     * False until cachedData exists and its ready flag is set; handleUrl relies on this before
     * using urlTemplate.
     */
    public boolean isDataReady() {
        if (cachedData == null) {
            return false;
        }
        return cachedData.ready;
    }
    
    @Override
    public void onError(WebResponse error) {
        showError(error, false);
    }
    
    /**
     * Checks connectivity first: offline always shows the no-connection text, and online uses the
     * response's message, falling back to unknown_error when the response or its message is null.
     * With shouldTerminate the dialog cannot be cancelled and OK finishes the activity, which
     * loadSettings uses when no data can be obtained.
     */
    public void showError(WebResponse error, boolean shouldTerminate) {
        
        String title = getString(R.string.error);
        String msg = null;
        
        // Test internet first, then only show error proper if we have internet
        boolean online = CommonUtils.isOnline(this);
        if (online) {
            if (error != null) {
                msg = error.getErrorMessage(this);
            }
            if (msg == null) {
                msg = getString(R.string.unknown_error);
            }
        } else {
            msg = getString(R.string.no_internet_connection_found);
        }
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        if (shouldTerminate) {
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    
    /**
     * onOptionsItemSelected treats a visible overlay as busy and swallows menu taps.
     */
    public void showLoading() {
        loadingOverlay.setVisibility(View.VISIBLE);
    }
    
    public void hideLoading() {
        loadingOverlay.setVisibility(View.GONE);
    }
    
    
    // Play Services
    
    private boolean checkPlayServices() {
        // Any result other than SUCCESS shows a dialog and returns false, which makes onCreate
        // stop early.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            showPlayServicesError(googleAPI, result);
            return false;
        }
        return true;
    }
    
    /**
     * Both dialog paths end in finish() when cancelled. A user-resolvable error uses the Play
     * Services dialog with request code 0. Otherwise the OK button calls cancel(), which triggers
     * the same cancel listener and closes the activity.
     */
    private void showPlayServicesError(GoogleApiAvailability googleAPI, int result) {
        
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                MainActivity.this.finish();
            }
        };
        
        if (googleAPI.isUserResolvableError(result)) {
            Dialog errorDialog = googleAPI.getErrorDialog(this, result, 0);
            errorDialog.setOnCancelListener(onCancelListener);
            errorDialog.show();
        } else {
            // Old style dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.install_google_play));
            builder.setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.setOnCancelListener(onCancelListener);
            builder.create().show();
        }
    }
    
    @Override
    public ActivityModuleSiddurLib getSiddurModule() {
        return siddurModule;
    }
    
    /**
     * onSyncing and onLoadingCloudData drive the same overlay, so whichever reports false last
     * hides it, even if the other is still working.
     */
    @Override
    public void onSyncing(boolean loading) {
        setLoading(loading);
    }
    
    @Override
    public void onLoadingCloudData(boolean loadingCloudData) {
        setLoading(loadingCloudData);
    }
    
    public void setLoading(boolean working) {
        if (working) {
            showLoading();
        } else {
            hideLoading();
        }
    }
    
    // Security provider
    
    public void installProvider(final Runnable callback) {
        // On success the settings load proceeds with the same callback. On failure the overlay is
        // hidden, the Play Services dialog is shown for errorCode, and the callback never runs.
        ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstalled() {
                loadSettings(callback);
            }

            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                hideLoading();
                showPlayServicesError(GoogleApiAvailability.getInstance(), errorCode);
            }
        });
    }
    
    // Server Settings
    
    private void loadSettings(final Runnable callback) {
        // Runs on the WebCallback result; every branch below depends on cachedData being set at
        // this point.
        DataService.getData(this).execute(new WebCallback<ApiModels.DataResponse>() {
            
            @Override
            public void onResult(ApiModels.DataResponse dataResponse) {
                // On a null, failed or empty response, the last good payload stored under
                // PREF_KEY_DATA_CACHE is parsed instead; a parse error or a missing cache keeps
                // whatever cachedData already held, which may be data restored from saved state.
                if (dataResponse == null || dataResponse.hasError() || dataResponse.getData() == null) {
                    // Fall back to the cached data
                    SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    String cachedDataString = p.getString("PREF_KEY_DATA_CACHE", null);
                    if (cachedDataString != null) {
                        try {
                            JSONObject dataJson = new JSONObject(cachedDataString);
                            cachedData = AppData.fromJson(AppData.class, dataJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Save data in shared pref
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("PREF_KEY_DATA_CACHE", dataResponse.getData().toString()).apply();
                    // The payload is cached as its string form and parsed back with the same
                    // AppData.fromJson in the fallback branch, so both branches yield the same
                    // model.
                    cachedData = AppData.fromJson(AppData.class, dataResponse.getData());
                }

                // No live, cached or restored data leaves nothing to show, so a terminating error
                // is shown; dataResponse may be null here, which showError turns into the
                // unknown-error message.
                if (cachedData == null) {
                    showError(dataResponse, true);
                    return;
                }

                // Set the settings used to fetch data
                DataService.configure(MainActivity.this, cachedData.apiConfig);

                // Location
                LocationInfo loc = new LocationInfo();
                // The location is built entirely from server settings; latitude, longitude,
                // elevation and candleLightingOffset must be numeric strings, since Double.valueOf
                // and Integer.valueOf throw on anything else.
                loc.type = 1;
                loc.current = false;
                loc.automatic = false;
                loc.sourceType = 1;
                loc.editable = false;
                loc.name = cachedData.settings.name;
                loc.city = cachedData.settings.city;
                loc.state = cachedData.settings.state;
                loc.zip = cachedData.settings.zip;
                loc.country = cachedData.settings.country;
                loc.timeZone = cachedData.settings.timeZone;
                loc.latitude = Double.valueOf(cachedData.settings.latitude);
                loc.longitude = Double.valueOf(cachedData.settings.longitude);
                loc.elevation = Double.valueOf(cachedData.settings.elevation);
                // Only an exact "IL" country code marks the location as in Israel.
                loc.inIsrael = CommonUtils.stringsEqual(cachedData.settings.country, "IL");
                loc.candleLightingOffset = Integer.valueOf(cachedData.settings.candleLightingOffset);

                // Saved through a DataStore bound to the rb_location table, which is where the
                // siddur library stores locations.
                DataStore locationStore = new DataStore(Tables.rb_location.getTableName());
                locationStore.save(MainActivity.this, loc);

                // Ashkenaz settings
                boolean isAshkenazi = CommonUtils.stringsEqual(cachedData.settings.ashkenazi, "Y");
                // Stores "0" when settings.ashkenazi is exactly "Y" and "1" for any other value,
                // including null.
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("is_ashkenazis"), isAshkenazi ? "0" : "1").apply();

                // Apply the location once, on first load
                SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                // initial_loc_set makes setLocationMode(1) run only on the first successful load,
                // so later loads refresh the stored location without resetting the mode.
                boolean isInitialLoad = !sharedPreference.getBoolean("initial_loc_set", false);

                if(isInitialLoad) {
                    siddurModule.setLocationMode(1);
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("initial_loc_set", true).apply();
                }

                // Tzais formula
                if (cachedData.settings.tzaisFormula != null) {
                    // The formula name maps to a mode that is then reduced by one before storing.
                    // For example "getTzais" stores "0", "getTzais50" stores "4" and "getTzais95"
                    // stores "6". No name yields mode 6, and an unknown name keeps 1 and stores
                    // "0".
                    int mode = 1;
                    String tzaisFormula = cachedData.settings.tzaisFormula;
                    switch (tzaisFormula) {
                        case "getTzais":     mode = 1; break;
                        case "getTzais36":   mode = 2; break;
                        case "getTzais42":   mode = 3; break;
                        case "getTzais45":   mode = 4; break;
                        case "getTzais50":   mode = 5; break;
                        case "getTzais95":   mode = 7; break;
                        case "getTzais6":    mode = 8; break;
                        case "getTzais72":   mode = 9; break;
                    }
                    mode--;
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("tzais_formula"), Integer.toString(mode)).apply();
                }

                // Unlike the tzais value this one is not decremented: "getAlos72" stores "2" and
                // every other name stores "1".
                if (cachedData.settings.alosFormula != null) {
                    String zmanimFormula = cachedData.settings.alosFormula;
                    int mode = 1;
                    if (zmanimFormula.equals("getAlosHashachar")) {
                        mode = 1;
                    } else if (zmanimFormula.equals("getAlos72")) {
                        mode = 2;
                    } else {
                        mode = 1;
                    }

                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("zmanim_formula"), Integer.toString(mode)).apply();
                }
                
                // Tallis formula; any other value is stored as custom minutes
                if (cachedData.settings.tallisMinutes != null) {
                    // The known minute values map to formula "1" through "4" after the increment,
                    // for example "115" gives "2". Any other value, such as "90", is also saved as
                    // tallis_mins and selects formula "5".
                    String tallisMins = cachedData.settings.tallisMinutes;
                    int mode;
                    switch (tallisMins) {
                        case "0": mode = 0;  break;
                        case "115": mode = 1; break;
                        case "110": mode = 2; break;
                        case "100": mode = 3; break;
                        default:    mode = 4; break;
                    }
                    
                    if (mode == 4) {
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("tallis_mins"), tallisMins).apply();
                    }
                    
                    mode++;
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("tallis_formula"), Integer.toString(mode)).apply();
                }
                
                // Candlelighting offset mins
                if (cachedData.settings.candleLightingOffset != null && !CommonUtils.stringsEqual(cachedData.settings.candleLightingOffset, "0")) {
                    // A null or "0" offset leaves the previously stored preference untouched
                    // rather than clearing it; the havdalah offset below follows the same rule.
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("candlelighting_offset"), cachedData.settings.candleLightingOffset).apply();
                }

                // Havdalah offset mins
                if (cachedData.settings.havdalahOffset != null && !CommonUtils.stringsEqual(cachedData.settings.havdalahOffset, "0")) {
                    PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString(PrefKeys.key("havdalah_offset"), cachedData.settings.havdalahOffset).apply();
                }
                
                // Drawer
                Fragment drawerFragment = findFragment(R.id.container_leftDrawer);
                // The first load creates the drawer fragment and later loads refresh it; the cast
                // assumes container_leftDrawer only ever holds a LeftDrawerFragment.
                if (drawerFragment == null) {
                    replaceFragmentClass(R.id.container_leftDrawer, LeftDrawerFragment.class, null);
                } else {
                    ((LeftDrawerFragment) drawerFragment).refresh();
                }

                // Reached only after data was applied; the terminating-error path returns before
                // this point, so the callback does not run there.
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }
    
    
    // Custom menu handling
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        // While the loading overlay is visible, every menu item is consumed so navigation cannot
        // start mid-load.
        if (loadingOverlay.isShown()) {
            return true;
        }
        
        // Check rustybrick actionbar drawer
        if (getActionBarDrawerModule() != null && getActionBarDrawerModule().onOptionsItemSelected(item)) {
            return true;
        }
        
        // Falls through to the base class only when the drawer module did not handle the item.
        return super.onOptionsItemSelected(item);
    }
    
    
    // Internet speedbump message
    
    @Override
    public void replaceFragment(final int containerId, final Fragment fragment, final FragmentOptions options) {
        // Every replaceFragment call, including deep links and showFragment, passes here; a
        // BaseFragment that requires internet is dropped while offline after ensureInternet shows
        // its message.
        boolean canCall = true;
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).requiresInternet()) {
            canCall = ensureInternet();
        }
        if (canCall) {
            super.replaceFragment(containerId, fragment, options);
        }
    }
    
    /**
     * Shows a dialog and returns false when offline; callers must stop on false.
     */
    public boolean ensureInternet() {
        boolean online = CommonUtils.isOnline(this);
        if (!online) {
            DialogUtils.showMessage(this, "There has been an error", "Please check your internet connection and try again.", getString(android.R.string.ok));
            return false;
        }
        return true;
    }

    // Open the Shacharit PDF in a viewer, copying it from the assets first if needed
    private void openShacharitPdf() {
        // The bundled PDF is copied once into the app's external "Docs" directory and reused
        // afterwards.
        AssetManager assetsManager = getAssets();
        File shacharitDocument = new File(getExternalFilesDir("Docs"), "Shacharit.pdf");

        if (!shacharitDocument.exists()) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                inputStream = assetsManager.open("Shacharit.pdf");
                outputStream = new FileOutputStream(shacharitDocument);
                IOUtils.copy(inputStream, outputStream, null);
            } catch (Exception e) {
                Log.e("tag", String.valueOf(e.getMessage()));
                // A failed copy deletes the partial file so the next call copies again; the viewer
                // intent below is still launched even then.
                shacharitDocument.delete();
            } finally {
                // Both streams are closed in finally whether the copy succeeded or threw.
                IOUtils.closeQuietly(inputStream);
                IOUtils.closeQuietly(outputStream);
            }
        }

        Intent shareIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(shacharitDocument);
        shareIntent.setDataAndType(uri, "application/pdf");
        // startActivitySafely is given the message text for the case where no app can open a PDF.
        IntentUtils.startActivitySafely(this, shareIntent, "No applications found to open PDF");
    }

    /**
     * Keywords are matched first and in this order, so they never reach URL handling. The siddur
     * page URL opens the local PDF only while offline; online it falls through to the generic
     * branch. A null url matches nothing and does nothing. The sponsor keyword reads cachedData
     * directly and so needs loaded settings.
     */
    public void handleUrl(String url, boolean openExternal) {
        if (CommonUtils.stringsEqual(url, "contact")) {
            openContact();
        } else if (CommonUtils.stringsEqual(url, "donate")) {
            openDonate();
        } else if (CommonUtils.stringsEqual(url, "website") || CommonUtils.stringsEqual(url, "seemore")) {
            openWebsite();
        } else if (CommonUtils.stringsEqual(url, "myaccount")) {
            openMyAccount();
        } else if (CommonUtils.stringsEqual(url, "share")) {
            shareApp();
        } else if (CommonUtils.stringsEqual(url, "zmanim")) {
            openZmanim();
        } else if (CommonUtils.stringsEqual(url, "calendar")) {
            openCalendar();
        } else if (CommonUtils.stringsEqual(url, "sponsor")) {
            openSponsor();
        } else if (CommonUtils.stringsEqual(url, "otherapps")) {
            openOtherApps();
        } else if(!CommonUtils.isOnline(this)
                && "http://www.congregation.example/siddur.html".equals(url)) {
            openShacharitPdf();
        } else if (url != null) {
            if (openExternal) {
                if (isDataReady() && cachedData.urlTemplate != null) {
                    // External links are wrapped in the server's urlTemplate once data is ready,
                    // for example template "T?to=URLREPLACE" with url "page" gives "T?to=page",
                    // and fixQuery then normalises the query separators.
                    url = cachedData.urlTemplate.replace("URLREPLACE", url);
                    url = ImageResolver.fixQuery(url, "?", "&");
                }
                IntentUtils.openUrl(getContext(), url);
            } else {
                // In-app URLs go through showFragment and so through the internet check in
                // replaceFragment.
                showFragment(UrlUtils.newFragment(url));
            }
            
        }
    }
    
    // Fragment Shortcuts
    
    private void showFragment(RBFragment fragment) {
        // center container
        replaceFragment(R.id.container_center, fragment, null);
    }
    
    /**
     * Uses replaceFragmentClass with the class and its arguments rather than a fragment instance.
     */
    private void showFragmentClass(Class<? extends RBFragment> fragmentCls, Bundle args) {
        // center container
        replaceFragmentClass(R.id.container_center, fragmentCls, args);
    }

    // actions
    
    private void openSponsor() {
        // sponsorUrl wins when non-empty; otherwise altSponsorUrl is used, and nothing opens when
        // both are empty or null.
        String url = null;
        if (!TextUtils.isEmpty(cachedData.settings.sponsorUrl)) {
            url = cachedData.settings.sponsorUrl;
        } else {
            url = cachedData.settings.altSponsorUrl;
        }
        if (!TextUtils.isEmpty(url)) {
            showFragment(UrlUtils.newFragment(url));
        }
    }
    
    private void openCalendar() {
        // config.baseUrl is concatenated directly, so it must end with a path separator for this
        // URL to be valid; openMyAccount and shareApp rely on the same rule.
        String url = MyApplication.get(this).config.baseUrl + "cal.php?view=week";
        showFragment(UrlUtils.newFragment(url));
    }

    private void openOtherApps() {
        // Opens the fixed other-apps page in-app through showFragment.
        String url = "http://www.developer.example/" + "android.php#jewish";
        showFragment(UrlUtils.newFragment(url));
    }
    
    /**
     * Unknown view ids are ignored. handleClick is public so an action can be triggered by id
     * without a View.
     */
    public class ToolbarClickListener implements View.OnClickListener {
        
        @Override
        public void onClick(View view) {
            handleClick(view.getId());
        }
        
        public void handleClick(int id) {
            switch (id) {
                case R.id.tvShareAlt:
                    shareApp();
                    break;
                case R.id.tvSponsor:
                    openSponsor();
                    break;
                case R.id.ivPoweredByLorlaZo:
                    // This link opens through IntentUtils.openUrl instead of an in-app fragment.
                    IntentUtils.openUrl(MainActivity.this, "https://www.platform.example/");
                    break;
                default:
                    break;
            }
        }
    }

    public ToolbarClickListener clickListener;
    
    private void shareApp() {
        // With the base URL "B/", the shared text becomes "Check out Demo Synagogue's mobile app!
        // B/getapp".
        IntentUtils.shareText(this, null, String.format("Check out %s's mobile app! %sgetapp", "Demo Synagogue", MyApplication.get(this).config.baseUrl));
    }
    
    private void openContact() {
        showFragmentClass(ContactUsFragment.class, null);
    }
    
    private void openMyAccount() {
        String url = MyApplication.get(this).config.baseUrl + "members/my-account.php";
        showFragment(UrlUtils.newFragment(url));
    }
    
    private void openZmanim() {
        // Zmanim is a siddur library fragment rather than a web page, so it does not depend on any
        // URL.
        showFragment(ZmanimFragment.newInstance(false));
    }
    
    private void openDonate() {
        showFragmentClass(DonateFragment.class, null);
    }
    
    private void openWebsite() {
        // "website" and "seemore" both select drawer item 3 instead of loading a URL here, so the
        // drawer decides what that item shows.
        drawerModule.selectItem(3);
    }
    
    
    @Override
    public String getScreenName() {
        // Returns a fixed name, so renaming the class leaves it unchanged.
        return "MainActivity";
    }
    
    
}
