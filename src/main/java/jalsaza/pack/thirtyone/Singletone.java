/*
 * Keeps app-wide state in one lazily created instance: screen sizes in static fields, the player
 * count, and win and loss counts for two- and four-player games. useSettings must run before any
 * update method, because store writes through the preferences that useSettings keeps. Each update
 * sets its field and applies the value under the same key that useSettings reads back.
 */
package jalsaza.pack.thirtyone;

import android.content.SharedPreferences;

import jalsaza.pack.thirtyone.ads.InterstitialAds;

public class Singletone {
	private static Singletone clientInstance;
	public static int screenWidthPanel;
	public static int screenHeightPanel;
	public static int screenHeight;
	public int numberOfPlayers;
	public String UserName = "You";
	public String packageName;
	public final String INTERSTITIAL_UNIT_ID = ""; // no real ad unit exists here
	public int Wins2Players;
	public int Losses2Players;
	public int Wins4Players;
	public int Losses4Players;
	private SharedPreferences settings;

	private Singletone() {
	}

	/**
	 * Synchronized so that two first callers cannot create two instances.
	 */
	public static synchronized Singletone getClientInstance() {
		if (clientInstance == null)
			clientInstance = new Singletone();
		return clientInstance;
	}

	// Keeps the counts in the given settings, and reads the stored ones
	public void useSettings(SharedPreferences settings) {
		this.settings = settings;
		Wins2Players = settings.getInt("Wins2Players", 0);
		Losses2Players = settings.getInt("Losses2Players", 0);
		Wins4Players = settings.getInt("Wins4Players", 0);
		Losses4Players = settings.getInt("Losses4Players", 0);
	}

	public void updateWins2Players(int wins) {
		Wins2Players = wins;
		store("Wins2Players", wins);
	}

	public void updateLosses2Players(int losses) {
		Losses2Players = losses;
		store("Losses2Players", losses);
	}

	public void updateWins4Players(int wins) {
		Wins4Players = wins;
		store("Wins4Players", wins);
	}

	public void updateLosses4Players(int losses) {
		Losses4Players = losses;
		store("Losses4Players", losses);
	}

	private void store(String key, int value) {
		// apply writes in the background, but the field already holds the new value, so reads in
		// this run see it at once.
		settings.edit().putInt(key, value).apply();
	}

	public void showAppBrainInterstitial() {
		InterstitialAds.show();
	}
}
