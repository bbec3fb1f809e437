/*
 * Stand-in for GameCircle's achievements client.
 */
package com.amazon.ags.api.achievements;

import com.amazon.ags.api.AGResponseHandle;

public interface AchievementsClient
{
	void showAchievementsOverlay();

	AGResponseHandle<UpdateProgressResponse> updateProgress(String achievementId, float percentComplete);
}
