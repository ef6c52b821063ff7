/*
 * Stand-in for the Play games achievements service: unlocked achievements and the steps of
 * incremented ones are kept in memory, and the achievements screen's intent carries them.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

public class Achievements {

	private final ArrayList<String> unlocked = new ArrayList<String>();
	private final Bundle steps = new Bundle();

	public void unlock(GoogleApiClient client, String id) {
		if (!unlocked.contains(id))
			unlocked.add(id);
	}

	public void increment(GoogleApiClient client, String id, int numSteps) {
		steps.putInt(id, steps.getInt(id) + numSteps);
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
				.putStringArrayListExtra("unlocked", unlocked).putExtra("steps", steps);
	}
}
