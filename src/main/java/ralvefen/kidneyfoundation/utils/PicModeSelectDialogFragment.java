package ralvefen.kidneyfoundation.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Offers two choices, take a photo or pick from the gallery, and reports the chosen label.
 */
public class PicModeSelectDialogFragment  extends DialogFragment {
    private IPicModeSelectListener iPicModeSelectListener;
    private String picMode[] = null;
    public PicModeSelectDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Labels are rebuilt each time the dialog is created, so they follow the system language
        // at that moment.
        if(CheckSystemLanguage.isSystemLanguageEnglish()){
            picMode = new String[]{"Take a photo","Choose from gallery"};
        } else {
            picMode = new String[]{"Hacer foto","Eligir de la galería"};
        }
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity());
        builder.setItems(picMode, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            if(iPicModeSelectListener != null){
                // The listener gets the label text itself, so code that compares it must accept
                // both the English and the Spanish strings.
                iPicModeSelectListener.onPicModeSelected(picMode[which]);
            }
            }
        });

        return builder.create();
    }

    /**
     * Set click listener on input picture mode
     * @param iPicModeSelectListener click listener on input picture mode
     */
    public void setiPicModeSelectListener(IPicModeSelectListener iPicModeSelectListener) {
        this.iPicModeSelectListener = iPicModeSelectListener;
    }

    /**
     * Provides the callback to when the picture mode selection item is clicked
     */
    public interface IPicModeSelectListener {
        /**
         * Provides the callback to when the picture mode selection item is clicked
         * @param picMode picture mode selected string
         */
        void onPicModeSelected(String picMode);
    }
}
