package ralvefen.kidneyfoundation.views.home.tabviews;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.utils.Constants;

/**
 * Gets a picture from the camera or the gallery, as the "ACTION" extra says, crops it to a centred
 * square no larger than MAX_SIZE pixels, saves it as a JPEG in the app's files directory and
 * returns its absolute path under "image-path".
 * Backing out of the camera or the picker gives RESULT_CANCELED. A failure gives
 * RESULT_FIRST_USER with the reason under "error_msg", the code UserProfileFragment shows as a
 * toast.
 */
public class ImageCropActivity extends AppCompatActivity {
    public static final String TAG = "ImageCropActivity";
    public static final String ERROR_MSG = "error_msg";
    private static final String FILE_PROVIDER_AUTHORITY = "ralvefen.kidneyfoundation.fileprovider";

    private static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    private static final int REQUEST_CODE_PICK_GALLERY = 0x3;

    /**
     * The camera writes into this file in the cache directory, which provider_paths shares through
     * the FileProvider. The cropped picture goes to the files directory.
     */
    private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final String CROPPED_PHOTO_FILE_NAME = "cropped_photo.jpg";

    /**
     * Largest side of the saved square. The result is stored as Base64 in tbl_users, so it has to
     * stay small.
     */
    private static final int MAX_SIZE = 512;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        // After a recreation the camera or the picker is already open, so it is not started again.
        if (savedInstanceState == null) {
            // Anything other than the camera falls through to the gallery, as in
            // UserProfileFragment.onPicModeSelected.
            if (Constants.IntentExtras.ACTION_CAMERA.equals(getIntent().getStringExtra("ACTION"))) {
                takePicture();
            } else {
                pickImage();
            }
        }
    }

    private void takePicture() {
        File photoFile = getTempPhotoFile();
        // An old capture must not be taken for a new one.
        photoFile.delete();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri photoUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException | IllegalArgumentException | SecurityException e) {
            Log.e(TAG, "Camera not available", e);
            finishWithError(getString(R.string.crop_error_no_app));
        }
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(intent, REQUEST_CODE_PICK_GALLERY);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Gallery not available", e);
            finishWithError(getString(R.string.crop_error_no_app));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_TAKE_PICTURE && requestCode != REQUEST_CODE_PICK_GALLERY) {
            return;
        }
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Uri source;
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            source = Uri.fromFile(getTempPhotoFile());
        } else {
            source = data != null ? data.getData() : null;
        }
        if (source == null) {
            finishWithError(getString(R.string.crop_error_read));
            return;
        }

        Bitmap cropped;
        try {
            cropped = cropToSquare(source);
        } catch (IOException | OutOfMemoryError | SecurityException e) {
            Log.e(TAG, "Could not read " + source, e);
            cropped = null;
        }
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            getTempPhotoFile().delete();
        }
        if (cropped == null) {
            finishWithError(getString(R.string.crop_error_read));
            return;
        }

        File output = new File(getFilesDir(), CROPPED_PHOTO_FILE_NAME);
        if (!saveJpeg(cropped, output)) {
            finishWithError(getString(R.string.crop_error_save));
            return;
        }
        Intent result = new Intent();
        result.putExtra(Constants.IntentExtras.IMAGE_PATH, output.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    private File getTempPhotoFile() {
        return new File(getCacheDir(), TEMP_PHOTO_FILE_NAME);
    }

    /**
     * Decodes the picture at a reduced size, turns it upright by its EXIF orientation and cuts the
     * centred square, scaled down to MAX_SIZE at most. Returns null if the data is not an image.
     */
    private Bitmap cropToSquare(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(source, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Halve while the short side stays at least MAX_SIZE, e.g. 4000x3000 decodes at 1000x750
        // with inSampleSize 4.
        int shortSide = Math.min(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (shortSide / (sampleSize * 2) >= MAX_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            return null;
        }

        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - side) / 2;
        int y = (bitmap.getHeight() - side) / 2;
        Matrix matrix = new Matrix();
        if (side > MAX_SIZE) {
            float scale = (float) MAX_SIZE / side;
            matrix.postScale(scale, scale);
        }
        int degrees = getRotationDegrees(source);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, side, side, matrix, true);
        if (cropped != bitmap) {
            bitmap.recycle();
        }
        return cropped;
    }

    private Bitmap decode(Uri source, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("No stream for " + source);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * Reads the EXIF orientation. A content Uri can only be read this way from API 24, so earlier
     * systems keep gallery pictures as decoded.
     */
    private int getRotationDegrees(Uri source) {
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        InputStream in = null;
        try {
            if ("file".equals(source.getScheme())) {
                orientation = new ExifInterface(source.getPath())
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                in = getContentResolver().openInputStream(source);
                if (in != null) {
                    orientation = new ExifInterface(in)
                            .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "No EXIF orientation for " + source, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private boolean saveJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "Could not save " + file, e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "Could not close " + file, e);
                }
            }
        }
    }

    private void finishWithError(String message) {
        Intent result = new Intent();
        result.putExtra(ERROR_MSG, message);
        setResult(RESULT_FIRST_USER, result);
        finish();
    }
}
