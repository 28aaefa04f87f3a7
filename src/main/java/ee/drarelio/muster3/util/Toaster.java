package ee.drarelio.muster3.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ee.drarelio.muster3.R;

public class Toaster {

/**
 * Keeps the latest toast so a new one cancels it rather than queueing behind it.
 */
private static Toast _LastToast = null;

	public static void show(Context context, String message) {
	
		display(context, message, Toast.LENGTH_SHORT, 0);

	}

	/**
	 * Show, short when duration is Toast.LENGTH_SHORT, long otherwise
	 */
	public static void showWithDuration(Context context, String message, int duration) {

		display(context, message, duration, 0);

	}
	
	/**
	 * errClass 1 selects the error layout; any other value selects the message layout. A duration
	 * of Toast.LENGTH_SHORT means short; any other value means long.
	 */
	private static void display(Context context, String message, int duration, int errClass)
	{

			if(_LastToast!=null){
				_LastToast.cancel();
			}

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View toasterLayout = inflater.inflate(errClass==1?R.layout.toaster_err:R.layout.toaster_msg, null);	
		
			((TextView)toasterLayout.findViewById(R.id.message)).setText(message);

            Toast toast = new Toast(context);
            toast.setDuration(duration==Toast.LENGTH_SHORT?Toast.LENGTH_SHORT:Toast.LENGTH_LONG);
            toast.setView(toasterLayout);
            toast.show();

			_LastToast=toast;

	}
	
	
	public static void showError(Context context, String message)
	{
		// Errors always use the long duration and the error layout.
		display(context, message, Toast.LENGTH_LONG, 1);
	}

}
