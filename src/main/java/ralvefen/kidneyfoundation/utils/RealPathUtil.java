/*
 * Resolves a picked image's content Uri to a file path by reading the media store DATA column,
 * with separate methods for different query routes. Another method loads the image behind a Uri as
 * a Bitmap. No method shares state, and each path method opens its own cursor.
 */
package ralvefen.kidneyfoundation.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RealPathUtil {
    /**
     * Gets the actual path of uri
     */
    @SuppressLint("NewApi")
   public static String getRealPathFromURI_API19(Context context, Uri uri){
        String filePath = "";
        // Uris whose host contains the media provider name go through the document id; all other
        // Uris are queried directly.
        if (uri.getHost().contains("com.android.providers.media")) {
            // Image pick from recent
            String wholeID = DocumentsContract.getDocumentId(uri);

            // Split at colon, use second item in the array
            String id = wholeID.split(":")[1];

            String[] column = {MediaStore.Images.Media.DATA };

            // where id is equal to
            String sel = MediaStore.Images.Media._ID + "=?";

            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            column, sel, new String[]{ id }, null);
            // If no row matches the id, moveToFirst fails and the path stays empty.
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else {
            // image pick from gallery or file manager
            String[] proj = { MediaStore.Images.Media.DATA };
            // Queries all columns of the Uri itself; a null cursor falls back to the Uri's own
            // path.
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                filePath = uri.getPath();
            } else {
                int column_index = cursor.getColumnIndex(proj[0]);
                // The path stays empty when the Uri has no DATA column or no row.
                if (cursor.moveToFirst() && column_index != -1)
                    filePath = cursor.getString(column_index);
                cursor.close();
            }
        }
        return filePath;
        }
    /**
     * Gets the actual file path of the uri
     * @return path
     */
    @SuppressLint("NewApi")
    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;

        CursorLoader cursorLoader = new CursorLoader(
                context,
                contentUri, proj, null, null, null);
        // loadInBackground is called directly, so the query runs on the calling thread.
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            // Throws IllegalArgumentException when the Uri has no DATA column.
            int column_index =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            cursor.close();
        }
        return result;
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri){
        String[] proj = { MediaStore.Images.Media.DATA };
        String result = null;

        // Same lookup as the method above, but through the content resolver without a
        // CursorLoader.
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index
                = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        result = cursor.getString(column_index);

        return result;
    }

    /**
     * Gets bitmap of given uri's file path
     * @param uri uri of the file
     * @return bitmap
     */
    public static Bitmap getRealPathFromAPI19_22(Context context, Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG encoding is lossless, so the quality value 100 has no effect and the decoded
            // Bitmap is a copy of the loaded one.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes.toByteArray()));
            if (bitmap != null)
                return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (java.lang.OutOfMemoryError oOM) {
            // A Toast needs a thread with a Looper, so this path expects the caller to run on one,
            // such as the main thread.
            Toast.makeText(context, "Out of memory, Image capture failed", Toast.LENGTH_SHORT).show();
        }
        // Reached on IOException, on running out of memory, or when decoding the PNG bytes gives
        // null.
        return null;
    }
}
