/*
 * Shows a list dialog built from an ArrayAdapter and reports the tapped row to a callback. The
 * category given to showDialog is echoed back with the row index.
 */
package ralvefen.kidneyfoundation.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

public class CustomAlertList {

    IAlertListSelectionCallback callback;
    String category;

	/**
	 * The callback receives the row index, not the item text. The caller must map the index back
	 * through its own adapter. Passing the category back lets one callback serve several lists.
	 */
	public void showDialog(final IAlertListSelectionCallback callback,
                           Context context, String title,
                           final ArrayAdapter<String> arrayAdapter, final String category) {

        this.callback = callback;
        this.category = category;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strName = arrayAdapter.getItem(which);
				callback.onListItemClick(which,category);

			}
		});
        builder.show();
    }
}
