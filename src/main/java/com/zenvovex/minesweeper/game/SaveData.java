/*
 * Mutable holder for one saved game: the minefield, difficulty, scale level, elapsed time and
 * whether the game can be resumed. SaveManager fills it when reading the save file and writes its
 * fields back in a fixed order.
 */
package com.zenvovex.minesweeper.game;

import com.zenvovex.minesweeper.engine.Minefield;

public class SaveData {
	private int passedTime;
	private int difficulty;
	private int scaleLevel;
	private Minefield mineField;
	/**
	 * When false, only this flag is written to the save file.
	 */
	private boolean isContinue;
	
	public Minefield getMineField() {
		return mineField;
	}
	public void setMineField(Minefield mineField) {
		this.mineField = mineField;
	}
	public int getDifficulty() {
		return difficulty;
	}
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}
	public int getScaleLevel() {
		return scaleLevel;
	}
	public void setScaleLevel(int scaleLevel) {
		this.scaleLevel = scaleLevel;
	}
	public boolean isContinue() {
		return isContinue;
	}
	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}
	public int getPassedTime() {
		return passedTime;
	}
	public void setPassedTime(int passedTime) {
		this.passedTime = passedTime;
	}
	
}
