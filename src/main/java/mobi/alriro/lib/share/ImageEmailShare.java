/*
 * Sends an image as an email attachment. sendBitmap checks the bitmap, writes it as a JPEG into
 * BitmapCache's folder under a name from FileNames.aliasFor, turns that path into a file Uri and
 * passes it to sendEmail. sendEmail wraps the file in a FileProvider content Uri, using the
 * package name as the authority, grants read access and starts the send intent. Both entry points
 * show a long toast instead of sending when there is no image.
 */
package mobi.alriro.lib.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import mobi.alriro.lib.appinfo.FileNames;
import mobi.alriro.lib.storage.BitmapCache;
import mobi.alriro.lib.util.res.R;

public class ImageEmailShare {
    public static void sendEmail(Activity context, Uri uri) {
        if (uri == null) {
            Toast.makeText(context, context.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
            return;
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        String[] to = {"", ""};
        String[] cc = {};

        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_CC, cc);

        emailIntent.putExtra(Intent.EXTRA_TEXT, "body");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");

        ArrayList<Uri> uris = new ArrayList<Uri>();
        // The Uri must be a file Uri whose path lies under a FileProvider root set up for the
        // package-name authority; otherwise getUriForFile throws.
        uris.add(FileProvider.getUriForFile(context, context.getPackageName(), new File(uri.getPath())));
        // Without this grant the receiving app could not open the content Uri in the stream extra.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        emailIntent.setType("image/*");
        emailIntent.setType("message/rfc822");

        Intent.createChooser(emailIntent, "Choose Email Client");

        context.startActivity(emailIntent);
    }

    public static void sendBitmap(Activity activity, Bitmap bitmap) {
        // Any exception, including one thrown by sendEmail or startActivity, is printed and
        // swallowed here.
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                Toast.makeText(activity, activity.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
                return;
            }
            String file = BitmapCache.saveAsJpeg(FileNames.aliasFor(activity.getPackageName()) + ".jpg", bitmap);
            // saveAsJpeg returns null when the write fails; the share then stops without any
            // message to the user.
            if (file == null) {
                return;
            }
            Uri uri = Uri.fromFile(new File(file));
            if (uri == null) {
                return;
            }
            sendEmail(activity, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
