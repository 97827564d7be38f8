/*
 * Hosts the navigation drawer and swaps calculator, checklist, timer, settings and other screens
 * into the container view. It records each chosen menu id in AppConfig so that onResumeFragments
 * can rebuild that screen through selectFragment. onCreate loads the shared data singletons,
 * starts the consent check, loads or hides the banner ad, and wires up the drawer toggle and
 * navigation listener. The consent callbacks store a 1 or 0 flag in AppPreferences, which loadAds
 * later reads to decide whether to ask for non-personalized ads. The share menu item captures the
 * container as a bitmap, saves it and sends it through a FileProvider URI.
 */
package com.welberio.phototools.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import app.config.AppConfig;
import app.config.ViewIds;
import app.dof.DofTabFragment;
import dof.data.DofData;
import app.ui.expeqcalc.ExposureEqCalcFragment;
import app.exposure.data.ExposureValues;
import app.photo.core.fov.FovCalculatorFragment;
import app.fov.data.CameraData;
import app.exposure.ui.MainTabsFragment;
import app.exposure.store.NdFilters;
import app.photo.core.startrail.StarTrailCalcFragment;
import app.timelapse.TimelapseFragment;
import app.consent.ConsentRecord;
import app.consent.ConsentStatus;
import app.consent.GDPR;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.welberio.phototools.checklist.ChecklistFragment;
import com.welberio.phototools.countdown.CountdownTimerFragment;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.settings.SettingsFragment;
import com.welberio.phototools.sunrisesunsetcalc.SunCalcFragment;
import com.welberio.phototools.utilities.ActionBarHelper;
import com.welberio.phototools.utilities.AdHelper;
import com.welberio.phototools.utilities.ActivityHelper;
import com.welberio.phototools.utilities.AppLogger;
import com.welberio.phototools.utilities.AppPreferences;
import com.welberio.phototools.utilities.GdprHelper;
import com.welberio.phototools.utilities.LocaleUtils;
import com.welberio.phototools.utilities.PlayStoreUtils;
import com.welberio.phototools.utilities.ScreenshotHelper;

import java.io.File;
import java.util.HashMap;

public final class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        DofTabFragment.TabHostCallbacks,
        TimelapseFragment.Callbacks,
        ChecklistFragment.ChecklistFragmentCallback,
        GDPR.ConsentCallback,
        MainTabsFragment.ActivityCallbacks {

    /**
     * Lazily created map from a view id to the View found for it, filled only by findCachedView.
     * It uses raw types, so the keys are boxed Integers.
     */
    private HashMap viewCache;

    /**
     * Shows the screen of the given navigation item.
     *
     * @param menuItemId id of the selected navigation item
     */
    private void selectFragment(int menuItemId) {
        FragmentTransaction ft;
        String title;

        // The title stays the app name only for nav_get_pro, which opens the store and adds
        // nothing to the transaction. Every other branch sets its own title.
        title = getString(R.string.app_name); //set default title
        // Handle navigation
        ft = getSupportFragmentManager().beginTransaction();
        // nav_get_pro is not stored as the selected index. A later onResumeFragments therefore
        // re-shows the last real screen instead of opening the store again.
        if (menuItemId != R.id.nav_get_pro) {
            AppConfig.INSTANCE.setSelectedIndex(menuItemId);
            AppLogger.INSTANCE.log(MainActivity.class.getSimpleName(),
                    "Save selected fragment="+menuItemId);
        }

        // Ids that match no case, including -1, fall through to the depth of field screen. For
        // example, a stored index that matches no menu item still shows DofTabFragment.
        switch(menuItemId) {
            case R.id.nav_sec:
                title = getString(R.string.nd_calculator);
                ft.replace(R.id.container, new MainTabsFragment());
                break;
            case R.id.nav_eec:
                title = getString(R.string.exposure_equivalent_calculator);
                ft.replace(R.id.container, new ExposureEqCalcFragment());
                break;
            case R.id.nav_stc:
                title = getString(R.string.anti_star_trail_calculator);
                ft.replace(R.id.container, new StarTrailCalcFragment());
                break;
            case R.id.nav_TLC:
                title = getString(R.string.timelapse_calculator);
                ft.replace(R.id.container, new TimelapseFragment());
                break;
            case R.id.nav_checklist:
                title = getString(R.string.checklists);
                ft.replace(R.id.container, new ChecklistFragment());
                break;
            case R.id.nav_countdown:
                title="Countdown Timer";
                final CountdownTimerFragment countdownTimerFragment = new CountdownTimerFragment();
                Bundle bundle = new Bundle();

                //set the default timer length
                bundle.putLong("EXTRAS_TIMER", 20L*1);
                countdownTimerFragment.setArguments(bundle);

                ft.replace(R.id.container, countdownTimerFragment);

                break;
            case R.id.nav_settings:
                title = getString(R.string.settings);
                ft.replace(R.id.container, new SettingsFragment());
                break;
            case R.id.nav_sunset:
                title = getString(R.string.sunset_calculator);
                ft.replace(R.id.container, new SunCalcFragment());
                break;
            case R.id.nav_fov:
                title = getString(R.string.fov_calculator);
                ft.replace(R.id.container, new FovCalculatorFragment());
                break;
            case R.id.nav_more_apps:
                title = getString(R.string.find_more_photography_apps);
                ft.replace(R.id.container, new MoreAppsFragment());
                break;

            case R.id.nav_dofCalc:
            case -1:
            default: //default is Depth of Field Calculator
                title = getString(R.string.dof_calculator);
                ft.replace(R.id.container, new DofTabFragment());
                break;

            case R.id.nav_get_pro:
                PlayStoreUtils.INSTANCE.openStore(MainActivity.this, "PRO", null);
                break;
        }
        // Close the navigation drawer
        ((DrawerLayout) findCachedView(ViewIds.drawerLayout)).closeDrawer(GravityCompat.START);

        // Any exception thrown while setting the title, including one from a null action bar, is
        // swallowed so that the transaction below is still committed.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(title);
        } catch (Exception ex) {
        }

        // The commit also runs for nav_get_pro, where the transaction is empty, so the current
        // screen stays in place behind the store.
        ft.commit();
        ActionBarHelper.INSTANCE.logSelectContent(this,"Select Activity", title);
    }

    /**
     * The free build loads the banner with a request built from the stored consent flag. The pro
     * build sets the banner to GONE, so it takes no layout space.
     */
    private void loadAds() {
        AdView mAdViewAdmob;
        AdView mAdViewAdmobToUse;
        if (!AppConfig.INSTANCE.isAppPro()) {
            Bundle extras = new Bundle();
            // Stored consent values 0 and -2 both add the npa extra, which asks AdMob for
            // non-personalized ads. Any other value, such as 1, leaves the bundle empty.
            if (AppPreferences.INSTANCE.getConsent(this) == 0 ||
                    AppPreferences.INSTANCE.getConsent(this) == -2) {
                extras.putString("npa", "1");
            }
            AdRequest.Builder aRequest = new AdRequest.Builder();
            aRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            // The extras bundle is attached even when it is empty, so with consent value 1 the
            // request is a personalized one.
            aRequest.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            AdRequest adRequest = aRequest.build();
            mAdViewAdmob = ((AdView) findCachedView(ViewIds.adViewAdmob));
            mAdViewAdmobToUse = mAdViewAdmob;
            mAdViewAdmobToUse.loadAd(adRequest);
        } else {
            mAdViewAdmob = ((AdView) findCachedView(ViewIds.adViewAdmob));
            mAdViewAdmobToUse = mAdViewAdmob;
            mAdViewAdmobToUse.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the drawer menu through the view cache and hides the Get Pro item when AppConfig
     * reports the pro build.
     */
    private void  hideGetProItemIfPro() {
        Menu m;
        NavigationView navView = (NavigationView) findCachedView(ViewIds.navView);
        m = navView.getMenu();

        // hide the menu item if the app is pro
        if(AppConfig.INSTANCE.isAppPro()) {
            MenuItem mi = m.findItem(R.id.nav_get_pro);
            mi.setVisible(false);
        }
    }

    /**
     * Asks before finishing the activity. setCancelable(false) blocks dismissing it with Back or
     * an outside tap, so the user must choose Yes, which calls finish, or No, which cancels the
     * dialog.
     */
    private void showExitDialog() {
        final Dialog dialogExitConfirmation;
        AlertDialog.Builder builderExitConfirmation;
        // confirmation dialog
        builderExitConfirmation = new AlertDialog.Builder(this);
        builderExitConfirmation.setMessage(R.string.exit_confirmation);
        builderExitConfirmation.setCancelable(false);
        builderExitConfirmation.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builderExitConfirmation.setNegativeButton(R.string.No, CancelClickListener.INSTANCE);
        dialogExitConfirmation = builderExitConfirmation.create();
        dialogExitConfirmation.show();
    }

    /**
     * Shows the countdown timer for the given delay.
     *
     * @param delay delay in milliseconds
     */
    public void startCountdown(long delay) {
        FragmentTransaction ft;

        ft = getSupportFragmentManager().beginTransaction();
        CountdownTimerFragment countdownTimerFragment = new CountdownTimerFragment();
        Bundle bundle = new Bundle();
        // Converts milliseconds to whole seconds for the fragment and drops the remainder. For
        // example, 90500 ms becomes 90.
        bundle.putLong("EXTRAS_TIMER", delay / 1000);
        countdownTimerFragment.setArguments(bundle);
        ft.replace(R.id.container, countdownTimerFragment);
        ft.commit();
        // This is stored after the transaction, so a later resume comes back to the countdown.
        // onResumeFragments rebuilds it through selectFragment with the default 20 s bundle, not
        // this delay.
        AppConfig.INSTANCE.setSelectedIndex(R.id.nav_countdown);
    }

    @Override
    public void onConsentInfoUpdate(ConsentRecord consentState, boolean isNewState) {
        // store whether personal consent was given
        if (consentState.getStatus().hasPersonalConsent()) {
            AppPreferences.INSTANCE.setConsent(this, 1);
        } else {
            AppPreferences.INSTANCE.setConsent(this, 0);
        }
    }

    @Override
    public void onConsentNeedsToBeRequested(ConsentStatus consentStatus) {
        // Shows the consent dialog with the same kind of setup that onCreate passes to
        // checkIfNeedsToBeShown, using the location held in the current consent state.
        GDPR.getInstance().showDialog(
                this,
                GdprHelper.INSTANCE.createGdprSetup(),
                GDPR.getInstance().getConsentState().getLocation());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Switches the screen first, then requests an interstitial ad for every item except Get
        // Pro and Settings. Returning true shows the item as selected in the drawer.
        int itemSelected = item.getItemId();
        // Handle navigation view item clicks here.
        AppLogger.INSTANCE.log(MainActivity.class.getSimpleName(),
                "On navigation item selected="+item.getItemId());
        selectFragment(itemSelected);

        //do not load ads for the pro and settings items
        if (itemSelected == R.id.nav_get_pro || itemSelected == R.id.nav_settings) {
            return true;
        }
        AdHelper.INSTANCE.loadInterstitialAd(
                getString(R.string.interstitial_ad_unit_id), getBaseContext());
        return true;
    }

    private boolean getPermissions() {
        int mWriteExternalStoragePermission = 0;
        // Asks for both storage permissions only when neither READ nor WRITE is granted, using
        // request code 0, and returns false in that case. If either permission is already granted,
        // the method returns true without asking.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissionsArray = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(this, permissionsArray, mWriteExternalStoragePermission);
        } else {
            mWriteExternalStoragePermission = 1;
        }
        return mWriteExternalStoragePermission ==1 ? true : false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bitmap screenshot;
        Uri uriToImage;

        // Only share_item is handled here, and it does nothing on a tap where getPermissions
        // returns false. super is still called for every item.
        if(item.getItemId() == R.id.share_item) {
            if(getPermissions()) {
                FrameLayout container = (FrameLayout) findCachedView(ViewIds.container);
                // Captures only the fragment container, not the toolbar or the drawer, then saves
                // the bitmap to a file that the FileProvider can expose.
                screenshot = ScreenshotHelper.INSTANCE.captureView(container);
                File imageFile = ScreenshotHelper.INSTANCE.saveBitmap(screenshot, this);
                // The authority string must match a FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                uriToImage = FileProvider.getUriForFile(this, "com.example.phototools.pro.provider", imageFile);
                //now send the image file to the Intent
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Photo Tools.\nGet the app now: https://phototools.example/get");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
                shareIntent.setType("image/*");
                // Grants the app picked in the chooser read access to the content URI, which it
                // could not open otherwise.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share via:"));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar;
        // The theme is applied before setContentView so that the inflated layout picks it up.
        setTheme(ActivityHelper.INSTANCE.getThemeStyle(this));
        setContentView(R.layout.main_activity);

        try {
            // A failure to apply the saved locale is ignored, so startup goes on with the current
            // locale.
            LocaleUtils.INSTANCE.applySavedLocale(this);
        } catch (Exception ex) {
            // nop
        }

        toolbar = (Toolbar) findCachedView(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        // Depth of field data
        DofData.instance.loadResources(this); // lets load the resources!
        // ND filter transmission values
        NdFilters.instance.loadResources(this);
        // Exposure Values
        ExposureValues.INSTANCE.loadResources(this);
        // Field of view data
        CameraData.INSTANCE.loadResources(this);

        // Add a listener for when the consent status changes.
        GDPR.getInstance().init(this);
        // Uses the same GdprHelper setup that onConsentNeedsToBeRequested passes to showDialog.
        GDPR.getInstance().checkIfNeedsToBeShown(this, GdprHelper.INSTANCE.createGdprSetup());

        //Loading the ads
        loadAds();

        // the navigation drawer
        final DrawerLayout drawer = (DrawerLayout) findCachedView(ViewIds.drawerLayout);

        // using toggle button to toggle the navigation drawer and toolbar
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer,
                (Toolbar) findCachedView(ViewIds.toolbar),
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            // Both drawer transitions hide the soft keyboard after the toggle's own handling in
            // super.
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                ActivityHelper.INSTANCE.hideKeyboard(MainActivity.this);
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                ActivityHelper.INSTANCE.hideKeyboard(MainActivity.this);
            }
        };
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar indicator match the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView;
        navigationView = (NavigationView) findCachedView(ViewIds.navView);
        // Drawer item taps reach onNavigationItemSelected, which calls selectFragment.
        navigationView.setNavigationItemSelectedListener(this);

        hideGetProItemIfPro();
        if(AppConfig.INSTANCE.isAppPro())
        {
            Menu m;
            m =  navigationView.getMenu();
            MenuItem mi = m.findItem(R.id.nav_get_pro);
            mi.setVisible(false);
        }
    }

    @Override
    protected void onResume() {
        // Reapplies the saved locale on every resume and ignores any failure. The logged selected
        // index shows which screen onResumeFragments is about to rebuild.
        super.onResume();

        try {
            AppLogger.INSTANCE.log(this.getClass().getSimpleName(), "On Resume 1");
            LocaleUtils.INSTANCE.applySavedLocale(this);
            AppLogger.INSTANCE.log(this.getClass().getSimpleName(), "On Resume 2+"+AppConfig.INSTANCE.getSelectedIndex());
        } catch (Exception ex) {
            // nop
        }
    }

    @Override
    protected void onResumeFragments() {
        // Runs on every resume, so it always replaces the container with a new fragment for the
        // stored menu id, which brings the last chosen screen back after the activity returns.
        // Exceptions, including a NullPointerException from a missing view, are swallowed.
        super.onResumeFragments();
        AppLogger.INSTANCE.log(MainActivity.class.getSimpleName(), "On resume fragments");

        try {
            LocaleUtils.INSTANCE.applySavedLocale(this);
            selectFragment(AppConfig.INSTANCE.getSelectedIndex());
        } catch (NullPointerException ex) {
            // nop
        } catch (Exception ex) {
            // nop
        }
    }

    /**
     * Close the drawer if it is open, otherwise ask before leaving the app
     */
    @Override
    public void onBackPressed() {
        if(((DrawerLayout)findCachedView(ViewIds.drawerLayout))
                .isDrawerOpen(GravityCompat.START)) {
            ((DrawerLayout)findCachedView(ViewIds.drawerLayout))
                    .closeDrawer(GravityCompat.START);
        }
        else
        {
            showExitDialog();
        }
    }

    /**
     * Returns the view for the given id and calls findViewById only when the cache holds nothing
     * for it. A null result is stored but counts as a miss, so it is looked up again next time.
     * Found views are kept for the activity's lifetime.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
