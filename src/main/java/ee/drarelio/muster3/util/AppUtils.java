/*
 * Static helpers for random integers, string preferences, a banner ad and short toasts.
 * getPrefString and setPrefString share the private "prefs" file, so a value written by one is
 * read back by the other under the same key. showAd can be called from any thread, because it
 * posts its view work to the activity's UI thread.
 */
package ee.drarelio.muster3.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import ee.drarelio.muster3.R;

public class AppUtils {

	private static final String tag = "a";

    /**
     * Pick a random number between min and max, inclusive.
     */
    public static int randomInt( final Integer min,  final Integer max )
    {
        // With min 0 and max 10 the range is 11, and floor(random * 11) gives 0..10 before min is
        // added. Null bounds throw when they are unboxed.
        int range = ( max - min ) + 1;
        return (int) Math.floor( Math.random() * range ) + min;
    }

    static String getTag() {
        return tag;
    }

	/**
	 * d is the default and must be a String or null, or the cast throws.
	 */
	public static String getPrefString(Context context, String k, Object d )
	{
		SharedPreferences my_pref = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return my_pref.getString( k, (String) d );
	}

	public static void showAd(final Activity activity,final String unitId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any failure, such as a missing or non-RelativeLayout adMobView, is logged and
				// the ad is skipped without throwing.
				try {
					View myView = activity.findViewById(R.id.adMobView);							/* Get the view to add the Ad to */
					
					if ( unitId == null) {
						Log.e(getTag(), "UnitID not specified!");
						return;
					}
					
					final AdView adView = new AdView(activity);  		/* Create the new ad */

					adView.setAdSize(AdSize.BANNER);			/* Set the ad size */
 
					adView.setAdUnitId(unitId);						/* Set private Unit. Id */
				
					/* Add the ad view to the layout, then ask AdMob for an ad. */
					((RelativeLayout)myView).addView(adView);
                    adView.loadAd(new AdRequest.Builder().addTestDevice("00AECEB9EB4A63CBD03C4F7140BE862E").addTestDevice("D762723E552B9332CDB1584AC8D7F838").build());

				} catch (Exception e) {
					Log.e( getTag(), "Ads load failed! Reason = " + e.getMessage());
				}
			}
		});
	}

	public static final void showToast(Context context, String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void setPrefString(Context context, String k, String v )
	{
		SharedPreferences my_pref = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor my_pref_edit = my_pref.edit();
		my_pref_edit.putString( k, v);
		// commit writes synchronously, and its boolean result is ignored.
		my_pref_edit.commit();
	}
	

}
