/*
 * Builds the minesweeper top bar: a mines-left counter on the left, a reset button in the middle
 * and an elapsed-time display on the right, all sized from the activity's width and height. The
 * clock counts tenths of a second in myTimePassed. A background TimeThread updates that count and
 * posts a message to timerHandler, which redraws the text on the handler's thread. startTime,
 * pauseTimer, unpauseTimer, stopTime and resetTime drive the clock through shared volatile fields.
 * A thread keeps running only while it is the current myTimeThread and myTimeRunning is true.
 */
package com.zenvovex.minesweeper.game;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovex.minesweeper.R;
import com.zenvovex.minesweeper.WindowFrame;

public class TopBar extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Message code that timerHandler answers by redrawing the time text.
	 */
	protected final static int MSG_REFRESH_TIME = 0;
	
	/**
	 * Face states for refreshButton; each one picks a different drawable for the reset button.
	 */
	public static final int GAME = 0;
	public static final int PRESS = 1;
	public static final int LOSE = 2;
	public static final int WIN = 3;
	
	private TextView mineTextView;
	private TextView timeTextView;
	private WindowFrame myFrame;
	private ImageButton myResetButton;
	/**
	 * System.nanoTime() value that counts as time zero. It is moved back by the time already
	 * passed, so elapsed time is always now minus this.
	 */
	private volatile long myStartTime;
	/**
	 * Stays true while paused, so unpauseTimer can tell a pause apart from a stop or reset.
	 */
	private volatile boolean myTimeRunning;
	/**
	 * A running TimeThread exits once this no longer refers to it, so clearing or replacing it
	 * ends the old thread.
	 */
	private volatile TimeThread myTimeThread;
	/**
	 * Elapsed time in tenths of a second; 57 means 5.7 seconds.
	 */
	private volatile int myTimePassed;
	
    /**
     * The timer thread posts here so that refreshTime changes the TextView on the thread that owns
     * this Handler, not on the timer thread.
     */
    private final Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
	            case MSG_REFRESH_TIME:
	                refreshTime();
	                break;
	        }
		}
	};
	
	private int height;
	
	/**
	 * Scales only on screens wider than 480 px, in proportion to a 600 px width; for example size
	 * 26 at width 720 gives 26*720/600 = 31.
	 */
	public int getFontSize(int size){
		int ret = size;
		int width  = myFrame.getActivity().getWidth();
		if(width > 480){
			ret = size * width / 600;
		}
		return ret;
	}
	
	public TopBar(WindowFrame frame){	
		super(frame.getActivity().getApplicationContext());
		myFrame = frame;
		// The bar is a tenth of the activity height; for example 80 px on an 800 px tall activity.
		height = myFrame.getActivity().getHeight()/10;
		
		//layout
		LayoutParams layout = new LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT,height);
		setLayoutParams(layout);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.menu);
		
		//-----------------------------------------------------------------
		//reset button
		LinearLayout resetLayout = new LinearLayout(myFrame.getActivity());
		LayoutParams layoutReset = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		layoutReset.gravity = Gravity.CENTER_VERTICAL;
		resetLayout.setLayoutParams(layoutReset);
		resetLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Top padding is 3/32 of the bar height; 7 px for an 80 px bar.
		resetLayout.setPadding(0, 3*height/32, 0, 0);
		
		// The button is an eighth of the activity height wide, so it is slightly wider than the
		// bar is tall.
		LayoutParams layoutButtonReset = new LinearLayout.LayoutParams(
				myFrame.getActivity().getHeight()/8, getButtonHeight());
		myResetButton = new ImageButton(myFrame.getActivity());
		myResetButton.setLayoutParams(layoutButtonReset);
		myResetButton.setOnClickListener(this);
		resetLayout.addView(myResetButton);
		
		//-----------------------------------------------------------------
		//mines left
		LayoutParams layoutMineLinear = new LayoutParams(
				(myFrame.getActivity().getWidth()-myFrame.getActivity().getHeight()/8)/2, LayoutParams.FILL_PARENT);
		// Each side section gets half the width that the button leaves; for example width 480 and
		// activity height 800 give (480-100)/2 = 190 px.
		LinearLayout mineLayout = new LinearLayout(myFrame.getActivity());
		mineLayout.setLayoutParams(layoutMineLinear);
		mineLayout.setGravity(Gravity.LEFT);
		
		LayoutParams layoutMineImage = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutMineImage.rightMargin = 5;
		layoutMineImage.gravity = Gravity.CENTER_VERTICAL;
		ImageView mineImage = new ImageView(myFrame.getActivity());
		mineImage.setLayoutParams(layoutMineImage);
		mineImage.setBackgroundResource(R.drawable.mine);
		Typeface typeface = Typeface.create("Arial", Typeface.BOLD);
		
		mineTextView = new TextView(myFrame.getActivity());
		// The icon and the text share one LayoutParams object, so a change to it affects both
		// views.
		mineTextView.setLayoutParams(layoutMineImage);
		mineTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// Placeholder shown until refreshMinesLeft is called.
		mineTextView.setText("10");
		mineTextView.setTextSize(getFontSize(26));
		mineTextView.setTextColor(Color.RED);
		mineTextView.setTypeface(typeface );
		mineLayout.addView(mineImage);
		mineLayout.addView(mineTextView);
		
		//-----------------------------------------------------------------
		//elapsed time
		LayoutParams layoutTimeLinear = new LayoutParams(
				(myFrame.getActivity().getWidth()-myFrame.getActivity().getHeight()/8)/2, LayoutParams.FILL_PARENT);
		LinearLayout timeLayout = new LinearLayout(myFrame.getActivity());
		timeLayout.setLayoutParams(layoutTimeLinear);
		timeLayout.setGravity(Gravity.RIGHT);
		
		LayoutParams layoutTimeImage = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutTimeImage.rightMargin = 5;
		layoutTimeImage.gravity = Gravity.CENTER_VERTICAL;
		ImageView timeImage = new ImageView(myFrame.getActivity());
		timeImage.setLayoutParams(layoutTimeImage);
		timeImage.setBackgroundResource(R.drawable.time);
		
		timeTextView = new TextView(myFrame.getActivity());
		timeTextView.setLayoutParams(layoutTimeImage);
		timeTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		timeTextView.setText("000.0");
		timeTextView.setTextSize(getFontSize(26));
		timeTextView.setTextColor(Color.RED);
		timeTextView.setTypeface(typeface );
		timeLayout.addView(timeImage);
		timeLayout.addView(timeTextView);
		
		// The add order sets left-to-right placement: mines, reset button, time.
		addView(mineLayout);
		addView(resetLayout);
		addView(timeLayout);
		
		// Shows "000.0" and leaves the clock stopped.
		resetTime();
	}
	
	/**
	 * Three px shorter on screens 480 px or wider; otherwise as tall as the bar.
	 */
	private int getButtonHeight(){
		int ret = height;
		if(myFrame.getActivity().getWidth() >= 480){
			ret = height - 3;
		}
		return ret;
	}

	/**
	 * return the height of this bar
	 */
	public int getLayoutHeight(){
		return height;
	}
	
	/**
	 * return true the time is running
	 */
	public boolean isTimeRunning(){
		// Returns false while paused, because pauseTimer clears the thread but keeps
		// myTimeRunning.
		if(myTimeThread != null){
			return true;
		}
		return false;
	}
	
	/**
	 * reset the time
	 */
	public void resetTime(){
		myTimeRunning = false;
        myTimeThread = null;
        myTimePassed = 0;
        refreshTime();
	}
	
	/**
	 * start time
	 * @param passedTime set passed Time
	 */
	public void startTime(int passedTime){
		myTimePassed = passedTime;
		refreshTime();
		// Moves the origin back so counting resumes from passedTime; 25 puts the start 2.5 seconds
		// ago.
		myStartTime = System.nanoTime() - myTimePassed*100000000L;
		myTimeRunning = true;
        myTimeThread = new TimeThread();
        myTimeThread.start();
	}
	
	/**
	 * resume the time
	 */
	public void unpauseTimer() {
        // Restarts only if stopTime or resetTime was not called after pausing. The start moves so
        // the pause is not counted.
        if (myTimeRunning) {
        	myStartTime = System.nanoTime() - myTimePassed*100000000L;
        	myTimeThread = new TimeThread(); 
            myTimeThread.start();
        }
    }
	
	/**
	 * pause the time
	 */
	public void pauseTimer() {
        // Ending the thread while leaving myTimeRunning true lets unpauseTimer restart it.
        myTimeThread = null;
    }
	
	/**
	 * stop time
	 */
	public void stopTime(){
		// Clearing myTimeRunning makes unpauseTimer do nothing until startTime is called again.
		myTimeRunning = false;
        myTimeThread = null;
	}
	
	public int getTimePassed(){
		return myTimePassed;
	}
	

	
    /**
     * Ticks once per tenth of a second until it is replaced, cleared or stopped.
     */
    private class TimeThread extends Thread {
    	
        public void run() {
        	while(myTimeThread == Thread.currentThread() && myTimeRunning){
        		try {
        			// Polls in 10 ms sleeps until the next tenth boundary, checking for a stop
        			// between sleeps.
        			while((System.nanoTime() < myStartTime+(myTimePassed+1)*100000000L) &&
        					myTimeThread == Thread.currentThread() && myTimeRunning){
        				sleep(10);
        			}
				} catch (InterruptedException e) {}
				if(myTimeRunning){
					// Recomputed from the clock rather than incremented, so late wakeups do not
					// add up to drift.
					myTimePassed = (int) ((System.nanoTime() - myStartTime)/100000000L);
                    // Capped at 99999, which is displayed as "9999.9".
                    if (myTimePassed > 9999*10+9) {
                    	myTimePassed = 9999*10+9;
                    }
		            Message msg = timerHandler.obtainMessage(MSG_REFRESH_TIME);
		            timerHandler.sendMessage(msg);
                }
        	}
        }
    }

	public void setButtonEnabled(boolean enabled){
		myResetButton.setEnabled(enabled);
	}
	
	/**
	 * Any other id leaves the current image unchanged.
	 */
	public void refreshButton(int id){
		if(id == GAME){
			myResetButton.setImageResource(R.drawable.game);
		}else if(id == PRESS){
			myResetButton.setImageResource(R.drawable.press);
		}else if(id == LOSE){
			myResetButton.setImageResource(R.drawable.lose);
		}else if(id == WIN){
			myResetButton.setImageResource(R.drawable.win);
		}
	}
	
	public void refreshMinesLeft(int mines){
		mineTextView.setText("" + mines);
	}
	
	private void refreshTime(){
		// Pads to three whole digits: 57 gives "5.7", then "05.7", then "005.7"; 1234 gives
		// "123.4" with no padding.
		String text = myTimePassed/10 + "." + myTimePassed%10;
		if(myTimePassed < 1000){
			text = "0"+text;
		}
		if(myTimePassed < 100){
			text = "0"+text;
		}
		timeTextView.setText(text);
	}

	@Override
	public void onClick(View v) {
		// The reset button starts a new game through the frame.
		if(v == myResetButton){
			myFrame.renewGame();
		}
	}
}
