/*
 * Keeps per-level best times, player names and two flags in memory, plus the current saved game,
 * and stores them as line-based UTF-8 text in two app-private files. The constructor reads both
 * files at once, and any read failure falls back to defaults instead of throwing. Scores change in
 * memory through updateScore and reach disk only when outputScoresAndNames is called; the saved
 * game likewise needs outputSaveData. Each writer emits lines in exactly the order its reader
 * consumes them, so a format change must edit both sides together.
 */
package com.zenvovex.minesweeper.game;

import android.content.Context;

import com.zenvovex.minesweeper.WindowFrame;
import com.zenvovex.minesweeper.engine.Minefield;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class SaveManager{
	private static final String SCORE_FILE = "scores.dat";
	private static final String SAVE_FILE = "save.dat";

	/**
	 * Three parallel arrays of five entries indexed by level; 99999 and NoRecord mark a level with
	 * no time.
	 */
	private int[] myScores;
	private String[] myScoreStrings;
	private String[] myNames;
	private boolean isReview;
	/**
	 * Kept only in memory: neither output method writes it, so it starts false on each
	 * construction.
	 */
	private boolean isPopup;
	private SaveData saveData;
	private WindowFrame myFrame;
	
	public SaveManager( WindowFrame frame )
	{
		myFrame = frame;
		// Both loaders read through myFrame, so it must be assigned first.
		initScoresAndNames();
		initSaveData();
	}
	
	public SaveData getSaveData() {
		return saveData;
	}


	public void setSaveData(SaveData saveData) {
		this.saveData = saveData;
	}

	public int[] getScores() {
		return myScores;
	}

	public String[] getScoreStrings() {
		return myScoreStrings;
	}

	public String[] getScoreName() {
		return myNames;
	}

	/**
	 * Default table used whenever the score file cannot be read; it also clears the review flag.
	 */
	private void loadNewScores() {
		myScores = new int[5];
		myScoreStrings = new String[5];
		myNames = new String[5];

		for (int i = 0; i < myScores.length; i++) {
			myScores[i] = 99999;
			myScoreStrings[i] = "NoRecord";
			myNames[i] = "Unknown";
		}
		setReview(false);
	}

	/**
	 * Reads five pairs of lines, a time value and then a name, followed by the review flag line. A
	 * bad or missing time line (Integer.parseInt also throws NumberFormatException on null) resets
	 * only that level to no record, and its name line is still read; any other failure, such as a
	 * missing file, replaces the whole table through loadNewScores.
	 */
	private void initScoresAndNames() {
		InputStream in = null;
		BufferedReader reader = null;

		try {
			in = myFrame.getActivity().openFileInput( SCORE_FILE );
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

			myScores = new int[5];
			myScoreStrings = new String[5];
			myNames = new String[5];

			String intString;
			String boolString;
			
			for (int i = 0; i < myScores.length; i++) {
				try {
					intString = reader.readLine();
					myScores[i] = Integer.parseInt( intString );
					myScoreStrings[i] = getScoreString( myScores[i] );
				} catch (NumberFormatException e) {
					myScores[i] = 99999;
					myScoreStrings[i] = "NoRecord";
				}
				myNames[i] = reader.readLine();
			}
			
			boolString = reader.readLine();
			// Boolean.parseBoolean gives false for a missing line and for anything other than
			// true, ignoring case.
			setReview( Boolean.parseBoolean( boolString ) );
			
			// the line after the review flag is read but ignored
			reader.readLine();

		} catch (Exception e) {
			loadNewScores();
		}
		finally {
	         try {
	            if (in != null) in.close();
	            if (reader != null) reader.close();
	         } catch (IOException e) {
	            e.printStackTrace();
	         }
	    }
	}
	/**
	 * Rebuilds the saved game: continue flag, three sizes, counters and two end flags, then five
	 * arrays each stored as a length line and that many values, then difficulty, scale level and
	 * elapsed time. When the file holds only a false flag, as outputSaveData writes for a game
	 * that cannot be resumed, parsing xSize meets a null line and throws, so the catch stores an
	 * empty SaveData with continue false.
	 */
	private void initSaveData() {
		InputStream in = null;
		BufferedReader reader = null;
		
		try {
			in = myFrame.getActivity().openFileInput( SAVE_FILE );
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

			boolean isContinue = Boolean.parseBoolean(reader.readLine());
			Minefield mineField = new Minefield();
			
			String xSize = reader.readLine();
			mineField.xSize = Integer.parseInt( xSize);
			String ySize = reader.readLine();
			mineField.ySize = Integer.parseInt( ySize);
			String kSize = reader.readLine();
			mineField.kSize = Integer.parseInt( kSize);
			// initMineField receives the three sizes before any array section below is stored into
			// the minefield's arrays.
			mineField.initMineField( mineField.xSize, mineField.ySize, mineField.kSize );
			String mineQty = reader.readLine();
			mineField.mineQty = Integer.parseInt( mineQty);
			String minesLeft = reader.readLine();
			mineField.minesLeft = Integer.parseInt( minesLeft);
			String revealsLeft = reader.readLine();
			mineField.revealsLeft = Integer.parseInt( revealsLeft);
			String gameOver = reader.readLine();
			mineField.gameOver =  Boolean.parseBoolean( gameOver );
			String gameWon = reader.readLine();
			mineField.gameWon =  Boolean.parseBoolean( gameWon );
			
			String sizeString = reader.readLine();
			int size = Integer.parseInt( sizeString);
			for( int i = 0; i < size; i++)
			{
				String data = reader.readLine();
				mineField.dkAdj[i] = Integer.parseInt( data);
			}
			
			sizeString = reader.readLine();
			size = Integer.parseInt( sizeString);
			for( int i = 0; i < size; i++)
			{
				String data = reader.readLine();
				mineField.mines[i] = Integer.parseInt( data);
			}
			
			sizeString = reader.readLine();
			size = Integer.parseInt( sizeString);
			for( int i = 0; i < size; i++)
			{
				String data = reader.readLine();
				mineField.mineCounts[i] = Integer.parseInt( data);
			}
			
			sizeString = reader.readLine();
			size = Integer.parseInt( sizeString);
			for( int i = 0; i < size; i++)
			{
				String data = reader.readLine();
				mineField.mark[i] = Integer.parseInt( data);
			}
			
			sizeString = reader.readLine();
			size = Integer.parseInt( sizeString);
			for( int i = 0; i < size; i++)
			{
				String data = reader.readLine();
				mineField.markCounts[i] = Integer.parseInt( data);
			}
			int difficulty = Integer.parseInt( reader.readLine() );
			int scaleLevel = Integer.parseInt( reader.readLine() );
			int passedTime = Integer.parseInt( reader.readLine() );
			
			SaveData saveData = new SaveData();
			saveData.setContinue( isContinue );
			saveData.setMineField( mineField );
			saveData.setDifficulty( difficulty );
			saveData.setScaleLevel( scaleLevel );
			saveData.setPassedTime(passedTime);
			setSaveData( saveData );
		} catch (Exception e) {
			SaveData saveData = new SaveData();
			saveData.setContinue( false );
			setSaveData( saveData );
		}
		finally {
	         try {
	            if (in != null) in.close();
	            if (reader != null) reader.close();
	         } catch (IOException e) {
	            e.printStackTrace();
	         }
	    }
	}

	/**
	 * Overwrites the level's entry without comparing it to the old time; a null or empty name
	 * becomes Unknown.
	 */
	public void updateScore( int level, int newTime, String name) {

		if( name == null || name.equals( "" ) )
			name = "Unknown";
		myScores[level] = newTime;
		myScoreStrings[level] = getScoreString( newTime );
		myNames[level] = name;
	}

	/**
	 * Shows an integer time with one decimal digit taken from its last digit, e.g. 1234 gives
	 * 123.4 and 7 gives 0.7.
	 */
	public String getScoreString(int scoreInt) {
		
		return "" + (scoreInt/10) + "." +  (scoreInt % 10);
	}

	/**
	 * Writes each level's time then name, then the review flag, matching the order
	 * initScoresAndNames reads; write errors are swallowed, so a failed save gives no sign.
	 */
	public void outputScoresAndNames() {
		PrintWriter writer = null;
		OutputStream out = null;
		try {
			out = myFrame.getActivity().openFileOutput( SCORE_FILE,
							Context.MODE_PRIVATE );

			writer = new PrintWriter(new OutputStreamWriter(out,
					"UTF-8"));

			for (int i = 0; i < myScores.length; i++) {
				writer.println("" + myScores[i]);
				writer.println("" + myNames[i]);
			}
			writer.println( "" + isReview() );
			
			writer.flush();
			out.flush();
		} catch (Exception e) {
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			if (writer != null)
				writer.close();
		}
	}
	/**
	 * Writes the continue flag and, only when it is true, the minefield and game fields in the
	 * order initSaveData reads them; when false the reader turns the lone flag into a SaveData
	 * that cannot be resumed. Errors are swallowed.
	 */
	public void outputSaveData() {
		PrintWriter writer = null;
		OutputStream out = null;
		try {
			out = myFrame.getActivity().openFileOutput( SAVE_FILE,
							Context.MODE_PRIVATE );

			writer = new PrintWriter(new OutputStreamWriter(out,
					"UTF-8"));

			writer.println(saveData.isContinue());
			if( saveData.isContinue() )
			{
				Minefield mineField = saveData.getMineField();
				writer.println(mineField.xSize);
				writer.println(mineField.ySize);
				writer.println(mineField.kSize);
				writer.println(mineField.mineQty);
				writer.println(mineField.minesLeft);
				writer.println(mineField.revealsLeft);
				writer.println(mineField.gameOver);
				writer.println(mineField.gameWon);
				
				// Each array is preceded by its length so the reader knows how many value lines
				// follow.
				writer.println(mineField.dkAdj.length);
				for( int i = 0; i < mineField.dkAdj.length; i++)
					writer.println(mineField.dkAdj[i]);
				
				writer.println(mineField.mines.length);
				for( int i = 0; i < mineField.mines.length; i++)
					writer.println(mineField.mines[i]);
				
				writer.println(mineField.mineCounts.length);
				for( int i = 0; i < mineField.mineCounts.length; i++)
					writer.println(mineField.mineCounts[i]);
	
				writer.println(mineField.mark.length);
				for( int i = 0; i < mineField.mark.length; i++)
					writer.println(mineField.mark[i]);
				
				writer.println(mineField.markCounts.length);
				for( int i = 0; i < mineField.markCounts.length; i++)
					writer.println(mineField.markCounts[i]);
				
				writer.println(saveData.getDifficulty());
				writer.println(saveData.getScaleLevel());
				writer.println(saveData.getPassedTime());
			}
			
			writer.flush();
			out.flush();
		} catch (Exception e) {
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			if (writer != null)
				writer.close();
		}
	}
	public boolean isReview() {
		return isReview;
	}

	public void setReview(boolean isReview) {
		this.isReview = isReview;
	}

	public boolean isPopup() {
		return isPopup;
	}

	public void setPopup(boolean isPopup) {
		this.isPopup = isPopup;
	}

}
