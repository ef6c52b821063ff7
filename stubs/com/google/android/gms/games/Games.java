/*
 * Stand-in for the Google Play games API, which can't be had here. Its server part lives in this
 * process: Achievements and Leaderboards keep the player's progress in memory.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {

	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope("games");
	public static final Achievements Achievements = new Achievements();
	public static final Leaderboards Leaderboards = new Leaderboards();
}
