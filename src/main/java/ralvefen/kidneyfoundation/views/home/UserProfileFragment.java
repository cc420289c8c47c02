/*
 * Edits the signed-in user's profile. onCreateView builds the form, fills it from the local User
 * row for the id held in Preferences, and on Android 6 and later asks for external storage
 * permission. Tapping the picture frame opens a mode dialog, and the chosen mode launches
 * ImageCropActivity; the image path it returns is shown in the round image view and stored in
 * imageBase64String. That field holds either a file name in the public Pictures directory or a
 * Base64 JPEG. Saving re-reads the stored row, copies the form values onto it and writes it back,
 * keeping the old picture when no new one was chosen.
 */
package ralvefen.kidneyfoundation.views.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.greysonparrelli.permiso.Permiso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.CustomAlertList;
import ralvefen.kidneyfoundation.utils.IAlertListSelectionCallback;
import ralvefen.kidneyfoundation.utils.PicModeSelectDialogFragment;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.utils.RoundedImageView;
import ralvefen.kidneyfoundation.utils.SetDatePicker;
import ralvefen.kidneyfoundation.views.home.tabviews.ImageCropActivity;

/**
 * The fragment is its own click, list-selection and picture-mode listener, so the dialogs it opens
 * call back into onClick, onListItemClick and onPicModeSelected.
 */
public class UserProfileFragment extends Fragment implements View.OnClickListener, IAlertListSelectionCallback, PicModeSelectDialogFragment.IPicModeSelectListener{
    EditText editext_email, editext_firstName,editext_lastName, editext_postal_code, editext_city, editext_country,editext_birth_date;
    TextView tv_sex;
    WebView webview;
    /**
     * Trimmed form values captured by validation and read by saveUserProfile; they stay null until
     * validation has run at least once.
     */
    String fName, lName, email, country, postalCode, city, birth_date;
    /**
     * Shared by showSexList and onListItemClick: the clicked position indexes this adapter, so
     * position 0 is the male label and 1 is the female label.
     */
    ArrayAdapter<String> arrayAdapter;
    User user;
    /**
     * Request code for the gallery chooser started by selectImage.
     */
    int SELECT_FILE = 101;
    /**
     * Request code for the camera capture started by dispatchTakePictureIntent.
     */
    int REQUEST_TAKE_PHOTO = 102;
    RoundedImageView roundedImageView;
    FrameLayout frameLayoutPicture;
    /**
     * Holds either a picture file name or a Base64 JPEG, and starts as "" until a picture is
     * chosen; saveUserProfile treats "" as no new picture.
     */
    String imageBase64String = "";

    String mCurrentPhotoPath;
    private Uri mCurrentPhotoUri = null;
    /**
     * Bare name (no directory) of the last file made by createImageFile; it stays "" until that
     * method runs.
     */
    String imageName = "";
    private static final int CROP_FROM_CAMERA = 103;
    private android.net.Uri croppedImageUri;
    private static final String FILE_URI = "fileUri";

    public static final String TAG = "ImageViewActivity";
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Request code for ImageCropActivity, the only code onActivityResult reacts to.
     */
    public static final int REQUEST_CODE_UPDATE_PIC = 0x1;

    private android.net.Uri imagePickedUri;
    private String imageType = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar belongs to the host activity, so the host layout must contain
        // toolbar_actionbar.
        Toolbar toolbar=(Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Editar_detos_de_usuario);
        // Hides the home screen's shared logo while this form is shown.
        HomeActivity.imageViewLogo.setVisibility(View.GONE);
        View v=inflater.inflate(R.layout.fragment_user_profile, null);
        user = new User(getActivity());
        // inIt must run before updateViewByDB, because the latter writes into the views that inIt
        // looks up.
        inIt(v);
        updateViewByDB();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission helper needs the current activity set before a request is made.
            Permiso.getInstance().setActivity(getActivity());
            askPermissions();
        }
        return v;
    }

    /**
     * Loads the current user's row and copies it into the form, replacing the user field with the
     * stored object so later reads see its values.
     */
    private void updateViewByDB() {
        user.open();
        // The result replaces the field when a row is found; otherwise the form stays empty.
        User stored = user.getUserInfoById(Preferences.getUserId(getActivity()));
        user.close();
        if (stored != null) {
            user = stored;
            editext_firstName.setText(user.getfName());
            editext_lastName.setText(user.getlName());
            editext_email.setText(user.getEmail());
            editext_country.setText(user.getCountry());
            editext_postal_code.setText(user.getPostalCode());
            editext_city.setText(user.getCity());
            editext_birth_date.setText(user.getBirth_date());

            // Shows the stored sex in the device language: for example, a stored "Mujer" appears
            // as "Woman" on an English device. Any value outside the four known words is shown as
            // stored.
            String sex = user.getSex();
            if (user.getSex().equals("Mujer") && CheckSystemLanguage.isSystemLanguageEnglish()){
                sex = "Woman";
            } else if (user.getSex().equals("Hombre") && CheckSystemLanguage.isSystemLanguageEnglish()){
                sex = "Man";
            } else if (user.getSex().equals("Man") && !CheckSystemLanguage.isSystemLanguageEnglish()){
                sex = "Hombre";
            } else if (user.getSex().equals("Woman") && !CheckSystemLanguage.isSystemLanguageEnglish()){
                sex = "Mujer";
            }
            tv_sex.setText(sex);

            // The stored value is first tried as a file name in Pictures. Only if no such file can
            // be read is it decoded as Base64, so a value like "7_userimage123.jpg" loads from
            // disk and a long Base64 text falls through to the decoder.
            if (user.getImageBase64String() != null && !user.getImageBase64String().equals("")) {
                if (getBitmapFromFile(user.getImageBase64String()) == null) {
                    roundedImageView.setImageBitmap(getBitmapFromBase64String(user.getImageBase64String()));
                } else {
                    roundedImageView.setImageBitmap(getBitmapFromFile(user.getImageBase64String()));
                }
            }
        }
    }

    // Initialize elements
    private void inIt(View view) {
        editext_firstName = (EditText) view.findViewById(R.id.editext_firstName);
        editext_lastName= (EditText) view.findViewById(R.id.editext_lastName);
        editext_email= (EditText) view.findViewById(R.id.editext_email);
        editext_country= (EditText) view.findViewById(R.id.editext_country);
        editext_postal_code= (EditText) view.findViewById(R.id.editext_postal_code);
        editext_city = (EditText) view.findViewById(R.id.editext_city);
        webview = view.findViewById(R.id.webview_reg);
        // JavaScript is enabled for the bundled page; the English asset is loaded when the system
        // language is English, otherwise the Spanish one.
        webview.getSettings().setJavaScriptEnabled(true);
        if(CheckSystemLanguage.isSystemLanguageEnglish()) {
            webview.loadUrl("file:///android_asset/datosclinicen.html");
        } else {
            webview.loadUrl("file:///android_asset/datosclinic.html");
        }
        editext_birth_date= (EditText) view.findViewById(R.id.editext_birth_date);
        // The birth date field cannot take focus, so no keyboard opens; it stays clickable, and
        // the date picker built at the end of inIt is handed this field.
        editext_birth_date.setFocusable(false);
        editext_birth_date.setClickable(true);
        roundedImageView = view.findViewById(R.id.roundedImageView_picture);
        frameLayoutPicture = (FrameLayout) view.findViewById(R.id.frameLayout_picture);
        frameLayoutPicture.setOnClickListener(this);

        Button btn_register=(Button) view.findViewById(R.id.btn_register);
        // The shared button is relabelled as the save action for this screen.
        btn_register.setText(getString(R.string.Guardar));
        btn_register.setOnClickListener(this);
        RelativeLayout layout_sex = (RelativeLayout) view.findViewById(R.id.layout_sex);
        layout_sex.setOnClickListener(this);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        tv_sex.setTextColor(Color.BLACK);

        new SetDatePicker(editext_birth_date, getActivity());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the three view ids that inIt registers with this listener; any other view
        // is ignored.
        switch (v.getId()) {
            case R.id.frameLayout_picture:
                showAddProfilePicDialog();
                break;

            case R.id.btn_register:
                validation();
                break;

            case R.id.layout_sex:
                showSexList();
                break;

            default:
                break;
        }
    }

    private void showAddProfilePicDialog() {
        PicModeSelectDialogFragment dialogFragment = new PicModeSelectDialogFragment();
        dialogFragment.setiPicModeSelectListener(this);
        dialogFragment.show(getActivity().getFragmentManager(), "picModeSelector");
    }

    private void showSexList() {
        CustomAlertList customAlertList = new CustomAlertList();
        // A new adapter is built for each dialog, with male added before female, which fixes the
        // positions onListItemClick receives.
        arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item);
        arrayAdapter.add(getString(R.string.male));
        arrayAdapter.add(getString(R.string.female));
        customAlertList.showDialog(this, getActivity(), getString(R.string.Sexo), arrayAdapter, "");
    }

    @Override
    public void onListItemClick(int position, String alertType) {
        tv_sex.setTextColor(Color.BLACK);
        // The chosen label is later saved verbatim by saveUserProfile as the user's sex.
        tv_sex.setText(arrayAdapter.getItem(position));
    }

    /**
     * Only the birth date and the sex are required; the other fields may be saved empty. The birth
     * date is checked first, so with both missing only its field error appears.
     */
    private void validation() {
        fName = editext_firstName.getText().toString().trim();
        lName = editext_lastName.getText().toString().trim();
        email = editext_email.getText().toString().trim();
        country = editext_country.getText().toString().trim();
        postalCode = editext_postal_code.getText().toString().trim();
        city = editext_city.getText().toString().trim();
        birth_date = editext_birth_date.getText().toString().trim();
        String sex = tv_sex.getText().toString().trim();
        Log.d("Gender: ", sex);

        if (birth_date.equals("")){
            editext_birth_date.setError(getString(R.string.It_is_required));
        } else if (sex.equals("Sexo")){
            Toast.makeText(getActivity(), R.string.sexoisrequired, Toast.LENGTH_SHORT).show();
        } else {
            saveUserProfile();
        }
    }



    /**
     * Re-reads the stored row rather than trusting the in-memory user, overwrites its editable
     * fields from the values captured by validation, and writes the row back. When no stored row
     * exists, flag stays false and the error toast is shown.
     */
    public void saveUserProfile() {
        user.open();
        User stored = user.getUserInfoById(Preferences.getUserId(getActivity()));
        user.close();
        boolean flag = false;

        if (stored != null) {
            user = stored;
            user.setPkUserIdLocal(Preferences.getUserId(getActivity()));
            user.setfName(fName);
            user.setlName(lName);
            user.setEmail(email);
            user.setCountry(country);
            user.setPostalCode(postalCode);
            user.setCity(city);
            user.setBirth_date(birth_date);

            user.setSex(tv_sex.getText().toString());

            // When no picture was chosen this session the field is still "", so the previously
            // stored picture is carried over; a newly chosen file name or Base64 string replaces
            // it.
            if (imageBase64String != null && imageBase64String.equals("")){
                imageBase64String = user.getImageBase64String();
            }
            user.setImageBase64String(imageBase64String);

            user.open();
            flag = user.update(user);
            user.close();
        }

        if (flag) {
            Toast.makeText(getActivity(), R.string.RecordUpdate, Toast.LENGTH_SHORT).show();
            // The fragment is popped before HomeActivity is started afresh, so the home screen is
            // rebuilt with the updated data.
            getActivity().getSupportFragmentManager().popBackStack();
            startActivity(new Intent(getActivity(), HomeActivity.class));
        } else {
            Toast.makeText(getActivity(), R.string.RecordUpdateError, Toast.LENGTH_SHORT).show();
        }
    }
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void selectImage() {
        // The clicked entry is matched back by its label text, so the three labels must stay
        // distinct.
        final CharSequence[] items = {getString(R.string.takeaphoto), getString(R.string.choosefromlibrary), getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
        builder.setTitle(getString(R.string.addprofilepicture));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.takeaphoto))) {
                    dispatchTakePictureIntent();
                } else if (items[item].equals(getString(R.string.choosefromlibrary))) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent,
                            getString(R.string.selectfile)), SELECT_FILE);
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String errorMsg = null;
        String filePath = "";
        if (requestCode == REQUEST_CODE_UPDATE_PIC) {
            if(resultCode == getActivity().RESULT_OK) {
                // On success the crop activity returns the absolute path of the image file under
                // "image-path".
                filePath = data.getStringExtra("image-path");
                showCroppedImage(filePath);
            } else if (resultCode != getActivity().RESULT_CANCELED) {
                // For results other than OK or cancel, the crop activity's "error_msg" extra is
                // shown as a long toast; a cancel shows nothing.
                errorMsg = data.getStringExtra("error_msg");
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }
    private void showCroppedImage(String filePath) {
        // A null path does nothing, so the previous picture and imageBase64String stay as they
        // were.
        if (filePath != null) {
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath);
            roundedImageView.setImageBitmap(myBitmap);
            // The file name is stored when getBitmapFromFile can read that file from Pictures;
            // otherwise the shown bitmap is stored as Base64 instead.
            imageBase64String = imageName;
            if (getBitmapFromFile(imageBase64String) == null) {
                imageBase64String = getBase64StringFromBitmap(myBitmap);
            }
        }
    }

    /**
     * Loads the picked image, re-encodes it as JPEG at quality 90 and decodes it again before
     * showing it. Running out of memory shows a toast; read errors are only logged.
     */
    private void getBitmapAndSetInImageView(Uri selectedImage) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), selectedImage);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
            byte[] bitmapdata = byteArrayOutputStream.toByteArray();
            Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(bitmapdata));
            if (decoded != null) {
                // Tagged "camera", so setProfilePic looks at the EXIF data of the last file made
                // by createImageFile.
                setProfilePic(decoded, "camera");
            }
        } catch (OutOfMemoryError e) {
            Toast.makeText(getActivity(), "Out of memory, Image capture failed", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void setProfilePic(Bitmap imageBitmap, String from) {

        // EXIF data is read only for camera pictures when a capture file URI exists.
        if (mCurrentPhotoUri != null && from.equals("camera")) {
            BitmapFactory.Options options=new BitmapFactory.Options();
            // Turning off scaling decodes the file at its own pixel size rather than scaling it
            // for screen density.
            options.inScaled = false;
            Bitmap photoBitmap = BitmapFactory.decodeFile(mCurrentPhotoUri.getPath(), options);
            int orientation = 0;
            try {
                // A missing tag yields ORIENTATION_UNDEFINED; an IOException leaves orientation at
                // 0. Neither matches a case below.
                orientation = new ExifInterface(mCurrentPhotoUri.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } catch (IOException e) {
                e.printStackTrace();
            }
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    Log.v("Orientation 90: ", "" + orientation);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    Log.v("Orientation 180: ", "" + orientation);
                    rotateImage(photoBitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    Log.v("Orientation 270: ", "" + orientation);
                    rotateImage(photoBitmap, 270);
                    break;
            }
        }

        // The bitmap passed in is what is displayed and stored, using the same name-or-Base64 rule
        // as showCroppedImage.
        roundedImageView.setImageBitmap(imageBitmap);
        imageBase64String = imageName;
        if (getBitmapFromFile(imageBase64String) == null) {
            imageBase64String = getBase64StringFromBitmap(imageBitmap);
        }
    }

    /**
     * Returns a new bitmap rotated about its origin, with filtering on; for example a 400x300
     * bitmap rotated by 270 comes out 300x400. Running out of memory shows a toast and returns
     * null.
     */
    public Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap output = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            output = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Toast.makeText(getActivity(), "Out of memory, Image capture failed", Toast.LENGTH_SHORT).show();
        }
        return output;
    }

    public String getBase64StringFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 90 is lossy, so decoding the result does not give back exactly the same pixels.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        byte[] byteArray = stream.toByteArray();
        // Base64.DEFAULT adds line breaks, which the decoder in getBitmapFromBase64String accepts
        // with the same flag. Every 3 bytes become 4 characters, so a 30,000-byte JPEG becomes about
        // 40,000 characters.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    public Bitmap getBitmapFromBase64String(String string) {
        // An invalid Base64 string, such as the name of a picture file that is gone, gives null,
        // as do bytes that are not an image.
        byte[] decodedBytes;
        try {
            decodedBytes = Base64.decode(string, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE through the permission helper; the helper calls
     * onRationaleRequested when an explanation is due.
     */
    private void askPermissions() {
        Permiso.IOnPermissionResult callback = new Permiso.IOnPermissionResult() {

            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                resultSet.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                // Shows the camera rationale under the app name and passes the helper's callback
                // on, so the request can go on after the user answers.
                Permiso.getInstance().showRationaleInDialog(
                        getString(R.string.app_name),
                        getString(R.string.permission_camera_rationale),
                        null,
                        callback);
            }
        };
        Permiso.getInstance().requestPermissions(callback,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to the helper, which matches it to the pending request and
        // calls back.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Re-points the helper at the current host activity each time the fragment resumes.
            Permiso.getInstance().setActivity(getActivity());
        }
    }

    /**
     * Builds a square crop request for the given image that writes into that same URI, remembers
     * the URI in croppedImageUri, and expects the result under CROP_FROM_CAMERA.
     */
    private void cropImage(Uri croppedImageUri, boolean isCamera) {
        Log.v("code is crop","");
        // Use existing crop activity.
        Intent camIntent = new Intent("com.android.camera.action.CROP");
        Log.v("code is crop","");
        try {
            // This also replaces mCurrentPhotoUri and imageName with a new empty file.
            createImageFile();            // place where to store camera taken picture
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // crop parameters
        camIntent.setDataAndType(croppedImageUri, "image/*");
        camIntent.putExtra("crop", "true");
        // Equal aspect values ask the cropper for a square crop.
        camIntent.putExtra("aspectX", 1);
        camIntent.putExtra("aspectY", 1);
        camIntent.putExtra("output", croppedImageUri);

        if(isCamera) {
            // Camera crops ask for the bitmap to come back in the result; gallery crops rely on
            // the output URI only.
            camIntent.putExtra("return-data", true);
        } else {
            camIntent.putExtra("return-data", false);
        }

        this.croppedImageUri = croppedImageUri;
        Log.v("code is crop","");
        startActivityForResult(camIntent, CROP_FROM_CAMERA);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                // The file must exist before launching, so the camera app has a target to write
                // to.
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (photoFile != null) {
                Uri photoURI = Uri.fromFile(photoFile);
                // The camera writes the full-size photo to this file URI instead of returning a
                // thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * Creates an empty JPEG file in the public Pictures directory and records its path, URI and
     * bare name in fields used by setProfilePic, showCroppedImage and saveUserProfile.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        String imageFileName = Preferences.getUserId(getActivity()) + "_userimage";
        // createTempFile inserts generated digits between prefix and suffix, so for user id 7 the
        // name looks like "7_userimage" + digits + ".jpg" and repeated captures do not collide.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        mCurrentPhotoUri = Uri.fromFile(image);
        imageName = image.getName();
        Log.d("Image name saving: ", imageFileName);
        return image;
    }

    /**
     * Resolves fileName inside the public Pictures directory and returns null when no such file
     * exists or it cannot be read; callers use that null to decide the stored value is Base64
     * rather than a file name.
     */
    public Bitmap getBitmapFromFile(String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, fileName);
        Log.d("File path: ", file.getAbsolutePath());

        if (file.exists()) {
            Log.d("File name: ", dir + "/" + fileName + " exists");
            try {
                return MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.fromFile(file));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPicModeSelected(String mode) {
        String action = "";
        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
            // The dialog label is compared in the device language, ignoring case; any label other
            // than the camera one, in either language, selects the gallery.
            if (mode.equalsIgnoreCase("Take a photo")) {
                action = "action-camera";
            } else {
                action = "action-gallery";
            }
        } else {
            if (mode.equalsIgnoreCase("Hacer foto")) {
                action = "action-camera";
            } else {
                action = "action-gallery";
            }
        }

        actionProfilePic(action);
    }

    /**
     * Hands the action to ImageCropActivity; its result comes back to onActivityResult under
     * REQUEST_CODE_UPDATE_PIC.
     */
    private void actionProfilePic(String action) {
        Intent imageCropIntent = new Intent(getActivity(), ImageCropActivity.class);
        imageCropIntent.putExtra("ACTION", action);
        startActivityForResult(imageCropIntent, REQUEST_CODE_UPDATE_PIC);
    }
}
