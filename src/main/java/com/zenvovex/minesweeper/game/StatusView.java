/*
 * Back-press and pause/resume callbacks, implemented here by MenuPanel.
 */
package com.zenvovex.minesweeper.game;

public interface StatusView{
	
	public boolean onBackPressed();

	public void onPause() ;

	public void onResume();
}
