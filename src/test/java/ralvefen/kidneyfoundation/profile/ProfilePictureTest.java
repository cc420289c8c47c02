/*
 * Checks under Robolectric how the profile screen takes a picture from the gallery. Native
 * graphics mode is set so that bitmaps are really encoded and decoded. Each test stores a user,
 * grants write storage permission and opens HomeActivity. chooseGallery drives the picture tap and
 * the chooser dialog to capture the ImageCropActivity start, and crop runs that activity against a
 * simulated gallery result. The crop's result intent is handed back to HomeActivity with
 * receiveResult, and after saving, the row is read again through User to see what was stored.
 */
package ralvefen.kidneyfoundation.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.TestSupport;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.views.home.HomeActivity;
import ralvefen.kidneyfoundation.views.home.tabviews.ImageCropActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile picture, taken from the gallery through ImageCropActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePictureTest {
    /**
     * Opened fresh in openProfile before every test, so no test sees another's screen state.
     */
    private HomeActivity activity;
    /**
     * The row saved in setup; its local id is how the tests read the user back after a save.
     */
    private User stored;

    @Before
    public void openProfile() throws Exception {
        TestSupport.syncCatalogue();
        stored = TestSupport.saveUser("Mujer", "20/05/1960", "70", "165",
                TestSupport.context().getString(R.string.Pre_dialysis), "No");
        // Granted before HomeActivity opens, so any check of this permission while the profile is
        // built already sees it granted.
        shadowOf((Application) TestSupport.context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = TestSupport.openHome(10);
    }

    /** Taps the picture, chooses the gallery and returns ImageCropActivity as the profile starts it. */
    private ShadowActivity.IntentForResult chooseGallery() {
        activity.findViewById(R.id.frameLayout_picture).performClick();
        TestSupport.idle();
        // Item 1 of the chooser is the gallery entry, as the "action-gallery" extra asserted below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.idle();
        // Robolectric records the start instead of launching it; the record keeps the intent that
        // receiveResult needs later to route the answer back.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals("action-gallery", crop.intent.getStringExtra("ACTION"));
        return crop;
    }

    /** Runs ImageCropActivity with what the gallery hands back and returns it finished. */
    private ImageCropActivity crop(Intent start, int galleryResult, Uri picked) {
        // setup() runs the activity through create and resume, which is when ImageCropActivity
        // starts its own ACTION_GET_CONTENT pick that the next line reads.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, start).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked Uri goes in as the result's data; a null Uri leaves the data empty, which is
        // how the cancel case is sent.
        shadowOf(crop).receiveResult(pick, galleryResult, new Intent().setData(picked));
        // Both success and failure end the crop activity, so its result code and intent are final
        // by the time they are read.
        assertTrue(crop.isFinishing());
        return crop;
    }

    /**
     * Writes the bytes, closing the stream even if the write throws, and returns the same file so
     * it can be passed straight on.
     */
    private static File write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void aGalleryPictureIsCroppedShownAndStored() throws Exception {
        // A 900×600 landscape image, so the crop has to take the centred 600×600 square and then
        // scale it down to 512.
        Bitmap wide = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.BLUE);
        File picture = new File(activity.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless and ignores the quality argument, so the file on disk is a real
            // decodable image for Uri.fromFile.
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ShadowActivity.IntentForResult start = chooseGallery();
        ImageCropActivity crop = crop(start.intent, Activity.RESULT_OK, Uri.fromFile(picture));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        String path = result.getStringExtra("image-path");
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(path)) {
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the crop writes JPEG even though the
        // source was PNG.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        // The centred 600 px square, scaled down to 512 px.
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(512, saved.getWidth());
        assertEquals(512, saved.getHeight());

        // Hands the crop's own result back to the profile under the original request, as the
        // system would on returning.
        shadowOf(activity).receiveResult(start.intent, Activity.RESULT_OK, result);
        TestSupport.idle();
        ImageView shown = activity.findViewById(R.id.roundedImageView_picture);
        assertEquals(512, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        // The picture only reaches the database once the profile is saved, so register is pressed
        // before reading the row.
        activity.findViewById(R.id.btn_register).performClick();
        TestSupport.idle();

        User user = new User(activity);
        user.open();
        user = user.getUserInfoById(stored.getPkUserIdLocal());
        user.close();
        // The row keeps the picture as Base64 text of the JPEG; decoding it back shows the stored
        // image is still 512×512.
        byte[] jpeg = Base64.decode(user.getImageBase64String(), Base64.DEFAULT);
        Bitmap storedPicture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(512, storedPicture.getWidth());
        assertEquals(512, storedPicture.getHeight());
    }

    @Test
    public void backingOutOrABadPictureLeavesTheProfileAsItWas() throws Exception {
        ShadowActivity.IntentForResult start = chooseGallery();
        // A cancelled pick carries no data and must come back as RESULT_CANCELED.
        ImageCropActivity backedOut = crop(start.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backedOut).getResultCode());

        // A text file that cannot be decoded as an image.
        File notAPicture = write(new File(activity.getCacheDir(), "notes.txt"), "no picture".getBytes());
        ImageCropActivity failed = crop(start.intent, Activity.RESULT_OK, Uri.fromFile(notAPicture));
        // RESULT_FIRST_USER marks a read failure, kept apart from a cancel; the profile answers it
        // with the crop_error_read toast.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(failed).getResultCode());
        shadowOf(activity).receiveResult(start.intent, shadowOf(failed).getResultCode(), shadowOf(failed).getResultIntent());
        TestSupport.idle();
        assertEquals(activity.getString(R.string.crop_error_read), ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_register).performClick();
        TestSupport.idle();
        User user = new User(activity);
        user.open();
        // After a cancel and a failed read, saving still writes an empty picture field.
        assertEquals("", user.getUserInfoById(stored.getPkUserIdLocal()).getImageBase64String());
        user.close();
    }

    /** A stored picture whose file is gone from Pictures still lets the profile open. */
    @Test
    public void aPictureFileThatIsGoneStillOpensTheProfile() {
        // The row is opened for the update and closed after it.
        stored.open();
        // A name as createImageFile gives it, with no such file in Pictures.
        stored.setImageBase64String(stored.getPkUserIdLocal() + "_userimage1234.jpg");
        // Writes a picture name that points at no file.
        stored.update(stored);
        stored.close();
        // Reloads the profile so it reads the row with the dangling picture name.
        activity.onNavigationDrawerItemSelected(0, 10);
        TestSupport.idle();
        // The first name being shown means loading went on past the missing file.
        assertEquals("Ana", ((TextView) activity.findViewById(R.id.editext_firstName)).getText().toString());
    }
}
