/*
 * Stand-in for the Play games leaderboards service: the player's best score per leaderboard is
 * kept in memory. The player is the only one on this server, so a scored player ranks 1.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

	public static class LoadPlayerScoreResult {
		private final Status status;
		private final LeaderboardScore score;

		LoadPlayerScoreResult(Status status, LeaderboardScore score) {
			this.status = status;
			this.score = score;
		}

		public Status getStatus() {
			return status;
		}

		/** The player's score, null when the player has none on this leaderboard. */
		public LeaderboardScore getScore() {
			return score;
		}
	}

	private final Map<String, Long> bestScores = new HashMap<String, Long>();

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		Long best = bestScores.get(leaderboardId);
		if (best == null || score > best)
			bestScores.put(leaderboardId, score);
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int span, int leaderboardCollection) {
		if (TextUtils.isEmpty(leaderboardId))
			return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(new Status(false), null));
		LeaderboardScore score = bestScores.containsKey(leaderboardId) ? new LeaderboardScore(1) : null;
		return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(new Status(true), score));
	}

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboard_id", leaderboardId);
		if (bestScores.containsKey(leaderboardId))
			intent.putExtra("score", bestScores.get(leaderboardId).longValue());
		return intent;
	}
}
