/*
 * Global mutable state held in static fields: screen size, fonts, the current selection, scores,
 * hint settings and in-app product ids. Any class can read or write these fields, and no
 * synchronization is done, so each field holds whatever value was assigned last.
 */
package com.zaldenia.wordbrainthemes;

import android.graphics.Typeface;
import android.view.animation.Animation;

public class Environment {
	
	public static int gridSize;
	public static int levelLetterCount = 15;
	public static int labelsGridWidth, labelsGridHeight;
	/**
	 * Both stay 0 until assigned elsewhere. AdManager and IHintArrayAdapter size their views from
	 * these values, so a zero here gives zero-size views.
	 */
	public static int heightInPixels = 0;
	public static int widthInPixels = 0;
	public static Typeface tf = null;
	public static Typeface tf2 = null;	
	public static int selectedMaster;
	public static int selectedLevel;	
	
	public static int gameScore = 0;
	public static boolean mute = false;
	public static boolean gameCompleted = false;
	public static boolean backLock = false;
	
	public static double screenRatio;
	public static int labelsColumnCount;

	public static int hintCount;
	public static int lastEnabledMaster = 0;
	public static int lastEnabledLevel;
	public static int afterAdDelay = 1000;
	
	public static int alphaValue = 200;
	public static boolean prevSolved = false;
	
	public static IMaster[] masters;
	
	public static int[] drawables;
	
	public static Animation shakeAnimation;	
	public static Animation scaleAnimation;	
	
	
	public static int[] drawablesOval;
	public static String[] masterNames;
	
	public static int drawableCount = 10;
	public static int finishDelay = 1500;
	
	public static int[] masterPoints;	
	
	public static int hintGain = 3;
	
	public static int inAppHint1 = 2;
	public static int inAppHint2 = 2;
	public static int inAppHint3 = 10;
	public static int inAppHint4 = 30;
	public static int inAppHint5 = 80;
	public static int inAppHint6 = 200;
	public static int inAppHintCount = 6;
	public static int infoDelay = 2500;
	
	/**
	 * Passed by IHintArrayAdapter as the first buyItem argument for every hint purchase.
	 */
	public static int BUY_HINT = 100000;
	/**
	 * Product ids for hint-list rows 1 to 5, in order.
	 */
	public static String PAC1 = "com.zaldenia.wordbrainthemes.pac1";
	public static String PAC2 = "com.zaldenia.wordbrainthemes.pac2";
	public static String PAC3 = "com.zaldenia.wordbrainthemes.pac3";
	public static String PAC4 = "com.zaldenia.wordbrainthemes.pac4";
	public static String PAC5 = "com.zaldenia.wordbrainthemes.pac5";
	
	public static boolean isBonusInterstitial = false;
	
}
