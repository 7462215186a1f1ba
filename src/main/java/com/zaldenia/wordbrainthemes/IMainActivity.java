/*
 * Runs the word-puzzle game's single activity: it builds every screen in code inside one
 * RelativeLayout at start-up and switches between them by toggling view visibility, with modeID
 * recording the current screen for touch and back-key handling. onCreate restores saved score,
 * hint and mute values, loads pack and level data through initialize, creates all views and
 * dialogs, then shows the menu and binds the in-app billing service. Shared game state lives in
 * static fields of Environment, while progress, counters and user choices are persisted in several
 * SharedPreferences files through small get/set pairs. A finished level passes through passLevel,
 * FinishLevelRunnable and one of two info screens before AfterInfoRunnable opens the next level or
 * the menu. Purchases leave through buyItem and return in onActivityResult, which credits hints or
 * records ad removal.
 */
package com.zaldenia.wordbrainthemes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * The activity is the touch listener for its own buttons and icons, and onTouch dispatches on view
 * id, so the numbers passed to setId in the create methods also act as command codes.
 */
public class IMainActivity extends Activity implements OnTouchListener {

	/**
	 * Key names for default SharedPreferences; the methods below also write the same strings as
	 * literals, so renaming a constant does not move the stored value.
	 */
	public static final String LEVEL = "LEVEL";
	public static final String REMOVE_ADS = "REMOVE_ADS";
	public static final String START_GAME_COUNT_FIRST = "START_GAME_COUNT_FIRST";
	public static final String TOPIC = "TOPIC";
	
	ImageView leftView, rightView;
	String adUnitID;
	String test_device_id;
	
	/**
	 * Drawable ids of the how-to pages in page order; SimplePagerAdapter pages through this list
	 * and onPageSelected treats its last index as the final page.
	 */
	List <Integer> imageSources;
	
	   /**
	    * One interstitial object for the whole activity; an interstitial can be shown once per
	    * load, which is why InterstitialListener reloads it after each close.
	    */
	   private InterstitialAd interstitial;
	   /**
	    * Scratch reference reassigned by every preference accessor; it holds whichever file was
	    * opened last and carries no state from one call to the next.
	    */
	   SharedPreferences sharedPref;
	   
    RelativeLayout masterRelative, masterTextRelative, boxRelative, appsRelative;
    TextView masterText;
    ImageView masterIconView, masterBackView;
    ImageView logoView;

    RelativeLayout upperRelative;
    AdView adView;
    /**
     * Plays at most one sound at a time; soundSelect, soundWrong and soundCorrect are the ids
     * returned by load in initialize and mean nothing after onDestroy releases the pool.
     */
    public SoundPool pool;
	public int soundSelect, soundWrong, soundCorrect;

    /**
     * howToDialog and buyHintDialog are built in onCreate; endPromoDialog stays null until
     * createEndPromoDialog runs, and onBackPressed checks for that null.
     */
    Dialog howToDialog, buyHintDialog, endPromoDialog;
    public Boolean isBuy=false, isProblem=false;

    // 0 menu, 1 level packs, 2 levels of a pack, 3 game, 4 level info, 5 pack completed info
    public int modeID=0;

    /**
     * Replaced by a new IWordGrid each time openGameView starts a level.
     */
    IWordGrid wordGrid;
    ListView masterView, levelView;
    public GridLayout gridRelative;
    /**
     * Four label rows stacked under the letter grid; they start with zero height and openGameView
     * sizes them after wordGrid.createButtons.
     */
    public GridLayout labelsRelative1, labelsRelative2, labelsRelative3, labelsRelative4;    

    ListView hintView;
    TextView hintTextView, nextInfoText, nextInfoBonusText;
    Button hintButton, nextInfoButton;
    /**
     * Rows offered in the buy-hints dialog, filled in initialize and handed to IHintArrayAdapter.
     */
    HintPackage hintPackages[];
    
    Button startGameButton, scoreButton, howButton;
    Button dialogNewGameButton, dialogMenuButton;
    TextView textView1, textView2, textView3, infoScoreText, infoLevelText;
    TextView menuScoreText, menuHighScoreText, menuHintText, wordText;
    ImageView soundView, helpView, infoMasterView, nextInfoMasterView;
    
    TextView dialogScoreText, dialogRecordText;
    
    DisplayMetrics metrics;
    Random random;
    
    ViewPager pager;
    PagerAdapter pagerAdapter;
    
    /**
     * Tracks the billing binding made in onCreate: mService is set on connect and cleared on
     * disconnect, so buyItem can reach the service only while connected, and onDestroy unbinds
     * only when mService is non-null.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, 
           IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    
    IInAppBillingService mService;
    
   /**
    * Created in the constructor, which runs on the main thread, so every runnable posted to it
    * with a delay runs on the UI thread and may change views.
    */
   Handler handler;
   final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
   boolean leaderBoardSignIn = false;
   
   /**
    * Number of started games after which a back press on the menu offers the rating dialog instead
    * of leaving.
    */
   int playRateLimit=3;
     
   public IMainActivity() {
   random = new Random();
   handler = new Handler();
   }
   
  /**
   * Refreshes the in-game score button and the menu hint tile together; both views must already
   * exist, so this may only run after createMenuView and createGameView.
   */
  public void updateScoreText() {
	scoreButton.setText(Environment.gameScore+"");
	menuHintText.setText(Environment.hintCount+"");
	}
   
  /**
   * Caption is the localized hint word plus the count in brackets, e.g. a count of 7 ends the
   * caption with " (7)".
   */
  public void updateHintText() {
    hintButton.setText(getResources().getString(R.string.hint)+" ("+Environment.hintCount+")"); 
  }
  
  /**
   * Score, hint count, mute choice and first-run counter share the private file GAME; each getter
   * returns 0 when its key was never written.
   */
  public int getGameScore() {
   sharedPref = getSharedPreferences("GAME", Context.MODE_PRIVATE);
   return sharedPref.getInt("SCORE", 0);
  }
  
  /**
   * Persists the in-memory Environment.gameScore; apply writes asynchronously, so the value may
   * not be on disk yet when this returns.
   */
  public void setGameScore() {
   sharedPref = getSharedPreferences("GAME", Context.MODE_PRIVATE);
   SharedPreferences.Editor editor = sharedPref.edit();
   editor.putInt("SCORE", Environment.gameScore);
   editor.apply();  
  }
  
  public int getHintCount() {
	   sharedPref = getSharedPreferences("GAME", Context.MODE_PRIVATE);
	   return sharedPref.getInt("HINT", 0);
	  }
	  
	  /**
	   * Must follow every change to Environment.hintCount that should survive a restart, because
	   * onCreate reloads the count from this key.
	   */
	  public void setHintCount() {
	   sharedPref = getSharedPreferences("GAME", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = sharedPref.edit();
	   editor.putInt("HINT", Environment.hintCount);
	   editor.apply();  
	  }
  
  /**
   * Each MoreHint value gets its own preference file whose name and key are both the value's
   * toString; storing 1 marks that bonus as taken, and getMoreHint returns 0 until then.
   */
  public void setMoreHint(MoreHint type) {    
    sharedPref = getSharedPreferences(type.toString(), Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = sharedPref.edit();
	   editor.putInt(type.toString(), 1);
	   editor.apply();  
  }
  
  public int getMoreHint(MoreHint type) {
    sharedPref = getSharedPreferences(type.toString(), Context.MODE_PRIVATE);
	   return sharedPref.getInt(type.toString(), 0);    
  }
  
  /**
   * Stored as 1 for muted and 0 for sound on; onCreate treats any positive value as muted.
   */
  public int getMuteChoice() {
	   sharedPref = getSharedPreferences("GAME", Context.MODE_PRIVATE);
	   return sharedPref.getInt("MUTE", 0);
	  }
	  
	  public void setMuteChoice(int value) {
	   sharedPref = getSharedPreferences("GAME", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = sharedPref.edit();
	   editor.putInt("MUTE", value);
	   editor.apply();  
	  }
  
  /**
   * A counter rather than a flag: 0 on a fresh install, 1 after the first onCreate, 2 once the
   * first game has shown the how-to dialog.
   */
  public int getFirstTime() {
	   sharedPref = getSharedPreferences("GAME", Context.MODE_PRIVATE);
	   return sharedPref.getInt("FIRST", 0);
	  }
	  
	  /**
	   * Reads the current value and stores it plus one; apply updates the in-memory copy at once,
	   * so two calls in a row raise the value by two.
	   */
	  public void setFirstTime() {
	   sharedPref = getSharedPreferences("GAME", Context.MODE_PRIVATE);
	   SharedPreferences.Editor editor = sharedPref.edit();
	   editor.putInt("FIRST", getFirstTime()+1);
	   editor.apply();  
	  }
	  
  /**
   * Raises adTurn from the selected pack and level but never lowers it; AfterInfoRunnable clears
   * it. Packs 0 and 1 raise it only at level 8, packs 2 to 5 at even levels (level 4 yes, level 5
   * no), packs 6 to 19 at every level, and any other pack number leaves it unchanged.
   */
  public void checkFullScreenAdTurn() {
			if (Environment.selectedMaster == 0 || Environment.selectedMaster == 1) {
		 	if (Environment.selectedLevel == 8) adTurn = true;
	        }
		    
			else if (Environment.selectedMaster == 2 || Environment.selectedMaster == 3 
					|| Environment.selectedMaster == 4 || Environment.selectedMaster == 5) {
			if (Environment.selectedLevel % 2 == 0) adTurn = true;
		    }
		          
			else if (Environment.selectedMaster == 6 || Environment.selectedMaster == 7 
			 || Environment.selectedMaster == 8 ||  Environment.selectedMaster == 9
			 ||	Environment.selectedMaster == 10 || Environment.selectedMaster == 11) { 
			adTurn = true;
			}
			
			else if (Environment.selectedMaster == 12 || Environment.selectedMaster == 13 
			 || Environment.selectedMaster == 14 ||  Environment.selectedMaster == 15
			 ||	Environment.selectedMaster == 16 || Environment.selectedMaster == 17) { 
				  adTurn = true;
				  }		
			else if (Environment.selectedMaster == 18 || Environment.selectedMaster == 19) { 
				   adTurn = true; 
					  }
		}
	
	/**
	 * Flags consulted by AfterInfoRunnable after the level info screen; adTurn is raised by
	 * checkFullScreenAdTurn and cleared in that runnable's matching branch.
	 */
	boolean adLoadFailed = false, adTurn = false;
	
   /**
    * Both sign-in callbacks end the same way, clearing leaderBoardSignIn whatever the outcome.
    */
   public void onSignInFailed(){
       if (leaderBoardSignIn){
           leaderBoardSignIn = false;
       }
   }

   public void onSignInSucceeded() {
       if (leaderBoardSignIn){
        leaderBoardSignIn = false;
       }
   }
	
	   public void showHighScores() {
	  }
	   
  
  /**
   * Loads everything the view builders need: animations, screen size, pack names and points, pack
   * data and saved progress, per-pack pictures, button drawables, how-to pages, hint packages and
   * sounds. It must run before createMenuView and the other create methods, which size every view
   * from Environment.heightInPixels and widthInPixels.
   */
  public void initialize() {
	  
      Environment.shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
      Environment.scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);   
	  
	  // These two pixel values feed every size computed in the create methods and dialogs.
	  Display display = getWindowManager().getDefaultDisplay();
	  Environment.heightInPixels = display.getHeight();
	  Environment.widthInPixels = display.getWidth();  
	  metrics = new DisplayMetrics();
	  getWindowManager().getDefaultDisplay().getMetrics(metrics);
	  
	  // Height over width as a double, e.g. 1920 / 1080 gives about 1.78; createGameView switches
	  // to a shorter top bar and wider label margins when this is 1.4 or less.
	  Environment.screenRatio = (double) Environment.heightInPixels / Environment.widthInPixels;
	  
	  Log.i("screen ratio: ", Environment.screenRatio+"");
	  
	  // masterNames decides how many packs exist; points_array must have at least as many entries
	  // because readMasterFiles indexes it with the same counter.
	  Environment.masterNames = getResources().getStringArray(R.array.master_array);
	  Environment.masterPoints = getResources().getIntArray(R.array.points_array);
	  
	  // Creates Environment.masters, so the picture assignments below must come after this call.
	  readMasterFiles();
	  
	  // The fixed indices 0 to 19 assume master_array yields at least twenty packs; a shorter
	  // array throws ArrayIndexOutOfBoundsException here. masterImage2 is the picture
	  // openLevelView and the info screens display.
	  Environment.masters[0].masterImage = R.drawable.kid;
	  Environment.masters[1].masterImage = R.drawable.tourist;
	  Environment.masters[2].masterImage = R.drawable.waiter;
	  Environment.masters[3].masterImage = R.drawable.pirate;
	  Environment.masters[4].masterImage = R.drawable.cowboy;
	  Environment.masters[5].masterImage = R.drawable.baseball_player;
	  Environment.masters[6].masterImage = R.drawable.graduate;
	  Environment.masters[7].masterImage = R.drawable.pop_star;
	  Environment.masters[8].masterImage = R.drawable.soldier;
	  Environment.masters[9].masterImage = R.drawable.doctor;
	  Environment.masters[10].masterImage = R.drawable.judge;
	  Environment.masters[11].masterImage = R.drawable.knight;
	  Environment.masters[12].masterImage = R.drawable.karateka;
	  Environment.masters[13].masterImage = R.drawable.sumo_wrestler;
	  Environment.masters[14].masterImage = R.drawable.commander;
	  Environment.masters[15].masterImage = R.drawable.astronaut;
	  Environment.masters[16].masterImage = R.drawable.samurai;
	  Environment.masters[17].masterImage = R.drawable.mummy;
	  Environment.masters[18].masterImage = R.drawable.santa;
	  Environment.masters[19].masterImage = R.drawable.the_reaper;
		      
		      
	  Environment.masters[0].masterImage2 = R.drawable.kid2;
	  Environment.masters[1].masterImage2 = R.drawable.tourist2;
	  Environment.masters[2].masterImage2 = R.drawable.waiter2;
	  Environment.masters[3].masterImage2 = R.drawable.pirate2;
	  Environment.masters[4].masterImage2 = R.drawable.cowboy2;
	  Environment.masters[5].masterImage2 = R.drawable.baseball_player2;
	  Environment.masters[6].masterImage2 = R.drawable.graduate2;
	  Environment.masters[7].masterImage2 = R.drawable.pop_star2;
	  Environment.masters[8].masterImage2 = R.drawable.soldier2;
	  Environment.masters[9].masterImage2 = R.drawable.doctor2;
	  Environment.masters[10].masterImage2 = R.drawable.judge2;
	  Environment.masters[11].masterImage2 = R.drawable.knight2;
	  Environment.masters[12].masterImage2 = R.drawable.karateka2;
	  Environment.masters[13].masterImage2 = R.drawable.sumo_wrestler2;
	  Environment.masters[14].masterImage2 = R.drawable.commander2;
	  Environment.masters[15].masterImage2 = R.drawable.astronaut2;
	  Environment.masters[16].masterImage2 = R.drawable.samurai2;
	  Environment.masters[17].masterImage2 = R.drawable.mummy2;
	  Environment.masters[18].masterImage2 = R.drawable.santa2;
	  Environment.masters[19].masterImage2 = R.drawable.the_reaper2;
		      
		      
	  // drawableCount must be at least 10 for the fixed indices below; drawablesOval is filled in
	  // the same colour order, so index i names the same colour in both arrays.
	  Environment.drawables = new int[Environment.drawableCount];

	  Environment.drawables[0] = R.drawable.green_button;
	  Environment.drawables[1] = R.drawable.purple_button;
	  Environment.drawables[2] = R.drawable.yellow_button;
	  Environment.drawables[3] = R.drawable.blue_button;
	  Environment.drawables[4] = R.drawable.red_button;
	  Environment.drawables[5] = R.drawable.orange_button;
	  Environment.drawables[6] = R.drawable.lightgreen_button;
	  Environment.drawables[7] = R.drawable.darkblue_button;
	  Environment.drawables[8] = R.drawable.radical_button;
	  Environment.drawables[9] = R.drawable.pink_button;
		       
	  Environment.drawablesOval = new int[Environment.drawableCount];
		      
	  Environment.drawablesOval[0] = R.drawable.green_button2;
	  Environment.drawablesOval[1] = R.drawable.purple_button2;
      Environment.drawablesOval[2] = R.drawable.yellow_button2;
	  Environment.drawablesOval[3] = R.drawable.blue_button2;
	  Environment.drawablesOval[4] = R.drawable.red_button2;
	  Environment.drawablesOval[5] = R.drawable.orange_button2;
	  Environment.drawablesOval[6] = R.drawable.lightgreen_button2;
	  Environment.drawablesOval[7] = R.drawable.darkblue_button2;
	  Environment.drawablesOval[8] = R.drawable.radical_button2;
	  Environment.drawablesOval[9] = R.drawable.pink_button2;
			
		
	// Restores the furthest unlocked pack and level into Environment before any list is shown.
	readLastPuzzle();

	   imageSources = new ArrayList<Integer>();
	   
	   imageSources.add(R.drawable.howto1);
       imageSources.add(R.drawable.howto2);
	   imageSources.add(R.drawable.howto3);
			
	   // Sized from inAppHintCount but filled only at indices 0 to 5, so that count must be at
	   // least 6; the rate-app package h1 comes first and h2 last, and this array order is the
	   // order the dialog lists them.
	   hintPackages = new HintPackage[Environment.inAppHintCount];
       	
	   // The leading space separates each amount from the localized word when the two are
	   // concatenated below.
	   String hints = " "+getResources().getString(R.string.hints);
	   String rateApp = getResources().getString(R.string.rate_app);
	   String buyPack = getResources().getString(R.string.buy);
				
	   HintPackage h1 = new HintPackage(Environment.inAppHint1+hints, rateApp, Environment.inAppHint1, getString(R.string.note1));
	   HintPackage h3 = new HintPackage(Environment.inAppHint3+hints, buyPack, Environment.inAppHint3, "");
	   HintPackage h4 = new HintPackage(Environment.inAppHint4+hints, buyPack, Environment.inAppHint4, "");
	   HintPackage h5 = new HintPackage(Environment.inAppHint5+hints, buyPack, Environment.inAppHint5, "");
	   HintPackage h6 = new HintPackage(Environment.inAppHint6+hints, buyPack, Environment.inAppHint6, "");
	   HintPackage h2 = new HintPackage(getString(R.string.note2), buyPack, Environment.inAppHint2, "");
	   
	   hintPackages[0] = h1;
	   hintPackages[1] = h3;
	   hintPackages[2] = h4;
	   hintPackages[3] = h5;
	   hintPackages[4] = h6;
	   hintPackages[5] = h2;
			
	// One stream of the music type; load returns an id per clip at once while decoding continues
	// in the background.
	pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

      soundSelect = pool.load(this, R.raw.select, 1);
	   soundCorrect = pool.load(this, R.raw.correct_sound, 1);
	   soundWrong = pool.load(this, R.raw.error_sound, 1);
		     
	}
 
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The order below matters: preferences are read before the menu is built because soundView
    // picks its icon from Environment.mute, initialize must precede the create methods, and
    // openMenuView needs adView and the info views made by createGameView, createInfoView and
    // createNextInfoView.
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.activity_main);
		  
	 if (getMuteChoice()>0) Environment.mute = true;
	 else Environment.mute = false;
		
	Environment.gameScore = getGameScore();
	Environment.hintCount = getHintCount();
		  
	// Fresh install: grant 10 hints, move the first-run counter to 1 and persist the hints,
	// overriding the 0 just read.
	if (getFirstTime()==0) {
	 Environment.hintCount = 10;
	 setFirstTime();
	 setHintCount();
	}		  		  		

	// Starts loading the first interstitial early so one can be ready when a level ends.
	createInterstitial();
	
	initialize();
    
    createMenuView();
    createGameView();
    createInfoView();
    createNextInfoView();
    createHowToDialog();
    createBuyHintDialog();
    

    openMenuView();
    // AdManager receives this activity; its static bitmaps and store fields are later read by
    // createEndPromoDialog.
    new AdManager(this).start();
    
    // Binds to the billing service by explicit package; mService stays null until
    // onServiceConnected fires, and a purchase attempted before then fails inside buyItem's try.
    Intent serviceIntent = 
    		   new Intent("com.android.vending.billing.InAppBillingService.BIND");
    		    serviceIntent.setPackage("com.android.vending");
    		    bindService(serviceIntent, mServiceConn, 
    		   Context.BIND_AUTO_CREATE);
    
    }
        
	/**
	 * Asks the billing service, API version 3, for a purchase intent for one in-app product,
	 * passing the product id also as developer payload, and starts it for a result with request
	 * code Environment.BUY_HINT, the code onActivityResult checks. A null service or a missing
	 * BUY_INTENT throws inside the try and is only logged.
	 */
	public void buyItem(int requestCode, String productId, Activity rootActivity) {
		
		try {
		    Bundle buyIntentBundle;
		
			   
			buyIntentBundle = mService.getBuyIntent(3, 
			   "com.zaldenia.wordbrainthemes", productId,
			   "inapp", productId);
			
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
	        startIntentSenderForResult(pendingIntent.getIntentSender(), Environment.BUY_HINT,
	                new Intent(), 0, 0,
	                0);	        	    
			} catch (Exception e) {
		    Log.i("vaoooooo-exception buy ", " Failed to parse purchase data.");
			 }
		
		}
	
	public void removeAdsSuccess() {
		if (adView != null) adView.setVisibility(View.GONE);
	}
	
	/**
	 * Handles only the flow started by buyItem. On success the JSON purchase data gives the
	 * product id: PAC1 to PAC4 add inAppHint3 to inAppHint6 hints, PAC5 stores and applies ad
	 * removal. The purchase token is then consumed for every successful purchase whatever its
	 * product. A null intent, malformed JSON or a billing error throws and is only logged, so
	 * nothing is credited then.
	 */
	@Override
	     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      try {
	        if (requestCode == Environment.BUY_HINT) {
	            // RESPONSE_CODE 0 is the billing API's OK result; a missing extra also reads as 0.
	            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);    
	            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	            
	            if (resultCode == RESULT_OK && responseCode==0) {
	                
	               JSONObject jo = new JSONObject(purchaseData);           	                		                
	               String sku = jo.getString("productId");
	                
	               if (sku.equalsIgnoreCase(Environment.PAC1)) { 
	                Toast.makeText(this, "You received 10 hints", Toast.LENGTH_SHORT).show();   
	                bonusHint(Environment.inAppHint3);
	               } else	if (sku.equalsIgnoreCase(Environment.PAC2)) { 
		                Toast.makeText(this, "You received 30 hints", Toast.LENGTH_SHORT).show();	                 				                	
		                bonusHint(Environment.inAppHint4);	                
		            } else if (sku.equalsIgnoreCase(Environment.PAC3)) { 
		                Toast.makeText(this, "You received 80 hints", Toast.LENGTH_SHORT).show();
		                bonusHint(Environment.inAppHint5);
	                } else	if (sku.equalsIgnoreCase(Environment.PAC4)) { 
	                Toast.makeText(this, "You received 200 hints", Toast.LENGTH_SHORT).show();
	                bonusHint(Environment.inAppHint6);
	              } else
	               if (sku.equalsIgnoreCase(Environment.PAC5)) {
	                	setRemoveAds(true);
	                	removeAdsSuccess();
	                Toast.makeText(this, "Remove Ads successfully!", Toast.LENGTH_SHORT).show();
	                }
	                
	                // The token is read after crediting, so a purchase without a token still
	                // grants its hints and then throws before being consumed.
	                String purchaseToken = jo.getString("purchaseToken");
	                Log.i("vaooooooooo-Token ", sku);
	                
	            mService.consumePurchase(3, getPackageName(), purchaseToken);   
	         } 
	        }     
	        
	 
	       } catch (Exception e) {
	    	 Log.i("vaoooooo-exception ", " Failed to parse purchase data.");
	        }
	        }
   
	/**
	 * Opens the publisher search in the store app through the market scheme and falls back to the
	 * web store when no app handles that scheme; only ActivityNotFoundException triggers the
	 * fallback.
	 */
	public void goToStore() {
	    Intent myAppLinkToMarket = null;
	    try{
	        myAppLinkToMarket = new Intent(Intent.ACTION_VIEW , Uri.parse("market://search?q=pub:"+"SamplePublisher"));
	        startActivity(myAppLinkToMarket);
	    }
	    catch (ActivityNotFoundException e){
	        myAppLinkToMarket = new Intent(Intent.ACTION_VIEW , Uri.parse("http://play.google.com/store/search?q=pub:"+"SamplePublisher"));
	        startActivity(myAppLinkToMarket);
	    }
	  }
   
	/**
	 * Same two-step opening for one app's store page, but any exception triggers the web fallback,
	 * and a failure of the fallback itself is not caught.
	 */
	public void goToApp(String packageName) {
	 Uri uri = Uri.parse("market://details?id=" + packageName);
	 Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	 try {
	   startActivity(goToMarket);
	   } catch (Exception e) {
	   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
	}
  }
   

	
  /**
   * Builds the menu and pack-list screens in code and adds them to the root RelativeLayout from
   * activity_main. All sizes are fractions of the screen, e.g. on 1080 x 1920 the corner icons are
   * 106 px with 35 px margins and the logo is 960 x 384 px.
   */
  public void createMenuView() {
    RelativeLayout view = (RelativeLayout) findViewById(R.id.main);
    
    int height = Environment.heightInPixels;
    int width = Environment.widthInPixels;
    
    int topIconSize = height/18;
    int topIconMargin = topIconSize/3;
    int topLogoHeight = height/5;
    int topLogoWidth = topLogoHeight*10/4;
    int topLogoMargin = height/6;
    int topLogoMarginBottom = height/50;    
    
    // The stats box is 4/5 of the width with a 16:5 shape, e.g. 864 x 270 px; each of its three
    // tiles is 216 px square and the captions 54 px tall, giving caption text of 36 px.
    int boxWidth = width*4/5;
    int boxHeight = boxWidth*5/16;
    int boxItemSize = boxHeight*4/5;
    int boxItemWidth = boxItemSize;
    int boxTextHeight = boxHeight/5;
    int boxTextWidth = boxItemSize;
  
    int startButtonWidth = width*4/5;
    int startButtonHeight = height/12; 
    int startButtonMargin =  height/25;
    int startButtonTextSize = height/20;
    int topTextSize = boxTextHeight*2/3;
    int secondTextSize = boxTextHeight;
    
    int masterHintMargin = height/64;
    int masterSidePadding = width/30;    
    int masterTopPadding = height/50;   
    // Space kept under the lists, e.g. 1920 px at density 3 is 640 dp, not above 720, so 50 dp
    // becomes 150 px; 2560 px at density 3.5 is about 731 dp, so 90 dp becomes 315 px.
    int masterBottomPadding;

     // bottom margin in dp, larger on tall screens
     if ((height/metrics.density)>720.0f) masterBottomPadding = (int) Math.ceil(90*metrics.density);
       else masterBottomPadding = (int) Math.ceil(50*metrics.density);
     
    // Height of the title bar over the pack and level lists, e.g. 160 px on a 1920 px screen, with
    // 80 px text and an 80 px back arrow.
    int masterViewHeight = height/12;
    int masterTextSize = masterViewHeight/2;
    
    int masterBackIconSize = masterViewHeight/2;
    int masterBackIconPadding = width/30;

    soundView = new ImageView(this);
    // Ids 1 and 2 are matched in onTouch: 1 toggles sound, 2 opens the how-to dialog.
    soundView.setId(1);
    if (Environment.mute == true) soundView.setImageResource(R.drawable.mute);
       else soundView.setImageResource(R.drawable.volume);
    soundView.setOnTouchListener(this);
    
    helpView = new ImageView(this);
    helpView.setId(2);
    helpView.setImageResource(R.drawable.help); 
    helpView.setOnTouchListener(this);    
    
    logoView = new ImageView(this);
    logoView.setId(3);    

    logoView.setImageResource(R.drawable.main_screen2);
    
    // invisible anchor that the logo is placed above
    Button fooButton = new Button(this);
    fooButton.setId(4);
    // INVISIBLE rather than GONE keeps the anchor taking part in layout, so its margins still push
    // the logo up from the centre.
    fooButton.setVisibility(View.INVISIBLE);
    
    
    boxRelative = new RelativeLayout(this);
    boxRelative.setId(5);
    
    menuScoreText = new TextView(this);
    menuScoreText.setId(6);
    menuScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondTextSize);
    menuScoreText.setGravity(Gravity.CENTER);
    menuScoreText.setBackgroundResource(R.drawable.circle2);
    
    menuHighScoreText = new TextView(this);
    menuHighScoreText.setId(7);
    menuHighScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondTextSize);
    menuHighScoreText.setGravity(Gravity.CENTER);
    menuHighScoreText.setBackgroundResource(R.drawable.crown2);
    menuHighScoreText.setOnTouchListener(this);
    
    menuHintText = new TextView(this);
    menuHintText.setId(8);
    menuHintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondTextSize);
    menuHintText.setGravity(Gravity.CENTER);
    menuHintText.setBackgroundResource(R.drawable.hints2);
    // Id 8 is matched in onTouch: tapping the hint tile opens the buy-hints dialog.
    menuHintText.setOnTouchListener(this);
    
    textView1 = new TextView(this);
    textView1.setId(9);
    textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
    textView1.setText(R.string.score);
    textView1.setTypeface(Environment.tf);
    textView1.setTextColor(getResources().getColor(R.color.blue1));

    textView1.setGravity(Gravity.CENTER);
    
    textView2 = new TextView(this);
    textView2.setId(10);
    textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
    textView2.setText(R.string.high_scores);
    textView2.setTypeface(Environment.tf);
    textView2.setTextColor(getResources().getColor(R.color.blue1));
    textView2.setGravity(Gravity.CENTER);

    textView3 = new TextView(this);
    textView3.setId(11);
    textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
    textView3.setText(R.string.hint);
    textView3.setTypeface(Environment.tf);
    textView3.setTextColor(getResources().getColor(R.color.blue1));

    textView3.setGravity(Gravity.CENTER);
    
    startGameButton = new Button(this);
    // Id 12 is matched in onTouch and calls startGame, which also counts the play.
    startGameButton.setId(12);
    startGameButton.setText(R.string.start_game);
    startGameButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, startButtonTextSize);
    startGameButton.setTypeface(Environment.tf);
    startGameButton.setTextColor(getResources().getColor(R.color.white));
    startGameButton.setPadding(0, 0, 0, 0);
    startGameButton.setMinHeight(50);
    startGameButton.setMinWidth(50); 
    startGameButton.setOnTouchListener(this);
    startGameButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red1_stroke_button));
    
    masterView = new ListView(this);
    masterView.setId(13);    
    masterView.setDivider(null);
    masterView.setDividerHeight(masterHintMargin);
    // Both lists start GONE; openMasterView and openLevelView show one at a time under the title
    // bar masterRelative.
    masterView.setVisibility(View.GONE);
    
    levelView = new ListView(this);
    levelView.setId(14);    
    levelView.setDivider(null);
    levelView.setDividerHeight(masterHintMargin);
    levelView.setVisibility(View.GONE);
    
    masterRelative = new RelativeLayout(this);
    masterRelative.setId(15);        
    masterRelative.setBackgroundColor(getResources().getColor(R.color.blue3));

    masterBackView = new ImageView(this);
    // Id 16 is the back arrow; onTouch returns to the pack list from the level list and to the
    // menu from anywhere else.
    masterBackView.setId(16);    
    masterBackView.setImageResource(R.drawable.arrow_back);
    masterBackView.setOnTouchListener(this);

    masterTextRelative = new RelativeLayout(this);
    masterTextRelative.setId(17);              
    
    masterIconView = new ImageView(this);
    masterIconView.setId(18);          
    
    masterText = new TextView(this);
    masterText.setId(19);
    masterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, masterTextSize);
    masterText.setTextColor(getResources().getColor(R.color.white));    
    masterText.setTypeface(Environment.tf);
    
    // The sound icon sits left of the help icon, which is pinned top-right, so the two form a row
    // in the corner.
    RelativeLayout.LayoutParams soundViewParams=new RelativeLayout.LayoutParams(topIconSize,topIconSize);
    soundViewParams.setMargins(0, topIconMargin, topIconMargin, 0);
    soundViewParams.addRule(RelativeLayout.LEFT_OF, helpView.getId());
    soundViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    
    RelativeLayout.LayoutParams helpViewParams=new RelativeLayout.LayoutParams(topIconSize,topIconSize);
    helpViewParams.setMargins(0, topIconMargin, topIconMargin, 0);
    helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    helpViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

    RelativeLayout.LayoutParams fooButtonParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    fooButtonParams.setMargins(0, topLogoMargin, 0, topLogoMarginBottom);
    fooButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

    
    RelativeLayout.LayoutParams logoViewParams=new RelativeLayout.LayoutParams(topLogoWidth,topLogoHeight);
    // The logo sits directly above the invisible centred anchor, whose top margin of height/6 sets
    // how high it rises.
    logoViewParams.addRule(RelativeLayout.ABOVE, fooButton.getId());
    logoViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
 
    RelativeLayout.LayoutParams boxLayoutParams = new RelativeLayout.LayoutParams(boxWidth, boxHeight);
    boxLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    boxLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    
    RelativeLayout.LayoutParams layoutImage1Params = new RelativeLayout.LayoutParams(boxItemWidth, boxItemSize);
     layoutImage1Params.setMargins(0, 0, 0, 0);
     layoutImage1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
     layoutImage1Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
     
     RelativeLayout.LayoutParams layoutImage2Params = new RelativeLayout.LayoutParams(boxItemWidth, boxItemSize);
       layoutImage2Params.setMargins(0, 0, 0, 0);
       layoutImage2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
       layoutImage2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
  
       RelativeLayout.LayoutParams layoutImage3Params = new RelativeLayout.LayoutParams(boxItemWidth, boxItemSize);
         layoutImage3Params.setMargins(0, 0, 0, 0);
         layoutImage3Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
         layoutImage3Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
         
     RelativeLayout.LayoutParams layoutText1Params = new RelativeLayout.LayoutParams(boxTextWidth, boxTextHeight);
     layoutText1Params.setMargins(0, 0, 0, 0); 
       layoutText1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
       layoutText1Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
     
     // The middle caption is twice as wide as the others, e.g. 432 px, so a longer label fits
     // under the centre tile.
     RelativeLayout.LayoutParams layoutText2Params = new RelativeLayout.LayoutParams(boxTextWidth*2, boxTextHeight);
     layoutText2Params.setMargins(0, 0, 0, 0); 
       layoutText2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
       layoutText2Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

     RelativeLayout.LayoutParams layoutText3Params = new RelativeLayout.LayoutParams(boxTextWidth, boxTextHeight);
     layoutText3Params.setMargins(0, 0, 0, 0);
       layoutText3Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
       layoutText3Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);       
     
    RelativeLayout.LayoutParams startGameButtonParams=new RelativeLayout.LayoutParams(startButtonWidth,startButtonHeight);
    startGameButtonParams.setMargins(0, startButtonMargin, 0, 0);
    startGameButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    // The start button hangs below the stats box, which is centred on screen, by height/25, e.g.
    // 76 px.
    startGameButtonParams.addRule(RelativeLayout.BELOW, boxRelative.getId());
    
    RelativeLayout.LayoutParams masterViewParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
     masterViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
     // Both lists fill the space under the title bar with side margins of width/30 and the
     // reserved bottom space computed above.
     masterViewParams.addRule(RelativeLayout.BELOW, masterRelative.getId());
     masterViewParams.setMargins(masterSidePadding, masterTopPadding, masterSidePadding, masterBottomPadding);
    
    RelativeLayout.LayoutParams levelViewParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
     levelViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
     levelViewParams.addRule(RelativeLayout.BELOW, masterRelative.getId());
     levelViewParams.setMargins(masterSidePadding, masterTopPadding, masterSidePadding, masterBottomPadding);    
     
     RelativeLayout.LayoutParams masterRelativeParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,masterViewHeight);
     masterRelativeParams.setMargins(0, 0, 0, 0);
     masterRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);     
        
     RelativeLayout.LayoutParams masterBackViewParams=new RelativeLayout.LayoutParams(masterBackIconSize,masterBackIconSize);
     masterBackViewParams.setMargins(masterBackIconPadding, 0, 0, 0); 
     masterBackViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);   
     masterBackViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
     
     RelativeLayout.LayoutParams masterTextRelativeParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
     masterTextRelativeParams.addRule(RelativeLayout.CENTER_IN_PARENT); 

     RelativeLayout.LayoutParams masterCenterParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,masterViewHeight);
     masterCenterParams.addRule(RelativeLayout.CENTER_IN_PARENT);
     
     RelativeLayout.LayoutParams masterIconViewParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
     // The icon sits left of the centred title; it is 0 x 0 on the pack list and resized by
     // openLevelView.
     masterIconViewParams.addRule(RelativeLayout.LEFT_OF, masterText.getId());
     masterIconViewParams.addRule(RelativeLayout.CENTER_VERTICAL);         
     
     RelativeLayout.LayoutParams masterTextParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,masterViewHeight);
     masterTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
     masterTextParams.setMargins(0, masterViewHeight/4, 0, 20);
    
    soundView.setLayoutParams(soundViewParams); 
    helpView.setLayoutParams(helpViewParams);  
    logoView.setLayoutParams(logoViewParams);
    fooButton.setLayoutParams(fooButtonParams);
    boxRelative.setLayoutParams(boxLayoutParams);
    menuScoreText.setLayoutParams(layoutImage1Params);
    menuHighScoreText.setLayoutParams(layoutImage2Params);    
    menuHintText.setLayoutParams(layoutImage3Params);
    textView1.setLayoutParams(layoutText1Params);
    textView2.setLayoutParams(layoutText2Params);    
    textView3.setLayoutParams(layoutText3Params);
    startGameButton.setLayoutParams(startGameButtonParams);
    masterView.setLayoutParams(masterViewParams);
    levelView.setLayoutParams(levelViewParams);
    masterRelative.setLayoutParams(masterRelativeParams);
    masterBackView.setLayoutParams(masterBackViewParams);
    masterTextRelative.setLayoutParams(masterTextRelativeParams);
    masterIconView.setLayoutParams(masterIconViewParams);
    masterText.setLayoutParams(masterTextParams);
    
 
	 // Initial text only; openMasterView and openLevelView replace it before the bar is shown.
	 masterText.setText("1000");
	 
    // RelativeLayout resolves BELOW, LEFT_OF and similar rules by id, so the order of addView
    // calls does not change placement, only which view draws on top.
    boxRelative.addView(menuScoreText);  
    boxRelative.addView(menuHighScoreText);
    boxRelative.addView(menuHintText);
    
    boxRelative.addView(textView1);

    boxRelative.addView(textView2);
    boxRelative.addView(textView3);
    
    masterTextRelative.addView(masterText);
    masterTextRelative.addView(masterIconView);
    masterRelative.addView(masterBackView);    
    masterRelative.addView(masterTextRelative);
    
    view.addView(soundView);
    view.addView(helpView);
    view.addView(logoView);
    view.addView(fooButton);
    view.addView(boxRelative);
    view.addView(startGameButton);
    view.addView(masterView);
    view.addView(levelView);     
    view.addView(masterRelative);
        
  }

  /**
   * Builds the play screen: a top bar holding score, help and hint buttons or the current word,
   * the square letter grid, and four label rows stacked under it. It also requests the banner from
   * the inflated layout, which every open*View method later shows or hides.
   */
  public void createGameView() { 
	    RelativeLayout view = (RelativeLayout) findViewById(R.id.main);
	 
	    int height = Environment.heightInPixels;
	    int width = Environment.widthInPixels;
	   
	    int topSideMargin = width/50;
	    // E.g. 1920 px high gives a 140 px bar, 93 px buttons, 56 px button text and 70 px word
	    // text; on screens with a ratio of at most 1.4 the bar is 1/20 of the height instead.
	    int topLayoutHeight = (int) (height*2.2/30);
	    if (Environment.screenRatio<=1.4) topLayoutHeight = height*2/40;
	    int topElementHeight = topLayoutHeight*2/3; 
	    int topTextSize = topLayoutHeight*4/10;
	    int myWordSize = topLayoutHeight*4/8;
	    int topScoreWidth = width*3/10;
	    int topRecordWidth = width/8;
	    int topHintWidth = width*2/5;
	   
	    int gridSideMargin = width/50;
	    int gridLabelsSideMargin = width/20;
	    
	    if (Environment.screenRatio<=1.4) gridLabelsSideMargin = width/15;
	   
	    // On a 1080 px width the grid is 1080 - 2*21 = 1038 px square and the label rows 1080 -
	    // 2*54 = 972 px wide, or 936 px with width/15 margins on squat screens.
	    Environment.gridSize = width-(2*gridSideMargin); 
	    Environment.labelsGridWidth = width-(2*gridLabelsSideMargin); 
	    // Zero until openGameView sets it, so the label rows take no height before a level starts.
	    Environment.labelsGridHeight = 0;
	    
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // The banner view comes from activity_main itself and is requested once here; later code
	    // only changes its visibility.
	    adView = (AdView) view.findViewById(R.id.adView);
		  adView.loadAd(adRequest);
	    
	    upperRelative = new RelativeLayout(this);
	    upperRelative.setId(101);
	    
	    howButton = new Button(this);
	    // Ids 102 and 105 are matched in onTouch: the ? button reopens the how-to pages and the
	    // hint button calls useHint.
	    howButton.setId(102);    
	    howButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWordSize);
	    howButton.setText("?");
	    howButton.setTextColor(getResources().getColor(R.color.white));
	    howButton.setPadding(0, 0, 0, 0);
	    howButton.setMinHeight(0);
	    howButton.setMinWidth(0);
	    howButton.setOnTouchListener(this);
	    howButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue1_button));
	    
	    scoreButton = new Button(this);
	    scoreButton.setId(103);    
	    scoreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
	    scoreButton.setTextColor(getResources().getColor(R.color.white));
	    scoreButton.setPadding(0, 0, 0, 0);
	    scoreButton.setMinHeight(0);
	    scoreButton.setMinWidth(0);
	    scoreButton.setOnTouchListener(this);
	    scoreButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue1_button));
	    
	    wordText = new TextView(this);
	    wordText.setId(104);
	    wordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWordSize);
	    wordText.setTextColor(getResources().getColor(R.color.blue1));
	    wordText.setGravity(Gravity.CENTER);
	    
	    hintButton = new Button(this);
	    hintButton.setId(105);
	    hintButton.setText(R.string.hint);
	    hintButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize);
	    hintButton.setTextColor(getResources().getColor(R.color.white));
	    hintButton.setPadding(0, 0, 0, 0);
	    hintButton.setMinHeight(0);
	    hintButton.setMinWidth(0);
	    hintButton.setOnTouchListener(this);
	    hintButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red1_button));
	    
	    // Intercepts every touch before the letter views get it, so touches on letters reach the
	    // grid rather than the views under the finger.
	    gridRelative = new TouchBlockingGridLayout(this);	
	    gridRelative.setId(106);
	    
	    labelsRelative1 = new GridLayout(this);
	    labelsRelative1.setId(107);
	    
	    labelsRelative2 = new GridLayout(this);
	    labelsRelative2.setId(108);    
	 
	    labelsRelative3 = new GridLayout(this);
	    labelsRelative3.setId(109);     
	    
	    labelsRelative4 = new GridLayout(this);
	    labelsRelative4.setId(110);   
	    
	    RelativeLayout.LayoutParams upperParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,topLayoutHeight);
	    upperParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);  
	     
	    RelativeLayout.LayoutParams scoreButtonParams=new RelativeLayout.LayoutParams(topScoreWidth,topElementHeight);
	    scoreButtonParams.setMargins(topSideMargin, 0, 0, 0); 
	    scoreButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);  
	    scoreButtonParams.addRule(RelativeLayout.CENTER_VERTICAL); 
	   
	    RelativeLayout.LayoutParams howButtonParams=new RelativeLayout.LayoutParams(topRecordWidth,topElementHeight);
	    howButtonParams.setMargins(topSideMargin, 0, 0, 0); 
	    howButtonParams.addRule(RelativeLayout.RIGHT_OF, scoreButton.getId());
	    howButtonParams.addRule(RelativeLayout.CENTER_VERTICAL); 
	     
	    RelativeLayout.LayoutParams wordTextParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    wordTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	    wordTextParams.addRule(RelativeLayout.CENTER_VERTICAL); 
	       
	    RelativeLayout.LayoutParams hintButtonParams=new RelativeLayout.LayoutParams(topHintWidth,topElementHeight);
	    hintButtonParams.setMargins(0, 0, topSideMargin, 0); 
	    hintButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);  
	    hintButtonParams.addRule(RelativeLayout.CENTER_VERTICAL); 
	
	    RelativeLayout.LayoutParams gridRelativeParams = new RelativeLayout.LayoutParams(Environment.gridSize, Environment.gridSize);
	    gridRelativeParams.setMargins(gridSideMargin, gridSideMargin, gridSideMargin, gridSideMargin);  
	     // The grid sits under the top bar with the same width/50 margin on every side.
	     gridRelativeParams.addRule(RelativeLayout.BELOW, upperRelative.getId());
	     gridRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    
	    RelativeLayout.LayoutParams labelsRelativeParams1 = new RelativeLayout.LayoutParams(Environment.labelsGridWidth, Environment.labelsGridHeight);
	    labelsRelativeParams1.setMargins(gridLabelsSideMargin, 0, gridLabelsSideMargin, 0);  
	    // Each label row is placed below the previous one, forming a column of four under the
	    // grid.
	    labelsRelativeParams1.addRule(RelativeLayout.BELOW, gridRelative.getId());   
	    labelsRelativeParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);

	    RelativeLayout.LayoutParams labelsRelativeParams2 = new RelativeLayout.LayoutParams(Environment.labelsGridWidth, Environment.labelsGridHeight);
	    labelsRelativeParams2.setMargins(gridLabelsSideMargin, 0, gridLabelsSideMargin, 0);  
	    labelsRelativeParams2.addRule(RelativeLayout.BELOW, labelsRelative1.getId());   
	    labelsRelativeParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    
	    RelativeLayout.LayoutParams labelsRelativeParams3 = new RelativeLayout.LayoutParams(Environment.labelsGridWidth, Environment.labelsGridHeight);
	    labelsRelativeParams3.setMargins(gridLabelsSideMargin, 0, gridLabelsSideMargin, 0);  
	    labelsRelativeParams3.addRule(RelativeLayout.BELOW, labelsRelative2.getId());   
	    labelsRelativeParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    
	    RelativeLayout.LayoutParams labelsRelativeParams4 = new RelativeLayout.LayoutParams(Environment.labelsGridWidth, Environment.labelsGridHeight);
	    labelsRelativeParams4.setMargins(gridLabelsSideMargin, 0, gridLabelsSideMargin, 0);  
	    labelsRelativeParams4.addRule(RelativeLayout.BELOW, labelsRelative3.getId());   
	    labelsRelativeParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    
	    upperRelative.setLayoutParams(upperParams);
	    scoreButton.setLayoutParams(scoreButtonParams);
	    howButton.setLayoutParams(howButtonParams);
	    wordText.setLayoutParams(wordTextParams);
	    hintButton.setLayoutParams(hintButtonParams);      
	    gridRelative.setLayoutParams(gridRelativeParams);
	    labelsRelative1.setLayoutParams(labelsRelativeParams1);
	    labelsRelative2.setLayoutParams(labelsRelativeParams2);
	    labelsRelative3.setLayoutParams(labelsRelativeParams3);
	    labelsRelative4.setLayoutParams(labelsRelativeParams4);	    
	    
	    upperRelative.addView(scoreButton);
	    upperRelative.addView(howButton);
	    upperRelative.addView(wordText);
	    upperRelative.addView(hintButton);
	   
	    view.addView(upperRelative);
	    view.addView(gridRelative);	
	    view.addView(labelsRelative1);
	    view.addView(labelsRelative2);
	    view.addView(labelsRelative3);
	    view.addView(labelsRelative4);
		   	    
	    }

  
  /**
   * Builds the between-levels screen: pack picture over the level text over the score, arranged
   * around a zero-size anchor at the centre of the screen.
   */
  public void createInfoView() {
	    RelativeLayout view = (RelativeLayout) findViewById(R.id.main);
	    int height = Environment.heightInPixels;
	    
	    int infoViewSize  = height/6;
	    int infoLevelTextSize  = height/22;
	    int infoScoreTextSize  = height/18;
	    int infoAboveMargin =  height/20;
	    int infoBelowMargin =  height/8;
	    
	    infoMasterView = new ImageView(this);
	    infoMasterView.setId(201);          
	    
	    infoLevelText = new TextView(this);
	    infoLevelText.setId(202);        
	    infoLevelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoLevelTextSize);
	    infoLevelText.setTextColor(getResources().getColor(R.color.blue1));
	    infoLevelText.setTypeface(Environment.tf);
	    
	    infoScoreText = new TextView(this);
	    infoScoreText.setId(204);        
	    infoScoreText.setText(R.string.score);
	    infoScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoScoreTextSize);
	    infoScoreText.setTextColor(getResources().getColor(R.color.blue1));
	    infoScoreText.setTypeface(Environment.tf);
	    
	    // zero-size anchor between the level text and the score text
	    Button fooButton = new Button(this);
	    fooButton.setId(205);
	    
	    RelativeLayout.LayoutParams infoMasterViewParams=new RelativeLayout.LayoutParams(infoViewSize,infoViewSize);
	    infoMasterViewParams.addRule(RelativeLayout.ABOVE, infoLevelText.getId());
	    infoMasterViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

	    RelativeLayout.LayoutParams infoLevelParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    infoLevelParams.addRule(RelativeLayout.ABOVE, fooButton.getId());
	    infoLevelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    
	    RelativeLayout.LayoutParams infoScoreParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    infoScoreParams.addRule(RelativeLayout.BELOW, fooButton.getId());
	    infoScoreParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    
	    RelativeLayout.LayoutParams fooButtonParams=new RelativeLayout.LayoutParams(0, 0);
	    // Margins of height/20 above and height/8 below, e.g. 96 and 240 px on a 1920 px screen,
	    // set the gaps from the anchor to the level text and to the score.
	    fooButtonParams.setMargins(0, infoAboveMargin, 0, infoBelowMargin);
	    fooButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	    
	    infoMasterView.setLayoutParams(infoMasterViewParams);
	    infoLevelText.setLayoutParams(infoLevelParams);
	    infoScoreText.setLayoutParams(infoScoreParams);
	    fooButton.setLayoutParams(fooButtonParams);	       
	    
	    view.addView(infoMasterView);
	    view.addView(infoLevelText);
	    view.addView(infoScoreText);
	    view.addView(fooButton);

  }
  
  
  
  /**
   * Builds the pack-completed screen: a completed line above the pack picture, both stacked above
   * an invisible centre anchor, with the bonus-hints line below the anchor and the next-pack
   * button, id 504 in onTouch, height/6 further down.
   */
  public void createNextInfoView() {

	    RelativeLayout view = (RelativeLayout) findViewById(R.id.main);
	    int height = Environment.heightInPixels;
	    int width = Environment.widthInPixels;
	    
	    int infoViewSize  = height/6;
	    int infoTextSize  = height/28;
	    int infoBonusTextHeight  = height/24;
	    int infoButtonHeight = height/12; 
	    int infoButtonWidth = width*2/3; 
	    
	    int infoButtonTextSize =  infoButtonHeight/2; 
	    int infoAboveMargin =  height/8;
	    int infoButtonMargin =  height/6;
	    int infoViewMargin = infoViewSize/5;
	    
	    nextInfoMasterView = new ImageView(this);
	    nextInfoMasterView.setId(501);          
	    
	    nextInfoText = new TextView(this);
	    nextInfoText.setId(502);        
	    nextInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoTextSize);
	    nextInfoText.setTextColor(getResources().getColor(R.color.blue1));
	    nextInfoText.setTypeface(Environment.tf);
	    
	    nextInfoBonusText = new TextView(this);
	    nextInfoBonusText.setId(503);        
	    nextInfoBonusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoBonusTextHeight);
	    nextInfoBonusText.setTextColor(getResources().getColor(R.color.blue1));
	    nextInfoBonusText.setTypeface(Environment.tf);

	    nextInfoButton = new Button(this);
	    nextInfoButton.setId(504);
	    nextInfoButton.setText(R.string.next_pack);
	    nextInfoButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, infoButtonTextSize);
	    nextInfoButton.setTypeface(Environment.tf);
	    nextInfoButton.setTextColor(getResources().getColor(R.color.white));
	    nextInfoButton.setPadding(0, 0, 0, 0);
	    nextInfoButton.setMinHeight(0);
	    nextInfoButton.setMinWidth(0); 
	    nextInfoButton.setOnTouchListener(this);
	    nextInfoButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red1_stroke_button)); 
	    
	    Button fooButton = new Button(this);
	    fooButton.setId(505);
	    fooButton.setVisibility(View.INVISIBLE);
	    
	    RelativeLayout.LayoutParams nextInfoMasterViewParams=new RelativeLayout.LayoutParams(infoViewSize,infoViewSize);
	    nextInfoMasterViewParams.setMargins(0, infoViewMargin, 0, 0);
	    nextInfoMasterViewParams.addRule(RelativeLayout.ABOVE, fooButton.getId());
	    nextInfoMasterViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

	    RelativeLayout.LayoutParams nextInfoTextParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    nextInfoTextParams.addRule(RelativeLayout.ABOVE, nextInfoMasterView.getId());
	    nextInfoTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    
	    RelativeLayout.LayoutParams nextInfoBonusParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    nextInfoBonusParams.addRule(RelativeLayout.BELOW, fooButton.getId());
	    nextInfoBonusParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

	    RelativeLayout.LayoutParams nextInfoButtonParams=new RelativeLayout.LayoutParams(infoButtonWidth,infoButtonHeight);
	    nextInfoButtonParams.setMargins(0, infoButtonMargin, 0, 0);
	    nextInfoButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    nextInfoButtonParams.addRule(RelativeLayout.BELOW, nextInfoBonusText.getId());

	    RelativeLayout.LayoutParams fooButtonParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
	    fooButtonParams.setMargins(0, infoAboveMargin, 0, 0);
	    fooButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	   
	    nextInfoMasterView.setLayoutParams(nextInfoMasterViewParams);
	    nextInfoText.setLayoutParams(nextInfoTextParams);
	    nextInfoBonusText.setLayoutParams(nextInfoBonusParams);
	    nextInfoButton.setLayoutParams(nextInfoButtonParams);
	    fooButton.setLayoutParams(fooButtonParams);
	    
	    view.addView(nextInfoMasterView);
	    view.addView(nextInfoText);
	    view.addView(nextInfoBonusText);
	    view.addView(nextInfoButton);
	    view.addView(fooButton);
	    
  }

  
  public void visibleBottomBar(int visibility) {
	}
  
  
  /**
   * Each open*View method sets the visibility of every view it manages so that any screen can be
   * entered from any other; a view added to one screen must be shown or hidden in all six. This
   * one also refreshes the menu's score and hint tiles from Environment.
   */
  public void openMenuView() {
  	modeID = 0;
   menuScoreText.setText(Environment.gameScore+"");
   menuHintText.setText(Environment.hintCount+"");
    
   	soundView.setVisibility(View.VISIBLE);    
   	visibleBottomBar(View.VISIBLE);
   	helpView.setVisibility(View.VISIBLE);    	 
   	logoView.setVisibility(View.VISIBLE);    	 
   	boxRelative.setVisibility(View.VISIBLE);    	    	
   	startGameButton.setVisibility(View.VISIBLE);    	 
  	if (appsRelative!=null) appsRelative.setVisibility(View.VISIBLE);
   	masterRelative.setVisibility(View.GONE);    	 
   	masterView.setVisibility(View.GONE);
   	levelView.setVisibility(View.GONE);
   	upperRelative.setVisibility(View.GONE);
   	gridRelative.setVisibility(View.GONE);
   	labelsRelative1.setVisibility(View.GONE);
   	labelsRelative2.setVisibility(View.GONE);
   	labelsRelative3.setVisibility(View.GONE);
   	labelsRelative4.setVisibility(View.GONE);

   	// The banner shows on every screen unless ad removal was bought.
   	adView.setVisibility(getRemoveAds() ? View.GONE : View.VISIBLE);
   	
   	infoMasterView.setVisibility(View.GONE);
   	infoLevelText.setVisibility(View.GONE);
   	infoScoreText.setVisibility(View.GONE);
  	nextInfoText.setVisibility(View.GONE);  		
  	nextInfoBonusText.setVisibility(View.GONE);
   	nextInfoMasterView.setVisibility(View.GONE);
   	nextInfoButton.setVisibility(View.GONE);

   }
	    
	    /**
	     * Sets up the interstitial once, with a listener that reloads after each close, and starts
	     * the first load.
	     */
	    public void createInterstitial() {
	        interstitial = new InterstitialAd(this);
	        interstitial.setAdUnitId(getString(R.string.ads_interstitital_id));
	        interstitial.setAdListener(new InterstitialListener());
	        loadInterstitial();
	    }
	    
	    public void loadInterstitial() {
	        interstitial.loadAd(new AdRequest.Builder().build());
	    }
	    
	    public void displayInterstitial() {
	        interstitial.show();
	    }
	    
	    /**
	     * Counts an event in the same default-preferences TOPIC counter that showInterstitialLevel
	     * uses, without showing anything, so it shifts where the next every-third interstitial
	     * falls.
	     */
	    public void showInterstitialTopic() {
        	SharedPreferences prefs;
        	prefs = PreferenceManager.getDefaultSharedPreferences(this);
        	int counterStart = prefs.getInt("TOPIC", 0);
            SharedPreferences.Editor editor = prefs.edit();
        	counterStart++;          	
        	Log.i("TOPIC" , counterStart+"");
        	editor.putInt("TOPIC", counterStart);
            editor.apply();            
        }
	    
        /**
         * Ad removal lives in default preferences, not in the GAME file; getRemoveAds returns
         * false until this stores true.
         */
        public void setRemoveAds(boolean isRemove) {
        	SharedPreferences prefs;
        	prefs = PreferenceManager.getDefaultSharedPreferences(this);
        	SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("REMOVE_ADS", isRemove);
            editor.apply();             
        }
        
        public boolean getRemoveAds() {
        	SharedPreferences prefs;
        	prefs = PreferenceManager.getDefaultSharedPreferences(this);
            return prefs.getBoolean("REMOVE_ADS", false);
        }
	    
	    // shows an interstitial on every third call unless ads were removed
	    public void showInterstitialLevel() {
	    	SharedPreferences prefs;
        	prefs = PreferenceManager.getDefaultSharedPreferences(this);
	       	int counterStart = prefs.getInt("TOPIC", 0);
	        SharedPreferences.Editor editor = prefs.edit();
	        counterStart++;          	
	    	Log.i("LEVEL" , counterStart+"");
	    	editor.putInt("TOPIC", counterStart);
	        editor.apply();     
	        boolean removeAds = prefs.getBoolean("REMOVE_ADS", false);
	        if (!removeAds) {
	   	    // The counter is saved before this check, e.g. a stored 5 becomes 6 and 6 % 3 == 0
	   	    // shows an ad, while 7 and 8 do not.
	   	    if (counterStart % 3 == 0) {
	     	   displayInterstitial();
	 	       }
	        }
	    }
	    
	    /**
	     * Reads the shared TOPIC counter without changing it.
	     */
	    public int getInterstitialTopicCount() {
		   sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		   return sharedPref.getInt("TOPIC", 0);
		  }
	    
	     /**
	      * Reloads after every close so the single interstitial object has fresh content for the
	      * next show.
	      */
	     class InterstitialListener extends AdListener {
	        @Override
	        public void onAdClosed() {
	            loadInterstitial();
	        }
	    }
     
   /**
    * Shows the pack list under a title bar with the level_pack string; a new MasterArrayAdapter is
    * set on every visit, so pack data changed since the last visit appears.
    */
   public void openMasterView() {
    modeID = 1;
    	
    soundView.setVisibility(View.GONE);
    visibleBottomBar(View.GONE);
    helpView.setVisibility(View.GONE);
    logoView.setVisibility(View.GONE);       
    boxRelative.setVisibility(View.GONE);        
    startGameButton.setVisibility(View.GONE);     
	if (appsRelative!=null) appsRelative.setVisibility(View.GONE);
    masterRelative.setVisibility(View.VISIBLE);    
    
    RelativeLayout.LayoutParams masterIconParams = (RelativeLayout.LayoutParams) masterIconView.getLayoutParams();
    // Collapses the title icon to 0 x 0 with no margin because the pack-list title shows no
    // picture.
    masterIconParams.height = 0;
    masterIconParams.width = 0;
    masterIconParams.rightMargin = 0;
    masterIconView.setLayoutParams(masterIconParams);
    masterText.setText(R.string.level_pack);
    
    masterView.setVisibility(View.VISIBLE);
    masterView.setAdapter(new MasterArrayAdapter(this, Environment.masters));    
    
    levelView.setVisibility(View.GONE);
    upperRelative.setVisibility(View.GONE);
    gridRelative.setVisibility(View.GONE);
    labelsRelative1.setVisibility(View.GONE);
    labelsRelative2.setVisibility(View.GONE);
    labelsRelative3.setVisibility(View.GONE);
    labelsRelative4.setVisibility(View.GONE);
    
    adView.setVisibility(getRemoveAds() ? View.GONE : View.VISIBLE);
    
    infoMasterView.setVisibility(View.GONE);
    infoLevelText.setVisibility(View.GONE);
    infoScoreText.setVisibility(View.GONE);
   	nextInfoText.setVisibility(View.GONE);  		
  	nextInfoBonusText.setVisibility(View.GONE);
   	nextInfoMasterView.setVisibility(View.GONE);   	
   	nextInfoButton.setVisibility(View.GONE);
    }

    /**
     * Shows the levels of the pack at Environment.selectedMaster, which must be a valid index; the
     * title bar takes that pack's picture and name.
     */
    public void openLevelView() {
    modeID = 2;
    	
    soundView.setVisibility(View.GONE);
    visibleBottomBar(View.GONE);
    helpView.setVisibility(View.GONE);
    logoView.setVisibility(View.GONE);       
    boxRelative.setVisibility(View.GONE);        
    startGameButton.setVisibility(View.GONE);     
	if (appsRelative!=null) appsRelative.setVisibility(View.GONE);
    masterRelative.setVisibility(View.VISIBLE);    
    
    RelativeLayout.LayoutParams masterIconParams = (RelativeLayout.LayoutParams) masterIconView.getLayoutParams();
    // The icon becomes a square of height/18, e.g. 106 px on a 1920 px screen, with a width/100
    // gap, 10 px on 1080, before the title.
    masterIconParams.height = Environment.heightInPixels/18;
    masterIconParams.width = Environment.heightInPixels/18;
    masterIconParams.rightMargin = Environment.widthInPixels/100;
    masterIconView.setLayoutParams(masterIconParams);
    masterIconView.setImageResource(Environment.masters[Environment.selectedMaster].masterImage2);
    masterText.setText(Environment.masters[Environment.selectedMaster].masterName);
    
    masterView.setVisibility(View.GONE);      
      
    levelView.setAdapter(new LevelArrayAdapter(this, Environment.masters[Environment.selectedMaster].levels)); 
    
    levelView.setVisibility(View.VISIBLE);    
    upperRelative.setVisibility(View.GONE);
    gridRelative.setVisibility(View.GONE);
    labelsRelative1.setVisibility(View.GONE);
    labelsRelative2.setVisibility(View.GONE);
    labelsRelative3.setVisibility(View.GONE);
    labelsRelative4.setVisibility(View.GONE);
    
    adView.setVisibility(getRemoveAds() ? View.GONE : View.VISIBLE);
    
    infoMasterView.setVisibility(View.GONE);
    infoLevelText.setVisibility(View.GONE);
    infoScoreText.setVisibility(View.GONE);
   	nextInfoText.setVisibility(View.GONE);     	
   	nextInfoBonusText.setVisibility(View.GONE);
   	nextInfoMasterView.setVisibility(View.GONE);   	
   	nextInfoButton.setVisibility(View.GONE);
    }
    
	/**
	 * Starts the level at selectedMaster and selectedLevel: a new IWordGrid builds the letter
	 * buttons, the label rows are resized, labels and already-used hints are filled, and the top
	 * bar returns to hint mode before the opening animation.
	 */
	public void openGameView() {
	   // onCreate counts the first launch as 1, so 1 here is the first game
	   if (getFirstTime()==1) {
	   // Raising the counter to 2 limits the automatic how-to dialog to this one first game.
	   setFirstTime();
	   openHowToDialog();
	   }   
    modeID = 3;
       
    soundView.setVisibility(View.GONE);
    visibleBottomBar(View.GONE);
    helpView.setVisibility(View.GONE);
    logoView.setVisibility(View.GONE);       
    boxRelative.setVisibility(View.GONE);        
    startGameButton.setVisibility(View.GONE);        
	if (appsRelative!=null) appsRelative.setVisibility(View.GONE);
    masterRelative.setVisibility(View.GONE);    
    
    masterView.setVisibility(View.GONE);
    levelView.setVisibility(View.GONE);
    upperRelative.setVisibility(View.VISIBLE);
    gridRelative.setVisibility(View.VISIBLE);
    labelsRelative1.setVisibility(View.VISIBLE);
    labelsRelative2.setVisibility(View.VISIBLE);
    labelsRelative3.setVisibility(View.VISIBLE);
    labelsRelative4.setVisibility(View.VISIBLE);
    		
    adView.setVisibility(getRemoveAds() ? View.GONE : View.VISIBLE);
    
    infoMasterView.setVisibility(View.GONE);
    infoLevelText.setVisibility(View.GONE);
    infoScoreText.setVisibility(View.GONE);
   	nextInfoText.setVisibility(View.GONE);  		
   	nextInfoBonusText.setVisibility(View.GONE);
   	nextInfoMasterView.setVisibility(View.GONE);   	
   	nextInfoButton.setVisibility(View.GONE);
 
    wordGrid = new IWordGrid(this, Environment.masters[Environment.selectedMaster].levels[Environment.selectedLevel]);
    
    wordGrid.createButtons();

    // Row height is the row width over labelsColumnCount, e.g. 972 / 6 = 162 px for six columns;
    // it is set here, after createButtons and before createLabels fills the rows.
    Environment.labelsGridHeight = Environment.labelsGridWidth/Environment.labelsColumnCount;
    
    RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) labelsRelative1.getLayoutParams();
    params1.width = Environment.labelsGridWidth;
    params1.height = Environment.labelsGridHeight;
    labelsRelative1.setLayoutParams(params1);
    
    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) labelsRelative2.getLayoutParams();
    params2.width = Environment.labelsGridWidth;
    params2.height = Environment.labelsGridHeight;
    labelsRelative2.setLayoutParams(params2);
    
    RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) labelsRelative3.getLayoutParams();
    params3.width = Environment.labelsGridWidth;
    params3.height = Environment.labelsGridHeight;
    labelsRelative3.setLayoutParams(params3);
    
    RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) labelsRelative4.getLayoutParams();
    params4.width = Environment.labelsGridWidth;
    params4.height = Environment.labelsGridHeight;
    labelsRelative4.setLayoutParams(params4);       
     
    wordGrid.createLabels();      
    wordGrid.manageLabels();
    
    wordGrid.fillLevelUsedHints();
    
    openHintMode();

    updateScoreText();
    updateHintText();
    
    wordGrid.openAnimation();
    
    }
	
   	/**
   	 * Shows the between-levels screen and schedules AfterInfoRunnable after Environment.infoDelay.
   	 * When selectedMaster equals the pack count, one past the last index, every pack is finished:
   	 * the picture is hidden but keeps its space, the completed text appears and gameCompleted is
   	 * raised so the runnable returns to the menu.
   	 */
   	public void openInfoView() {
	modeID = 4;
    	
    soundView.setVisibility(View.GONE);
    visibleBottomBar(View.GONE);
    helpView.setVisibility(View.GONE);
    logoView.setVisibility(View.GONE);       
    boxRelative.setVisibility(View.GONE);        
    startGameButton.setVisibility(View.GONE);    
	if (appsRelative!=null) appsRelative.setVisibility(View.GONE);
    masterRelative.setVisibility(View.GONE);    
    
    masterView.setVisibility(View.GONE);
    levelView.setVisibility(View.GONE);
    upperRelative.setVisibility(View.GONE);
    gridRelative.setVisibility(View.GONE);
    labelsRelative1.setVisibility(View.GONE);
    labelsRelative2.setVisibility(View.GONE);
    labelsRelative3.setVisibility(View.GONE);
    labelsRelative4.setVisibility(View.GONE);
    
    adView.setVisibility(getRemoveAds() ? View.GONE : View.VISIBLE);        
    
    infoMasterView.setVisibility(View.VISIBLE);
    infoLevelText.setVisibility(View.VISIBLE);
    infoScoreText.setVisibility(View.VISIBLE);
   	nextInfoText.setVisibility(View.GONE);  		
   	nextInfoBonusText.setVisibility(View.GONE);   	
   	nextInfoMasterView.setVisibility(View.GONE);      	
   	nextInfoButton.setVisibility(View.GONE);
    
    if (Environment.selectedMaster == Environment.masters.length) {
     infoMasterView.setVisibility(View.INVISIBLE);
     infoLevelText.setText(getResources().getString(R.string.game_completed));
     Environment.gameCompleted = true;
    } else {
     infoMasterView.setVisibility(View.VISIBLE);
     infoMasterView.setImageResource(Environment.masters[Environment.selectedMaster].masterImage2);
     // Levels are 0-based internally, so selectedLevel 4 is shown as 5.
     infoLevelText.setText(getResources().getString(R.string.level)+" "+(Environment.selectedLevel+1));
    }
    infoScoreText.setText(getResources().getString(R.string.score)+ ": "+ Environment.gameScore);
    handler.postDelayed(afterInfoRunnable, Environment.infoDelay);
    }
   	
   	/**
   	 * Shows the completed screen for the pack before selectedMaster, so selectedMaster must
   	 * already point at the following pack and be at least 1. The bonus line shows
   	 * Environment.hintGain in bold with a plus sign. Nothing is scheduled here; the next-pack
   	 * button opens the game.
   	 */
   	public void openNextInfoView() {
   	 modeID = 5;
       	
        soundView.setVisibility(View.GONE);
        visibleBottomBar(View.GONE);
        helpView.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);       
        boxRelative.setVisibility(View.GONE);        
        startGameButton.setVisibility(View.GONE);  
    	if (appsRelative!=null) appsRelative.setVisibility(View.GONE);
        masterRelative.setVisibility(View.GONE);    
        
        masterView.setVisibility(View.GONE);
        levelView.setVisibility(View.GONE);
        upperRelative.setVisibility(View.GONE);
        gridRelative.setVisibility(View.GONE);
        labelsRelative1.setVisibility(View.GONE);
        labelsRelative2.setVisibility(View.GONE);
        labelsRelative3.setVisibility(View.GONE);
        labelsRelative4.setVisibility(View.GONE);
        
        adView.setVisibility(getRemoveAds() ? View.GONE : View.VISIBLE);        
        
        infoMasterView.setVisibility(View.GONE);
        infoLevelText.setVisibility(View.GONE);
        infoScoreText.setVisibility(View.GONE);
        nextInfoText.setVisibility(View.VISIBLE);
        nextInfoBonusText.setVisibility(View.VISIBLE);
        nextInfoMasterView.setVisibility(View.VISIBLE);
    	nextInfoButton.setVisibility(View.VISIBLE); 
        nextInfoMasterView.setImageResource(Environment.masters[Environment.selectedMaster-1].masterImage2);
        nextInfoText.setText(Environment.masters[Environment.selectedMaster-1].masterName+" "+getResources().getString(R.string.completed));        
        nextInfoBonusText.setText(Html.fromHtml("<b>+"+Environment.hintGain+"</b> "+ getResources().getString(R.string.bonus_hints)));       
   	}

   	/**
   	 * The top bar has two states: word mode hides the three buttons and shows wordText, hint mode
   	 * does the reverse and refreshes the hint caption.
   	 */
   	public void openLabelMode() {
     scoreButton.setVisibility(View.GONE);
     howButton.setVisibility(View.GONE);
     hintButton.setVisibility(View.GONE);
     wordText.setVisibility(View.VISIBLE);
   	}
   	

   	public void openHintMode() {
     scoreButton.setVisibility(View.VISIBLE);
     howButton.setVisibility(View.VISIBLE);
     hintButton.setVisibility(View.VISIBLE);
     wordText.setVisibility(View.GONE);
     hintButton.setText(getResources().getString(R.string.hint)+" ("+Environment.hintCount+")");
   	}  
	
   	/**
   	 * Blocks the back key in game mode, see onBackPressed, and after Environment.finishDelay lets
   	 * FinishLevelRunnable choose the next screen; backLock is cleared there.
   	 */
   	public void passLevel() {
    Environment.backLock = true;
    handler.postDelayed(finishLevelRunnable, Environment.finishDelay);  	
   	}
   	
   	final Runnable afterInfoRunnable = new AfterInfoRunnable();
   	
   	/**
   	 * When the whole game was completed it returns to the menu and resets gameCompleted; in every
   	 * other case it opens the next level, and the adTurn branch also clears that flag so
   	 * checkFullScreenAdTurn can raise it again.
   	 */
   	class AfterInfoRunnable implements Runnable {
    		
    		@Override
    		public void run() {
    			
    		  if (Environment.gameCompleted==true) {
    		     openMenuView();
    		   	 Environment.gameCompleted = false;
    		   } else	if (adLoadFailed) {
    				openGameView();
    		      } else if (adTurn) {
    			 adTurn = false;
    			 openGameView();
    			  } else openGameView();
    			
    			        
            }
    	}

   	 final Runnable finishLevelRunnable = new FinishLevelRunnable();
   	 
   	 /**
   	  * Goes to the pack-completed screen only when the selection sits on level 0 of a valid pack
   	  * and Environment.prevSolved is false; every other case, including selectedMaster equal to
   	  * the pack count, goes to the level info screen.
   	  */
   	 class FinishLevelRunnable implements Runnable {
   		
   		@Override
   		public void run() {
   		  Environment.backLock = false;
      if (Environment.selectedMaster != Environment.masters.length) {    	  
        if (Environment.selectedLevel==0) {    	
    	  if (!Environment.prevSolved) {
    		openNextInfoView();  
    	  } else openInfoView();
    	}  else  openInfoView(); 
      }  else openInfoView();
   
            }
    	}   	 
   	 
   	final Runnable openGameRunnable = new OpenGameRunnable();
   	
   	/**
   	 * Wraps openGameView so it can be posted to handler with a delay.
   	 */
   	class OpenGameRunnable implements Runnable {
    		
    		@Override
    		public void run() {
    			
      	      openGameView();
    		  
            }
    	}
    	
   	
  	/**
  	 * Acts on ACTION_UP only and always returns true, which consumes the whole gesture for every
  	 * view registered here; ids without a case do nothing. Ids 302 and 303 are the how-to arrows
  	 * and move the pager one page back or forward with animation.
  	 */
  	@Override
  	public boolean onTouch(View v, MotionEvent event) {
    		
    if (event.getAction() == MotionEvent.ACTION_UP) {
    		
    	 switch (v.getId()) {
    	 case 1: 
    	  changeVolume(); 
    	  break;
    	 case 2:
      	  openHowToDialog();
      	  break;
    	 case 8: 
      	    buyHintDialog.show();
      	  break;
      	 case 12:
      	  startGame();
      	  break;
      	 case 16: 
      	          // The back arrow steps one level up: level list, mode 2, to pack list; anything
      	          // else to the menu.
      	          if (modeID == 2) {
        		        openMasterView();
         	       } else openMenuView();
        	         
      	  break;    	 
      	 case 302: 
    		  pager.setCurrentItem(pager.getCurrentItem()-1, true);
    		  break; 
    	 case 303: 
    		  pager.setCurrentItem(pager.getCurrentItem()+1, true);
    		  break;   		  
      	 case 102:
         	  openHowToDialog();
         	  break;         	  
      	 case 105:
          	  useHint();
          	  break;
      	 case 504:
       	      openGameView();
       	      break;
      	 }
      	}
    
    return true;
    }
      
	/**
	 * A fresh adapter is set on each opening so the dialog always restarts on the first page; the
	 * arrows are set by hand because after setAdapter the pager is already at page 0 and
	 * setCurrentItem(0) does not fire onPageSelected.
	 */
	public void openHowToDialog() {
	    pagerAdapter = new SimplePagerAdapter();
	    pager.setAdapter(pagerAdapter);
	    pager.setCurrentItem(0, true);
	      
	    rightView.setVisibility(View.VISIBLE);
	    leftView.setVisibility(View.INVISIBLE);
	    
	    howToDialog.show();
	}
		
	/**
	 * Flips the mute flag, swaps the icon to match and persists 1 or 0 for onCreate to read back.
	 */
	public void changeVolume() {
    Environment.mute = !Environment.mute;
	
	if (Environment.mute) {
         soundView.setImageResource(R.drawable.mute);
         setMuteChoice(1);
        } else {
    	 soundView.setImageResource(R.drawable.volume);	
    	 setMuteChoice(0);
        }	
	
	}
	
	// reveals at most one hint letter, trying up to ten times
	public void fillHint() {
		  int tries=10;
		  // The post-decrement runs the body for tries 10 down to 1, so fillNextHintLetter is
		  // called at most ten times and the loop stops at the first true.
		  while (tries-->0) {		
			 if (wordGrid.fillNextHintLetter(true)) break;
		    }
	}
	
	/**
	 * With no hints left the tap is ignored. Otherwise the caption and the saved value show
	 * whatever Environment.hintCount holds after fillHint; this method does not lower the count
	 * itself.
	 */
	public void useHint() {
		if (Environment.hintCount==0) {
			
		} else {
    	  fillHint();	
    	  updateHintText();
    	  setHintCount();
		}
	}
 
	/**
	 * Credits purchased or earned hints, refreshes both the game caption and the menu tile, and
	 * persists the new total.
	 */
	public void bonusHint(int amount) {
	 Environment.hintCount += amount;
     updateHintText();
     updateScoreText();
     setHintCount();
    }  
  
  /**
   * Handled per screen: on the menu it toggles the promo dialog if one was built, else asks for a
   * rating once playRateLimit games were started and no rating choice is stored, else leaves
   * normally. Lists step up one level, the game returns to the level list unless backLock is set,
   * the pack-completed screen goes to the pack list, and mode 4 ignores back.
   */
  @Override
  public void onBackPressed() {   
    
     if (modeID==0) {
		 
    	 if ((endPromoDialog!=null)) {
     		 if (endPromoDialog.isShowing()) endPromoDialog.dismiss();
     		 else endPromoDialog.show();
       	} else
    	 if (getRateChoice() == 0 && getPlayCount() >= playRateLimit) 
		   createAppExitDialog();
		 else super.onBackPressed();
    } else if (modeID == 1) openMenuView();
    else if (modeID == 2) openMasterView(); 
    else if (modeID == 3) {
      if (Environment.backLock == false)  openLevelView();
    } else if (modeID == 5) {   	  
       openMasterView();
    }
}
  
		/**
		 * Alternates between two exit paths by a saved counter: 0 finishes, 1 runs the default
		 * back action, 2 finishes, and so on. The counter is raised after the exit call; finish
		 * and onBackPressed only start the activity's end, so the lines after them still run.
		 */
		private void countStartGame() {
			int counterStart;
	    	SharedPreferences prefs;
	    	prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    	counterStart = prefs.getInt(START_GAME_COUNT_FIRST, 0);
	    	Log.i("countStart" , counterStart+"");
	    	if (counterStart!=0 && counterStart % 2 != 0) super.onBackPressed();
	    	else finish();
            SharedPreferences.Editor editor = prefs.edit();
	    	counterStart++;          	
	    	editor.putInt(START_GAME_COUNT_FIRST, counterStart);
            editor.apply();
		}
		
		/**
		 * Builds one IMaster per pack name, reading its levels from master_<i>.txt, master_0.txt
		 * for the first, and then overlaying each level's saved progress; Environment.masters is
		 * replaced as a whole.
		 */
		public void readMasterFiles() {
			Environment.masters = new IMaster[Environment.masterNames.length];
			for (int i = 0; i < Environment.masterNames.length; i++) {
				String filename = "master_" + i + ".txt";
				IMaster master = new IMaster(this, Environment.masterPoints[i]);
				master.readLevelsFromFile(filename);
				Environment.masters[i] = master;
				Environment.masters[i].masterName = Environment.masterNames[i];
				for (int j = 0; j < master.levelCount; j++) {
					readLevelData(i, j);
				}
			}
		}
		
		/**
		 * Keys join a prefix with pack and level, e.g. pack 2 level 7 uses HINT2-7 and SOLVED2-7,
		 * and entry 0 of its first hint array is LETTER12-7-0. Missing keys read as 0 or false, so
		 * an unplayed level starts clean. The four hint arrays must hold at least levelLetterCount
		 * entries.
		 */
		public void readLevelData(int master, int level) {
			sharedPref = getSharedPreferences("LEVEL", Context.MODE_PRIVATE);
			int hintUsed = sharedPref.getInt("HINT" + master + "-" + level, 0);
			boolean solved = sharedPref.getBoolean("SOLVED" + master + "-" + level, false);
			Environment.masters[master].levels[level].hintUsed = hintUsed;
			Environment.masters[master].levels[level].solved = solved;
			for (int i = 0; i < Environment.levelLetterCount; i++) {
				Environment.masters[master].levels[level].hintLetters1[i] = sharedPref.getInt("LETTER1" + master + "-" + level + "-" + i, 0);
			}
			for (int i = 0; i < Environment.levelLetterCount; i++) {
				Environment.masters[master].levels[level].hintLetters2[i] = sharedPref.getInt("LETTER2" + master + "-" + level + "-" + i, 0);
			}
			for (int i = 0; i < Environment.levelLetterCount; i++) {
				Environment.masters[master].levels[level].hintLetters3[i] = sharedPref.getInt("LETTER3" + master + "-" + level + "-" + i, 0);
			}
			for (int i = 0; i < Environment.levelLetterCount; i++) {
				Environment.masters[master].levels[level].hintLetters4[i] = sharedPref.getInt("LETTER4" + master + "-" + level + "-" + i, 0);
			}
		}
		
		/**
		 * Saves only the currently selected level, with exactly the keys readLevelData reads;
		 * changing a key in one method but not the other loses saved progress.
		 */
		public void writeLevelData() {
			sharedPref = getSharedPreferences("LEVEL", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			ILevel level = Environment.masters[Environment.selectedMaster].levels[Environment.selectedLevel];
			String key = Environment.selectedMaster + "-" + Environment.selectedLevel;
			editor.putInt("HINT" + key, level.hintUsed);
			editor.putBoolean("SOLVED" + key, level.solved);
			for (int i = 0; i < Environment.levelLetterCount; i++) {
				editor.putInt("LETTER1" + key + "-" + i, level.hintLetters1[i]);
			}
			for (int i = 0; i < Environment.levelLetterCount; i++) {
				editor.putInt("LETTER2" + key + "-" + i, level.hintLetters2[i]);
			}
			for (int i = 0; i < Environment.levelLetterCount; i++) {
				editor.putInt("LETTER3" + key + "-" + i, level.hintLetters3[i]);
			}
			for (int i = 0; i < Environment.levelLetterCount; i++) {
				editor.putInt("LETTER4" + key + "-" + i, level.hintLetters4[i]);
			}
			editor.apply();
		}
		
		/**
		 * Unlock markers live in their own LAST file; the key LEVEL here is unrelated to the LEVEL
		 * file that holds per-level data.
		 */
		public void readLastPuzzle() {
			sharedPref = getSharedPreferences("LAST", Context.MODE_PRIVATE);
			Environment.lastEnabledLevel = sharedPref.getInt("LEVEL", 0);
			Environment.lastEnabledMaster = sharedPref.getInt("MASTER", 0);
		}
		
		public void writeLastPuzzle() {
			sharedPref = getSharedPreferences("LAST", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putInt("LEVEL", Environment.lastEnabledLevel);
			editor.putInt("MASTER", Environment.lastEnabledMaster);
			editor.apply();
		}
		
		/**
		 * Counts a play for the rating prompt in onBackPressed before opening the pack list.
		 */
		public void startGame() {
			setPlayCount();
			openMasterView();
		}
	
	/**
	 * Feeds the how-to pager one inflated page per entry in imageSources; each page view is also
	 * its own key object, which is why isViewFromObject compares identity.
	 */
	private class SimplePagerAdapter extends PagerAdapter {
	    
    	  @Override
	    public int getCount() {
	        return imageSources.size();
	    }
	    
	    @SuppressLint("InflateParams")
	    @Override
	    public Object instantiateItem(View collection, int position) {
	        ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.item_layout, null);
	        ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
	        
	        imageView.setBackgroundResource(imageSources.get(position));
	        
	        imageView.setOnTouchListener(new ItemTouchListener());
	        
	        ((ViewPager) collection).addView(view, 0);
	        return view;
	    }
	    
	    @Override
	    public void destroyItem(View collection, int position, Object view) {
	        ((ViewPager) collection).removeView((ViewGroup) view);
	    }
	    
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }
	   
	    /**
	     * Returns false for every event so swipes on a page fall through to the pager.
	     */
	    class ItemTouchListener implements OnTouchListener {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
              	}  
				  
				 return false;
			}
	    	
	    }
	    
	}
	
	// grid that takes every touch from its child views
	class TouchBlockingGridLayout extends GridLayout {
		
		TouchBlockingGridLayout(Context context) {
			super(context);
		}
		
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Returning true routes the rest of each gesture to this grid instead of the child
			// view under the finger.
			return true;
		}
	}

	/**
	 * Clears the shown word and zeroes the in-memory score; the stored SCORE is unchanged until
	 * setGameScore runs.
	 */
	public void clearGameView() {		
		wordText.setText("");
		Environment.gameScore = 0;
	}	  
	
	/**
	 * Yes returns to the level list; No has no listener, so the dialog simply closes.
	 */
	public void createGameExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.game_quit_title)
		       .setPositiveButton(R.string.yes, new QuitGameListener())
		       .setNegativeButton(R.string.no, null);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	  
	class QuitGameListener implements DialogInterface.OnClickListener {
		@Override
				public void onClick(DialogInterface dialog, int id) { 
					openLevelView();
				}
		}
	
	/**
	 * Stores the answer as RATE_TYPE: 1 for No and 2 for Yes stop future prompts because
	 * onBackPressed asks only while it is 0, whereas Later stores 0 so the prompt returns. No and
	 * Later close the activity; Yes opens the store page and leaves the activity running.
	 */
	public void createAppExitDialog() {
		  	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  	   builder.setTitle(R.string.app_quit_title)
		  	           .setNegativeButton(R.string.no, new RateNoListener())
		  	           .setPositiveButton(R.string.yes, new RateYesListener())
		  	   		   .setNeutralButton(R.string.later, new RateLaterListener());
		  	   AlertDialog alertDialog = builder.create();
		  	   alertDialog.show();
		  }
	
	class RateLaterListener implements DialogInterface.OnClickListener {
			@Override
				public void onClick(DialogInterface dialog, int id) { 
					setRateChoice(0);	
					finish();
				        }
			}	

	class RateYesListener implements DialogInterface.OnClickListener {
			@Override
				public void onClick(DialogInterface dialog, int id) { 
					setRateChoice(2);
					goToApp("com.zaldenia.wordbrainthemes");
				}
			}	
	
	class RateNoListener implements DialogInterface.OnClickListener {
			@Override
				public void onClick(DialogInterface dialog, int id) { 
				setRateChoice(1);
							finish();
					    }
			}
	
		/**
		 * Rating choice, play count and promote code share the file named SCORE, separate from the
		 * SCORE key inside the GAME file.
		 */
		public int getRateChoice() {
			   sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
			   return sharedPref.getInt("RATE_TYPE", 0);
		}
			  
		public void setRateChoice(int value) {
			   sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
			   SharedPreferences.Editor editor = sharedPref.edit();
			   editor.putInt("RATE_TYPE", value);
			   editor.apply();  
		}	  
	  
		public int getPlayCount() {
			   sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
			   return sharedPref.getInt("PLAY_COUNT", 0);
		}
			  
		/**
		 * Read-then-write increment; startGame calls it once per start.
		 */
		public void setPlayCount() {
			   sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
			   SharedPreferences.Editor editor = sharedPref.edit();
			   editor.putInt("PLAY_COUNT", getPlayCount()+1);
			   editor.apply();  
		}
		
		/**
		 * Does nothing when the dialog was never built or is not showing.
		 */
		public void closeBuyHintDialog() {
		       	 if ((buyHintDialog!=null)) {
		     		 if (buyHintDialog.isShowing()) buyHintDialog.dismiss();
		       	}  
		}
		
		/**
		 * Builds the hint shop dialog: a centred message at the top with the list of hintPackages
		 * under it. The dialog is 4/5 of the screen width, e.g. 864 px on 1080, with dividers of
		 * height/200, e.g. 9 px on 1920.
		 */
		@SuppressLint("InflateParams")
		  public void createBuyHintDialog() {
                 int width = Environment.widthInPixels;
                 int height = Environment.heightInPixels;
                 
	                 int dialogWidth = width * 4 / 5; 
                     int hintTextViewHeight = height/28;
                     int dividerHeight = height/200; 
                     int hintTextMargin = height/80;
          	
          	         buyHintDialog = new Dialog(this);
          	         buyHintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
          	         ViewGroup dialogRelative = (ViewGroup)getLayoutInflater().inflate(R.layout.buyhint_dialog, null);
          	         // setContentView must come first: the layout was inflated without a parent,
          	         // so it only gets layout params when the window adds it, and getLayoutParams
          	         // below relies on them.
          	         buyHintDialog.setContentView(dialogRelative); 	        	       
          	         
          	         ViewGroup.LayoutParams dialogParams = dialogRelative.getLayoutParams();
          	         dialogParams.width = dialogWidth;
          	         dialogRelative.setLayoutParams(dialogParams);	         

          	         // A transparent window background means only the inflated layout is drawn,
          	         // not the default dialog frame.
          	         buyHintDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
          	         hintTextView = new TextView(this);   
          	         hintTextView.setId(401);
          	         hintTextView.setText(R.string.no_hints); 
          	         hintTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextViewHeight);
          	         hintTextView.setGravity(Gravity.CENTER);
          	         hintTextView.setTypeface(Environment.tf);
          	         
          	         hintView = new ListView(this);          	         
          	         
          	         hintView.setDivider(getResources().getDrawable(R.color.black));
          	         hintView.setDividerHeight(dividerHeight);
          	         
          	         RelativeLayout.LayoutParams hintTextParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
          	         hintTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
          	         hintTextParams.setMargins(0, hintTextMargin, 0, hintTextMargin); 
              	      
          	        RelativeLayout.LayoutParams hintViewParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            	    hintViewParams.addRule(RelativeLayout.BELOW, hintTextView.getId());       
            	    
                     hintView.setLayoutParams(hintViewParams);
              	      hintTextView.setLayoutParams(hintTextParams);

              	  hintView.setAdapter(new IHintArrayAdapter(this, hintPackages)); 
              	  
              	  dialogRelative.addView(hintView);
              	  dialogRelative.addView(hintTextView);
	}
		
		/**
		 * Builds the how-to dialog as a pager flanked by two arrow icons. For a 1080 px width the
		 * dialog is 864 x 1296, the pager 648 x 1080 and each arrow 108 px square.
		 */
		@SuppressLint("InflateParams")
		  public void createHowToDialog() {
       int dialogWidth = Environment.widthInPixels * 4 / 5;    	         
       int dialogHeight = dialogWidth * 3/2;
       
       int pagerWidth = dialogWidth * 3/4;
       int pagerHeight = pagerWidth * 5/3;
       
       int pagerArrowSize = dialogWidth/8;
	  	  
	         howToDialog = new Dialog(this);
	         howToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	         ViewGroup dialogRelative = (ViewGroup)getLayoutInflater().inflate(R.layout.howto_dialog, null);
	         howToDialog.setContentView(dialogRelative); 	        	       
	         
	         ViewGroup.LayoutParams dialogParams = dialogRelative.getLayoutParams();
	         dialogParams.width = dialogWidth;
	         dialogParams.height = dialogHeight;
	         dialogRelative.setLayoutParams(dialogParams);	         

	         howToDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	         
	         pager = new ViewPager(this);
	         pager.setId(301);
	         
	 		pager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int state) {
					
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					
				}

				@Override
				public void onPageSelected(int position) {
					// Hides the right arrow on the last page and the left arrow on the first, e.g.
					// with three pages index 2 hides right and index 0 hides left; a single page
					// would hide both.
					if (position==imageSources.size()-1) rightView.setVisibility(View.INVISIBLE);
					else rightView.setVisibility(View.VISIBLE);
					if (position==0) leftView.setVisibility(View.INVISIBLE);
					else leftView.setVisibility(View.VISIBLE);
				}

			});
			
	         leftView = new ImageView(this);
	         leftView.setId(302);
	         // Ids 302 and 303 route arrow taps through onTouch to step the pager.
	         leftView.setOnTouchListener(this);
	         leftView.setImageResource(R.drawable.arrow_left);
	         
	         rightView = new ImageView(this);
	         rightView.setId(303);
	         rightView.setOnTouchListener(this);
	         rightView.setImageResource(R.drawable.arrow_right);
	         
	         RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(pagerWidth, pagerHeight);
	         pagerParams.setMargins(0, 0, 0, 0);
	         pagerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        
	         RelativeLayout.LayoutParams leftViewParams = new RelativeLayout.LayoutParams(pagerArrowSize, pagerArrowSize);
	         leftViewParams.setMargins(0, 0, 0, 0);
	         leftViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
	         leftViewParams.addRule(RelativeLayout.LEFT_OF, pager.getId());
	         
	         RelativeLayout.LayoutParams rightViewParams = new RelativeLayout.LayoutParams(pagerArrowSize, pagerArrowSize);
	         rightViewParams.setMargins(0, 0, 0, 0);
	         rightViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
	         rightViewParams.addRule(RelativeLayout.RIGHT_OF, pager.getId());
	         
	         pager.setLayoutParams(pagerParams);
	         leftView.setLayoutParams(leftViewParams);	         
	         rightView.setLayoutParams(rightViewParams);
	         
	         dialogRelative.addView(pager);	  	  
	         dialogRelative.addView(leftView); 
	         dialogRelative.addView(rightView);	  	  
	         
		}
		
		/**
		 * Builds a promotion dialog from bitmaps held by AdManager: a large picture on top with No
		 * and Yes images side by side under it. With a 1080 px width the unit is 150 px, giving a
		 * 900 x 750 picture and 450 x 150 buttons. No adds to NO_COUNT and closes the activity;
		 * Yes or the picture stores CHOICE_TYPE 1, closes it and opens the store URI built from
		 * AdManager's fields.
		 */
		@SuppressLint("InflateParams")
		  public void createEndPromoDialog() {	
	         int defaultSize = Environment.widthInPixels*5/36;
	         int adWidth = defaultSize*6;
	         int adHeight = defaultSize*5;
	         int buttonWidth = adWidth/2;
	         int buttonHeight = defaultSize;
	  	  
	         endPromoDialog = new Dialog(this);
	         endPromoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	         ViewGroup dialogRelative = (ViewGroup)getLayoutInflater().inflate(R.layout.endpromo_dialog, null);
	         
	   	  ImageView noView = new ImageView(this);
	   	  noView.setId(100);
	   	  noView.setPadding(0, 0, 0, 0);
	   	  noView.setImageBitmap(AdManager.promoteNo);
	   	  noView.setOnClickListener(new View.OnClickListener()
	      {
	        public void onClick(View v)
	        {
	           setNoCount();
		 	   finish();
	         }
	      });
	   	  
	   	  ImageView yesView = new ImageView(this);
	   	  yesView.setId(101);
	   	  yesView.setPadding(0, 0, 0, 0);
	   	  yesView.setImageBitmap(AdManager.promoteYes);
	   	  yesView.setOnClickListener(new View.OnClickListener()
	      { 
	        public void onClick(View v)
          {
        	 setAdChoice(1);
			 finish();
			 Intent intent = new Intent();
		     intent.setAction(Intent.ACTION_VIEW);
		     intent.setData(Uri.parse(AdManager.appStoreURI+AdManager.promoteAppName));
		     startActivity(intent);   
          }
      });
	   	  
	   	  ImageView mainView = new ImageView(this);
	   	  mainView.setId(102);
	   	  mainView.setImageBitmap(AdManager.promoteMain);
	   	  mainView.setOnClickListener(new View.OnClickListener()
	      { 
	        public void onClick(View v)
          {
	        	 setAdChoice(1);
				 finish();
				 Intent intent = new Intent();
			     intent.setAction(Intent.ACTION_VIEW);
			     intent.setData(Uri.parse(AdManager.appStoreURI+AdManager.promoteAppName));
			     startActivity(intent);	             
            }
      });
	   	  
	   	  RelativeLayout.LayoutParams mainViewParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
	   	  mainViewParams.setMargins(0, 0, 0, 0);
	   	  mainViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	   	  mainViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	   	  
	   	  RelativeLayout.LayoutParams noViewParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
	   	  noViewParams.setMargins(0, 0, 0, 0);
	   	  noViewParams.addRule(RelativeLayout.BELOW, mainView.getId());
	   	  noViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	   	  
	   	  RelativeLayout.LayoutParams yesViewParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
	   	  yesViewParams.setMargins(0, 0, 0, 0);
	   	  yesViewParams.addRule(RelativeLayout.BELOW, mainView.getId());
	   	  yesViewParams.addRule(RelativeLayout.RIGHT_OF, noView.getId());
	   	  
	   	  mainView.setLayoutParams(mainViewParams);
	   	  noView.setLayoutParams(noViewParams);
	   	  yesView.setLayoutParams(yesViewParams);
	         
	   	  dialogRelative.addView(mainView);
	   	  dialogRelative.addView(noView);
	   	  dialogRelative.addView(yesView);
	   	   
	   	  endPromoDialog.setContentView(dialogRelative);
	   	  endPromoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
			}   
   
	  /**
	   * Promotion answers live in the CHOICE file: CHOICE_TYPE is 1 after Yes, NO_COUNT counts No
	   * taps, and resetDialogChoices sets both back to 0.
	   */
	  public int getAdChoice() {
		   sharedPref = getSharedPreferences("CHOICE", Context.MODE_PRIVATE);
		   return sharedPref.getInt("CHOICE_TYPE", 0);
		  }
		  
		  public void setAdChoice(int value) {
		   sharedPref = getSharedPreferences("CHOICE", Context.MODE_PRIVATE);
		   SharedPreferences.Editor editor = sharedPref.edit();
		   editor.putInt("CHOICE_TYPE", value);
		   editor.apply();  
		  }
		  
		   public int getNoCount() {
			   sharedPref = getSharedPreferences("CHOICE", Context.MODE_PRIVATE);
			   return sharedPref.getInt("NO_COUNT", 0);
			  }
			  
			  public void setNoCount() {
			   sharedPref = getSharedPreferences("CHOICE", Context.MODE_PRIVATE);
			   SharedPreferences.Editor editor = sharedPref.edit();
			   editor.putInt("NO_COUNT", getNoCount()+1);
			   editor.apply();  
			  }
			  
			  public void resetDialogChoices() {
				   sharedPref = getSharedPreferences("CHOICE", Context.MODE_PRIVATE);
				   SharedPreferences.Editor editor = sharedPref.edit();
				   editor.putInt("CHOICE_TYPE", 0);
				   editor.putInt("NO_COUNT", 0);
				   editor.apply();  
			   }		  
		  
			   public int getPromoteCode() {
					   sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
					   return sharedPref.getInt("CODE", 0);
				}
					  
				public void setPromoteCode(int value) {
					   sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
					   SharedPreferences.Editor editor = sharedPref.edit();
					   editor.putInt("CODE", value);
					   editor.apply();  
				}
	  
				@Override
				public void onResume() {
				         super.onResume();
				      
				    }

				@Override
				public void onPause() {
			        super.onPause();
			        
			    }
				
            /**
             * Unbinds only when a service is connected and releases the SoundPool, after which the
             * loaded sound ids no longer play.
             */
            @Override
            public void onDestroy() {
			        if (mService != null) unbindService(mServiceConn);            
			        pool.release();
			        
				    super.onDestroy();
				    } 	

}
