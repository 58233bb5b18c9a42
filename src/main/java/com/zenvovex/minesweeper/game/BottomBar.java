/*
 * Builds the game screen's bottom toolbar and routes its clicks through one onClick. The left
 * group holds a flag/mine toggle and a sound/vibration settings button; the right group holds '-'
 * and '+' zoom buttons, all sized from the activity height. A click toggles the frame's flag mode,
 * opens a settings dialog that pauses the panel until OK is pressed, or steps the frame's scale
 * level within bounds. The WindowFrame holds the shared state (flag mode, scale level, difficulty,
 * panel and save manager), and the scale methods keep the buttons' enabled states consistent with
 * it.
 */
package com.zenvovex.minesweeper.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zenvovex.minesweeper.R;
import com.zenvovex.minesweeper.WindowFrame;
import com.zenvovex.minesweeper.util.MediaManager;

public class BottomBar extends LinearLayout implements View.OnClickListener {
	
	private WindowFrame myFrame;
	private ImageButton mineButton;
	private ImageButton settingButton;
	private ImageButton scaleButtonMinus, scaleButtonPlus;
	/**
	 * Set once in the constructor to a tenth of the activity height and reused for the button
	 * heights and the top padding.
	 */
	private int height;
	
	public BottomBar(WindowFrame frame) {
		super(frame.getActivity().getApplicationContext());
		myFrame = frame;
		// Integer division, so an 800 px tall activity gives 80.
		height = myFrame.getActivity().getHeight() / 10;

		LinearLayout.LayoutParams bottomBarParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, height);

		setLayoutParams(bottomBarParams);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setHorizontalGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.menu);

		LinearLayout mineLayout = new LinearLayout(myFrame.getActivity());
		LinearLayout.LayoutParams layoutMine = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mineLayout.setLayoutParams(layoutMine);
		mineLayout.setHorizontalGravity(Gravity.LEFT);
		mineLayout.setVerticalGravity(Gravity.CENTER);
		// Nudges the buttons down inside the bar; with height 80 this is 240 / 32 = 7 px after
		// integer division.
		mineLayout.setPadding(0, height * 3 / 32, 0, 0);

		mineButton = new ImageButton(myFrame.getActivity());
		// Button width is an eighth of the activity height, not its width, so 800 px gives 100 px
		// wide buttons.
		LinearLayout.LayoutParams layoutButtonMine = new LinearLayout.LayoutParams(
				myFrame.getActivity().getHeight() / 8, getButtonHeight());

		mineButton.setLayoutParams(layoutButtonMine);
		mineButton.setOnClickListener(this);
		// Must run after mineButton exists; it sets the initial icon from the frame's flag state
		// and writes that same value back to the frame.
		setFlagButton(myFrame.isFlag());

		settingButton = new ImageButton(myFrame.getActivity());
		LinearLayout.LayoutParams layoutButtonSetting = new LinearLayout.LayoutParams(
				myFrame.getActivity().getHeight() / 8, getButtonHeight());

		settingButton.setLayoutParams(layoutButtonSetting);
		settingButton.setImageResource(R.drawable.sound);
		settingButton.setOnClickListener(this);

		mineLayout.addView(mineButton);
		mineLayout.addView(settingButton);
		
		LinearLayout scaleLayout = new LinearLayout(myFrame.getActivity());
		LinearLayout.LayoutParams layoutScale = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets this group take the remaining horizontal space, so its right gravity
		// pushes '-' and '+' to the far edge.
		layoutScale.weight = 1.0f;
		scaleLayout.setLayoutParams(layoutScale);
		scaleLayout.setHorizontalGravity(Gravity.RIGHT);
		scaleLayout.setVerticalGravity(Gravity.CENTER);
		scaleLayout.setPadding(0, height * 3 / 32, 0, 0);
		
		LinearLayout.LayoutParams layoutButtonMinus = new LinearLayout.LayoutParams(
				myFrame.getActivity().getHeight() / 8, getButtonHeight());
		scaleButtonMinus = new ImageButton(myFrame.getActivity());	
		scaleButtonMinus.setLayoutParams(layoutButtonMinus);
		scaleButtonMinus.setImageResource(R.drawable.minus);
		scaleButtonMinus.setOnClickListener(this);
		
		LinearLayout.LayoutParams layoutButtonPlus = new LinearLayout.LayoutParams(
				myFrame.getActivity().getHeight() / 8, getButtonHeight());
		scaleButtonPlus = new ImageButton(myFrame.getActivity());
		scaleButtonPlus.setLayoutParams(layoutButtonPlus);
		scaleButtonPlus.setImageResource(R.drawable.plus);
		scaleButtonPlus.setOnClickListener(this);
		
		scaleLayout.addView(scaleButtonMinus);
		scaleLayout.addView(scaleButtonPlus);
		
		addView(mineLayout);
		addView(scaleLayout);
	}
	
	/**@return 화면 너비가 480 이상이면 높이에서 3을 뺀 값을, 아니면 높이를 그대로 return **/
	private int getButtonHeight() {
		int ret = height;
		// With height 80 and a width of at least 480, the buttons are 77 px tall; narrower screens
		// keep 80.
		if (myFrame.getActivity().getWidth() >= 480) {
			ret = height - 3;
		}
		
		return ret;
	}

	/** "깃발 꽂기" 상태 변화 **/
	private void setFlagButton(boolean flag) {
		if (flag)
			mineButton.setImageResource(R.drawable.flag);
		else
			mineButton.setImageResource(R.drawable.mine);
		
		// The frame, not the icon, holds the flag state, so onClick toggles from myFrame.isFlag()
		// and stays in step with changes made elsewhere.
		myFrame.setFlag(flag);
	}
	
	/** 하단바의 높이를 return한다. **/
	public int getLayoutHeight() {
		return height;
	}
	
	@Override
	public void onClick(View v) {
		if (v == mineButton) {
			MediaManager.getInstance().play(MediaManager.CLICK);
			setFlagButton(!myFrame.isFlag());
		}
		else if (v == settingButton) {
			// Pauses the panel and marks a popup before the dialog opens; only the OK handler
			// undoes both, in reverse order.
			myFrame.getPanel().onPause();
			myFrame.getSaveMgr().setPopup(true);
			MediaManager.getInstance().play(MediaManager.CLICK);
			
			// Index 0 is sound and 1 is vibration, matching the items array and the whichButton
			// values in the listener.
			boolean[] checkedItems = new boolean[2];
			checkedItems[0] = MediaManager.getInstance().isSoundOn();
			checkedItems[1] = MediaManager.getInstance().isVibrationOn();
			
		    final CharSequence[] items = {myFrame.getActivity().getString(R.string.sound), myFrame.getActivity().getString(R.string.vibration)};

		    AlertDialog.Builder builder = new AlertDialog.Builder(myFrame.getActivity());
		    builder.setTitle(R.string.setting);
		    builder.setCancelable(false);
		    builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialog,
						int whichButton, boolean isChecked) {
					if (whichButton == 0) {
						MediaManager.getInstance().setSoundOn(isChecked);
						// The click plays only after sound has been turned on, so it is audible
						// feedback for enabling it.
						if (isChecked) {
							MediaManager.getInstance().
										play(MediaManager.CLICK);
						}
					}
					else if (whichButton == 1) {
						MediaManager.getInstance().setVibrationOn(isChecked);
						// A 200 ms vibration confirms vibration was just enabled; nothing happens
						// when it is turned off.
						if (isChecked) {
							MediaManager.getInstance().
								vibrate(200);
						}
					}

				}
		    
			});
			// Because the dialog is not cancelable, this button is the only way out and so always
			// resumes the panel.
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					dialog.dismiss();
					myFrame.getSaveMgr().setPopup(false);
					myFrame.getPanel().onResume();
				}
			});
		    builder.create().show();
		}
		else if (v == scaleButtonMinus) setScaleButtonMinus();
		else if (v == scaleButtonPlus) setScaleButtonPlus();
	}

	/** '+' 버튼 클릭시 동작 **/
	public void setScaleButtonPlus() {
		int scaleLevel = myFrame.getScaleLevel();

		if(scaleLevel < WindowFrame.SCALE_BIG) {

			// Pre-increment passes the new level to the frame; the highest level is SCALE_BIG.
			myFrame.scalePanel(++scaleLevel);
			// After one step up there is always room to go back down, so '-' is re-enabled.
			scaleButtonMinus.setEnabled(true);

			MediaManager.getInstance().play(MediaManager.CLICK);
		}
		// Also runs when no step was taken, so '+' is disabled whenever the level is already
		// SCALE_BIG.
		if(scaleLevel == WindowFrame.SCALE_BIG)  scaleButtonPlus.setEnabled(false);
	}

	/** '-' 버튼 클릭시 동작 **/
	public void setScaleButtonMinus() {
		int minimumLevel;

		// Difficulty 0 cannot go below SCALE_MIDDLE; other difficulties can go down to SCALE_SMALL.
		if(myFrame.getDifficulty() == 0) minimumLevel = WindowFrame.SCALE_MIDDLE;
		else minimumLevel = WindowFrame.SCALE_SMALL;

		int scaleLevel = myFrame.getScaleLevel();

		// For example, at difficulty 0 this steps down only while the level is above SCALE_MIDDLE.
		if(scaleLevel > minimumLevel) {

			myFrame.scalePanel(--scaleLevel);
			scaleButtonPlus.setEnabled(true);

			MediaManager.getInstance().play(MediaManager.CLICK);
		}
		// Also runs when no step was taken, so '-' stays disabled whenever the level already sits
		// at the minimum.
		if(scaleLevel == minimumLevel) scaleButtonMinus.setEnabled(false);
	}

	/** '+', '-' 버튼의 활성/비활성화 **/
    public void setButtonEnable() {
        // Re-enables both buttons first, so a disabled state left over from an earlier level or
        // difficulty does not carry over.
        this.scaleButtonMinus.setEnabled(true);
        this.scaleButtonPlus.setEnabled(true);

        // For difficulty 0, any level below SCALE_BIG becomes SCALE_MIDDLE with '-' disabled, and
        // SCALE_BIG disables '+'. Other difficulties leave both buttons enabled.
        if(myFrame.getDifficulty() == 0) {
            if(myFrame.getScaleLevel() < WindowFrame.SCALE_BIG) {
                myFrame.setScaleLevel(WindowFrame.SCALE_MIDDLE);
                this.scaleButtonMinus.setEnabled(false);
            }
            else this.scaleButtonPlus.setEnabled(false);
        }
    }
}
