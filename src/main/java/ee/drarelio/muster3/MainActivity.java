/*
 * Hosts the drawing view and passes each button's View-argument handler on to it. onCreate must
 * run first: it finds canvasView and sizes it, and every other method uses that field. Each
 * onResume reads the color and grid-size preferences that Settings writes and applies them to the
 * view. Both save handlers check the storage permission, then build an ImageSaver 100 ms later on
 * the main thread. Back asks for confirmation before finishing.
 */
package ee.drarelio.muster3;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import ee.drarelio.muster3.util.AppUtils;
import ee.drarelio.muster3.util.ImageSaver;
import ee.drarelio.muster3.util.Toaster;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
	
	private MusterCanvasView canvasView;
	
	/**
	 * Küsi salvestamistubste load kasutajalt.
	 */
	private boolean checkStoragePermission(){
		// Below API 29 (Q), writing to shared storage needs WRITE_EXTERNAL_STORAGE granted at run
		// time. From Q on, the method returns true without checking.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			int writePermission;
			final String PERMISSION_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
			writePermission = ActivityCompat.checkSelfPermission(this, PERMISSION_EXTERNAL_STORAGE);
			List<String> listPermissionsNeeded = new ArrayList<>();
			if (writePermission != PackageManager.PERMISSION_GRANTED) {

				listPermissionsNeeded.add(PERMISSION_EXTERNAL_STORAGE);
			}

			if (!listPermissionsNeeded.isEmpty()) {

				// The request is asynchronous and uses request code 1. The method returns false at
				// once, so the save is skipped and the user has to tap save again after granting.
				ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);

				return false;
			}

			return true;
		}
		else {
			Log.v("MainActivity", "checkAndRequestPermissions: version os API 29+, true");
			return true;
		}
	}
	
	/**
	 * Kustuta kõik read ja hoopis tee uus.
	 */
	public void clearCanvas(View v){
		canvasView.clearCanvas();
	}

	/**
	 * Joonista tekkiv muster ekraanile näidatavaks, nii öelda. Ainult senistesest joonistest.
	 */
	public void drawPattern(View v){
		canvasView.drawPattern();
	}

	public void generateRandomLines(View v){
		canvasView.generateRandomLines(true);
	}
	
	@Override
	public void onBackPressed() {
		Log.v("MainActivity", "onBackPressed!");
		
		AlertDialog.Builder builder  = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.quit_app_content));
		
		builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        finish();
		    }
		});

		builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) { }
		});

		AlertDialog dialog = builder.create();
	    // The window is made non-focusable before show(). After showing, the dialog copies the
	    // activity's system UI visibility flags, then focus is allowed again so the dialog takes
	    // input like a normal dialog.
	    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	    dialog.show();
	    dialog.getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility());
	    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canvas);
		canvasView = findViewById(R.id.muster_canvas);
		
		//Lõuendi kõrgus = ruudu külg + riba all
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) canvasView.getLayoutParams();
		// Height is the square side plus 30 px for the black bar that the view draws under it. For
		// example, on a 1080×1920 screen canvasSize is 1080, so the height becomes 1110.
		layoutParams.height = canvasView.canvasSize + 30;
		canvasView.setLayoutParams(layoutParams);

		AppUtils.showAd(this, getResources().getString(R.string.admob__unit_id__muster_canvas_view));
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
	public void onResume(){
		super.onResume();
		
		String bgColor = AppUtils.getPrefString(this, "bg_color", "#ffffff");
		String fgColor = AppUtils.getPrefString(this, "fg_color", "#ff0000");
		canvasView.setBgColor(bgColor);
		canvasView.setFgColor(fgColor);
		
		// parseInt throws if the stored text is not a number. Zero or a negative value falls back
		// to 4; for example, "0" becomes 4.
		int currentGridSize = Integer.parseInt(AppUtils.getPrefString(this, "grid_size", "4"));
		if(currentGridSize <= 0){
			Log.e("MainActivity", "Error! Grid size <= 0: " + currentGridSize);
			currentGridSize = 4;
		}
		// setGridSize clears every line, so it is called only when the size really changed.
		// Returning from Settings without changing the size keeps the drawing.
		if(canvasView.getGridSize() != currentGridSize){
			//Grid size muutus! Tee canvase uuesti
			canvasView.setGridSize(currentGridSize);
		}
		
		canvasView.invalidate();
	}
	
	
	/**
	 * Salvesta sellele ekraanile jäänud read.
	 */
	public void saveLines(View v){
		Toaster.show(getApplicationContext(), getResources().getString(R.string.saving));
		if(checkStoragePermission()){
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					// canvasView and findViewById(R.id.muster_canvas) are the same view. This call
					// differs from the one in savePattern only by its last argument, 1 here and 0
					// there.
					new ImageSaver(getApplicationContext(), canvasView, findViewById(R.id.muster_canvas), 1);
				}
			}, 100);
		}
		else{
			Toaster.showWithDuration(getApplicationContext(), getResources().getString(R.string.saving_permissions_missing), Toast.LENGTH_LONG);
		}
	}
	
	
	/**
	 * Salvesta sellele ekraanile jäänud tekkiv muster.
	 */
	public void savePattern(View v){
		Toaster.show(getApplicationContext(), getResources().getString(R.string.saving));
		if(checkStoragePermission()){
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					new ImageSaver(getApplicationContext(), canvasView, findViewById(R.id.muster_canvas), 0);
				}
			}, 100);
			
		}
		else{
			Toaster.showWithDuration(getApplicationContext(), getResources().getString(R.string.saving_permissions_missing), Toast.LENGTH_LONG);
		}
	}
	
	public void showSettingsActivity(View v){
		// Settings stores its values in onPause, and this activity reads them back in onResume
		// when it returns.
		startActivity(new Intent(this, Settings.class));
	}
	
	/**
	 * Kustuta viimane joon.
	 */
	public void undoLastLine(View v){
		canvasView.undoLastLine();
	}
}
