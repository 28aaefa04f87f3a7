/*
 * Drives MainActivity the way a user would, under Robolectric with native drawing. Each test first
 * stores a grid size in the preferences and builds the activity. It then sends touch events to the
 * canvas view or clicks buttons found by their label. Results are read back in four ways: the
 * canvas's private lines list (by reflection), bitmaps drawn from the view, the latest toast or
 * dialog, and the rows and files in MediaStore.
 */
package ee.drarelio.muster3;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;

import ee.drarelio.muster3.util.AppUtils;
import ee.drarelio.muster3.util.GridLine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as a user runs it, on Robolectric's 320 px wide screen: grid 4, so a cell is
 * 80 px and a touch must start and end within 39 px of an edge.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/**
	 * All three are replaced each time startWithGridSize runs, so a test that calls it again works
	 * on the new activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private MusterCanvasView canvas;

	@Before
	public void start() {
		startWithGridSize("4");
	}

	private void startWithGridSize(String gridSize) {
		// Written before setup, so the new activity reads this grid size as it starts.
		AppUtils.setPrefString(RuntimeEnvironment.getApplication(), "grid_size", gridSize);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		canvas = activity.findViewById(R.id.muster_canvas);
		// Runs tasks posted to the main looper during setup before a test reads sizes or lines.
		shadowOf(getMainLooper()).idle();
	}

	private void click(int label) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches any text that contains the label, ignoring case, so the loop
		// below clicks only views whose text equals it exactly.
		activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(label), View.FIND_VIEWS_WITH_TEXT);
		for (View button : found) {
			if (((TextView) button).getText().toString().equals(activity.getString(label))) {
				button.performClick();
			}
		}
	}

	/**
	 * Pairs of x,y: the first pair is the down, the middle pairs are moves, and the last pair is
	 * repeated as the up; a single pair is a tap at one point.
	 */
	private void touch(float... xy) {
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		for (int i = 2; i < xy.length; i += 2) {
			canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
	}

	private List<GridLine> lines() {
		// Returns the view's own list, so later calls see lines added or removed since.
		return ReflectionHelpers.getField(canvas, "lines");
	}

	private String line(int i) {
		return lines().get(i).toString();
	}

	private Bitmap draw() {
		// Each call draws the whole view again into a new bitmap; the pattern test relies on two
		// calls being two redraws.
		Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
		canvas.draw(new Canvas(bitmap));
		return bitmap;
	}

	private String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
	}

	/**
	 * A line may be stored with its ends swapped, so each candidate is also compared reversed.
	 */
	private static boolean contains(List<GridLine> lines, GridLine l) {
		for (GridLine c : lines) {
			if (c.toString().equals(l.toString())
					|| new GridLine(c.xs[1], c.ys[1], c.xs[0], c.ys[0]).toString().equals(l.toString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startShowsSquareCanvasWithBarAndAd() {
		assertEquals(320, canvas.getWidth());
		assertEquals(320 + 30, canvas.getHeight());
		RelativeLayout ads = activity.findViewById(R.id.adMobView);
		assertTrue(ads.getChildAt(0) instanceof AdView);
	}

	@Test
	public void touchDrawsLineSnappedToBorderPoints() {
		// (2,100) is 2 px from the left edge, so x=0, and 100/80 rounds to y=1; (318,238) gives
		// x=4 and y=3 (238/80=2.975); the middle point (200,200) has no effect.
		touch(2, 100, 200, 200, 318, 238);
		assertEquals(1, lines().size());
		assertEquals(" [ 0, 1 ] => [ 4, 3 ] ", line(0));
	}

	@Test
	public void undoRemovesLastLineAndClearRemovesAll() {
		touch(2, 100, 318, 238);
		touch(100, 2, 200, 318);
		// Undo takes off the second touch's line and leaves the first one.
		click(R.string.undo);
		assertEquals(1, lines().size());
		assertEquals(" [ 0, 1 ] => [ 4, 3 ] ", line(0));
		click(R.string.clear);
		assertTrue(lines().isEmpty());
	}

	@Test
	public void randomAddsSymmetricLines() {
		// A click may add no lines, so up to five clicks are tried.
		for (int tries = 0; tries < 5 && lines().isEmpty(); tries++) {
			click(R.string.random);
		}
		assertFalse(lines().isEmpty());
		// Every line's quarter turn and its mirror must also be in the list.
		for (GridLine l : lines()) {
			GridLine turned = new GridLine(l);
			turned.rotate(4);
			GridLine mirrored = new GridLine(l);
			mirrored.reflectX(4);
			assertTrue(turned + " of " + l, contains(lines(), turned));
			assertTrue(mirrored + " of " + l, contains(lines(), mirrored));
		}
	}

	@Test
	public void patternFillsOnceThenLinesShowWithoutOutline() {
		touch(160, 2, 160, 318);
		// The vertical line at x=2 splits the canvas; after the fill the left half is red and the
		// right half stays white.
		click(R.string.pattern);
		Bitmap pattern = draw();
		assertEquals(Color.RED, pattern.getPixel(80, 200));
		assertEquals(Color.WHITE, pattern.getPixel(240, 200));
		// The next redraw shows the grid and lines again, and no outline of the last shape along
		// the left edge.
		Bitmap lines = draw();
		assertEquals(Color.WHITE, lines.getPixel(80, 200));
		assertEquals(Color.WHITE, lines.getPixel(1, 200));
		// The line at x=160 is still drawn in red.
		assertEquals(Color.RED, lines.getPixel(160, 200));
	}

	private Bitmap save(int label) throws Exception {
		// Without a mounted state the save fails, as
		// savingWithoutStorageInsertsNothingAndShowsError shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(label);
		// Moves the clock 100 ms ahead so the save and its toast finish.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(toastText(), toastText().startsWith("Image saved as: "));
		ContentResolver resolver = activity.getContentResolver();
		try (Cursor row = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			// This save is the only insert, so there is exactly one row.
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals("image/png", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)));
			assertTrue(row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH)).startsWith(Environment.DIRECTORY_PICTURES));
			Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(row.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
			try (InputStream png = resolver.openInputStream(image)) {
				Bitmap bitmap = BitmapFactory.decodeStream(png);
				assertEquals(320, bitmap.getWidth());
				// The saved image is 50 px taller than it is wide, while the canvas view is only
				// 30 px taller.
				assertEquals(320 + 50, bitmap.getHeight());
				return bitmap;
			}
		}
	}

	@Test
	public void saveLinesWritesPngOfTheLines() throws Exception {
		touch(160, 2, 160, 318);
		Bitmap image = save(R.string.save_lines);
		assertEquals(Color.RED, image.getPixel(160, 200));
		assertEquals(Color.WHITE, image.getPixel(80, 200));
	}

	@Test
	public void savePatternWritesPngOfThePattern() throws Exception {
		touch(160, 2, 160, 318);
		Bitmap image = save(R.string.save_pattern);
		assertEquals(Color.RED, image.getPixel(80, 200));
		assertEquals(Color.WHITE, image.getPixel(240, 200));
	}

	@Test
	public void savingWithoutStorageInsertsNothingAndShowsError() {
		// Storage is not marked as mounted here, so nothing should be written.
		click(R.string.save_lines);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		try (Cursor rows = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertEquals(0, rows.getCount());
		}
		assertTrue(toastText(), toastText().startsWith("External storage NOT writable"));
	}

	@Test
	public void resumeAppliesStoredSettingsAndNewGridClearsLines() {
		touch(2, 100, 318, 238);
		// Settings are changed while the activity is paused, and resume must apply them; the new
		// grid size also empties the lines.
		controller.pause();
		AppUtils.setPrefString(activity, "fg_color", "#00FF00");
		AppUtils.setPrefString(activity, "bg_color", "#0000FF");
		AppUtils.setPrefString(activity, "grid_size", "5");
		controller.resume();
		assertEquals(5, canvas.getGridSize());
		assertTrue(lines().isEmpty());
		assertEquals(Color.BLUE, ((ColorDrawable) canvas.getBackground()).getColor());
		// Grid 5 on 320 px: cells of 64 px, so this touch runs along grid row 1.
		touch(2, 64, 318, 64);
		// The pixel on that line is drawn in the stored green.
		assertEquals(Color.GREEN, draw().getPixel(100, 64));
	}

	@Test
	public void storedGridSizeOfZeroFallsBackToFour() {
		// A stored "0" falls back to 4.
		startWithGridSize("0");
		assertEquals(4, canvas.getGridSize());
	}

	@Test
	public void settingsStoresGridSizeAndColoursOnPause() {
		click(R.string.settings);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		// The Settings screen is built from the intent the main activity started.
		ActivityController<Settings> settings = Robolectric.buildActivity(Settings.class, opened).setup();
		TextView label = settings.get().findViewById(R.id.settings_title_grid_size_string);
		assertEquals("4", label.getText().toString());
		((SeekBar) settings.get().findViewById(R.id.seekbar_grid_count)).setProgress(5);
		// The label shows progress plus 2: it reads 4 at the start (progress 2), and progress 5
		// gives 7.
		assertEquals("7", label.getText().toString());
		((ColorPicker) settings.get().findViewById(R.id.color_picker_fg)).setColor(Color.BLUE);
		((ColorPicker) settings.get().findViewById(R.id.color_picker_bg)).setColor(Color.YELLOW);
		// Values are only stored on pause, so they are checked after it.
		settings.pause();
		assertEquals("7", AppUtils.getPrefString(activity, "grid_size", null));
		assertEquals("#0000FF", AppUtils.getPrefString(activity, "fg_color", null));
		assertEquals("#FFFF00", AppUtils.getPrefString(activity, "bg_color", null));
	}

	private AlertDialog pressBack() {
		// A full back press, down then up, must open the quit dialog.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void backAsksBeforeQuitting() {
		pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the dialog's click handling before isFinishing is checked.
		shadowOf(getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchesOffTheEdgesAlongThemOrRepeatedStoreNothing() {
		// Along the top edge, on an empty canvas.
		touch(2, 2, 160, 2);
		// Ends away from every edge, then starts away from every edge.
		touch(2, 100, 160, 160);
		touch(160, 160, 318, 238);
		// (160,160) is 80 px from every edge, more than 39, so neither of those touches stored a
		// line.
		assertTrue(lines().isEmpty());
		touch(2, 100, 318, 238);
		// Both a repeat and the same line drawn reversed are rejected, which leaves one line.
		touch(2, 100, 318, 238);
		touch(318, 238, 2, 100);
		// A tap at an edge, with no move, after that line.
		touch(160, 2);
		assertEquals(1, lines().size());
	}

	@Test
	public void pastTwoHundredLinesTouchAndRandomAddNothing() {
		startWithGridSize("10");
		for (int a = 0; a <= 10; a++) {
			for (int b = 0; b <= 10; b++) {
				// The size guards stop at exactly 201 lines out of the 242 candidates, which is
				// one past the 200 limit.
				if (lines().size() <= 200) canvas.addLine(new GridLine(a, 0, b, 10));
				if (lines().size() <= 200) canvas.addLine(new GridLine(0, a, 10, b));
			}
		}
		assertEquals(201, lines().size());
		// This would otherwise be a valid line, but the cap blocks it and shows a toast.
		touch(2, 50, 318, 100);
		assertEquals(activity.getString(R.string.error_too_many_lines), ShadowToast.getTextOfLatestToast());
		// Cleared so that the next check sees the toast from random, not the one from the touch.
		ShadowToast.reset();
		click(R.string.random);
		assertEquals(activity.getString(R.string.error_too_many_lines), ShadowToast.getTextOfLatestToast());
		assertEquals(201, lines().size());
	}
}
