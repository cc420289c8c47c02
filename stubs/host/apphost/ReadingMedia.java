/*
 * Part of the Android host stand-in: MediaStore.Images.Media.getBitmap as Android runs it.
 * Robolectric's own returns a blank bitmap for any Uri, so UserProfileFragment.getBitmapFromFile("")
 * would find the Pictures directory a picture and the chosen one would never be stored. This shadow
 * is named in robolectric.properties.
 */
package apphost;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ReadingMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
