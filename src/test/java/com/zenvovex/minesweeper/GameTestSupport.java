/*
 * Gives the game tests a fresh start on each launch and helpers that reach its inner state. launch
 * resets the MediaManager singleton, installs or removes the Play services package, drives the
 * activity through setup and takes its WindowFrame by reflection. The reflection helpers look
 * through superclasses and turn failures into assertion errors. The view helpers find menu rows by
 * tag and bar parts by child position, and advance the main looper so that posted work and dialogs
 * appear before checks run.
 */
package com.zenvovex.minesweeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovex.minesweeper.engine.Minefield;
import com.zenvovex.minesweeper.swing.ImageIcon;
import com.zenvovex.minesweeper.util.MediaManager;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the game as its users do and reaches its views and dialogs. */
public abstract class GameTestSupport {
	protected ActivityController<MineSweeperActivity> controller;
	protected MineSweeperActivity activity;
	protected WindowFrame frame;

	/** A fresh process: the launcher activity on a device with or without Play services. */
	protected void launch(boolean playServices) {
		// Gives every media source a 60 s duration so that the shadow MediaPlayer can prepare and
		// play music.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		set(MediaManager.class, null, "instance", null);
		// The Play services package is present or absent according to the flag; PlayGamesTest
		// expects no game helper when it is absent.
		if (playServices) {
			PackageInfo info = new PackageInfo();
			info.packageName = "com.google.android.gms";
			shadowOf(context().getPackageManager()).installPackage(info);
		} else {
			shadowOf(context().getPackageManager()).deletePackage("com.google.android.gms");
		}
		controller = Robolectric.buildActivity(MineSweeperActivity.class).setup();
		activity = controller.get();
		frame = (WindowFrame) get(activity, "windowFrame");
	}

	protected void restart(boolean playServices) {
		// Ends the whole lifecycle before relaunching, so saved state goes through the same path
		// as in a real restart.
		controller.pause().stop().destroy();
		launch(playServices);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		// Runs main-thread tasks that fall due within the next 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	protected static Object get(Object target, String name) {
		try {
			return field(target.getClass(), name).get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static void set(Class<?> type, Object target, String name, Object value) {
		try {
			field(type, name).set(target, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		// Walks up the superclass chain, so fields declared in MAActivity or other parents are
		// found too; it throws with the name when none match.
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	protected static void writeFile(String name, String content) throws Exception {
		// Writes a private app file in UTF-8; call it before launch when the game should read it
		// at start.
		try (FileOutputStream out = context().openFileOutput(name, Context.MODE_PRIVATE)) {
			out.write(content.getBytes("UTF-8"));
		}
	}

	protected View menuRow(String tag) {
		return activity.getFrameLayout().findViewWithTag(tag);
	}

	protected static AlertDialog dialog() {
		// Idles first so that a dialog posted by the last action is already showing.
		idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected void startGame(int level) {
		menuRow("new_game").performClick();
		// The list item at index level starts that difficulty.
		shadowOf(dialog()).clickOnItem(level);
		idle();
	}

	protected Minefield field() {
		return frame.getPanel().getField();
	}

	protected ImageIcon square(int k) {
		ViewGroup rows = (ViewGroup) frame.getPanel().getChildAt(0);
		// The panel's first child holds one row per y, and each row holds one square per x.
		return (ImageIcon) ((ViewGroup) rows.getChildAt(field().getY(k))).getChildAt(field().getX(k));
	}

	/** Taps every safe square still unknown, which wins the game. */
	protected void winGame() {
		// The mark is checked on every pass, so squares already opened by an earlier cascade are
		// not tapped again.
		for (int k = 0; k < field().kSize; k++) {
			if (field().mines[k] == Minefield.EMPTY && field().mark[k] == Minefield.EMPTY)
				square(k).performClick();
		}
		idle();
	}

	/** A square still unknown, with or without a mine, and with that many mines around it (any when negative). */
	protected int find(int mine, int count) {
		// Returns the lowest index that matches, and throws when no square does.
		for (int k = 0; k < field().kSize; k++) {
			if (field().mines[k] == mine && field().mark[k] == Minefield.EMPTY
					&& (count < 0 || field().mineCounts[k] == count))
				return k;
		}
		throw new AssertionError("no such square");
	}

	/** The bottom bar's buttons: group 0 holds flag mode and settings, group 1 minus and plus. */
	protected View bottomButton(int group, int index) {
		// Child 2 of the game layout is the bottom bar.
		ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.game)).getChildAt(2);
		return ((ViewGroup) bar.getChildAt(group)).getChildAt(index);
	}

	protected String timeText() {
		return barText(2);
	}

	protected String minesText() {
		return barText(0);
	}

	private String barText(int part) {
		// Child 1 of each top-bar part holds the text: part 0 shows the mines left and part 2 the
		// time.
		return ((TextView) ((ViewGroup) frame.getTopBar().getChildAt(part)).getChildAt(1)).getText().toString();
	}
}
