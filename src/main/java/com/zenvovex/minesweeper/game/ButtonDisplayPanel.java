/*
 * Shows a Minesweeper board as a scrolling grid of image buttons and turns taps into moves on a
 * Minefield. initializeIcons pre-renders the tile images at one size. setField then builds one
 * button per square, tagged with its index k, and refreshAll repaints every button from the
 * field's mark and mines arrays. Short taps reveal or flag depending on the frame's mode, long
 * taps toggle a flag, and both paths drive the top bar's timer, mine counter and face button.
 * Lifecycle callbacks save the game and stop or resume the timer, and initializeIcons must run
 * before setField because new buttons take the unknown icon.
 */
package com.zenvovex.minesweeper.game;

import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zenvovex.minesweeper.R;
import com.zenvovex.minesweeper.WindowFrame;
import com.zenvovex.minesweeper.engine.Minefield;
import com.zenvovex.minesweeper.swing.Color;
import com.zenvovex.minesweeper.swing.Font;
import com.zenvovex.minesweeper.swing.Graphics;
import com.zenvovex.minesweeper.swing.Image;
import com.zenvovex.minesweeper.swing.ImageIcon;
import com.zenvovex.minesweeper.util.FullScrollView;
import com.zenvovex.minesweeper.util.MediaManager;

public class ButtonDisplayPanel extends FullScrollView implements View.OnClickListener, View.OnLongClickListener, StatusView {

	/**
	 * Nanoseconds, compared against System.nanoTime: 250000000 ns is 0.25 s, the window in which a
	 * reveal on a just-unflagged square is ignored.
	 */
	private static final long delayTime = 250000000;
	/**
	 * Digit colors indexed by neighbouring mine count 0 to 8; entry 0 is never drawn because zero
	 * tiles get no digit.
	 */
	public static final Color[] NUMCOLORS = { new Color(0, 0, 0),			// 0
			new Color(0, 0, 255),											// 1
			new Color(0, 140, 0),											// 2
			new Color(255, 0, 0),											// 3
			new Color(150, 0, 150),											// 4
			new Color(120, 80, 40),											// 5
			new Color(30, 140, 200),										// 6
			new Color(0, 100, 100),											// 7
			new Color(0, 0, 0) };											// 8
	
	/**
	 * Fill colors for the circles of the numberless icons, indexed like NUMCOLORS, which supplies
	 * their outline.
	 */
	public static final Color[] NUMCOLORSB = { new Color(0, 0, 0),			// 0
		new Color(50, 50, 255),												// 1
		new Color(20, 190, 20),												// 2
		new Color(255, 50, 50),												// 3
		new Color(190, 0, 190),												// 4
		new Color(160, 90, 50),												// 5
		new Color(100, 180, 255),											// 6
		new Color(0, 140, 140),												// 7
		new Color(50, 50, 50) };											// 8
	

	/**
	 * Border colors handed to drawShade for every tile except the plain unknown and mine tiles.
	 */
	Color grayColor = new Color(150,160,150);
	Color whiteGrayColor = new Color(105,112,105);
	
	private Minefield myField;
	private WindowFrame myFrame;
	/**
	 * Indexed [x][y]; refreshSquare maps an index k back to a button through getX and getY.
	 */
	private ImageIcon[][] myButtons;
	private Image myUnknownIcon, myMineIcon, myFlagIcon, myFlagXIcon, myBMineIcon;
	/**
	 * Nine entries each, indexed by mine count.
	 */
	private Image[] myNumberIcons, myNumberlessIcons;
	
	private int myButtonSize;
	private Color myUnknownLight, myUnknownDark, myKnownColor;
	
	/**
	 * Square and nanoTime of the latest flag removal, written by processFlagReveal and read by
	 * processMineReveal's guard.
	 */
	private int lastMineRemovalK;
	private long lastMineRemovalTime;
	/**
	 * Set by onLongClick so the click that follows the same press does not reveal; onClick clears
	 * it.
	 */
	private boolean isLongClick;
	
	
	public ButtonDisplayPanel(WindowFrame frame, int heightMargin) {
		super(frame.getActivity().getApplicationContext());
		myFrame = frame;
		// The panel fills the width and takes the activity height less heightMargin.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, frame.getActivity().getHeight()-heightMargin);
		this.setLayoutParams(layoutParams);
		this.setHorizontalScrollBarEnabled(true);
        this.setVerticalScrollBarEnabled(true);
        this.setHorizontalFadingEdgeEnabled(false);
        this.setVerticalFadingEdgeEnabled(false);
        this.setBackgroundColor(android.graphics.Color.GRAY);
	}
	
	
	public void initializeIcons(int buttonSize, Color unknownLight, Color unknownDark, Color knownColor) {
		// Skips the whole redraw when size and all three colors are unchanged; the null checks
		// make the first call always draw.
		if(myButtonSize==buttonSize && myUnknownLight!=null && myUnknownLight.equals(unknownLight) &&
				myUnknownDark!=null && myUnknownDark.equals(unknownDark) &&
				myKnownColor!=null && myKnownColor.equals(knownColor))
			return;
		myButtonSize = buttonSize;
		myUnknownLight = unknownLight;
		myUnknownDark = unknownDark;
		myKnownColor = knownColor;
		Image unknownBackground = Image.createImage(myButtonSize, myButtonSize);
		Graphics g = unknownBackground.getGraphics();
		int udr = unknownDark.getRed(), udg = unknownDark.getGreen(), udb = unknownDark.getBlue(),
				ulr = unknownLight.getRed(), ulg = unknownLight.getGreen(), ulb = unknownLight.getBlue();
		double xProp, yProp, factor;
		int cr, cg, cb;
		for(int x=0; x<myButtonSize; x++) {
			for(int y=0; y<myButtonSize; y++) {
				// Square roots skew the gradient, and factor = 16*xProp(1-xProp)*yProp(1-yProp)
				// peaks at 1 when both are 0.5. With size 40, x=y=10 gives xProp=0.5 and factor 1,
				// pure light color; x=0 gives factor 0, pure dark.
				xProp = Math.pow((double)x/myButtonSize, .5);
				yProp = Math.pow((double)y/myButtonSize, .5);
				factor = (1-xProp)*xProp*yProp*(1-yProp)*16;
				cr = (int)(udr+(ulr-udr)*factor);
				cg = (int)(udg+(ulg-udg)*factor);
				cb = (int)(udb+(ulb-udb)*factor);
				unknownBackground.setRGB(x, y, (cr<<16)|(cg<<8)|cb);
			}
		}
		// Draws the second color on the top and left four pixel lines and the first on the bottom
		// and right lines.
		drawPop(g, unknownDark, unknownLight);
		myUnknownIcon = unknownBackground;
		
		// Starts from the unknown background, so unflagged mines shown at game over keep the
		// unknown tile look.
		Image mine = Image.createImage(R.drawable.mine);
		Image mineImg = Image.createImage(myButtonSize, myButtonSize);
		g = mineImg.getGraphics();
		g.drawImage(unknownBackground, 0, 0);
		drawPop(g, unknownDark, unknownLight);
		g.setColor(android.graphics.Color.BLACK);
		g.drawScaleImage(mine, 0, 0, myButtonSize, myButtonSize);
		g.dispose();
		myMineIcon = mineImg;

		// Blown mine tile: red square with the shaded border and the mine on top.
		Image bMineImg = Image.createImage(myButtonSize, myButtonSize);
		g = bMineImg.getGraphics();
		g.setColor(android.graphics.Color.RED);
		g.fillRect(0, 0, myButtonSize-1, myButtonSize-1);
		drawShade(g, grayColor, whiteGrayColor);
		g.setColor(android.graphics.Color.BLACK);
		g.drawScaleImage(mine, 0, 0, myButtonSize, myButtonSize);
		g.dispose();
		myBMineIcon = bMineImg;
		
		Image flag = Image.createImage(R.drawable.flag);
		Image flagImg = Image.createImage(myButtonSize, myButtonSize);
		g = flagImg.getGraphics();
		g.drawImage(unknownBackground, 0, 0);
		// A white wash at alpha 127 lightens the unknown background beneath the flag.
		g.setColor(255, 255, 255, 127);
		g.fillRect(0, 0, myButtonSize, myButtonSize);
		drawShade(g, grayColor, whiteGrayColor);
		g.drawScaleImage(flag, 0, 0, myButtonSize, myButtonSize);
		myFlagIcon = flagImg;
		
		Image flagXImg = Image.createImage(myButtonSize, myButtonSize);
		g = flagXImg.getGraphics();
		g.drawImage(flagImg, 0, 0);
		drawShade(g, grayColor, whiteGrayColor);
		// Three parallel lines per diagonal give each stroke of the X about three pixels of width;
		// used for flags that were wrong at game over.
		g.setColor(0, 0, 0, 200);
		g.drawLine(0, 0, myButtonSize, myButtonSize);
		g.drawLine(1, 0, myButtonSize, myButtonSize-1);
		g.drawLine(0, 1, myButtonSize-1, myButtonSize);
		
		g.drawLine(0, myButtonSize, myButtonSize, 0);
		g.drawLine(0, myButtonSize-1, myButtonSize-1, 0);
		g.drawLine(1, myButtonSize, myButtonSize, 1);

		g.dispose();
		myFlagXIcon = flagXImg;
		// Font is 80% of the tile; the digit starts 30% in and sits on a baseline 20% above the
		// bottom. Size 50 gives a 40 font at x 15, baseline 40.
		Font numberFont = new Font("Arial", Font.STYLE_BOLD, myButtonSize*8/10);
		myNumberIcons = new Image[9];
		Image img;
		for(int i=0; i<myNumberIcons.length; i++) {
			img = Image.createImage(myButtonSize, myButtonSize); 
			g = img.getGraphics();
			g.setColor(knownColor);
			g.fillRect(0, 0, myButtonSize, myButtonSize);
			// edge bounds
			drawShade(g, grayColor, whiteGrayColor);
			// number
			if(i>0) {
				g.setColor(NUMCOLORS[i]);
				g.setFont(numberFont);
				g.drawString(""+i, myButtonSize*3/10, myButtonSize-myButtonSize*2/10);
			}
			g.dispose();
			myNumberIcons[i] = img;
		}
		
		myNumberlessIcons = new Image[9];
		for(int i=0; i<myNumberlessIcons.length; i++) {
			img = Image.createImage(myButtonSize, myButtonSize); 
			g = img.getGraphics();
			g.setColor(knownColor);
			g.fillRect(0, 0, myButtonSize, myButtonSize);
			// edge bounds
			drawShade(g, grayColor, whiteGrayColor);
			// colored circle instead of a number
			if(i>0) {
				g.setColor(NUMCOLORSB[i]);
				// Circle inset 20% on each side with a 60% diameter; size 50 gives an oval at
				// 10,10 of 30 by 30.
				g.fillOval(myButtonSize*2/10, myButtonSize*2/10, myButtonSize*6/10, myButtonSize*6/10);
				g.setColor(NUMCOLORS[i]);
				g.drawOval(myButtonSize*2/10, myButtonSize*2/10, myButtonSize*6/10, myButtonSize*6/10);
			}
			g.dispose();
			myNumberlessIcons[i] = img;
		}
	}
	
	/**
	 * Draws four-pixel bevel lines: dColor along top and left, bColor along bottom and right.
	 */
	public void drawPop(Graphics g, Color bColor, Color dColor) {
		g.setColor(dColor);
		g.drawLine(0, 0, 0, myButtonSize);
		g.drawLine(0, 0, myButtonSize, 0);
		g.drawLine(1, 1, 1, myButtonSize-1);
		g.drawLine(1, 1, myButtonSize-1, 1);
		g.drawLine(2, 2, 2, myButtonSize-2);
		g.drawLine(2, 2, myButtonSize-2, 2);
		g.drawLine(3, 3, 3, myButtonSize-3);
		g.drawLine(3, 3, myButtonSize-3, 3);
		g.setColor(bColor);
		g.drawLine(1, myButtonSize-1, myButtonSize, myButtonSize-1);
		g.drawLine(myButtonSize-1, 1, myButtonSize-1, myButtonSize);
		g.drawLine(2, myButtonSize-2, myButtonSize, myButtonSize-2);
		g.drawLine(myButtonSize-2, 2, myButtonSize-2, myButtonSize);
		g.drawLine(3, myButtonSize-3, myButtonSize, myButtonSize-3);
		g.drawLine(myButtonSize-3, 3, myButtonSize-3, myButtonSize);
		g.drawLine(4, myButtonSize-4, myButtonSize, myButtonSize-4);
		g.drawLine(myButtonSize-4, 4, myButtonSize-4, myButtonSize);
	}
	
	/**
	 * Two-pixel bevel: gray and whiteGray lines on top and left, white on bottom and right,
	 * opposite to drawPop's shading.
	 */
	public void drawShade(Graphics g, Color grayColor, Color whiteGrayColor) {
		g.setColor(grayColor);
		g.drawLine(0, 0, 0, myButtonSize);
		g.drawLine(0, 0, myButtonSize, 0);
		g.setColor(whiteGrayColor);
		g.drawLine(1, 1, 1, myButtonSize-1);
		g.drawLine(1, 1, myButtonSize-1, 1);
		g.setColor(android.graphics.Color.WHITE);
		g.drawLine(1, myButtonSize-1, myButtonSize, myButtonSize-1);
		g.drawLine(myButtonSize-1, 1, myButtonSize-1, myButtonSize);
		g.drawLine(2, myButtonSize-2, myButtonSize, myButtonSize-2);
		g.drawLine(myButtonSize-2, 2, myButtonSize-2, myButtonSize);
	}

	public Minefield getField() {
		return myField;
	}
	/**
	 * Removes the old grid before building the new one, then syncs the mine counter and paints
	 * every square.
	 */
	public void setField(Minefield field) {
		this.removeAllViews();
		myField = field;
		initButtons();
		myFrame.getTopBar().refreshMinesLeft(myField.minesLeft);
		refreshAll();
	}
	
	private void initButtons() {
		// Rows are horizontal layouts stacked vertically, so the outer loop runs over y; reading
		// myButtons[0] needs xSize of at least 1.
		myButtons = new ImageIcon[myField.xSize][myField.ySize];

		LinearLayout vertical = new LinearLayout(myFrame.getActivity().getApplicationContext());
		FrameLayout.LayoutParams verticalParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		vertical.setLayoutParams(verticalParams);
		vertical.setOrientation(LinearLayout.VERTICAL);
		vertical.setGravity(Gravity.CENTER);
		
		for(int y=0; y<myButtons[0].length; y++) {
			LinearLayout horizontal = new LinearLayout(myFrame.getActivity().getApplicationContext());
			FrameLayout.LayoutParams horizontalParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			horizontal.setLayoutParams(horizontalParams);
			horizontal.setOrientation(LinearLayout.HORIZONTAL);
			horizontal.setGravity(Gravity.CENTER);
			for(int x=0; x<myButtons.length; x++) {
				myButtons[x][y] = new ImageIcon(myFrame.getActivity().getApplicationContext());
				myButtons[x][y].setOnClickListener(this);
				myButtons[x][y].setOnLongClickListener(this);
				// The index k is stored as a string tag so click handlers can recover the square
				// from the view.
				myButtons[x][y].setTag(""+myField.getK(x,y));
				myButtons[x][y].setIcon(myUnknownIcon.getImage());
				horizontal.addView(myButtons[x][y]);
			}
			vertical.addView(horizontal);
		}
		this.addView(vertical);
		this.invalidate();
	}
	
	public void onClick(View view) {
		if(!myField.gameOver) {
			int k = Integer.parseInt((String)view.getTag());
			// A long press also delivers a click because onLongClick returns false, so that click
			// is skipped here.
			if(!isLongClick()) {
				if(myFrame.isFlag())
					processFlagReveal(k);
				else
					processMineReveal(k);
			}
		}
		// Cleared even when the game is over so the next tap is handled normally.
		setLongClick(false);
	}
	
	private boolean isLongClick() {
		return isLongClick;
	}

	public void setLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}
	
	public boolean onLongClick(View view) {
		setLongClick(true);
		if(!myField.gameOver) {
			int k = Integer.parseInt((String)view.getTag());
			processFlagReveal(k);
		}
		// Returning false leaves the press unconsumed, which is why onClick still fires and checks
		// isLongClick.
		return false;
	}
	
	public void processMineReveal(int k) {
		// Tapping a revealed square with auto-reveal on reveals every neighbour, but only when
		// markCounts[k] equals mineCounts[k].
		if(myFrame.isAutoReveal() && myField.mark[k] == Minefield.REVEALED) {
			// The first move of a game starts the timer from zero.
			if(!myFrame.getTopBar().isTimeRunning())
				myFrame.getTopBar().startTime(0);
			// Reveals k plus each dkAdj offset only when the flags around k match its mine count;
			// with 2 mines and 1 flag nothing happens.
			if(myField.markCounts[k] == myField.mineCounts[k]) {
				for (int d = 0; d < myField.dkAdj.length; d++) {
					final int k0 = k+myField.dkAdj[d];
					myField.reveal(k0);
				}
			}
			myFrame.getTopBar().refreshButton(TopBar.GAME);
		}
		else {
			if(!myFrame.getTopBar().isTimeRunning())
				myFrame.getTopBar().startTime(0);
			// ignore a reveal right after the flag on the same square was removed
			if(myField.mark[k] == Minefield.UNKNOWN && 
					(k != lastMineRemovalK || 
					Math.abs(lastMineRemovalTime - System.nanoTime()) > delayTime)) {
				// Only unmarked squares are revealed; the same square just unflagged is skipped
				// until more than delayTime has passed.
				myField.reveal(k);
				MediaManager.getInstance().play(MediaManager.CLICK);
			}
			myFrame.getTopBar().refreshButton(TopBar.GAME);
		}
		// The bomb sound plays only on a loss.
		if(myField.gameOver && !myField.gameWon)
			MediaManager.getInstance().play(MediaManager.BOMB);
		refreshAll();
	}
	
	public void processFlagReveal(int k) {
		// Revealed squares cannot be flagged; refreshAll still runs either way.
		if(myField.mark[k] != Minefield.REVEALED) {
			myField.markMine(k);
			// markMine toggles the mark. If it is now unknown, a flag was just removed, so record
			// where and when for the reveal guard.
			if(myField.mark[k] == Minefield.UNKNOWN) {
				lastMineRemovalK = k;
				lastMineRemovalTime = System.nanoTime();
			}
			if(!myFrame.getTopBar().isTimeRunning())
				myFrame.getTopBar().startTime(0);
			myFrame.getTopBar().refreshMinesLeft(myField.minesLeft);
			MediaManager.getInstance().play(MediaManager.REMOVE);
			// Vibrates for 200 ms when vibration is on, otherwise shakes the panel 10 pixels left
			// and right for 200 ms.
			if (MediaManager.getInstance().isVibrationOn())
				MediaManager.getInstance().vibrate(200);
			else {
				TranslateAnimation vibrate = new TranslateAnimation(-10f, 10f, 0, 0);
				vibrate.setDuration(200);
				this.startAnimation(vibrate);
			}
		}
		refreshAll();
	}

	/**
	 * On game over stops the timer and sets the face to win or lose, repaints every square, and on
	 * a win also refreshes the mine counter and notifies the frame.
	 */
	public void refreshAll() {
		if(myField.gameOver) {
			myFrame.getTopBar().stopTime();
			if(myField.gameWon) 
				myFrame.getTopBar().refreshButton(TopBar.WIN);
			else
				myFrame.getTopBar().refreshButton(TopBar.LOSE);
		}
		for(int x=0; x<myButtons.length; x++) {
			for(int y=0; y<myButtons[x].length; y++) 
				refreshSquare(myField.getK(x,y));
		}
		if(myField.gameWon) {
			myFrame.getTopBar().refreshMinesLeft(myField.minesLeft);
			myFrame.notifyWin();
		}
	}
	
	public void refreshSquare(int k) {
		// A null button is skipped rather than painted.
		ImageIcon button = myButtons[myField.getX(k)][myField.getY(k)];
		if(button != null) {
			if(myField.mark[k] == Minefield.UNKNOWN) {
				// At game over, unflagged mines are exposed; before it they look like any unknown
				// square.
				if(myField.mines[k] == Minefield.MINE && myField.gameOver)
					button.setIcon(myMineIcon.getImage());
				else
					button.setIcon(myUnknownIcon.getImage());
			}
			else if(myField.mark[k] == Minefield.MINE) {
				// At game over, a flag on a square without a mine is shown crossed out.
				if(myField.mines[k] != Minefield.MINE && myField.gameOver)
					button.setIcon(myFlagXIcon.getImage());
				else
					button.setIcon(myFlagIcon.getImage());
			}
			else if(myField.mark[k] == Minefield.REVEALED)
				button.setIcon(myNumberIcons[myField.mineCounts[k]].getImage());
			else if(myField.mark[k] == Minefield.BLOWNMINE)
				button.setIcon(myBMineIcon.getImage());
		}
	}
	
	private void saveGameData() {
		SaveData saveData = myFrame.getSaveMgr().getSaveData();
		// Only a game with a running timer is saved as resumable, and a won game is saved with
		// continue off; otherwise continue is cleared.
		if(myFrame.getTopBar().isTimeRunning()) {
			saveData.setMineField(myField);
			saveData.setContinue(!myField.gameWon);
			saveData.setDifficulty(myFrame.getDifficulty());
			saveData.setScaleLevel(myFrame.getScaleLevel());
			saveData.setPassedTime(myFrame.getTopBar().getTimePassed());
		}
		else
			saveData.setContinue(false);
		// Writes the save data out whether or not the game state was updated.
		myFrame.getSaveMgr().outputSaveData();
	}
	
	@Override
	public boolean onBackPressed() {
		saveGameData();
		myFrame.startMenu();
		return true;
	}
	
	@Override
	public void onPause() {
		// While the save manager's popup is showing, nothing is saved and the timer keeps its
		// state.
		if(!myFrame.getSaveMgr().isPopup()) {
			saveGameData();
			myFrame.getTopBar().stopTime();
		}
	}

	@Override
	public void onResume() {
		SaveData saveData = myFrame.getSaveMgr().getSaveData();
		// Restarts the timer from the saved elapsed time when a resumable game is stored and no
		// popup is showing.
		if(saveData.isContinue() && !myFrame.getSaveMgr().isPopup()) {
			myFrame.getTopBar().startTime(saveData.getPassedTime());
		}
	}

	
}
