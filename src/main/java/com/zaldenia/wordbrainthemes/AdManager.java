/*
 * Fetches a small promotion feed over HTTP and shows it in the main activity, either as a strip of
 * three app icons or as rotating banners, plus an end-of-game promo dialog. start() runs
 * DownloadOperation. Its background step reads the feed file, then the matching images, then the
 * dialog file and its images, and stores everything in fields of this object and in the static
 * promote fields. Its UI-thread step builds the layout from those fields and decides whether to
 * show the dialog. Afterwards BannerRunnable and changeBanner cycle the banner views through the
 * shared handler, and store links use URI prefixes chosen in the constructor.
 */
package com.zaldenia.wordbrainthemes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class AdManager {

	/**
	 * Static, so it keeps the last value read from the server, or the stored one when the dialog
	 * file could not be read.
	 */
	public static int promoteCode = 0;
	/**
	 * Filled by downloadDialogImages; the promo dialog is created only when all three are
	 * non-null.
	 */
	public static Bitmap promoteMain = null, promoteYes = null, promoteNo = null;
	public static String promoteAppName;
	public static String appName = "com.zaldenia.wordbrainthemes";
	/**
	 * Set by checkGooglePlayInstalled in the constructor; the click listeners append a URI-encoded
	 * package name to appStoreURI.
	 */
	public static String appStoreURI, devStoreURI;

	/**
	 * The feed file and the dialog file both use fileNameEN, one under each base URL, and their
	 * images are fetched from the same two bases.
	 */
	String serverURL = "http://www.promo-host.example/android/";
	String serverDialogURL = "http://www.promo-host.example/android/endDialog/";
	String fileNameEN = "wordpuzzle_EN.txt";
	/**
	 * Lines one to three of the feed file; they serve both as image file stems and as package
	 * names in store links.
	 */
	String app1Name, app2Name, app3Name;
	Bitmap app1, app2, app3;
	/**
	 * bannerCount 0 means icon-grid mode and 1 to 3 means that many banners; activeBanner is
	 * 1-based to match changeBanner's ids, and bannerDuration is in seconds.
	 */
	int bannerCount = 0, activeBanner = 1, bannerDuration = 10;
	
	/**
	 * Set only by createBannerAppsLayout and left null for banners beyond bannerCount, which is
	 * why changeBanner checks each one for null.
	 */
	ImageView appView1 = null;
	ImageView appView2 = null;
	ImageView appView3 = null;

	IMainActivity activity;

	/**
	 * Bound to the looper of the thread that constructs this object; the banner runnable is first
	 * posted from onPostExecute.
	 */
	Handler handler = new Handler();
	Runnable bannerRunnable = new BannerRunnable();

	// Moves on to the next banner in rotation, shows it and schedules the one after
	class BannerRunnable implements Runnable {
	    public void run() {
	        // Wraps within 1..bannerCount: with 3 banners it goes 1→2→3→1, and with 2 it goes
	        // 1→2→1. The runnable is posted only after bannerCount > 0 is checked, so the modulo
	        // never divides by zero here.
	        activeBanner = activeBanner % bannerCount + 1;	    	           
	        changeBanner(activeBanner);
	        // Reposts itself, so each run schedules the next one; the default of 10 seconds
	        // becomes 10000 ms.
	        handler.postDelayed(this, bannerDuration * 1000);
	    }
	}

	public AdManager(IMainActivity activity) {
		this.activity = activity;	
		// Must run before any click, because every click listener reads appStoreURI.
		checkGooglePlayInstalled();
	}

	public void start() {
		// The network work runs in doInBackground; view changes wait for onPostExecute on the UI
		// thread.
		new DownloadOperation().execute(null, null, null);
	}
	
	/**
	 * Icon-grid layout used when bannerCount is 0, where height is one icon's side. Example with
	 * height 180: the strip is 225 px tall (180 + 45), with 90 px side padding and 45 px bottom
	 * padding, and holds three 180×180 icons at left, centre and right.
	 */
	public void createAppsLayout(int height){
		
		RelativeLayout nativeRelative = (RelativeLayout) activity
				.findViewById(R.id.main);

		// Kept on the activity so onPostExecute can hide it when modeID is non-zero.
		activity.appsRelative = new RelativeLayout(activity);
		activity.appsRelative.setPadding(height/2, 0, height/2, height/4);
		
		// These locals shadow the appView fields, so changeBanner never touches the grid icons.
		ImageView appView1 = new ImageView(activity);
		appView1.setImageBitmap(app1);
		
		ImageView appView2 = new ImageView(activity);
		appView2.setImageBitmap(app2);
		
		ImageView appView3 = new ImageView(activity);
		appView3.setImageBitmap(app3);
		
		appView1.setOnClickListener(new AppClick1Listener());
		appView2.setOnClickListener(new AppClick2Listener());
		appView3.setOnClickListener(new AppClick3Listener());
		
		RelativeLayout.LayoutParams appsRelativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height + height/4);
		appsRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		RelativeLayout.LayoutParams appView1Params = new RelativeLayout.LayoutParams(height, height);
		appView1Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		appView1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		
		RelativeLayout.LayoutParams appView2Params = new RelativeLayout.LayoutParams(height, height);
		appView2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		appView2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		RelativeLayout.LayoutParams appView3Params = new RelativeLayout.LayoutParams(height, height);
		appView3Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		appView3Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		
		activity.appsRelative.setLayoutParams(appsRelativeParams);
		appView1.setLayoutParams(appView1Params);
		appView2.setLayoutParams(appView2Params);
		appView3.setLayoutParams(appView3Params);
		
		activity.appsRelative.addView(appView1);
		activity.appsRelative.addView(appView2);
		activity.appsRelative.addView(appView3);
		
		nativeRelative.addView(activity.appsRelative);		

	}
	
	/**
	 * Banner layout for bannerCount 1 to 3. Each banner is five heights wide and one height tall,
	 * and all banners sit at the same top-centre spot so they overlap; only the first is visible
	 * at the start. Example: height 180 gives 900×180 banners in a 225 px strip.
	 */
	public void createBannerAppsLayout(int height){
		
		RelativeLayout nativeRelative = (RelativeLayout) activity
				.findViewById(R.id.main);

		activity.appsRelative = new RelativeLayout(activity);
		activity.appsRelative.setPadding(height/2, 0, height/2, height/4);
		
		if(bannerCount > 0){
			// Assigned to the field rather than a local so changeBanner can switch it later.
			appView1 = new ImageView(activity);
			appView1.setImageBitmap(app1);			
			appView1.setOnClickListener(new BannerClick1Listener());
			RelativeLayout.LayoutParams appView1Params = new RelativeLayout.LayoutParams(height*5, height);
			appView1Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			appView1Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			appView1.setLayoutParams(appView1Params);	
		}
		
		if(bannerCount > 1){
			appView2 = new ImageView(activity);
			appView2.setImageBitmap(app2);
			appView2.setOnClickListener(new BannerClick2Listener());
			RelativeLayout.LayoutParams appView2Params = new RelativeLayout.LayoutParams(height*5, height);
			appView2Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			appView2Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			appView2.setLayoutParams(appView2Params);
		}
		
		if(bannerCount > 2){
			appView3 = new ImageView(activity);
			appView3.setImageBitmap(app3);			
			appView3.setOnClickListener(new BannerClick3Listener());
			RelativeLayout.LayoutParams appView3Params = new RelativeLayout.LayoutParams(height*5, height);
			appView3Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			appView3Params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			appView3.setLayoutParams(appView3Params);			
		}
		
		RelativeLayout.LayoutParams appsRelativeParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height + height/4);
		appsRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		activity.appsRelative.setLayoutParams(appsRelativeParams);
		
		// Starting visibility matches activeBanner's initial value of 1.
		if(appView1 != null){
			activity.appsRelative.addView(appView1);
			appView1.setVisibility(View.VISIBLE);
		}
		if(appView2 != null){
			activity.appsRelative.addView(appView2);
			appView2.setVisibility(View.GONE);
		}
		if(appView3 != null){
			activity.appsRelative.addView(appView3);
			appView3.setVisibility(View.GONE);
		}
		
		nativeRelative.addView(activity.appsRelative);		

	}
	
	/**
	 * Shows the view for id 1, 2 or 3 and hides the others; any other id changes nothing, and
	 * views that were never created are skipped.
	 */
	public void changeBanner(int id){
		
		if(id == 1){
			if(appView1 != null){appView1.setVisibility(View.VISIBLE);}
			if(appView2 != null){appView2.setVisibility(View.GONE);}
			if(appView3 != null){appView3.setVisibility(View.GONE);}
		}else if(id == 2){
			if(appView1 != null){appView1.setVisibility(View.GONE);}
			if(appView2 != null){appView2.setVisibility(View.VISIBLE);}
			if(appView3 != null){appView3.setVisibility(View.GONE);}			
		}else if(id == 3){
			if(appView1 != null){appView1.setVisibility(View.GONE);}
			if(appView2 != null){appView2.setVisibility(View.GONE);}
			if(appView3 != null){appView3.setVisibility(View.VISIBLE);}			
		}

	}
	
	
	/**
	 * A network that is still connecting counts as available. Called from both the background step
	 * and the UI step of DownloadOperation.
	 */
	public boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null
				|| !activeNetwork.isConnectedOrConnecting()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sends a HEAD request and returns true only for status 200; any exception returns false.
	 */
	public static boolean exists(String URLName) {
		try {
			boolean result = false;
			// This sets the static default for every HttpURLConnection created later, not just
			// this one, so a 3xx reply here counts as missing. openHttpConnection turns redirects
			// back on for its own connection.
			HttpURLConnection.setFollowRedirects(false);

			HttpURLConnection con = (HttpURLConnection) new URL(URLName)
					.openConnection();
			con.setRequestMethod("HEAD");
			if (con.getResponseCode() == (HttpURLConnection.HTTP_OK)) {
				result = true;
			}

			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Expected feed layout: three app names, then the banner count as "1", "2" or "3", then the
	 * rotation time in seconds when banners are on. Any other count text keeps the earlier
	 * bannerCount. Exceptions are swallowed, so whatever was read before a failure stays; if the
	 * fourth line is missing, s is null and s.equals throws, which ends the read.
	 */
	public void readGameFile() {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
					new URL(serverURL + fileNameEN).openStream()))) {
			app1Name = r.readLine();
			app2Name = r.readLine();
			app3Name = r.readLine();
			String s =  r.readLine();
			if(s.equals("1")){
				bannerCount = 1;
			}else if(s.equals("2")){
				bannerCount = 2;
			}else if(s.equals("3")){
				bannerCount = 3;
			}
			// Example: lines a, b, c, "2", "15" give two banners rotating every 15 seconds; a
			// missing fifth line keeps the default of 10.
			if(bannerCount > 0){
				s = r.readLine();
				if(s!=null){
					bannerDuration = Integer.parseInt(s);
				}				
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The first line is parsed as the promo code and the second is the promoted app name.
	 */
	public void readDialogGameFile() {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
					new URL(this.serverDialogURL + this.fileNameEN)
							.openStream()))) {
			// A missing or non-numeric first line leaves promoteAppName unchanged.
			promoteCode = Integer.parseInt(r.readLine());
			promoteAppName = r.readLine();
			
		} catch (Exception e) {
			// A failed read takes the stored code (read here, off the UI thread, without
			// getPromoteCode's shared field), so the saved dialog choices stay.
			promoteCode = activity.getSharedPreferences("SCORE", Context.MODE_PRIVATE).getInt("CODE", 0);
		}
	}

	/**
	 * Needs readGameFile first. Grid mode fetches "<name>.png" for all three names, while banner
	 * mode fetches "<name>_banner.png" only for the first bannerCount names. A null or empty first
	 * name skips all downloads and leaves the bitmaps as they were.
	 */
	public void downloadAllImages() {
		if(app1Name != null && !app1Name.equals("")){
			if(bannerCount == 0){			
				app1 = downloadImage(this.serverURL + Uri.encode(this.app1Name) + ".png");
				app2 = downloadImage(this.serverURL + Uri.encode(this.app2Name) + ".png");
				app3 = downloadImage(this.serverURL + Uri.encode(this.app3Name) + ".png");
			}
			if(bannerCount > 0){			
				app1 = downloadImage(this.serverURL + Uri.encode(this.app1Name) + "_banner.png");
			}
			if(bannerCount > 1){			
				app2 = downloadImage(this.serverURL + Uri.encode(this.app2Name) + "_banner.png");				
			}
			if(bannerCount > 2){			
				app3 = downloadImage(this.serverURL + Uri.encode(this.app3Name) + "_banner.png");				
			}
		}
	}

	public void downloadDialogImages() {
		if(promoteAppName != null && !promoteAppName.equals("")){
			// A failed download leaves its bitmap null, which keeps the promo dialog from being
			// created.
			promoteMain = downloadImage(this.serverDialogURL+Uri.encode(this.promoteAppName)+"_main.png");			
			promoteNo = downloadImage(this.serverDialogURL+Uri.encode(this.promoteAppName)+"_no.png");
			promoteYes = downloadImage(this.serverDialogURL+Uri.encode(this.promoteAppName)+"_yes.png");
		}
	}
	
	/**
	 * Results reach onPostExecute through AdManager fields and the static promote fields, not
	 * through the AsyncTask result.
	 */
	private class DownloadOperation extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... v) {

			AdManager mainAct = AdManager.this;

			// The order matters: downloadAllImages uses the names and bannerCount set by
			// readGameFile, and downloadDialogImages needs promoteAppName from readDialogGameFile.
			if (mainAct.checkInternetConnection()) {
				mainAct.readGameFile();
				mainAct.downloadAllImages();
				mainAct.readDialogGameFile();
				mainAct.downloadDialogImages();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			AdManager mainAct = AdManager.this;

			// Connectivity is checked again here; with no connection nothing is added and the
			// stored promo code is left as it is.
			if (mainAct.checkInternetConnection()) {
				
				if(mainAct.bannerCount > 0){					
					// One sixth of the screen width, e.g. 180 px on a screen 1080 px wide.
					mainAct.createBannerAppsLayout(Environment.widthInPixels / 6);
					// The first switch comes one full bannerDuration later, while banner 1 is
					// already showing.
					mainAct.handler.postDelayed(mainAct.bannerRunnable, mainAct.bannerDuration*1000);
				}else{			
					mainAct.createAppsLayout(Environment.widthInPixels / 6);
				}
				
				// A non-zero modeID hides the strip right after it is built.
				if (mainAct.activity.modeID > 0) {
					mainAct.activity.appsRelative.setVisibility(View.GONE);
				}
				Log.i("promoteCode", promoteCode+"");
				// A new code from the server clears the saved dialog choices and shows the dialog
				// at once. An unchanged code shows it only while getAdChoice is 0 and getNoCount
				// is below 2; this includes a failed read, which reloads the stored code. Example:
				// stored 4, server 5 gives a reset and the dialog; on the next run both are 5, so
				// it shows until getNoCount reaches 2.
				if (promoteCode != mainAct.activity.getPromoteCode()) {
					mainAct.activity.resetDialogChoices();
					if (promoteMain != null && promoteYes != null
							&& promoteNo != null) {
						mainAct.activity.createEndPromoDialog();
					}
				} else {
					if (mainAct.activity.getAdChoice() == 0
							&& mainAct.activity.getNoCount() < 2) {
						if (promoteMain != null && promoteYes != null
								&& promoteNo != null) {
							mainAct.activity.createEndPromoDialog();
						}
					}
				}
				// Saves the code so the next run compares against it.
				mainAct.activity.setPromoteCode(promoteCode);
			}

		}

	}

	/**
	 * Returns the body stream only for status 200 and null for any other status. A non-HTTP URL or
	 * any error while connecting is thrown as an IOException.
	 */
	private InputStream openHttpConnection(String urlString) throws IOException {
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();

		if (!(conn instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP connection");
		}

		try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			// Overrides, for this connection, the static no-redirect default that exists() may
			// have set.
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");

			httpConn.connect();
			response = httpConn.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (Exception e) {
			throw new IOException("Error connecting");
		} // end try-catch

		return in;
	} // end openHttpConnection()

	/**
	 * Returns null on a non-200 status, on an IOException, or when BitmapFactory cannot decode the
	 * data; callers treat null as not available.
	 */
	private Bitmap downloadImage(String URL) {

		Bitmap bitmap = null;
		try {
			InputStream in = openHttpConnection(URL);
			if (in == null) {
				bitmap = null;
			} else {
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return bitmap;
	}
	
	
	/**
	 * A grid icon tap opens the store page for app1Name, using the prefix chosen by
	 * checkGooglePlayInstalled.
	 */
	class AppClick1Listener implements View.OnClickListener{
		
		public void onClick(View v) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);           
          intent.setData(Uri.parse(appStoreURI+Uri.encode(app1Name)));
          activity.startActivity(intent);
		}
		
	}
	
	class AppClick2Listener implements View.OnClickListener{
		
		public void onClick(View v) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);           
          intent.setData(Uri.parse(appStoreURI+Uri.encode(app2Name)));
          activity.startActivity(intent);
		}
		
	}
	
	class AppClick3Listener implements View.OnClickListener{
		
		public void onClick(View v) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);           
          intent.setData(Uri.parse(appStoreURI+Uri.encode(app3Name)));
          activity.startActivity(intent);
		}
		
	}
		
	/**
	 * A banner tap opens the same store page as the matching grid icon.
	 */
	class BannerClick1Listener implements View.OnClickListener{
		
		public void onClick(View v) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);           
          intent.setData(Uri.parse(appStoreURI+Uri.encode(app1Name)));
          activity.startActivity(intent);
		}
		
	}
	
	class BannerClick2Listener implements View.OnClickListener{
		
		public void onClick(View v) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);           
          intent.setData(Uri.parse(appStoreURI+Uri.encode(app2Name)));
          activity.startActivity(intent);
		}
		
	}
	
	class BannerClick3Listener implements View.OnClickListener{
		
		public void onClick(View v) {
          Intent intent = new Intent();
          intent.setAction(Intent.ACTION_VIEW);           
          intent.setData(Uri.parse(appStoreURI+Uri.encode(app3Name)));
          activity.startActivity(intent);
		}
		
	}
	
	private void checkGooglePlayInstalled(){
        	PackageManager pm = activity.getPackageManager();
        	try
        	{
        	    pm.getPackageInfo("com.android.vending", 0);
        		appStoreURI= "market://details?id=";
        		devStoreURI= "market://search?q=pub:sample.studio";
        	}
        	catch(Exception e)
        	{
        		appStoreURI= "http://play.google.com/store/apps/details?id=";
        		devStoreURI= "http://play.google.com/store/search?q=pub:sample.studio";        		
        	}
       }
	

}
