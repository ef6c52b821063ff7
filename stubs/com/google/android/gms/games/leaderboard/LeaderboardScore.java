/* Stand-in for a Play games leaderboard score. */
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {

	private final long rank;

	LeaderboardScore(long rank) {
		this.rank = rank;
	}

	public long getRank() {
		return rank;
	}
}
