/*
 * Runs the app's entry screen. It picks which masjid server the app talks to, optionally signs the
 * user in with Google, and starts a data sync before handing off to HomeActivity. When no baseUrl
 * is stored, createAddress builds one, either from string resources or from a masjid chosen in a
 * selection dialog filled from HttpGETHelper results, and saves it with an API key in default
 * SharedPreferences. Sign-in runs through googleSignIn, handleSignInResult and updateUI, and both
 * a successful sign-in and a skip lead to syncData. Sync completion arrives as a GCMEvent through
 * EventBus, which the activity only receives between onResume and onPause.
 */
package com.gallenex.mymohid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.gallenex.mymohid.GCM.GCMEvent;
import com.gallenex.mymohid.GCM.GcmRegistrationIntentService;
import com.gallenex.mymohid.Utils.AsyncResponse;
import com.gallenex.mymohid.Utils.HttpGETHelper;
import com.gallenex.mymohid.Utils.MyMV;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * Acts as its own connection-failure listener for the Google API client, as the click listener for
 * the sign-in button, and as the AsyncResponse receiver for the HttpGETHelper fetches it starts.
 */
public class SignInActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener,
        View.OnClickListener,AsyncResponse {

    /**
     * Log tag used by every Log.d call in this activity.
     */
    private static final String TAG = "MMHD";

    /**
     * Request code passed to startActivityForResult in signIn; onActivityResult only handles
     * results that carry this code.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Request code given to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Rebuilt by each googleSignIn call; signIn, signOut and revokeAccess all use it, so
     * googleSignIn must have run before any of them.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created lazily by showProgressDialog and reused on later calls.
     */
    private ProgressDialog mProgressDialog;

    private CircularProgressView waitView;
    private TextView progressText;
    private TextView skipSignInTxt;

    /**
     * Default EventBus instance, registered in onResume and unregistered in onPause, so onEvent
     * only fires while the activity is in the foreground.
     */
    private EventBus eb = EventBus.getDefault();

    private String gSignInText = "";
    /**
     * Counts empty fetch results. processDemoList and processSubscribeList share it, so an empty
     * result from one counts toward the other's single retry.
     */
    private int retryCount = 0;
    /**
     * Backs the demo spinner; processDemoList clears and refills it each time it gets a list.
     */
    private List<MasjidInfo> masjidList = new ArrayList<>();
    /**
     * Raw masjid records from the last fetch, one per '*'-separated segment of the response.
     */
    private String[] masajidArray;
    /**
     * countries_hash maps a country label to a ':'-joined list of its states, repeats included;
     * states_hash maps a state to a ':'-joined list of masjid names; masjid_hash maps a masjid
     * name to its full raw record. populateDataStructures adds to all three without clearing them.
     */
    private Hashtable<String,String> countries_hash = new Hashtable<>();
    private Hashtable<String,String> states_hash = new Hashtable<>();
    private Hashtable<String,String> masjid_hash = new Hashtable<>();

    /**
     * Raw ':'-separated record of the masjid chosen in the subscribe dialog; its SUBMIT button
     * parses this.
     */
    private String selectedMasjidInfoStr = "";
    /**
     * The selection dialog currently shown; the masjid spinner listener reaches its SUBMIT button
     * through this field.
     */
    private AlertDialog masajidListDialog   ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started on boot: keep the app in the background
        if (getIntent().hasExtra("on_boot") && getIntent().getExtras().getBoolean("on_boot")) {
            // When started at boot, the activity still runs all the setup below, but its task is
            // pushed behind other apps.
            moveTaskToBack(true);
        }

        setContentView(R.layout.activity_signin);

        // Crash reporting is initialized first so the keys set just after it are attached to later
        // reports.
        Fabric.with(this, new Crashlytics());
        Crashlytics.setString("Masjid Name",getString(R.string.masjid_name));
        Crashlytics.setString("App Version Name", "2.6");
        Crashlytics.setInt("App Version Number", 21);

        final Intent myLauncherIntent = new Intent(Intent.ACTION_MAIN);
        myLauncherIntent.setClassName(this, getClass().getName());
        myLauncherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // syncData shows the wait spinner and detail text; updateUI(false) or onEvent hides them.
        waitView = (CircularProgressView) findViewById(R.id.waitPb);
        progressText = (TextView) findViewById(R.id.detail);
        progressText.setText("Syncing Data ... Please wait");

        skipSignInTxt = (TextView) findViewById(R.id.skipText);
        skipSignInTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the sign-in button and stores skip_signin, so later launches go straight
                // to syncData instead of calling googleSignIn.
                findViewById(R.id.sign_in_button).setVisibility(View.INVISIBLE);
                // User wants to skip sign-in
                PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("skip_signin",true).commit();
                syncData();
            }
        });

        // Button listeners
        findViewById(R.id.sign_in_button).setOnClickListener(this);

        // An empty baseUrl means createAddress has never stored one, and this case is treated as
        // the first run.
        String baseUrl =  PreferenceManager.getDefaultSharedPreferences(this).getString("baseUrl","");

        if (baseUrl.equals("")) {
            if ("com.gallenex.mymohid.dsf".equals("com.gallenex.mymohid.masjidconnect")) {
                 fetchSubscribedMasajid();
            } else {

                // Builds the server address from compiled-in resource strings, then signs in
                // unless the user skipped sign-in earlier.
                String country = getString(R.string.country);
                String state = getString(R.string.state);
                String region = getString(R.string.region);
                String masjid = getString(R.string.masjid);

                createAddress(country, state, region, masjid);
                if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("skip_signin",false) == false)
                    googleSignIn();

                // Runs whatever the sign-in outcome; registerGCM itself does nothing once
                // GCM_TOKEN_SENT is true.
                registerGCM();
            }

        } else {
             // An address already exists, so the sign-in button and skip text are hidden. If the
             // silent sign-in fails, updateUI(false) brings the button back.
             findViewById(R.id.sign_in_button).setVisibility(View.INVISIBLE);
            skipSignInTxt.setVisibility(View.INVISIBLE);

            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("skip_signin",false) == false)
                googleSignIn();
            else {
                // The user skipped sign-in before, so the sync starts at once.
                syncData();
            }

        }

    }


    private void registerGCM() {

        // The registration service starts only when no token is marked as sent and Play Services
        // is usable. When checkPlayServices returns false, it may have shown a dialog or finished
        // the activity.
        Boolean isTokenSent = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("GCM_TOKEN_SENT", false);
        if (isTokenSent == false) {
            if (checkPlayServices()) {
                Intent intent = new Intent(this, GcmRegistrationIntentService.class);
                startService(intent);

            }
        }
    }

    private void fetchSubscribedMasajid() {
        String  fetchAdd = "https://us.mosque-portal.example/il/chicago/demo/masjid/plus/mymohid/get_masajid/";
        // The key is the UpdateHelper SHA-512 value with every '=' removed, appended as the last
        // path segment of the request URL.
        String m_key = UpdateHelper.getInstance(this).get_SHA_512_SecurePassword().replace("=","");
        if (m_key != null) {
            // The helper gets this activity as its AsyncResponse listener, plus a fetch-type tag
            // marking this as the subscribed-masjid fetch.
            HttpGETHelper httpHelper = new HttpGETHelper(this, MyMV.FETCH_TYPE_SUBSCRIBE);
            httpHelper.execute(new String[]{fetchAdd + m_key});
        }
    }


    private void fetchDemoMasajid() {
        String  fetchAdd = "http://mohidsb.vendor-labs.example/demo/demorgn/meq/masjid/plus/mymohid/get_masajid/";
        // Same request shape as fetchSubscribedMasajid, but against the sandbox host and tagged as
        // the demo fetch; processDemoList calls it again for its one retry.
        String m_key = UpdateHelper.getInstance(this).get_SHA_512_SecurePassword().replace("=","");
        if (m_key != null) {
            HttpGETHelper httpHelper = new HttpGETHelper(this, MyMV.FETCH_TYPE_DEMO);
            httpHelper.execute(new String[]{fetchAdd + m_key});
        }
    }


    private void googleSignIn() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The button advertises the same scopes the client requests.
        SignInButton signInButton = (SignInButton) findViewById(R.id.sign_in_button);
        signInButton.setSize(SignInButton.SIZE_WIDE);
        signInButton.setScopes(gso.getScopeArray());

        // Tries to sign in without any UI. An interactive sign-in only happens when the user taps
        // the button and signIn runs.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // If the user has not previously signed in on this device or the sign-in has expired,
            // this asynchronous branch will attempt to sign in the user silently.  Cross-device
            // single sign-on will occur in this branch.
            showProgressDialog();
            // A progress dialog covers the wait and is dismissed before the result is handled, so
            // handleSignInResult runs with no dialog open on both paths.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }


    protected void onPause() {
        // Unregister from EventBus
        super.onPause();
        // Paired with the register in onResume; a GCMEvent posted while the activity is paused is
        // not delivered to it.
        eb.unregister(this);
    }

    @Override
    public void onResume() {
        // Register with EventBus
        super.onResume();
        // EventBus finds the public onEvent(GCMEvent) method by its name when this registers.
        eb.register(this);
    }



    @Override
    public void onStart() {
        super.onStart();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // Extracts the outcome of the interactive sign-in. The status code is only logged;
            // handleSignInResult decides what to show.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            int statusCode = result.getStatus().getStatusCode();
            Log.d(TAG, "STATUS CODE:" + statusCode);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        // A log_out extra on the launching intent turns the first result into a sign-out, whatever
        // that result was.
        if (getIntent().hasExtra("log_out")) {
            // Only this first result signs out; a later sign-in goes ahead.
            getIntent().removeExtra("log_out");
            // signOut's callback calls updateUI(false), which shows the sign-in button again.
            signOut();
            return;
        }

        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount acct = result.getSignInAccount();
            gSignInText = getString(R.string.signed_in_fmt, acct.getDisplayName());

            String personName = acct.getDisplayName();
            String personEmail = acct.getEmail();

            // Name and email are kept in default preferences under user_name and user_email;
            // commit writes each one synchronously.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_name",personName).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("user_email",personEmail).commit();

            // updateUI(true) moves on to syncData, so every successful sign-in starts a sync.
            updateUI(true);
        } else {
            // Signed out, show unauthenticated UI.
            updateUI(false);
        }
    }

    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result comes back through onActivityResult with RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        // Once the API reports back, the signed-out UI is shown whatever the status.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }

    private void revokeAccess() {
        // Like signOut, this ends with the signed-out UI whatever the status.
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);
                    }
                });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    private void showProgressDialog() {
        // Built once and reused, so repeated calls show the same dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("Loading...");
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        // Does nothing when the dialog was never created or is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void updateUI(boolean signedIn) {
        if (signedIn) {
            // Reports a successful Google login to Answers before starting the sync.
            Answers.getInstance().logLogin(new LoginEvent()
                    .putMethod("Google")
                    .putSuccess(true));

            findViewById(R.id.sign_in_button).setVisibility(View.GONE);
            syncData();
        } else {
            // Signed out: sync progress is hidden and the button is offered so the user can start
            // signIn.
            waitView.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
        }
    }

    private void syncData() {
        // The spinner and text stay up until onEvent receives UPDATE_SUCCESS or UPDATE_FAILURE.
        waitView.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);

        progressText.setText("Syncing Data ... Please wait");

        UpdateHelper.getInstance(this).updateData();
    }

    @Override
    public void onClick(View v) {
        // Only the sign-in button is routed here; the skip text has its own listener.
        switch (v.getId()) {
            case R.id.sign_in_button:
                signIn();
                break;

        }
    }


    //This method will be called when a GCMEvent is posted
    public void onEvent(GCMEvent event){
        // Only two messages are acted on; any other message is logged and ignored.
        String message = event.getData();
        Log.d(TAG, "SIGNIN_ACTIVITY:MESSAGE:" + message);

        if (message.equals("UPDATE_SUCCESS")) {
            waitView.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);

            // Move to Home Activity
            Intent intent = new Intent(this, HomeActivity.class);
            // finish removes this screen, so Back from HomeActivity does not return to sign-in.
            startActivity(intent);
            finish();
        } else if (message.equals("UPDATE_FAILURE")) {
            waitView.setVisibility(View.GONE);
            // The spinner hides but the text stays visible with a failure notice; nothing here
            // retries the sync.
            progressText.setText("Sync Failure ... Please re-sync");
        }
    }

    private boolean checkPlayServices() {

        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false. A problem the user can fix shows the Play
        // Services dialog; otherwise the activity finishes.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Crashlytics.log("This device is not supported.");
                finish();
            }

            return false;
        }
        return true;
    }

    /**
     * AsyncResponse callbacks for other fetch types; this activity takes no action on them.
     */
    @Override
    public void processInfo(ArrayList<String> results) {

    }

    @Override
    public void processPrInfo(ArrayList<String> results) {

    }

    @Override
    public void processCatInfo(ArrayList<String> results) {

    }

    @Override
    public void processFrInfo(ArrayList<String> results) {

    }

    @Override
    public void processDemoList(ArrayList<String> results) {
        if (results.isEmpty()) {
            Answers.getInstance().logCustom(new CustomEvent("Fetch Failure")
                    .putCustomAttribute("REASON", "Empty Results"));
            // Example: retryCount goes from 0 to 1 and the fetch is retried. If that also comes
            // back empty, 1 becomes 2, which exceeds 1, so it resets to 0 and stops silently. A
            // success does not reset the counter.
            retryCount++;
            if (retryCount > 1) {
                retryCount = 0;
            } else {
                Toast.makeText(this, "INCOMPLETE DATA SYNC\nRetrying Sync...", Toast.LENGTH_SHORT).show();
                fetchDemoMasajid();
            }
        } else {
            // The helper reports a failure as a single marker string, TIMEOUT or EXCEPTION, in the
            // first element; both are logged with reason Timeout.
            if (results.get(0).equals("TIMEOUT") || results.get(0).equals("EXCEPTION")) {
                Answers.getInstance().logCustom(new CustomEvent("Fetch Failure")
                        .putCustomAttribute("REASON", "Timeout"));
                Toast.makeText(this, "DATA SYNC EXCEPTION!", Toast.LENGTH_LONG).show();
            } else {
                // Records are '*'-separated and their fields ':'-separated. Field 0 is the host
                // label, fields 1 to 3 complete the address, and field 5 is a display title.
                masajidArray = results.get(0).split("\\*");
                final View demoListView = getLayoutInflater().inflate(R.layout.demo_masjid_selector,null);
                final Spinner demoSpinner = (Spinner) demoListView.findViewById(R.id.demoMasjidSpinner);

                String tempDemoMasjidInfo;
                masjidList.clear();

                for (int i = 0;i < masajidArray.length;i++) {
                    tempDemoMasjidInfo = masajidArray[i];
                    String tempStr = "";

                    // Only records containing one of these four substrings are offered. The label
                    // gets a US or CA suffix from the host label, and any other host label leaves
                    // it empty.
                    if (tempDemoMasjidInfo.contains("msa") ||
                            tempDemoMasjidInfo.contains("muf")||
                            tempDemoMasjidInfo.contains("mug") ||
                            tempDemoMasjidInfo.contains("mea") ) {

                        String[] tempDemoMasjidArr = tempDemoMasjidInfo.split(":");

                        String tempC = tempDemoMasjidArr[0];
                        String tempM = tempDemoMasjidArr[3].toUpperCase();
                        if (tempC.equals("mohidsb"))
                            tempStr =    "SANDBOX-" + tempM + " (US)";
                        else if (tempC.equals("mohidsbca"))
                            tempStr =    "SANDBOX-" + tempM + " (CA)";

                    masjidList.add(new MasjidInfo(tempDemoMasjidInfo,tempStr));

                    }
                }

                // ArrayAdapter shows each item through toString, so the spinner text comes from
                // MasjidInfo.toString.
                ArrayAdapter<MasjidInfo> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, masjidList);
                demoSpinner.setAdapter(spinnerAdapter);

                masajidListDialog = new AlertDialog.Builder(this).setView(demoListView)
                        .setPositiveButton("SUBMIT", new DialogInterface.OnClickListener () {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // SUBMIT builds the address from the selected record's first four
                                // fields, shows field 5 as the title, then registers for GCM and
                                // starts sign-in.
                                MasjidInfo tempSelectedMasjidInfo = (MasjidInfo)demoSpinner.getSelectedItem();
                                String[] tempArr = tempSelectedMasjidInfo.getMasjidInfo().split(":");

                                createAddress(tempArr[0], tempArr[1], tempArr[2], tempArr[3]);
                                Crashlytics.setString("Masjid Name", tempArr[3]);
                                ((TextView)findViewById(R.id.title_text)).setText(tempArr[5]);
                                registerGCM();
                                googleSignIn();
                            }
                        })
                        .setTitle("Select a Sandbox Account")
                        .create();
                // The dialog has no negative button and ignores outside touches, so SUBMIT is the
                // usual way out.
                masajidListDialog.setCanceledOnTouchOutside(false);
                masajidListDialog.show();
            }
        }
    }

    @Override
    public void processSubscribeList(ArrayList<String> results) {
        if (results.isEmpty()) {
            Answers.getInstance().logCustom(new CustomEvent("Fetch Failure")
            .putCustomAttribute("REASON","Empty Results"));
            // Same single-retry counting as processDemoList, sharing the same counter.
            retryCount++;
            if (retryCount > 1) {
                retryCount = 0;
            } else {
                Toast.makeText(this, "INCOMPLETE DATA SYNC\nRetrying Sync...", Toast.LENGTH_SHORT).show();
                fetchSubscribedMasajid();
            }
        } else {
            if (results.get(0).equals("TIMEOUT") || results.get(0).equals("EXCEPTION")) {
                Answers.getInstance().logCustom(new CustomEvent("Fetch Failure")
                        .putCustomAttribute("REASON", "Timeout"));
                Toast.makeText(this, "DATA SYNC EXCEPTION!", Toast.LENGTH_LONG).show();
            } else {
                // A lone '*' or an empty string is treated as an empty subscription list, and no
                // dialog is shown.
                if (results.get(0).equals("*") || results.get(0).equals("")) {
                    Answers.getInstance().logCustom(new CustomEvent("Empty Subscribed List")
                    .putCustomAttribute("REASON","No Subscriptions"));
                    Toast.makeText(this, "No Subscribed Masjid Found!", Toast.LENGTH_LONG).show();


                } else {
                    String masajidDetails = results.get(0);
                    // Fills the three lookup tables behind the cascading country, state and masjid
                    // spinners.
                    populateDataStructures(masajidDetails);
                    final View subscribeListView = getLayoutInflater().inflate(R.layout.subscribe_masjid_selector,null);
                    final Spinner cSpinner = (Spinner) subscribeListView.findViewById(R.id.countrySpinner);
                    final Spinner sSpinner = (Spinner) subscribeListView.findViewById(R.id.stateSpinner);
                    final Spinner mSpinner = (Spinner) subscribeListView.findViewById(R.id.masjidSpinner);

                    // Countries come in Hashtable key order, which is unspecified; the blank entry
                    // at index 0 stands for no choice yet.
                    ArrayList<String> countriesList =  Collections.list(countries_hash.keys());
                    countriesList.add(0, "");
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                            android.R.layout.simple_spinner_item, countriesList);
                    cSpinner.setAdapter(spinnerAdapter);
                    cSpinner.setSelection(0, false);
                    cSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            String selectedText = adapterView.getItemAtPosition(i).toString();

                            // A blank country keeps the state row hidden until a real country is
                            // picked.
                            if (selectedText.equals("")) {
                                subscribeListView.findViewById(R.id.stateRL).setVisibility(View.INVISIBLE);
                            } else {
                                subscribeListView.findViewById(R.id.stateRL).setVisibility(View.VISIBLE);
                                // Splits the country's ':'-joined states, drops repeats, sorts
                                // them and puts a blank first. For example, 'IL:IL:TX' becomes
                                // blank, IL, TX.
                                String[] stateListArr= countries_hash.get(selectedText).split(":");
                                List<String> statesList = new ArrayList<String>();
                        for (int j = 0; j < stateListArr.length; j++) {
                                    if (!statesList.contains(stateListArr[j]))
                                                statesList.add(stateListArr[j]);
                    }

                    Collections.sort(statesList);
                    statesList.add(0, "");

                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(view.getContext(),
                            android.R.layout.simple_spinner_item, statesList);
                    sSpinner.setAdapter(spinnerAdapter);
                    sSpinner.setSelection(0, false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedText = adapterView.getItemAtPosition(i).toString();

                if (selectedText.equals("")) {
                    subscribeListView.findViewById(R.id.masjidRL).setVisibility(View.INVISIBLE);
                } else {
                    subscribeListView.findViewById(R.id.masjidRL).setVisibility(View.VISIBLE);
                    // Splits the state's masjid names and sorts them without removing repeats; for
                    // example, 'B:A' becomes blank, A, B. The blank added after the adapter is
                    // built still shows, because the adapter wraps this same list.
                    String masjidListStr = states_hash.get(selectedText);
                    List<String> masajidList = new ArrayList<>(Arrays.asList(masjidListStr.split(":")));
                    Collections.sort(masajidList);

                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(view.getContext(),
                            android.R.layout.simple_spinner_item, masajidList);

                    masajidList.add(0,"");

                    mSpinner.setAdapter(spinnerAdapter);
                    mSpinner.setSelection(0,false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String selectedText = adapterView.getItemAtPosition(i).toString();

                // A blank masjid disables SUBMIT. A real one enables it and stores the raw record
                // for SUBMIT to parse.
                if (selectedText.equals("")) {
                    masajidListDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    selectedMasjidInfoStr = masjid_hash.get(selectedText);
                    masajidListDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        masajidListDialog  = new AlertDialog.Builder(this).setView(subscribeListView)
                    .setPositiveButton("SUBMIT", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Uses fields 0 to 3 for the address, field 3 upper-cased as the short
                            // name, and field 5 as the title and the crash-report masjid name.
                            String[] tempArr = selectedMasjidInfoStr.split(":");
                            createAddress(tempArr[0], tempArr[1], tempArr[2], tempArr[3]);
                            Crashlytics.setString("Masjid Name", tempArr[5]);

                            // Set the Short Name
                            PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("m_short_name", tempArr[3].toUpperCase()).commit();

                        ((TextView) findViewById(R.id.title_text)).setText(tempArr[5]);
                        registerGCM();
                        googleSignIn();
                    }
                })
                        .setTitle("Select your Masjid")
                        .create();
                masajidListDialog.setCanceledOnTouchOutside(false);
                masajidListDialog.show();
                // An AlertDialog's buttons exist only once it is shown, so SUBMIT is disabled
                // here, after show, until a masjid is chosen.
                masajidListDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

            }
        }
    }
    }


    /**
     *  populates the following data structures from masjid data in String.
     * 1) hashtable "countries_hash"
     * 2) hashtable "states_hash"
     * 3) hashtable "masjid_hash"
     * 4) array of masjid records "masajidArray"
     */
    private void populateDataStructures(String masajidDetails) {

        // Each record needs at least six ':'-separated fields: field 0 is the country code, field
        // 1 the state and field 5 the masjid name. A shorter record makes the index lookups throw.
        masajidArray = masajidDetails.split("\\*");

        for (int i = 0;i < masajidArray.length;i++) {
            String tempMasjidInfo = masajidArray[i];
            String[] tempMasjidInfoArr = tempMasjidInfo.split(":");

            String tempC = tempMasjidInfoArr[0];
            String tempS = tempMasjidInfoArr[1].toUpperCase();
            String tempM = tempMasjidInfoArr[5];

            // Only 'us' and 'ca', in any letter case, are renamed; other codes are kept as sent.
            if (tempC.equalsIgnoreCase("us")) {
                tempC = "USA";
            } else if (tempC.equalsIgnoreCase("CA")) {
                tempC = "CANADA";
            }

            // Example: records 'us:il:...:A' and 'us:il:...:B' leave countries_hash with USA
            // mapped to 'IL:IL' and states_hash with IL mapped to 'A:B'.
            if (countries_hash.containsKey(tempC)) {
                String tempStr = countries_hash.get(tempC);
                tempStr += ":" + tempS;
                countries_hash.put(tempC,tempStr);
            } else {
                countries_hash.put(tempC,tempS);
            }

            if (states_hash.containsKey(tempS)) {
                String tempStr = states_hash.get(tempS);
                tempStr += ":" + tempM;
                states_hash.put(tempS,tempStr);
            } else {
                states_hash.put(tempS,tempM);
            }

            // A later record with the same masjid name overwrites the earlier one.
            masjid_hash.put(tempM,tempMasjidInfo);
        }
    }

    public Boolean createAddress(String country, String state, String region, String masjid) {
        String baseAddress;
        String MMHapiKey;
        String postfix = "mosque-portal.example";
        Boolean success;

        // Any NONE among state, region or masjid rejects the settings: nothing is stored and false
        // is returned.
        if (state.equals("NONE") || region.equals("NONE") || masjid.equals("NONE")) {
            Toast.makeText(this,"INVALID URL Settings", Toast.LENGTH_LONG).show();
            success = false;
        } else
        {
            String prefix = "";
            // Three host forms. State mohiddemo or mohidtest gives the state as a subdomain of the
            // lab host, with no state path. Country mohidsb or mohidsbca gives the country as a
            // lab-host subdomain, with the state as the path. Anything else gives https with the
            // country as a subdomain of postfix and the state as the path.
            if (!(state.equals("mohiddemo") || state.equals("mohidtest"))) {
                if (!(country.equals("mohidsb") || country.equals("mohidsbca")))
                    prefix = "https://" + country + "." + postfix + "/" + state + "/";
                else
                    prefix = "http://" + country + ".vendor-labs.example/" + state + "/";

            } else
                prefix = "http://" + state + ".vendor-labs.example/";

            baseAddress = prefix + region + "/" + masjid + "/masjid/plus/mymohid/";
            MMHapiKey = country.toUpperCase() + state.toUpperCase() + region.toUpperCase() + masjid.toUpperCase();

            // A stored baseUrl sends later launches down the branch in onCreate that skips this
            // setup.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("baseUrl", baseAddress).commit();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("key", MMHapiKey).commit();

            success = true;
        }

        return success;
    }
}
