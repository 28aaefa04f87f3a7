/*
 * Edits three preferences: foreground color, background color and grid size, using two color
 * pickers and a SeekBar. onCreate loads the stored values into the widgets. onPause writes
 * whatever is shown back under the same keys, so leaving the screen always saves, with no confirm
 * step. MainActivity reads these keys in its onResume.
 */
package ee.drarelio.muster3;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.ValueBar;

import ee.drarelio.muster3.util.AppUtils;

public class Settings extends AppCompatActivity {
	
	ColorPicker fgPicker;
	ColorPicker bgPicker;
	TextView gridSizeText;
	/**
	 * Holds the chosen grid size. It is parsed from preferences at start, changed only by the bar
	 * listener, and saved in onPause.
	 */
	int gridSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		
		SeekBar gridBar = findViewById(R.id.seekbar_grid_count);
		gridSizeText = findViewById(R.id.settings_title_grid_size_string);
		
		//Võrgu suurus 2..10, progress 0..8
		gridBar.setMax(10 - 2);
		
		gridSize = Integer.parseInt(AppUtils.getPrefString(this.getApplicationContext(), "grid_size", "4"));
		Log.v("Settings", "Progress on startup (value - min): " + (gridSize - 2));
		// Progress is the size minus 2; the default 4 gives 2. The listener is attached after this
		// call, so setting the starting position does not run onProgressChanged.
		gridBar.setProgress(gridSize - 2);
		
		gridBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            	Log.v("Settings", "Progress: " + (progress*1+2));
            	// Maps progress 0..8 back to sizes 2..10; for example, progress 3 gives size 5.
            	gridSize = progress * 1 + 2;
            	gridSizeText.setText("" + gridSize);
            }
        });
		
		fgPicker = findViewById(R.id.color_picker_fg);
		bgPicker = findViewById(R.id.color_picker_bg);
		
		SVBar f = findViewById(R.id.svbar_fg);
		SVBar b = findViewById(R.id.svbar_bg);
		
		ValueBar vf = findViewById(R.id.valuebar_fg);
		ValueBar vb = findViewById(R.id.valuebar_bg);
		
		fgPicker.addSVBar(f);
		fgPicker.addValueBar(vf);
		fgPicker.setColor(Color.parseColor(AppUtils.getPrefString(this, "fg_color", "#ff0000")));
		// Keeps the color the screen opened with visible in the center next to the new choice.
		fgPicker.setOldCenterColor(fgPicker.getColor());
		fgPicker.setShowOldCenterColor(true);
		
		bgPicker.addSVBar(b);
		bgPicker.addValueBar(vb);
		bgPicker.setColor(Color.parseColor(AppUtils.getPrefString(this, "bg_color", "#ffffff")));
		bgPicker.setOldCenterColor(bgPicker.getColor());
		bgPicker.setShowOldCenterColor(true);
		
		gridSizeText.setText("" + gridSize);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		Log.v("Settings","onPause");
		// The mask drops the alpha byte, so 0xFFFF0000 becomes "#FF0000". Color.parseColor reads
		// six hex digits as opaque.
		String fgColor = String.format("#%06X", (0xFFFFFF & fgPicker.getColor()));
		String bgColor = String.format("#%06X", (0xFFFFFF & bgPicker.getColor()));
		AppUtils.setPrefString(this.getApplicationContext(), "fg_color", fgColor);
		AppUtils.setPrefString(this.getApplicationContext(), "bg_color", bgColor);
		
		Log.v("Settings", "Saving grid_size: " + gridSize);
		// Stored as text because both onCreate here and MainActivity.onResume read it back with
		// Integer.parseInt.
		AppUtils.setPrefString(this.getApplicationContext(), "grid_size", String.valueOf(gridSize));
	}
}
