/*
 * Builds the main menu screen: a full-size vertical layout holding a title image and a column of
 * tappable bars, with every size taken as a fraction of the activity's width and height. Each bar
 * carries a string tag and sends its clicks to onClick, which switches on that tag and hands the
 * work to the WindowFrame, the activity's handler or the Play Games leaderboards. The continue bar
 * appears only when the save data read at construction allows resuming, and back presses open an
 * exit confirmation.
 */
package com.zenvovex.minesweeper.game;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.games.Games;
import com.zenvovex.minesweeper.MAActivity;
import com.zenvovex.minesweeper.R;
import com.zenvovex.minesweeper.WindowFrame;
import com.zenvovex.minesweeper.util.MediaManager;

public class MenuPanel extends LinearLayout implements View.OnClickListener,StatusView{
	/**
	 * Supplies the activity, the save manager, the game helper and the game actions the bars
	 * trigger; set once in the constructor.
	 */
	private WindowFrame myFrame;
	
	public MenuPanel(WindowFrame frame) {
		super(frame.getActivity().getApplicationContext());
		myFrame = frame;
		
		LayoutParams menuLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		setLayoutParams(menuLayoutParams);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundResource(R.drawable.background);
		
		// Inner column inset from the screen edges that holds all menu content; on an 800x1280
		// screen the margins are 100 left and right, 128 top and 160 bottom.
		LinearLayout backLayout = new LinearLayout(myFrame.getActivity());
		LayoutParams backLayoutParams 
				= new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		backLayoutParams.setMargins( myFrame.getActivity().getWidth()/8, 
									myFrame.getActivity().getHeight()/10, 
									myFrame.getActivity().getWidth()/8, 
									myFrame.getActivity().getHeight()/8 );
		backLayout.setLayoutParams(backLayoutParams);
		backLayout.setOrientation(LinearLayout.VERTICAL);
		backLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(backLayout);	
		    
	    // Runs after myFrame is set and backLayout is attached, because every child it builds
	    // reads its size from the frame's activity.
	    createMenu(backLayout);
	}
	
	/**
	 * Adds the title and then the bars in a fixed top-to-bottom order; each bar is height/10 tall
	 * with side margins of width/10, and bars after the second sit height/40 below the one above.
	 */
	private void createMenu(LinearLayout backLayout)
	{
		int startGameMargin;
		
		ImageView title = new ImageButton(myFrame.getActivity());
		title.setBackgroundResource( R.drawable.title);
		// The title takes three quarters of the width and a quarter of the height, e.g. 600x320 on
		// an 800x1280 screen, with a height/40 gap below it.
		LayoutParams titleParams 
				= new LayoutParams(myFrame.getActivity().getWidth()*3/4,
									myFrame.getActivity().getHeight()*1/4);
		titleParams.setMargins(0, 0, 0, myFrame.getActivity().getHeight()/40);
		title.setLayoutParams( titleParams );
		backLayout.addView(title);
		
		SaveData saveData = myFrame.getSaveMgr().getSaveData();
		
		LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		imageParams.gravity =  Gravity.CENTER_VERTICAL;
		
		// Gap above the new-game bar: height/20 when it is the first bar, cut to height/40 when a
		// continue bar sits above it, e.g. 64 versus 32 pixels at height 1280.
		startGameMargin = myFrame.getActivity().getHeight()/20;
		
		// A missing or unreadable save file leaves this false, so no continue bar is shown.
		if( saveData.isContinue() )
		{
			ImageView continueImage = getMenuImageView(R.drawable.continue_);
			continueImage.setLayoutParams( imageParams );
			LinearLayout continueMenu = getMenuBarLayout( "continue" );
			continueMenu.addView(continueImage);
			LayoutParams continueMenuParams 
					= new LayoutParams(LayoutParams.WRAP_CONTENT, myFrame.getActivity().getHeight()/10 );
			continueMenuParams.setMargins(myFrame.getActivity().getWidth()/10, 
										  0, 
										  myFrame.getActivity().getWidth()/10, 
										  0);
			continueMenu.setLayoutParams( continueMenuParams );
			backLayout.addView(continueMenu);
			
			startGameMargin = myFrame.getActivity().getHeight()/40;
		}
		
		ImageView startImage = getMenuImageView(R.drawable.new_game);
		startImage.setLayoutParams( imageParams );
		LinearLayout gameStartMenu = getMenuBarLayout( "new_game" );
		gameStartMenu.addView(startImage);
		LayoutParams gameStartMenuParams 
				= new LayoutParams(LayoutParams.WRAP_CONTENT, myFrame.getActivity().getHeight()/10 );
		gameStartMenuParams.setMargins(myFrame.getActivity().getWidth()/10, 
									   startGameMargin, 
									   myFrame.getActivity().getWidth()/10, 
									   0);
		gameStartMenu.setLayoutParams( gameStartMenuParams );
		backLayout.addView(gameStartMenu);
		
		ImageView scoreImage = getMenuImageView(R.drawable.high_scores);
		scoreImage.setLayoutParams( imageParams );
		LinearLayout scoreMenu = getMenuBarLayout( "high_scores" );
		scoreMenu.addView(scoreImage);
		LayoutParams scoreMenuParams 
				= new LayoutParams(LayoutParams.WRAP_CONTENT, myFrame.getActivity().getHeight()/10 );
		scoreMenuParams.setMargins(myFrame.getActivity().getWidth()/10, 
				 				  myFrame.getActivity().getHeight()/40, 
				 				  myFrame.getActivity().getWidth()/10, 
				  				  0);
		scoreMenu.setLayoutParams( scoreMenuParams );
		backLayout.addView(scoreMenu);
		
		ImageView gamecenterImage = getMenuImageView(R.drawable.gamecenter);
		gamecenterImage.setLayoutParams( imageParams );
		LinearLayout gamecenterMenu = getMenuBarLayout("game_center");
		gamecenterMenu.addView(gamecenterImage);
		LayoutParams gamecenterMenuParams 
				= new LayoutParams(LayoutParams.WRAP_CONTENT, myFrame.getActivity().getHeight()/10 );
		gamecenterMenuParams.setMargins(myFrame.getActivity().getWidth()/10, 
										myFrame.getActivity().getHeight()/40, 
										myFrame.getActivity().getWidth()/10, 
										0);
		gamecenterMenu.setLayoutParams( gamecenterMenuParams );
		backLayout.addView(gamecenterMenu);

		ImageView recommendImage = getMenuImageView(R.drawable.recommend);
		recommendImage.setLayoutParams( imageParams );
		LinearLayout recommendMenu = getMenuBarLayout("recommend");
		recommendMenu.addView(recommendImage);
		LayoutParams recommendMenuParams 
				= new LayoutParams(LayoutParams.WRAP_CONTENT, myFrame.getActivity().getHeight()/10 );
		recommendMenuParams.setMargins(myFrame.getActivity().getWidth()/10, 
										myFrame.getActivity().getHeight()/40, 
										myFrame.getActivity().getWidth()/10, 
										0);
		recommendMenu.setLayoutParams( recommendMenuParams );
		backLayout.addView(recommendMenu);
	}
	
	public ImageView getMenuImageView(int resID)
	{
		ImageView menuImage = new ImageView(myFrame.getActivity());
		menuImage.setBackgroundResource( resID );
		return menuImage;
	}
	
	/**
	 * Creates a clickable bar with the shared menubar background; the tag is the only thing
	 * onClick uses to tell bars apart, so it must equal one of the strings compared there or taps
	 * on the bar do nothing.
	 */
	public LinearLayout getMenuBarLayout( String tag )
	{
		LinearLayout menuLayout = new LinearLayout(myFrame.getActivity());
		menuLayout.setBackgroundResource( R.drawable.button_menubar );
		menuLayout.setTag( tag );
		menuLayout.setOnClickListener( this );
		return menuLayout;
	}
	
	@Override
	public void onClick(View v) {
		// The click sound plays before dispatch for every bar, even one whose tag matches no
		// branch.
		MediaManager.getInstance().play( MediaManager.CLICK );
		String tag = (String) v.getTag();
		if (tag.equals("continue") ) {
			myFrame.continueGame();
		} else if ( tag.equals("new_game") ) {
			// The order of these labels sets the index passed to startGame: beginner is 0 and
			// master is 4.
			String[] difficulties = new String[] {
					  MAActivity.getAppContext().getResources().getString(R.string.beginner),
					  MAActivity.getAppContext().getResources().getString(R.string.novice),
					  MAActivity.getAppContext().getResources().getString(R.string.intermediate),
					  MAActivity.getAppContext().getResources().getString(R.string.expert),
					  MAActivity.getAppContext().getResources().getString(R.string.master)};
			
			AlertDialog.Builder alert = new AlertDialog.Builder(myFrame.getActivity());
			alert.setTitle("Level");
			alert.setIcon(R.drawable.flag);
			// which is the tapped item's position in difficulties, so reordering that array
			// changes which level starts.
			alert.setItems(difficulties, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					MediaManager.getInstance().play( MediaManager.CLICK );
					myFrame.startGame(which);  
				}
			});
			
			alert.create();
			alert.show(); 
						
		} else if ( tag.equals("high_scores") ) {
			myFrame.showHiScoresDialog( false );
		} else if ( tag.equals("recommend") ){
			// The message is posted to the activity's handler, which decides what the recommend
			// action does.
			Handler handler = MAActivity.getHandler();
			Message msg = handler.obtainMessage(MAActivity.MSG_RECOMMEND);
	        handler.sendMessage(msg);
		}
		else if ( tag.equals("game_center") ){
			// When not signed in, this only calls the game helper's onStart; scores are submitted
			// only on a tap made while isSignOn is true.
			if (!myFrame.isSignOn()) {
				myFrame.getGameHelper().onStart(myFrame.getActivity());
			} else {
				updateLeaderboardScore();
			}
			
		}
	}
	/**
	 * Submits each recorded level time and then opens the Play Games all-leaderboards screen.
	 * scores[index] goes to LEADERBOARD_IDS[index], so both arrays must share the same level
	 * order. Any exception stops the loop where it is, skips opening the screen and shows a short
	 * error toast.
	 */
	public void updateLeaderboardScore() {
	    try{
	    	SaveManager scoreMgr = myFrame.getSaveManager();
		    int[] scores =scoreMgr.getScores();	
		    long score;
		    for ( int index = 0; index < scores.length; index++) {
			    score = scores[index];
			    
			    // 99999 marks a level without a recorded score
			    if( score != 99999 )
			    	Games.Leaderboards.submitScore( 
				    		myFrame.getGameHelper().getApiClient(), 
				    		WindowFrame.LEADERBOARD_IDS[index], 
				    		score );
			}
		    myFrame.getActivity().startActivityForResult( 
		    		Games.Leaderboards.getAllLeaderboardsIntent(myFrame.getGameHelper().getApiClient()), 
		    		0);
	    
		} catch ( Exception e ){
			Toast.makeText(myFrame.getActivity(), R.string.score_update_error, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Shows an exit confirmation and always returns true, reporting the press as handled whether
	 * or not the user later confirms.
	 */
	@Override
	public boolean onBackPressed() {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(myFrame.getActivity());
     
		alert.setTitle(R.string.game_exit_title);
		alert.setIcon(R.drawable.flag);
		alert.setMessage(R.string.game_exit_message);
		// Confirming kills this package's background processes and finishes the activity; cancel
		// has no listener and just closes the dialog.
		alert.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ActivityManager am = (ActivityManager) myFrame.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
				am.killBackgroundProcesses( myFrame.getActivity().getPackageName() );				
				myFrame.getActivity().finish();
			}
		});
    
		alert.setNegativeButton(R.string.cancel, null);
    
		alert.create();
		alert.show();
		return true;
	}


	/**
	 * The menu holds no timers or running state, so pause and resume do nothing.
	 */
	@Override
	public void onPause() {
	}


	@Override
	public void onResume() {
	}
}
