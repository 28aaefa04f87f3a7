/*
 * Saves a rendered view as a PNG, with all the work done in the constructor. The view is drawn
 * into a bitmap whose height is the view's width plus a 50-pixel strip, and a white watermark with
 * today's date is written in that strip. If external storage is mounted, saveBitmap picks a
 * timestamped file name. On Android Q and later it writes through a MediaStore entry under
 * Pictures. Below Q it writes to a folder in the app's external files directory and then registers
 * that file with MediaStore. Errors are reported with Toaster error toasts, and success with a
 * toast that gives the file name.
 */
package ee.drarelio.muster3.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import ee.drarelio.muster3.MusterCanvasView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageSaver {

    private final String tag = this.getClass().getSimpleName();
    private static String mimeType = "image/png";
    private static String albumFolder = "DrawYourOPArt";
    private static String watermarkText = "Draw Your OP Art";
    private Context context = null;

    /**
     * Type 0 turns on pattern drawing before the view is rendered, and the flag is left on
     * afterwards.
     */
    public ImageSaver(Context context, MusterCanvasView musterCanvasView, View view, int type) {

        Log.v(tag, "Begin...");

        this.context = context;

        /* Create a bitmap of the view, with an extra strip at the bottom for the watermark */
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), (view.getWidth()+50)  , Bitmap.Config.ARGB_8888);

        Canvas canvas  = new Canvas(bitmap); // associate a canvas with the bitmap
        
        /* Type 0 also draws the grid pattern */
        if (type == 0) {
            Log.v(tag, "setDrawPattern to true");
            musterCanvasView.setDrawPattern(true);
        }

        // This must follow setDrawPattern, or the pattern is missing from the captured image.
        view.draw(canvas); //  draw in a canvas with this bitmap

            // New antialised Paint
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            // Set your text size in pixel
            p.setTextSize(30);
            p.setTextAlign(Paint.Align.RIGHT);
            p.setFlags(Paint.ANTI_ALIAS_FLAG);
            p.setAntiAlias(true);
            // The baseline sits at width + 35, inside the strip from width to width + 50. With
            // right alignment, the text ends 10 pixels from the right edge. For a width of 1080,
            // the baseline is at y = 1115.
            canvas.drawText(watermarkText+", "+(new SimpleDateFormat("yyyyMMdd")).format(new Date()), view.getWidth()-10, view.getWidth() + 35, p);

        // The check comes after rendering, so if storage is not mounted the drawn bitmap is
        // dropped and nothing is written.
        if (!isExternalStorageWritable())
        {
            Toaster.showError(context, "External storage NOT writable: "+Environment.getExternalStorageState().toString());
            return;
        }

        if ( null != bitmap) {

            try {
                saveBitmap(bitmap);

            } catch (IOException e1) {
                e1.printStackTrace();
                Toaster.showError(context, "Unable to save image: " + e1.toString());
            }
        } else
        {
            Toaster.showError(context, "Unable to create bitmap!");
        }

        Log.v(tag, "Done...");

    }

    /*
     * Saving as PNG image, quality 100
     */
    private void saveBitmap(Bitmap bitmap) throws IOException {

        // The quoted '.png' is a literal, which gives names such as 20240101_120000.png. Two saves
        // within the same second get the same name.
        String filename = new SimpleDateFormat("yyyyMMdd_HHmmss'.png'").format(new Date());
        OutputStream fos = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            /** Android Q or greater **/
            Log.v(tag, "Version is Q or greater ("+Build.VERSION.SDK_INT+")!");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename.toString());
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // On this branch the file goes straight under Pictures, and albumFolder is not used.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

            Uri imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            fos = context.getContentResolver().openOutputStream(imageUri);
        } else {
            /** Android version well BELOW Q **/
            Log.v(tag, "Version is less than Q ("+Build.VERSION.SDK_INT+")!");
            // The directory is specific to the app on external storage, and albumFolder is made as
            // a subfolder of it.
            File root = context.getExternalFilesDir(null);

            File myDir = new File(root + "/" + albumFolder);

            if (!myDir.exists()) {
                Boolean wasSuccessful = myDir.mkdirs();
                if (!wasSuccessful) {
                    Toaster.showError(context, "Error creating the directory: " + wasSuccessful.toString());
                    return;
                }
            }

            File file = new File(myDir, filename);
            try {
                fos = new FileOutputStream(file);
                // Add the image to the system gallery
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                // The absolute path in DATA tells MediaStore where the already-created file lives,
                // so the gallery can list it.
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toaster.showError(context, "Problem with Capturing Image or Location to Store Image: " + e.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // fos stays null when the file could not be opened below Q, so the error toast is shown
        // instead.
        if (fos != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even if compress or flush throws. That
                // IOException then reaches the constructor's catch.
                fos.close();
            }

            Toaster.show(context, "Image saved as: "+filename);

        } else
        {
            Toaster.showError(context, "ImageOutputStream error!");
        }

    }


    /**
     * Only MEDIA_MOUNTED counts as writable, so a read-only mount returns false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }


}
