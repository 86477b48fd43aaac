/*
 * Runs the online mode of a word game: it signs the player in with Google Play Games, exchanges
 * that sign-in for a Firebase identity, and pairs players through Firebase Realtime Database
 * rooms. A room is created under rooms when a player saves a first turn (RevenueFromPlay). It
 * moves to roomsplay when a second player joins (addEventListener), and RevenueFromFinish moves it
 * to roomsfin; index entries under players/<name>/rooms, roomsplay and roomsfin follow each move.
 * Most state is static (mTurnData, roomName, database, mPrefs, mContext), so static methods such
 * as RevenueFromPlay and RevenueFromFinish work on that shared state without an instance. Sign-in
 * must set database and playerName before any room method runs, and a rating kept in preferences
 * is adjusted by multireit and mirrored to a leaderboard.
 */
package ru.torvetra.multi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import ru.torvetra.gramoteikids.MySimpleArrayAdapter;
import ru.torvetra.gramoteikids.MySimpleArrayAdapter2;
import ru.torvetra.gramoteikids.Play;
import ru.torvetra.gramoteikids.PreferencesKeys;
import ru.torvetra.gramoteikids.R;
import ru.torvetra.gramoteikids.StartScreen;

/**
 * Implements the GoogleApiClient connection callbacks alongside the GoogleSignInClient flow
 * started in onCreate; both paths set playerName and call getFCMID.
 */
public class MultiActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The value -1 is the reset value written by GoPlay before each game and by onDestroy.
     */
    public static int ScoreLooser = -1;

    public static String[][] MultiMas;
    public static String[][] MultiOtvet;
    /**
     * Becomes true only in onStartMatchClicked; GoPlay uses it to keep the chosen level on a first
     * move, and otherwise forces level 0.
     */
    public static boolean PlayWithFriends;
    public DatabaseReference messageRef, playerRef;
    public static boolean StopGame;  // закончена игра
    public static boolean CancelGame; // отменена игра - начинаем новую
    /**
     * Stays true only when the activity is launched with the fromstart extra and StartScreen held
     * a match; onConnected consumes it and clears it on every path it takes.
     */
    public static boolean fromstart;
    private ValueEventListener messageRefValueEventListener, playerRefeventlistener;
    static final int TOAST_DELAY = 0;
    /**
     * Holds the last dialog built by showWarning; each call replaces it.
     */
    private static AlertDialog mAlertDialog;
    public static boolean isDoingTurn = false;
    public static TurnBasedMatch mMatch;
    /**
     * The turn being built or read: RevenueFromPlay and RevenueFromFinish fill it before
     * persisting, addEventListener and ShowList replace it with an unpersisted copy, GoPlay reads
     * it, and onDestroy clears it.
     */
    public static Turn mTurnData;
    /**
     * Armed by onConnected when resuming a match from the start screen; the next OK press in
     * showWarning clears it and finishes the activity.
     */
    public static boolean wantfinish;

    String role;

    /**
     * Request code matched in onActivityResult and also handed to BaseGameUtils when resolving a
     * connection failure.
     */
    private static final int RC_SIGN_IN = 9001;
    public static final String TAG = "MultiActivity";
    /**
     * roomName is static and shared by every flow: delPlayingGame, addEventListener and
     * RevenueFromPlay each overwrite it, and GoPlay and RevenueFromFinish read whatever was
     * written last. playerName stays empty until sign-in, and StartToConnect does nothing while it
     * is empty.
     */
    static String roomName, playerName = "";
    /**
     * Set when joining a room; GoPlay flags this id as counted in preferences.
     */
    private static String matchID;
    /**
     * Copied from playerName only in GoPlay's first-move branch; RevenueFromPlay then puts it into
     * the turn when the nickname box is ticked.
     */
    private static String MultiMyName;
    /**
     * roomLink points at the room last read or written; moveRecord repoints it at the destination
     * after a successful move.
     */
    public static DatabaseReference roomLink, roomRef;
    public DatabaseReference roomsRef;
    /**
     * The most recently created MultiActivity; static methods show dialogs, read Settings and
     * start Play through it, and fin casts it back to Activity.
     */
    public static Context mContext;
    private static RelativeLayout matchlin;
    /**
     * Overlay shown by showSpinner; it is null until onCreate inflates it, and the spinner methods
     * catch the exception that a null overlay causes.
     */
    private static RelativeLayout progress;

    private CheckBox checkBox;

    private AlertDialog.Builder alertbox2;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount mSignInAccount;
    private FirebaseAuth mAuth;
    private String mServerAuthCode;

    private static GoogleApiClient mGoogleApiClient;
    private TurnBasedMatch mTurnBasedMatch;
    /**
     * These three flags make onConnectionFailed pass a failure to resolution at most once per
     * flow; later failures return early while a resolution is pending.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mSignInClicked = false;
    private boolean mAutoStartSignInFlow = true;
    private ValueEventListener roomsLinkeventlistener;
    /**
     * One field is reused by every nested one-shot read. Each onDataChange removes the listener
     * held here before a nested read reassigns it, so that removal must stay the first step.
     */
    ValueEventListener roomsRefeventlistener;
    Context context;
    private static TextView name_field;
    String message = "";

    /**
     * Static Firebase handle, set in onActivityResult, onConnected and several click handlers; the
     * static room methods read it and throw while it is still null.
     */
    public static FirebaseDatabase database;

    private DatabaseReference roomsListRef, roomsListPlayRef, roomsListFinRef, roomsListPlayRef2, roomsPlayer1Ref;

    /**
     * Static preferences holding the nickname flag, the encoded rating, the levels and one boolean
     * per counted match id.
     */
    private static SharedPreferences mPrefs;

    /**
     * Three parallel lists: the same index gives a room key, its status label and its description.
     * onCheckGamesClicked fills all three, and ShowList reverses them together so indices stay
     * aligned; addEventListener reuses roomsList alone for open room keys.
     */
    List<String> roomsList = new ArrayList<>();
    List<String> roomsListName = new ArrayList<>();
    List<String> roomsListDesc = new ArrayList<>();
    /**
     * Key of the finished game picked in ShowList; its index entry and room are deleted after the
     * result is read.
     */
    private String roomListToDel = "";
    static final int RC_SELECT_PLAYERS = 10000;
    static final int RC_LOOK_AT_MATCHES = 10001;
    private String FCMID;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Any failure during setup, including a launch intent without extras, ends the activity.
        try {
            setContentView(R.layout.activity_multi);
            mPrefs = getSharedPreferences(PreferencesKeys.PrefsName, Context.MODE_PRIVATE);
            mPrefs.edit().putInt("beginUsermode2TextNet", 1).commit();
            mContext = this;
            progress = findViewById(R.id.progressLayout);
            // The overlay consumes every touch, so controls underneath cannot be pressed while the
            // spinner is visible.
            progress.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            matchlin = findViewById(R.id.matchup_layout);
            PlayWithFriends = false;

            // The nickname flag is reset to true on every creation; onStart then ticks the
            // checkbox from it.
            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            prefsEditor.putBoolean("CheckBoxNik", true);
            prefsEditor.commit();
            name_field = findViewById(R.id.name_field);

            checkBox = findViewById(R.id.checkBox);
            // Each toggle is committed at once; RevenueFromPlay reads this flag to decide whether
            // the player's name goes into the turn.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        SharedPreferences.Editor prefsEditor = mPrefs.edit();
                        prefsEditor.putBoolean("CheckBoxNik", true);
                        prefsEditor.commit();
                    } else {
                        SharedPreferences.Editor prefsEditor = mPrefs.edit();
                        prefsEditor.putBoolean("CheckBoxNik", false);
                        prefsEditor.commit();
                    }
                }
            });

            Bundle extras = getIntent().getExtras();
            wantfinish = false;
            // A missing fromstart extra reads as false.
            boolean fromstartExtra = extras.getBoolean("fromstart");
            if (fromstartExtra == false) {
                fromstart = false;
            } else {
                fromstart = true;
                // Resume mode holds only while StartScreen still has a match; otherwise the screen
                // starts normally.
                if (StartScreen.mTurnBasedMatch != null) {
                    mTurnBasedMatch = StartScreen.mTurnBasedMatch;
                } else {
                    // не было игры
                    fromstart = false;
                }
            }

            // The sign-in result arrives later in onActivityResult; the spinner shown here stays
            // up until that flow hides it.
            startSignInForAuthCode();
            mAuth = FirebaseAuth.getInstance();
            showSpinner();
        } catch (Exception e) {
            finish();
        }
    }

    private void startSignInForAuthCode() {
        // Requests the default games scopes plus a server auth code for the web client id;
        // firebaseAuthWithPlayGames later exchanges that code for a Firebase credential.
        String webClientId = MultiActivity.this.getString(R.string.default_web_client_id);
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestServerAuthCode(webClientId).build();
        GoogleSignInClient signInClient = GoogleSignIn.getClient(MultiActivity.this, options);
        Intent intent = signInClient.getSignInIntent();
        startActivityForResult(intent, RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Other request codes, such as the leaderboard and opponent pickers, fall through
            // untouched.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                GoogleSignInAccount signInAccount = result.getSignInAccount();
                // The auth code must be stored before firebaseAuthWithPlayGames runs, because that
                // method reads this field rather than the account it is given.
                mServerAuthCode = signInAccount.getServerAuthCode();
                mSignInAccount = signInAccount;
                firebaseAuthWithPlayGames(mSignInAccount);
                // The database handle is set before the player lookup completes, so getFCMID and
                // delPlayingGame inside the callback can use it.
                database = FirebaseDatabase.getInstance();
                Games.getPlayersClient(mContext, mSignInAccount)
                        .getCurrentPlayer()
                        .addOnCompleteListener(new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(@NonNull Task<Player> task) {
                                if (task.isSuccessful()) {
                                    // playerName must be set first, because the token path, the
                                    // in-progress room lookup and the rating display all build
                                    // paths or labels from it.
                                    playerName = task.getResult().getDisplayName();
                                    getFCMID();
                                    delPlayingGame();
                                    dismissSpinner();
                                    setViewVisibility();
                                } else {
                                    message = MultiActivity.this.getString(R.string.signin_other_error);
                                    new AlertDialog.Builder(mContext).setMessage(message).
                                            setNeutralButton(android.R.string.ok, null).show();
                                    // The activity finishes right after the dialog is shown.
                                    finish();
                                }
                            }
                        });
            } else {
                // A failed or cancelled sign-in closes the screen.
                String message = result.getStatus().getStatusMessage();
                if (message == null || message.isEmpty()) {
                    message = MultiActivity.this.getString(R.string.signin_other_error);
                }
                finish();
            }
        }
    }

    public void getFCMID() {
        // Asks Firebase Messaging for this device's registration token and stores it at
        // players/<playerName>/token, so database and playerName must already be set. A failed
        // fetch is only logged, and nothing is written.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }
                    // Get new FCM registration token
                    String token = task.getResult();
                    FCMID = token;
                    database.getReference("players/" + playerName + "/token").setValue(FCMID);
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart(): Connecting to Google APIs");
        try {
            // The static client is connected only if something has assigned it.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.connect();
            }
        } catch (Exception e) {
        }

        try {
            // Restores the checkbox from the saved nickname flag; a failure here closes the
            // screen.
            if (mPrefs.getBoolean("CheckBoxNik", false) == true) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } catch (Exception e) {
            finish();
        }

        try {
            mAuth.getCurrentUser();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These static game flags outlive the activity, so they are reset here for the next
        // launch.
        StopGame = false;
        CancelGame = false;
        ScoreLooser = -1;
        mMatch = null;
        mTurnData = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop(): Disconnecting from Google APIs");
        // Only a connected client is disconnected, and errors during disconnect are swallowed.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            try {
                mGoogleApiClient.disconnect();
            } catch (Exception | Error e) {
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected(): Connection successful");
        // Re-derives database, playerName and the token from the connected client, overwriting
        // values from the sign-in flow.
        database = FirebaseDatabase.getInstance();
        playerName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();
        getFCMID();

        // A match delivered in the connection hint takes priority, and the method returns without
        // touching the views.
        if (connectionHint != null) {
            mTurnBasedMatch = connectionHint.getParcelable("turn_based_match");
            if (mTurnBasedMatch != null) {
                if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                    Log.d(TAG, "Warning: accessing TurnBasedMatch when not connected");
                }
                return;
            }
        } else if (fromstart) {
            if (mTurnBasedMatch != null) {
                if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                    Log.d(TAG, "Warning: accessing TurnBasedMatch when not connected");
                }
                wantfinish = true;
                fromstart = false;
                return;
            } else {
                fromstart = false;
                System.out.println("ниче нет, уходим");
                finish();
            }
        }
        // In normal start the rating and match buttons are shown, then this player's in-progress
        // rooms are checked.
        if (!fromstart) {
            MultiActivity.setViewVisibility();
            delPlayingGame();
        }
    }


    public void delPlayingGame() {
        // находим комнату по игроку (если есть) из players/roomsplay
        roomsListPlayRef2 = database.getReference("players/" + playerName + "/roomsplay");
        roomsListPlayRef2.addValueEventListener(roomsRefeventlistener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                roomsListPlayRef2.removeEventListener(roomsRefeventlistener);
                try {
                    Iterator<DataSnapshot> iterator = snapshot.getChildren().iterator();
                    DataSnapshot child;
                    // пропускаем свои комнаты, берем первую чужую
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }
                        child = iterator.next();
                        roomName = child.getKey();
                    } while (playerName.equals(child.getKey().substring(0, child.getKey().indexOf(""))));

                    // player1 of the room is its creator. When that is someone else, the room is
                    // closed with a surrender notice naming this player and zn 1.0 at level 0, so
                    // the creator later gains 60 in ShowList, e.g. 1000 becomes 1060.
                    roomsPlayer1Ref = database.getReference("roomsplay/" + roomName + "/player1");
                    roomsPlayer1Ref.addValueEventListener(roomsRefeventlistener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            roomsPlayer1Ref.removeEventListener(roomsRefeventlistener);
                            try {
                                // A missing player1 makes player null; the exception is swallowed
                                // and the room stays as it is.
                                String player = snapshot.getValue(String.class);
                                if (!player.equals(playerName)) {
                                    RevenueFromFinish(
                                            playerName != null
                                                    ? playerName + " сдался.\nВы победили!"
                                                    : "Противник сдался, Вы победили!",
                                            Get("multirait"),
                                            1.0, 0, roomName, player);
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            roomsPlayer1Ref.removeEventListener(roomsRefeventlistener);
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                roomsListPlayRef2.removeEventListener(roomsRefeventlistener);
            }
        });
    }

    public static GoogleSignInAccount getsignacc() {
        // Returns the last signed-in account only when it already holds the default games scopes;
        // otherwise it returns null.
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(mContext);
        if (GoogleSignIn.hasPermissions(signInAccount, signInOptions.getScopeArray())) {
            return signInAccount;
        }
        return null;
    }

    private void firebaseAuthWithPlayGames(GoogleSignInAccount acct) {
        // The account only gates the call, and the credential is built from mServerAuthCode. A
        // null account and a failed Firebase sign-in both show the same long toast saying online
        // play is off.
        if (acct != null) {
            final FirebaseAuth mAuth = FirebaseAuth.getInstance();

            AuthCredential credential = PlayGamesAuthProvider.getCredential(mServerAuthCode);
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.d(TAG, "signInWithCredential:success");
                                mAuth.getCurrentUser();
                            } else {
                                Log.w(TAG, "signInWithCredential:failure", task.getException());
                                Toast.makeText(mContext,
                                        "Сетевая игра отключена. " +
                                                "Повторите попытку позже или обратитесь в поддержку " +
                                                "(кнопка \"пишите нам\" в главном меню).", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
        } else {
            Toast.makeText(mContext,
                    "Сетевая игра отключена. " +
                            "Повторите попытку позже или обратитесь в поддержку " +
                            "(кнопка \"пишите нам\" в главном меню).", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended():  Trying to reconnect.");
        // Reconnects straight away after a suspension, when a client exists.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        playerName = "Vasia";
        Log.d(TAG, "onConnectionFailed(): attempting to resolve");
        // Only one resolution may be pending; later failures return here.
        if (mResolvingConnectionFailure) {
            Log.d(TAG, "onConnectionFailed(): ignoring connection failure, already resolving.");
            return;
        }

        // Only the first automatic failure, or one after a sign-in click, starts resolution; both
        // flags are cleared so that further failures do not start it again.
        if (mSignInClicked || mAutoStartSignInFlow) {
            mAutoStartSignInFlow = false;
            mSignInClicked = false;
            try {
                if (mGoogleApiClient != null) {
                    mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult,
                            RC_SIGN_IN, getString(R.string.signin_other_error));
                }
            } catch (Exception e) {
            }
        }
    }


    public void onCheckGamesClicked(View view) {
        showSpinner();
        PlayWithFriends = false;
        // The three parallel lists are cleared together so the dialog starts empty and aligned.
        if (roomsList != null) {
            roomsList.clear();
            roomsListName.clear();
            roomsListDesc.clear();
        }

        /// список игр игрока: ожидающие, идущие и законченные
        database = FirebaseDatabase.getInstance();
        // Three one-shot reads run in sequence: waiting rooms, then rooms in play, then finished
        // rooms, each limited to the last 50 keys. Each stage starts only inside the previous
        // onDataChange, so the lists end up grouped in that order.
        roomsListRef = database.getReference("players/" + playerName + "/rooms");
        roomsListRef.limitToLast(50).addValueEventListener(roomsRefeventlistener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                roomsListRef.removeEventListener(roomsRefeventlistener);
                try {
                    for (DataSnapshot child : dataSnapshot.getChildren()) {

                        roomsList.add(child.getKey());
                        roomsListName.add("Поиск противника.");
                        // The description parses the tail of the key as a millisecond timestamp
                        // and formats it as month, day, year and time. A key that does not parse
                        // throws, which hides the spinner and stops the chain without showing the
                        // list.
                        roomsListDesc.add("Игра создана: " + child.getKey().substring(0, child.getKey().indexOf("")) +
                                "" + (new SimpleDateFormat("MMM dd,yyyy HH:mm"))
                                .format(new Date
                                        (Long.parseLong(child.getKey().substring(child.getKey().indexOf("") + 9)))));
                    }
                    roomsListPlayRef = database.getReference("players/" + playerName + "/roomsplay");
                    roomsListPlayRef.limitToLast(50).addValueEventListener(roomsRefeventlistener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            roomsListPlayRef.removeEventListener(roomsRefeventlistener);
                            try {
                                for (DataSnapshot child : dataSnapshot.getChildren()) {

                                    roomsList.add(child.getKey());
                                    roomsListName.add("Противник ходит.");
                                    roomsListDesc.add("Игра создана: " + child.getKey().substring(0, child.getKey().indexOf("")) +
                                            "" + (new SimpleDateFormat("MMM dd,yyyy HH:mm"))
                                            .format(new Date
                                                    (Long.parseLong(child.getKey().substring(child.getKey().indexOf("") + 9)))));
                                }
                                roomsListFinRef = database.getReference("players/" + playerName + "/roomsfin");
                                roomsListFinRef.limitToLast(50).addValueEventListener(roomsRefeventlistener = new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        roomsListFinRef.removeEventListener(roomsRefeventlistener);
                                        try {
                                            for (DataSnapshot child : dataSnapshot.getChildren()) {

                                                roomsList.add(child.getKey());
                                                roomsListName.add("Игра закончена.");
                                                roomsListDesc.add("Игра создана: " + child.getKey().substring(0, child.getKey().indexOf("")) +
                                                        "" + (new SimpleDateFormat("MMM dd,yyyy HH:mm"))
                                                        .format(new Date
                                                                (Long.parseLong(child.getKey().substring(child.getKey().indexOf("") + 9)))));
                                            }
                                            // Reached only after all three reads succeed.
                                            ShowList();

                                        } catch (Exception e) {
                                            dismissSpinner();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        // A cancelled read at any stage logs, hides the spinner
                                        // and stops the chain.
                                        roomsListFinRef.removeEventListener(roomsRefeventlistener);
                                        System.out.println("Error get manes base");
                                        dismissSpinner();
                                    }
                                });
                            } catch (Exception e) {
                                dismissSpinner();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            roomsListPlayRef.removeEventListener(roomsRefeventlistener);
                            System.out.println("Error get manes base");
                            dismissSpinner();
                        }
                    });
                } catch (Exception e) {
                    dismissSpinner();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                roomsListRef.removeEventListener(roomsRefeventlistener);
                System.out.println("Error get manes base");
                dismissSpinner();
            }
        });
    }

    public void ShowList() {
        // Each group arrives in ascending key order. Reversing all three lists together puts
        // finished games first and flips the order within each group, while keeping the indices
        // aligned.
        if (roomsList.size() > 0) {
            Collections.reverse(roomsList);
            Collections.reverse(roomsListName);
            Collections.reverse(roomsListDesc);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MultiActivity.this, R.style.MyDialogTheme);
            alertDialog.setTitle("Список игр");
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back cancels the dialog, and returning false still lets the system handle
                    // the key.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        dialog.cancel();
                    }
                    return false;
                }
            });
            alertDialog.setAdapter(new MySimpleArrayAdapter2(MultiActivity.this, roomsListDesc.toArray(new String[0]), roomsListName.toArray(new String[0])), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) { // The 'which' argument contains the index position of the selected item
                    // Waiting and in-progress entries only show a notice; only finished entries
                    // load data.
                    if (roomsListName.get(which).equals("Поиск противника.")) {
                        showWarning("", "Игра ожидает противника");
                    }
                    if (roomsListName.get(which).equals("Противник ходит.")) {
                        showWarning("", "Идет ход противника");
                    }
                    if (roomsListName.get(which).equals("Игра закончена.")) {
                        //показываем результаты законченного матча
                        //присваиваем значение перемнной для удаление из списка если все прошло успешно
                        roomListToDel = roomsList.get(which);
                        showSpinner();
                        // Reads roomsfin/<key> once and restores the Turn from its persisted data
                        // string.
                        roomLink = database.getReference("roomsfin/" + roomsList.get(which));
                        roomLink.addValueEventListener(roomsLinkeventlistener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                roomLink.removeEventListener(roomsLinkeventlistener);
                                try {
                                    // A missing data field makes getValue return null and throws,
                                    // so the scoring and the deletions below are skipped and only
                                    // the spinner is hidden.
                                    if (mTurnData == null) {
                                        mTurnData = new Turn();
                                    }
                                    mTurnData = Turn.unpersist(dataSnapshot.child("data").getValue(String.class).getBytes());
                                    showWarning("Результаты игры", mTurnData.MultiOtvet);
                                    if (mTurnData.MatchId != null) {
                                        // если оно уже не было засчитано, то считаем
                                        if (!mPrefs.getBoolean(mTurnData.MatchId, false)) {
                                            if (mTurnData.MatchId != null) {
                                                SharedPreferences.Editor prefsEditor2 = mPrefs.edit();
                                                // The match id is flagged true before the rating
                                                // changes, so viewing the same result again cannot
                                                // count it twice.
                                                prefsEditor2.putBoolean(mTurnData.MatchId, true);
                                                prefsEditor2.commit();
                                            }
                                            // Only a positive zn changes the rating; a win of zn
                                            // 1.0 at level 3 moves a stored 1000 to 1080 (k is
                                            // 80).
                                            if (mTurnData.zn > 0) {
                                                multireit(mTurnData.GlobScore, mTurnData.zn, mTurnData.MultiLevel);
                                            }
                                            try {
                                                // Submits the updated rating for the last signed-in
                                                // account; any failure is ignored, so the label
                                                // update and the deletions still go ahead.
                                                Games.getLeaderboardsClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext)).submitScore("", Get("multirait"));
                                            } catch (Exception e) {

                                            }
                                            name_field.setText("Ваш счет он-лайн рекордов: " + Get("multirait"));
                                        }
                                    }
                                    // The index entry and the finished room are both deleted
                                    // whether or not the result was counted; an exception above
                                    // skips this.
                                    database.getReference("players/" + playerName + "/roomsfin/" + roomListToDel).removeValue();
                                    database.getReference(("roomsfin/" + roomListToDel)).removeValue();
                                } catch (Exception e) {
                                }
                                dismissSpinner();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                roomLink.removeEventListener(roomsLinkeventlistener);
                                dismissSpinner();
                            }
                        });
                    }
                }
            });

            alertDialog.show();
            dismissSpinner();
        } else {
            Toast.makeText(mContext, "Новых игр нет.", Toast.LENGTH_SHORT).show();
            dismissSpinner();
        }
    }

    public void onStartMatchClicked(View view) {
        // Works only with a connected GoogleApiClient, and the picker is limited to exactly one
        // opponent.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            PlayWithFriends = true;
            try {
                // select exactly one opponent.
                Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(mGoogleApiClient, 1, 1, true);
                startActivityForResult(intent, RC_SELECT_PLAYERS);
            } catch (Exception e) {

            }
        }
    }

    public void onQuickMatchClicked(View view) {
        PlayWithFriends = false;
        showSpinner();
        StartToConnect();
    }

    public void StartToConnect() {
        database = FirebaseDatabase.getInstance();
        // Does nothing until sign-in has filled playerName, and the spinner shown by
        // onQuickMatchClicked then stays visible.
        if (!playerName.equals("")) {
            playerRef = database.getReference("players/" + playerName); // ссылка на точку инфы по узеру
            addEventListener();// ну и добаим ему евент по нему
        }
    }

    private void addEventListener() {
        // The players/<playerName> read only acts as a trigger: its snapshot is not examined, and
        // the open rooms are read once inside it.
        playerRef.addValueEventListener(playerRefeventlistener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                playerRef.removeEventListener(playerRefeventlistener);
                try {
                    if (!playerName.equals("")) {
                        // берем список если есть и убираем из него свои игры только те у которых только player1
                        roomsRef = database.getReference("rooms");
                        roomsRef.addValueEventListener(roomsRefeventlistener = new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                roomsRef.removeEventListener(roomsRefeventlistener);
                                try {
                                    // roomsList is rebuilt here with open room keys only; the name
                                    // and description lists are left as they are.
                                    if (roomsList != null) {
                                        roomsList.clear();
                                    }
                                    for (DataSnapshot child : snapshot.getChildren()) {
                                        roomsList.add(child.getKey());
                                    }

                                    // myme stays true when every open room passes the prefix check
                                    // for playerName, or when there are none; otherwise j stops at
                                    // the first room that fails it.
                                    boolean myme = true;
                                    int j = 0;
                                    if (roomsList.size() > 0) {
                                        for (j = 0; j < roomsList.size(); j++) {
                                            roomName = roomsList.get(j);
                                            if (roomName.substring(0, roomName.indexOf("")).equals(playerName)) {

                                            } else {
                                                myme = false;
                                                break;
                                            }
                                        }
                                    }

                                    // берем первую комнату, созданную не нами
                                    if (!myme) {
                                        // обновляем комнату с добавлением себя в player2
                                        roomName = roomsList.get(j);
                                        // To join, the room is read once and player2 is written.
                                        // The room is then moved to roomsplay, the opponent's turn
                                        // is unpersisted, and GoPlay starts the answer.
                                        roomLink = database.getReference("rooms/" + roomName);
                                        roomLink.addValueEventListener(roomsLinkeventlistener = new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                roomLink.removeEventListener(roomsLinkeventlistener);
                                                try {

                                                    // меняем в пустом второго для добавления
                                                    database.getReference("rooms/" + roomName + "/player2").setValue(playerName);
                                                    // moveRecord copies the room asynchronously and
                                                    // deletes the original only after the copy succeeds.
                                                    moveRecord(database.getReference("rooms/" + roomName), database.getReference("roomsplay/" + roomName));
                                                    if (mTurnData == null) {
                                                        mTurnData = new Turn();
                                                    }
                                                    // A missing data field throws here after player2 and
                                                    // the move were already requested; the catch then
                                                    // starts a fresh match instead.
                                                    mTurnData = Turn.unpersist(dataSnapshot.child("data").getValue(String.class).getBytes());
                                                    matchID = roomName;
                                                    // Adds this player's in-progress index entry, then
                                                    // moves the creator's waiting entry to in-progress,
                                                    // using player1 from the snapshot.
                                                    database.getReference("players/" + playerName + "/roomsplay/" + roomName).setValue("");
                                                    moveRecordUser(database.getReference("players/" + dataSnapshot.child("player1").getValue(String.class) + "/rooms/" + roomName),
                                                            database.getReference("players/" + dataSnapshot.child("player1").getValue(String.class) + "/roomsplay/" + roomName));
                                                    // дальше идет игра и потом после результата остаются две другие комнаты с сыгранный создается
                                                    addingToMatch();
                                                } catch (Exception e) {
                                                    startNewMatch();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                                roomLink.removeEventListener(roomsLinkeventlistener);
                                                startNewMatch();
                                            }
                                        });

                                    } else {

                                        // When no room from another player exists, this player
                                        // opens a new one by moving first.
                                        startNewMatch();

                                    }
                                } catch (Exception e) {
                                    dismissSpinner();
                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled room read only logs, and the spinner stays visible.
                                roomsRef.removeEventListener(roomsRefeventlistener);
                                System.out.println("Error get manes base");
                            }

                        });

                    }
                } catch (Exception e) {
                    dismissSpinner();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                System.out.println("Error name");
            }
        });


    }

    public void addingToMatch() {

        // On the joining path mTurnData already holds the opponent's turn, so GoPlay takes its
        // second-player branch.
        GoPlay();

    }

    public void startNewMatch() {
        if (mTurnData == null) {
            mTurnData = new Turn();
        }
        // Clearing MultiMas sends GoPlay down its first-move branch.
        mTurnData.MultiMas = null; // выходит, что первый начинает
        GoPlay();
    }


    public void onPrefClicked(View view) {
        Ques();
    }

    public void onRecClicked(View view) {
        showLeaderboard();
    }

    private static final int RC_LEADERBOARD_UI = 9004;

    private void showLeaderboard() {
        // Opens the leaderboard screen for the last signed-in account; if the intent cannot be
        // obtained, nothing is shown.
        Games.getLeaderboardsClient(MultiActivity.this, GoogleSignIn.getLastSignedInAccount(MultiActivity.this))
                .getLeaderboardIntent("")
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }


    public static void setViewVisibility() {

        // A stored rating of 0 (nothing stored, or a value that did not decode) triggers a fetch
        // of the all-time public leaderboard score.
        if (Get("multirait") == 0) {
            try {
                Games.getLeaderboardsClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext))
                        .loadCurrentPlayerLeaderboardScore("", LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
                        .addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {
                            @Override
                            public void onSuccess(AnnotatedData<LeaderboardScore> data) {
                                // Falls back to the stored rating when there is no data or no
                                // score; any result of 0 or less becomes the starting 1000, which
                                // is then submitted and stored.
                                int score = 0;
                                if (data != null) {
                                    int scoreong = Get("multirait");
                                    if (data.get() != null) {
                                        score = (int) data.get().getRawScore();
                                    } else {
                                        // если старые рейтинги сбросились, а новые еще не записались
                                        score = scoreong;
                                    }
                                } else {
                                    score = Get("multirait");
                                }
                                if (score <= 0) {
                                    score = 1000;
                                } // если 0 тои 1000
                                try {
                                    Games.getLeaderboardsClient(mContext, GoogleSignIn.getLastSignedInAccount(mContext)).submitScore("", score);
                                } catch (Exception e) {
                                }
                                MultiActivity.Put("multirait", score);
                                name_field.setText("Ваш счет он-лайн рекордов: " + score);
                            }
                        });

            } catch (Exception e) {

            }
        } else {
            // Otherwise the stored rating is shown directly, without contacting the leaderboard.
            name_field.setText("Ваш счет он-лайн рекордов: " + Get("multirait"));
        }

        try {
            // The buttons appear and the spinner hides before the leaderboard callback arrives, so
            // the label may change a moment later.
            matchlin.setVisibility(View.VISIBLE);
        } catch (final Exception e) {
        }
        System.out.println("setViewVisibility");
        MultiActivity.dismissSpinner();
    }

    public static int GoPlay() {
        // Persists the game flags and copies levelMultilevel into level before the intent is
        // built, so Play sees the chosen level.
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString(PreferencesKeys.PrefsGame, "true");
        prefsEditor.putString("Start", "false");
        int level = mPrefs.getInt("levelMultilevel", 0);
        prefsEditor.putInt("level", level);
        prefsEditor.commit();
        Intent findingsIntentMulti = new Intent(mContext, Play.class);
        // For a second player, MultiMas holds the opponent's questions, so Play gets them together
        // with the answers, opponent name, scores, room id and level; levels 3 and 4 select mode
        // 1, lower levels mode 0.
        if (mTurnData.MultiMas != null) {
            findingsIntentMulti.putExtra("numberPlayers", 1);
            findingsIntentMulti.putExtra("mPage", mTurnData.MultiLevel);
            if (mTurnData.MultiLevel >= 3) {
                findingsIntentMulti.putExtra("mode", 1);
            }else{
                findingsIntentMulti.putExtra("mode", 0);
            }
            findingsIntentMulti.putExtra("MultiFirst", false);
            findingsIntentMulti.putExtra("MultiMas", mTurnData.MultiMas);
            findingsIntentMulti.putExtra("MultiOtvet", mTurnData.MultiOtvet);
            if (mTurnData.Name == null) {
                mTurnData.Name = "";
            }
            findingsIntentMulti.putExtra("MultiName", mTurnData.Name);
            findingsIntentMulti.putExtra("MultiMyName", playerName);
            findingsIntentMulti.putExtra("MultiGlobScore", mTurnData.GlobScore);
            findingsIntentMulti.putExtra("Score", mTurnData.Score);
            findingsIntentMulti.putExtra("MatchId", roomName);
            findingsIntentMulti.putExtra("MultiLevel", mTurnData.MultiLevel);
            // Flags the joined room id as counted in preferences; ShowList checks the same flag
            // before rating a finished match with that id.
            if (matchID != null) {
                prefsEditor.putBoolean(matchID, true);
                prefsEditor.commit();
            }
            // Half a k is taken up front, e.g. 1000 at level 2 becomes 970; a positive zn read
            // later from a finished match adds back to it.
            multireit(mTurnData.GlobScore, -0.5, mTurnData.MultiLevel);
        } else {
            System.out.println("NULL FIRST MATCH");
            findingsIntentMulti.putExtra("numberPlayers", 1);
            // Quick matches always start at level 0; only games with friends keep the chosen level
            // for Play.
            if (!PlayWithFriends) {
                level = 0;
            }
            findingsIntentMulti.putExtra("MultiLevel", level);
            findingsIntentMulti.putExtra("mPage", level);  /// level
            findingsIntentMulti.putExtra("", 0);
            findingsIntentMulti.putExtra("MultiFirst", true);
            MultiMyName = playerName;
            // The up-front penalty uses the level committed to preferences above, not the local
            // value that may have been zeroed, so with levelMultilevel 4 a quick match still costs
            // 50 (1000 becomes 950).
            multireit(-1, -0.5, mPrefs.getInt("level", 0));  // перемнить рейитнг если первый ход и не закончен матч
        }
        findingsIntentMulti.putExtra("Multi", true);
        // Resets the end-of-game flags before Play starts.
        StopGame = false;
        CancelGame = false;
        ScoreLooser = -1;
        MultiActivity.dismissSpinner();
        mContext.startActivity(findingsIntentMulti);
        return 0;
    }

    // менем рейтинг
    public static void multireit(int GlobScore, double znak, int level) {
        // The new rating is the stored rating (or 1000 if it is 0 or less) plus znak times k,
        // truncated toward zero by the int cast. k is 40, 60, 80 or 100 for levels 1 to 4, and 60
        // for level 0 or any other value; e.g. 1000 with znak -0.5 at level 1 gives 980.
        int def = 1000;
        int multir = Get("multirait");
        if (multir <= 0) {
            multir = def;  // если до этого 0 то 1000
        }
        int k = 60;
        if (level == 4) k = 100;
        if (level == 3) k = 80;
        if (level == 2) k = 60;
        if (level == 1) k = 40;
        if (level == 0) k = 60;
        Put("multirait", (int) (multir + znak * k));
    }

    public static String arrayToString(String[] strings, String separator) {
        StringBuilder result = new StringBuilder();
        // Puts the separator only between elements, e.g. {"a","b","c"} with "//" gives a//b//c; an
        // empty array gives an empty string.
        if (strings.length > 0) {
            result.append(strings[0]);
            for (int i = 1; i < strings.length; i++) {
                result.append(separator);
                result.append(strings[i]);
            }
        }
        return result.toString();
    }

    public static void RevenueFromPlay(String[][] Mas1, String[][] Mas2, int Score, int MultiLevel) {  // переходим на массив
        if (mTurnData == null) {
            mTurnData = new Turn();
        }
        showSpinner();
        // Flattens the 10x4 question grid row by row, so Mas1[i][j] lands at i*4+j, e.g. [2][1] at
        // 9; both inputs need at least 10 rows, with at least 4 and 3 columns.
        String[] masBuf = new String[40];
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 4; j++) {
                masBuf[i * 4 + j] = Mas1[i][j];
            }
        }
        // The 10x3 answers are flattened the same way: Mas2[i][j] lands at i*3+j, e.g. [9][2] at
        // 29.
        String[] otvetBuf = new String[30];
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 3; j++) {
                otvetBuf[i * 3 + j] = Mas2[i][j];
            }
        }

        mTurnData.MultiOtvet = arrayToString(otvetBuf, "//");  // массив ответов
        mTurnData.MultiMas = arrayToString(masBuf, "//");

        mTurnData.Score = Score;
        // GlobScore records the rating at the moment the first move is saved.
        mTurnData.GlobScore = Get("multirait");  // рейтинг в начале
        try {
            // The name goes into the turn only when the nickname box is ticked; MultiMyName is set
            // in GoPlay's first-move branch.
            if (mPrefs.getBoolean("CheckBoxNik", false) == true) {
                mTurnData.Name = MultiMyName;
            } else {
                mTurnData.Name = "";
            }
        } catch (Exception e) {
        }
        mTurnData.MultiLevel = MultiLevel;

        // пишем создание текущей комнаты
        try {
            // добавляем комнату в базу с данными об игре
            roomName = playerName + "" + System.currentTimeMillis();
            // Writes player1 first, then the persisted turn under data, then the player's
            // waiting-room index entry; an error in any write is swallowed and the spinner is
            // still hidden.
            roomRef = database.getReference("rooms/" + roomName + "/player1");
            roomRef.setValue(playerName);
            roomLink = database.getReference("rooms/" + roomName);
            // DataRef is static and is reused by RevenueFromFinish.
            DataRef = roomLink.child("/data");
            DataRef.setValue(new String(mTurnData.persist()));
            //ссылка для удаления из списка
            database.getReference("players/" + playerName + "/rooms/" + roomName).setValue("");

        } catch (Exception e) {
        }
        MultiActivity.dismissSpinner();
    }

    /**
     * These static copies of RevenueFromFinish's arguments are read inside its database callback;
     * a second call before that callback runs replaces them.
     */
    private static DatabaseReference DataRef;
    private static String SuperMatchId;
    private static String SuperMultiNameOpponent;

    public static void RevenueFromFinish(String MultiOtvet, int GlobScore, double zn, int MultiLevel, String MatchId, String MultiNameOpponent) {
        if (mTurnData == null) {
            mTurnData = new Turn();
        }

        // Puts the turn into its finished form: MultiOtvet carries the result text, MultiMas is
        // cleared, and zn is the factor the creator's ShowList applies to the rating.
        mTurnData.MultiOtvet = MultiOtvet;
        mTurnData.MultiMas = null;
        mTurnData.GlobScore = GlobScore;
        mTurnData.zn = zn;
        mTurnData.MultiLevel = MultiLevel;
        // MatchId lets ShowList flag this result as counted exactly once.
        mTurnData.MatchId = MatchId;

        try {
            // проверяем, есть ли такая комната
            SuperMatchId = MatchId;
            SuperMultiNameOpponent = MultiNameOpponent;
            // Reads roomsplay/<MatchId> once; only when that room still exists is the result
            // written and the room moved to roomsfin.
            database.getReference("roomsplay/" + MatchId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                if (dataSnapshot.getValue() != null) {
                                    DataRef = database.getReference("roomsplay/" + SuperMatchId).child("/data");
                                    // The finished turn is written to the room's data before the
                                    // move is requested, so the copy made by moveRecord carries
                                    // it.
                                    DataRef.setValue(new String(mTurnData.persist()));
                                    dismissSpinner();
                                    // Moves the room and the opponent's index entry to their
                                    // finished locations and drops this player's in-progress
                                    // entry, so the result appears only in the opponent's finished
                                    // list.
                                    moveRecord(
                                            database.getReference("roomsplay/" + roomName),
                                            database.getReference("roomsfin/" + roomName));
                                    moveRecordUser(
                                            database.getReference("players/" + SuperMultiNameOpponent + "/roomsplay/" + roomName),
                                            database.getReference("players/" + SuperMultiNameOpponent + "/roomsfin/" + roomName));
                                    database.getReference("players/" + playerName + "/roomsplay/" + roomName).removeValue();
                                } else {
                                    // When the room is already gone, only this player's
                                    // in-progress entry is removed.
                                    database.getReference("players/" + playerName + "/roomsplay/" + roomName).removeValue();
                                }

                            } catch (Exception e) {
                                dismissSpinner();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });

        } catch (Exception e) {
        }
    }


    public static void showSpinner() {
        try {
            MultiActivity.progress.setVisibility(View.VISIBLE);
            System.out.println("showSpinner");
        } catch (Exception e) {
        }
    }

    public static void dismissSpinner() {
        try {
            MultiActivity.progress.setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    public static void showWarning(String title, String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
        bld.setTitle(title).setMessage(message);
        // setCancelable(false) blocks outside-touch and the usual back cancel, but the key
        // listener below cancels on back anyway. OK finishes the activity only when wantfinish was
        // armed, clearing it first.
        bld.setCancelable(false).setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (wantfinish) {
                    wantfinish = false;
                    fin();
                }
            }
        });

        mAlertDialog = bld.create();
        mAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    dialog.cancel();
                }
                return false;
            }
        });
        // If showing fails, the error is swallowed.
        try {
            mAlertDialog.show();
        } catch (Exception e) {
        }
    }

    public static void fin() {
        // mContext must be an Activity; this finishes the most recently created MultiActivity.
        Activity a = (Activity) mContext;
        a.finish();
    }

    public static int Get(String s) {
        try {
            // Reads a value stored by Put: it decodes it with GetS, requires it to begin with the
            // device's ANDROID_ID, strips the ID and key length, and parses the digits up to the
            // next ID occurrence. E.g. Put("multirait", 960) stores GetS(ID + "multirait" + "960"
            // + ID), which reads back as 960; anything else, including a parse failure, gives 0.
            if (GetS(mPrefs.getString("" + s, "0")).indexOf("" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID)) == 0) {
                return Integer.parseInt((GetS(mPrefs.getString("" + s, "0"))).substring(("" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + s).length()).substring(0, (GetS(mPrefs.getString("" + s, "0"))).substring(("" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + s).length()).indexOf("" + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID))));
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static void Put(String s1, int s2) {
        try {
            SharedPreferences.Editor prefsEditor = mPrefs.edit();
            // The device ID is wrapped around the key and number before encoding, so Get accepts
            // the value only when it starts with the same device ID; failures are swallowed.
            prefsEditor.putString("" + s1, GetS(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + (String) s1 + s2 + Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) + ""));
            prefsEditor.commit();
        } catch (Exception e) {
        }
    }

    private static String GetS(String key) {
        try {
            // XORs every byte of the platform-default encoding with one constant. For ASCII text,
            // applying it twice returns the input, which is how Get reverses Put.
            byte[] keyBytes = key.getBytes();
            byte key1 = (byte) (0x12);
            byte[] buf = new byte[keyBytes.length];
            for (int i = 0; i < keyBytes.length; i++) {
                byte b1 = keyBytes[i];
                byte b2 = key1;
                byte b3 = (byte) (b1 ^ b2);
                buf[i] = b3;
            }
            return new String(buf);
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("Exeption. Вышло за пределы массива");
            return "";
        }
    }


    private void Ques() {
        try {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle("Выберите уровень сложности игры с друзьями");
            adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        dialog.cancel();
                    }
                    return false;
                }
            });
            // The five choices map to indices 0 to 4, which Gogogo saves as the level used by
            // GoPlay and multireit.
            final String[] items = {"",
                    "",
                    "",
                    "",
                    ""};
            // The dialog opens with the first choice checked; a tap saves it and closes the
            // dialog.
            adb.setSingleChoiceItems(new MySimpleArrayAdapter(this, items), 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Gogogo(which);
                    dialog.cancel();
                }
            });
            adb.show();
        } catch (Exception e) {
        }
    }


    public void Gogogo(final int selected) {
        if (MultiActivity.mContext != null) {
            Toast.makeText(MultiActivity.mContext, "Сложность сохранена", Toast.LENGTH_SHORT).show();
        }
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        // Both keys are written, and GoPlay copies levelMultilevel back into level on each start.
        prefsEditor.putInt("level", selected);
        prefsEditor.putInt("levelMultilevel", selected);
        prefsEditor.putString("Start", "false");
        prefsEditor.commit();
        StartScreen.mIsGameSatred = true;
    }


    /**
     * Copies a Firebase realtime database record to a different location in the database.
     *
     * @param refFrom DatabaseReference reference to the data to copy (from)
     * @param refTo   DatabaseReference reference to where to copy the data to (to)
     */
    private void copyRecord(DatabaseReference refFrom, final DatabaseReference refTo) {
        // Reads the source once and writes its raw value to the destination; the source is kept,
        // and a cancelled read does nothing.
        refFrom.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                //Set raw value
                refTo.setValue(snapshot.getValue())
                        //Set value and report transaction success
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isComplete()) {
                                    Log.d(TAG, "Success!");
                                } else {
                                    Log.d(TAG, "Copy failed!");
                                }
                            }
                        });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }


    /**
     * Moves a Firebase realtime database record to a different location in the database.
     *
     * @param refFrom DatabaseReference reference to the data to move (from)
     * @param refTo   DatabaseReference reference to where to move the data to (to)
     */
    private static void moveRecord(DatabaseReference refFrom, final DatabaseReference refTo) {
        //Completely copy all data at refFrom as raw JSON
        refFrom.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    // A missing source does nothing. The source is deleted only after the
                    // destination write succeeds, so a failed write leaves the data where it was,
                    // and roomLink follows the data to its new place.
                    if (snapshot.getValue() != null) {
                        //Set raw value then delete old data
                        refTo.setValue(snapshot.getValue())
                                //Set value and report transaction success
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            try {
                                                Log.d(TAG, "Success!");
                                                roomLink = refTo;
                                                refFrom.removeValue();
                                            } catch (Exception e) {
                                                dismissSpinner();
                                            }
                                        } else {
                                            //Indicates a problem
                                            Log.d(TAG, "Copy failed!");
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    dismissSpinner();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private static void moveRecordUser(DatabaseReference refFrom, final DatabaseReference refTo) {
        //Completely copy all data at refFrom as raw JSON

        refFrom.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    // Works like moveRecord but leaves roomLink alone; it is used for the
                    // per-player index entries.
                    if (snapshot.getValue() != null) {
                        //Set raw value then delete old data
                        refTo.setValue(snapshot.getValue())
                                //Set value and report transaction success
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            try {
                                                Log.d(TAG, "Success!");
                                                refFrom.removeValue();
                                            } catch (Exception e) {
                                                dismissSpinner();
                                            }
                                        } else {
                                            //Indicates a problem
                                            Log.d(TAG, "Copy failed!");
                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    dismissSpinner();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }


}
