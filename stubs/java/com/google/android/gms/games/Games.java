// Stand-in for Play Games (a sign-in service and a game's server, not served by any registry
// here): leaderboards kept in memory, the best (lowest) score per leaderboard id.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {
	public static final Object API = new Object();
	public static final LeaderboardsClient Leaderboards = new LeaderboardsClient();

	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
	public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

	private Games() {
	}

	public static class LeaderboardsClient {
		private final Map<String, Long> bestScores = new HashMap<String, Long>();

		private void checkConnected(GoogleApiClient client) {
			if (!client.hasConnectedApi(API))
				throw new IllegalStateException("GoogleApiClient is not connected to Games");
		}

		public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			checkConnected(client);
			Long best = bestScores.get(leaderboardId);
			if (best == null || score < best)
				bestScores.put(leaderboardId, score);
		}

		/** The screen of one leaderboard; its kept score rides under the id. */
		public synchronized Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			checkConnected(client);
			Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
			intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
			if (bestScores.containsKey(leaderboardId))
				intent.putExtra(leaderboardId, bestScores.get(leaderboardId).longValue());
			return intent;
		}

		/** The screen of all leaderboards; each kept score rides under its id. */
		public synchronized Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			checkConnected(client);
			Intent intent = new Intent(ACTION_SHOW_ALL_LEADERBOARDS);
			for (Map.Entry<String, Long> entry : bestScores.entrySet())
				intent.putExtra(entry.getKey(), entry.getValue().longValue());
			return intent;
		}
	}
}
