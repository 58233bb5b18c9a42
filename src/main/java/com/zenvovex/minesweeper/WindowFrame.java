/*
 * Drives one minesweeper screen. It builds the top bar, mine panel and bottom bar inside the
 * activity's game layout, and it swaps between the menu panel and the game panel. It keeps the
 * difficulty, scale level and dialog flag that those pieces read back through its getters. A new
 * game takes its board size and mine count from the difficulty tables, builds a Minefield, sizes
 * cells from the screen width, then gives the field to both panel and solver; a continued game
 * takes the same steps from SaveData. Wins go through notifyWin into record entry, score saving,
 * optional leaderboard submission and score dialogs, and Google Play games sign-in state is kept
 * in preferences so lifecycle calls reconnect only after a success.
 */
package com.zenvovex.minesweeper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.zenvovex.minesweeper.engine.ColorFunc;
import com.zenvovex.minesweeper.engine.Minefield;
import com.zenvovex.minesweeper.engine.Solver;
import com.zenvovex.minesweeper.game.BottomBar;
import com.zenvovex.minesweeper.game.ButtonDisplayPanel;
import com.zenvovex.minesweeper.game.MenuPanel;
import com.zenvovex.minesweeper.game.SaveData;
import com.zenvovex.minesweeper.game.SaveManager;
import com.zenvovex.minesweeper.game.StatusView;
import com.zenvovex.minesweeper.game.TopBar;
import com.zenvovex.minesweeper.playgameservice.GameHelper;
import com.zenvovex.minesweeper.swing.Color;
import com.zenvovex.minesweeper.util.MediaManager;

public class WindowFrame {

	private MineSweeperActivity activity;
	
	/**
	 * Board width, height and mine percentage, each indexed by difficulty 0 to 4; the three arrays
	 * must stay the same length.
	 */
	private static final int[] XSIZES = { 10 ,14 , 18, 24, 30};
	private static final int[] YSIZES = { 11, 16, 23, 32, 44};
	private static final int[] PERCENTS = { 11, 14, 17, 21, 25};
	private static final String SIGN_GOOGLE_PLAY_SERVICE = "sign_google_play_service";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;	
	/**
	 * Resolved once when the class loads, so the app context must already be available by then;
	 * the index matches the difficulty used when opening or submitting to a leaderboard.
	 */
	public static final String[] LEADERBOARD_IDS = {
		MAActivity.getAppContext().getResources().getString(R.string.leaderboard_beginner),
		MAActivity.getAppContext().getResources().getString(R.string.leaderboard_novice),
		MAActivity.getAppContext().getResources().getString(R.string.leaderboard_intermediate),
		MAActivity.getAppContext().getResources().getString(R.string.leaderboard_expert),
		MAActivity.getAppContext().getResources().getString(R.string.leaderboard_master)
	};
	
	public static final int SCALE_SMALL = 0;
	public static final int SCALE_MIDDLE = 1;
	public static final int SCALE_BIG = 2;

	/**
	 * Index into XSIZES, YSIZES, PERCENTS and LEADERBOARD_IDS, so it must stay within 0 to 4
	 * whenever a game is built or a score is submitted.
	 */
	private int myDifficulty = 0;
	private boolean isAutoReveal;
	private boolean isFlag;
	private int scaleLevel;
	/**
	 * Set when a win dialog opens so that repeated win notifications show only one dialog; cleared
	 * when a game is renewed or continued.
	 */
	private boolean isShowDialog;
	/**
	 * Pixel size of one cell, recomputed by setScaleLevel from the activity width and passed to
	 * initializePanel.
	 */
	private int cellSize;
	
	private Minefield myField;
	private Solver mySolver;
	
	private TopBar myTopBar;
	private BottomBar myBottomBar;
	private ButtonDisplayPanel myPanel;
	private MenuPanel menuPanel;
	private LinearLayout gameLayout;
	
	private SaveManager saveMgr;
	
	/**
	 * Whichever of the menu or game panel is showing; back, pause and resume are forwarded to it.
	 */
	private StatusView currView;
	private GameHelper mHelper;
	/**
	 * True after a sign-in success in this session; gates score submission and the ranking button.
	 */
	private boolean isSignOn;
	
	public WindowFrame(MineSweeperActivity activity) {
		this.activity = activity;

		// Obtains the media singleton up front, before any panel asks it for sounds.
		MediaManager.getInstance();
		isAutoReveal = true;
		scaleLevel = SCALE_MIDDLE;

		mySolver = new Solver();
		saveMgr = new SaveManager(this);
		
		// build frame
		gameLayout = activity.getFrameLayout().findViewById(R.id.game);
		myTopBar = new TopBar(this);
		myBottomBar = new BottomBar(this);

		// The panel receives the combined bar heights, so both bars must be constructed first.
		myPanel = new ButtonDisplayPanel(this, myTopBar.getLayoutHeight()+myBottomBar.getLayoutHeight());

		// Comes after the bars and layout are set, since startMenu uses myBottomBar and
		// gameLayout.
		startMenu();
		
		setGooglePlayService();
	}
	
	/**
	 * A recoverable Play services problem gets the platform's fix-up dialog and any other failure
	 * gets a download prompt; in both cases mHelper stays null, which is why the lifecycle methods
	 * check it. On success a GameHelper is set up with a listener that records sign-in state both
	 * in isSignOn and in default preferences.
	 */
	private void setGooglePlayService(){
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity); 
        if(resultCode != ConnectionResult.SUCCESS) {  
            //구글플레이서비스 오류, 정상설치 미확인  
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {  
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();  
            } else {  
            	showGooglePlayServiceDownloadDialog();
            }  
        }
        else{
        	mHelper = new GameHelper(activity, GameHelper.CLIENT_GAMES);
        	GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener() {
                @Override
                public void onSignInSucceeded() {
                	// handle sign-in success
    				SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());

                	// Pushes stored scores to the leaderboards only on a first success: not yet
                	// signed in during this session and no earlier success saved in preferences.
                	if(!isSignOn && !prefs.getBoolean(SIGN_GOOGLE_PLAY_SERVICE, false))
                		menuPanel.updateLeaderboardScore();
                	isSignOn = true;
    				
    				// update configs
    				SharedPreferences.Editor editor = prefs.edit();
    				// Remembered so that onStart reconnects on later starts.
    				editor.putBoolean(SIGN_GOOGLE_PLAY_SERVICE, true);
    				editor.commit();
                }
                @Override
                public void onSignInFailed() {
                	// handle sign-in failure
                	isSignOn = false;

    				SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
    				
    				// update configs
    				SharedPreferences.Editor editor = prefs.edit();
    				// Clearing the flag stops onStart from reconnecting until a later success.
    				editor.putBoolean(SIGN_GOOGLE_PLAY_SERVICE, false);
    				editor.commit();
                }
            };
	        mHelper.setup(listener);
        }
	}

	public boolean isSignOn() {
		return isSignOn;
	}

	/**
	 * Non-cancelable prompt whose OK opens the store page for the games app; Cancel only closes
	 * it.
	 */
	private void showGooglePlayServiceDownloadDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setCancelable(false);
    	alert.setTitle(R.string.kakao_dialog_title);
    	alert.setIcon(R.drawable.flag);
    	alert.setMessage(R.string.google_play_service_message);

    	alert.setPositiveButton(R.string.ok,
    			new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.google.android.play.games"));
					getActivity().startActivity(i);
			        }
			    }
    	);

    	alert.setNegativeButton(R.string.cancel,null);
    	alert.create();
    	alert.show();
	}
	
	public GameHelper getGameHelper() {
		return mHelper;
	}

	public MAActivity getActivity() {
		return activity;
	}

	public SaveManager getSaveMgr() {
		return saveMgr;
	}

	public void setDifficulty(int difficulty) {
		this.myDifficulty = difficulty;
	}

	public boolean isFlag() {
		return isFlag;
	}

	public void setFlag(boolean isFlag) {
		this.isFlag = isFlag;
	}

	public boolean isAutoReveal() {
		return isAutoReveal;
	}

	public void setAutoReveal(boolean isAutoReveal) {
		this.isAutoReveal = isAutoReveal;
	}
	
	public boolean isShowDialog() {
		return isShowDialog;
	}

	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}

	public int getDifficulty() {
		return myDifficulty;
	}

	public SaveManager getSaveManager() {
		return saveMgr;
	}
	
	/**
	 * The field must exist before setScaleLevel, because the small scale reads its width.
	 */
	public void renewGame()
	{
		setShowDialog(false);

		int xSize = XSIZES[myDifficulty];
		int ySize = YSIZES[myDifficulty];

		// Integer division rounds down: difficulty 0 gives 10 x 11 x 11 / 100 = 12 mines, and
		// difficulty 4 gives 30 x 44 x 25 / 100 = 330.
		int mines = xSize * ySize * PERCENTS[myDifficulty] / 100;
		myField = new Minefield(xSize, ySize, mines, false);

		setScaleLevel(scaleLevel);
		initializePanel(myField, cellSize);
		initializeGame(myField);

		myTopBar.refreshButton(TopBar.GAME);
		// Stops and then zeroes the timer; this method never starts it.
		myTopBar.stopTime();
		myTopBar.resetTime();
		
		MediaManager.getInstance().playBackground(R.raw.game_start);
	}
	
	public int getScaleLevel() {
		return scaleLevel;
	}

	/**
	 * Small fits the whole board up to 14 cells across, middle shows 10 cells across and big shows
	 * 6. With a width of 1080, a 24-wide board at small gives 1080 / 14 = 77 and a 10-wide board
	 * gives 108, while middle gives 108 and big gives 180. Small reads myField, so a field must
	 * already be set.
	 */
	public void setScaleLevel(int scaleLevel) {
		this.scaleLevel = scaleLevel;

		if(scaleLevel == SCALE_SMALL)
		{
			if(myField.xSize < 14)
				cellSize = activity.getWidth() / myField.xSize;
			else
				cellSize = activity.getWidth() / 14;
		}
		else if(scaleLevel == SCALE_MIDDLE)
			cellSize = activity.getWidth() / 10;
		else
			cellSize = activity.getWidth() / 6;
	}
	
	/**
	 * Rebuilds the icons at the new cell size and reattaches the same field, so the game in
	 * progress keeps its state.
	 */
	public void scalePanel(int scaleLevel)
	{
		setScaleLevel(scaleLevel);

		initializePanel(myField, cellSize);
		initializeGame(myField);
	}

	/**
	 * Field and panel are prepared before the layout is refilled; views are then added top bar,
	 * panel, bottom bar, in on-screen order.
	 */
	public void startGame(int difficulty)
	{
		currView = myPanel;
		myDifficulty = difficulty;
		renewGame();
		myBottomBar.setButtonEnable();

		gameLayout.removeAllViews();
		gameLayout.addView(myTopBar);
		gameLayout.addView(myPanel);
		gameLayout.addView(myBottomBar);
	}
	
	/**
	 * Runs the same panel setup as renewGame, but the timer starts from the saved elapsed time
	 * instead of being zeroed.
	 */
	public void continueGame()
	{
		currView = myPanel;
		SaveData saveData = saveMgr.getSaveData();
		myDifficulty = saveData.getDifficulty();
		setShowDialog(false);

		myField = saveData.getMineField();

		// Assigned before setScaleLevel so the saved level, not the current one, decides the cell
		// size.
		scaleLevel = saveData.getScaleLevel();

		setScaleLevel(scaleLevel);
		initializePanel(myField, cellSize);
		initializeGame(myField);

		myTopBar.refreshButton(TopBar.GAME);
		myTopBar.startTime(saveData.getPassedTime());
		myBottomBar.setButtonEnable();
		gameLayout.removeAllViews();
		gameLayout.addView(myTopBar);
		gameLayout.addView(myPanel);
		gameLayout.addView(myBottomBar);
	}
	
	/**
	 * Middle scale is used here because it does not read myField, which is still null on the first
	 * call from the constructor.
	 */
	public void startMenu()
	{
		setScaleLevel(SCALE_MIDDLE);
		myBottomBar.setButtonEnable();
		gameLayout.removeAllViews();
		// A new menu panel is built on every call rather than reused.
		menuPanel = new MenuPanel(this);
		gameLayout.addView(menuPanel);
		currView = menuPanel;
	}
	
	/* 각본판을초기화 */
	public void initializePanel(Minefield field, int buttonSize)
	{
		// Theme colours are picked by difficulty; the random branch is reached only for a
		// difficulty outside 0 to 4.
		Color bColor, dColor, kColor; /* background, dark, kerning */
		if (myDifficulty == 0)			
		{ /* green theme */
			bColor = new Color(120, 255, 120);
			dColor = new Color(50, 140, 50);
			kColor = new Color(215, 230, 215);
		}
		else if (myDifficulty == 1)	
		{ /* orange theme */
			bColor = new Color(250, 190, 100);
			dColor = new Color(150, 100, 30);
			kColor = new Color(225, 225, 210);
		}
		else if (myDifficulty == 2)
		{ /* red theme */
			bColor = new Color(255, 150, 165);
			dColor = new Color(150, 100, 110);
			kColor = new Color(230, 215, 215);
		}
		else if (myDifficulty == 3)
		{ /* blue theme */
			bColor = new Color(100, 150, 255);
			dColor = new Color(66, 100, 150);
			kColor = new Color(208, 224, 228);
		}
		else if (myDifficulty == 4)
		{ /* purple theme */
			bColor = new Color(130, 80, 240);
			dColor = new Color(60, 30, 150);
			kColor = new Color(220, 210, 230);
		}
		else
		{ /* randomcolor theme */
			ColorFunc hsla = new ColorFunc();
			// One hue is shared by all three colours so the random theme stays consistent.
			float hue = (float) Math.random();

			/* base colours re-hued with a random hue */
			hsla.RGBAtoHSLA(1.0f, 0.588235294117647058823529412f,
					0.274509803921568627450980392f);
			// The hue of each base colour is replaced with the shared random one; after conversion
			// the code reads f0 to f2 as channels in the 0 to 1 range and scales them by 255 into
			// the Color.
			hsla.f0 = hue;
			hsla.HSLAtoRGBA(hsla.f0, hsla.f1, hsla.f2);
			hsla.normalize();
			bColor = new Color((int) (hsla.f0 * 255), (int) (hsla.f1 * 255),
					(int) (hsla.f2 * 255));

			hsla.RGBAtoHSLA(0.588235294117647058823529412f,
					0.392156862745098039215686274f,
					0.156862745098039215686274509f);
			hsla.f0 = hue;
			hsla.HSLAtoRGBA(hsla.f0, hsla.f1, hsla.f2);
			hsla.normalize();
			dColor = new Color((int) (hsla.f0 * 255), (int) (hsla.f1 * 255),
					(int) (hsla.f2 * 255));

			hsla.RGBAtoHSLA(0.862745098039215686274509804f,
					0.882352941176470588235294118f,
					0.901960784313725490196078431f);
			hsla.f0 = hue;
			hsla.HSLAtoRGBA(hsla.f0, hsla.f1, hsla.f2);
			hsla.normalize();
			kColor = new Color((int) (hsla.f0 * 255), (int) (hsla.f1 * 255),
					(int) (hsla.f2 * 255));
		}

		// Icons are rebuilt at the given button size with the chosen palette.
		myPanel.initializeIcons(buttonSize, bColor, dColor, kColor);

	}

	/**
	 * Panel and solver receive the same field reference; invalidate schedules a redraw with it.
	 */
	public void initializeGame(Minefield field)
	{
		myPanel.setField(field);
		mySolver.setField(field);
		myPanel.invalidate();
	}
	
	public TopBar getTopBar() {
		return myTopBar;
	}

	public ButtonDisplayPanel getPanel() {
		return myPanel;
	}

	/**
	 * A strictly smaller time than the stored best asks for a name; an equal or larger one only
	 * shows the result. With a best of 120, a time of 95 opens the input dialog and a time of 120
	 * opens the result dialog. The isShowDialog guard keeps repeated calls from stacking dialogs
	 * until the next renewGame or continueGame.
	 */
	public void notifyWin() {
		int time = myTopBar.getTimePassed();
		int[] scores = saveMgr.getScores();

		if(myDifficulty < scores.length)
		{
			if(!isShowDialog())
			{
				setShowDialog(true);
				if(time < scores[myDifficulty])
					showInputDialog(time);
				else
					showResultDialog(time);
			}
		}
	}
	
	/**
	 * Fills the score layout with a name and time for each of five difficulties, so both arrays
	 * from SaveManager must hold at least five entries. When signed in and isGooglePlayService is
	 * true, a ranking button opens the leaderboard for the current difficulty; otherwise only OK
	 * is offered.
	 */
	public void showHiScoresDialog(boolean isGooglePlayService){

		SaveManager saveMgr = getSaveManager();
		String[] scores = saveMgr.getScoreStrings();
		String[] names = saveMgr.getScoreName();
	
		LayoutInflater inflater = getActivity().getLayoutInflater();
		FrameLayout scoreView = (FrameLayout) inflater.inflate(R.layout.my_score, null);
		
		TextView tvBeginnerName = scoreView.findViewById(R.id.tv_Beginner_Name); 
		TextView tvBeginnerScore = scoreView.findViewById(R.id.tv_Beginner_Score);
		TextView tvNoviceName = scoreView.findViewById(R.id.tv_Novice_Name); 
		TextView tvNoviceScore = scoreView.findViewById(R.id.tv_Novice_Score);
		TextView tvIntermediateName = scoreView.findViewById(R.id.tv_Intermediate_Name); 
		TextView tvIntermediateScore = scoreView.findViewById(R.id.tv_Intermediate_Score);
		TextView tvExpertName = scoreView.findViewById(R.id.tv_Expert_Name); 
		TextView tvExpertScore = scoreView.findViewById(R.id.tv_Expert_Score);
		TextView tvMasterName = scoreView.findViewById(R.id.tv_Master_Name); 
		TextView tvMasterScore = scoreView.findViewById(R.id.tv_Master_Score);
	
		tvBeginnerName.setText(names[0]);
		tvBeginnerScore.setText(scores[0]+" sec");
		tvNoviceName.setText(names[1]);
		tvNoviceScore.setText(scores[1]+" sec");
		tvIntermediateName.setText(names[2]);
		tvIntermediateScore.setText(scores[2]+" sec");
		tvExpertName.setText(names[3]);
		tvExpertScore.setText(scores[3]+" sec");
		tvMasterName.setText(names[4]);
		tvMasterScore.setText(scores[4]+" sec");
		
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle(R.string.result_dialog_title);
		alert.setIcon(R.drawable.flag);
		
		alert.setView(scoreView);
		
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int button) {
				MediaManager.getInstance().play(MediaManager.CLICK);
				
				SaveManager saveMgr = getSaveManager();
				int[] scores = saveMgr.getScores();
				// Offers the review prompt only while no review has been recorded and the second
				// score differs from 99999.
				if(!saveMgr.isReview() &&
					scores != null && scores[1] != 99999)
				{
					dialog.dismiss();
					showReviewDialog();
				}				
			}
		};
		
		if(isSignOn() && isGooglePlayService )
		{
			alert.setPositiveButton(R.string.ranking,
	    			new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							getActivity().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getGameHelper().getApiClient(), LEADERBOARD_IDS[myDifficulty]), 0);
				        }
				    }
	    	);
			
			
	    	alert.setNegativeButton(R.string.cancel, clickListener);
		}
    	else{
    		alert.setPositiveButton(R.string.ok, clickListener);
    	}
    	alert.create();
    	alert.show();
	}
	
	/**
	 * OK marks the review as done and writes scores and names out, so the prompt is not offered
	 * again, then opens this app's store page.
	 */
	private void showReviewDialog(){
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		alert.setCancelable(false);
    	alert.setTitle(R.string.review_dialog_title);
    	alert.setIcon(R.drawable.flag);
    	alert.setMessage(R.string.review_dialog_message);

    	alert.setPositiveButton(R.string.ok,
    			new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					SaveManager saveMgr = getSaveManager();
					saveMgr.setReview(true);
					saveMgr.outputScoresAndNames();
	
					Intent i = new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=com.zenvovex.minesweeper"));
					getActivity().startActivity(i);
			        }
			    }
    	);

    	alert.setNegativeButton(R.string.review_dialog_cancel, null);
    	alert.create();
    	alert.show();
	}
	
	/**
	 * OK saves the time and persists scores, submits to the leaderboard when signed in, and
	 * reopens the high-score dialog with the ranking option. Cancel closes it without saving
	 * anything.
	 */
	private void showInputDialog(final int time)
	{
		final EditText editText = new EditText(getActivity());
		// Names are capped at 8 characters.
		editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
		editText.setSingleLine();
		editText.setText("");

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		
		alert.setCancelable(false);
    	alert.setTitle(R.string.congratulation);
    	alert.setIcon(R.drawable.flag);
    	alert.setMessage(MAActivity.getAppContext().getResources().getString(R.string.newrecord)+"\nRecord : "+saveMgr.getScoreString(time));
    	alert.setView(editText);

    	alert.setPositiveButton(R.string.ok,
    			new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					MediaManager.getInstance().play(MediaManager.CLICK);
					String name = editText.getText().toString();
					saveMgr.updateScore(myDifficulty, time, name);
					saveMgr.outputScoresAndNames();
		
					// The keyboard is hidden while the edit text still has a window token, before
					// the dialog is dismissed.
					hideSoftInputFromWindow(editText);
					dialog.dismiss();
					
					if(isSignOn()){
						Games.Leaderboards.submitScore(mHelper.getApiClient(), LEADERBOARD_IDS[myDifficulty], time);
					}
					
					showHiScoresDialog(true);
			        }
			    }
    	);

    	alert.setNegativeButton(R.string.cancel,null);
    	alert.create();
    	alert.show();
	}
	
	/**
	 * Shown when the time does not beat the record; OK only plays the click sound.
	 */
	private void showResultDialog(int time)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		
		alert.setCancelable(false);
    	alert.setTitle(R.string.congratulation);
    	alert.setIcon(R.drawable.flag);
    	alert.setMessage("Record : "+saveMgr.getScoreString(time));

    	alert.setPositiveButton(R.string.ok,
    			new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					MediaManager.getInstance().play(MediaManager.CLICK);
			        }
			    }
    	);

    	alert.create();
    	alert.show();
	}
	
	private void hideSoftInputFromWindow(EditText editText){
		InputMethodManager imm =  (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Returns false when no view is set, leaving back handling to the caller.
	 */
	public boolean onBackPressed(){
		if(currView != null)
			return currView.onBackPressed();
		return false;
	 }

	 public void onPause(){
		 if(currView != null)
			 currView.onPause();
	 }
	 
	 public void onResume(){
		 if(currView != null)
			 currView.onResume();
	 }
	
	/**
	 * Reconnects only if an earlier sign-in succeeded and services were available when this object
	 * was built.
	 */
	protected void onStart() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		boolean isSigned = prefs.getBoolean(SIGN_GOOGLE_PLAY_SERVICE, false);
		if(isSigned && mHelper != null)
			mHelper.onStart(activity);
	}

	protected void onStop() {
		if(mHelper != null)
			mHelper.onStop();
	}
	
	/**
	 * Passes activity results on to the helper when it exists.
	 */
	protected void onActivityResult(int request, int response, Intent data) {		
		if(mHelper != null)
			mHelper.onActivityResult(request, response, data);
	}
}
