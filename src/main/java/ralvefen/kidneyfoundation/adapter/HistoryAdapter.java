/*
 * Lists history entries in an expandable list, with group headers drawn from `_listDataHeader` and
 * each header's children taken from `_listDataChild` and shown by their date string. Tapping a
 * child's PDF icon runs `AsyncTaskGeneratePdf`, which shows the shared `progressDialog` in
 * `onPreExecute` and calls `GeneratePdf.generatePdf` off the main thread with the row's date
 * column and date string. The dialog is dismissed by `generatePdfCallback` or by `onPostExecute`,
 * whichever comes first. On failure the callback also posts a toast to the main thread.
 */
package ralvefen.kidneyfoundation.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.models.HistoryModelChild;
import ralvefen.kidneyfoundation.utils.GeneratePdf;
import ralvefen.kidneyfoundation.utils.GeneratePdfCallback;

public class HistoryAdapter extends BaseExpandableListAdapter {
    private static final String LOG_TAG = "HistoryAdapter";
    ExpandableListView expandableListView;
    Context context;
    ArrayList<String> _listDataHeader = new ArrayList<>();
    /**
     * Every header in `_listDataHeader` needs a list under the same key here, because the child
     * lookups below call `size()` and `get()` on it directly.
     */
    private HashMap<String, List<HistoryModelChild>> _listDataChild;

    public HistoryAdapter(Context context, ArrayList<String> listDataHeader, HashMap<String, List<HistoryModelChild>> listChildData) {
        this.context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child's date string rather than the model, which `getChildView` casts back
        // to `String`.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosition).getDateString();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The ids are plain positions, so they are not stable across data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        expandableListView = (ExpandableListView)parent;
        String headerTitle = (String) getGroup(groupPosition);
        MyViewHolder myViewHolder;
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.row_group_por100gr, null);
            // This group layout is shared with another list, and the count label is hidden here.
            TextView tvCount = (TextView) view.findViewById(R.id.lblCount);
            tvCount.setVisibility(View.GONE);
            myViewHolder = new MyViewHolder();
            myViewHolder.imageViewGroupIndicator = (ImageView) view.findViewById(R.id.imageView_indicator);
            myViewHolder.textViewListHeader = (TextView) view.findViewById(R.id.lblListHeader);
            myViewHolder.textViewListHeader.setTypeface(null, Typeface.BOLD);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        myViewHolder.textViewListHeader.setText(headerTitle);

        //updateImage
        if (isExpanded) {
            myViewHolder.textViewListHeader.setTextColor(ContextCompat.getColor(context, R.color.PorRacionListChildColor));
            myViewHolder.imageViewGroupIndicator.setImageResource(R.drawable.btn_close_blue);
        } else {
            myViewHolder.textViewListHeader.setTextColor(ContextCompat.getColor(context, R.color.PorRacionListGroupColor));
            myViewHolder.imageViewGroupIndicator.setImageResource(R.drawable.btn_open_green);
        }

        return view;
    }

    /**
     * Both paths check `isShowing()` before dismissing, since `onPostExecute` may already have
     * closed the dialog.
     */
    GeneratePdfCallback generatePdfCallback = new GeneratePdfCallback() {
        @Override
        public void onSuccess() {
            if (progressDialog != null && progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }

        @Override
        public void onFailure() {
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // GeneratePdf calls this on the task's background thread, so the toast is shown on
                // the main one.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.failedtocreatepdf), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    };

    /**
     * Created by each task's `onPreExecute`, so a new PDF request replaces the reference held by
     * earlier ones.
     */
    ProgressDialog progressDialog;

    /**
     * The returned result is always the empty `resp`, and the outcome is reported only through the
     * callback.
     */
    private class AsyncTaskGeneratePdf extends AsyncTask<Void, String, String> {
        ProgressDialog pd;
        private String resp = "";
        Context context;
        int pos;
        String dateColumn;
        String dateString;
        GeneratePdfCallback generatePdfCallback;
        public AsyncTaskGeneratePdf(Context context, int position, String dateColumn, String dateString, GeneratePdfCallback generatePdfCallback) {
            this.context = context;
            this.pos = position;
            this.dateColumn = dateColumn;
            this.dateString = dateString;
            this.generatePdfCallback = generatePdfCallback;
        }

        @Override
        protected String doInBackground(Void... params) {
            // `onProgressUpdate` is empty, so this message is never shown; the dialog opened in
            // `onPreExecute` is the only progress shown.
            publishProgress("Loading..."); // Calls onProgressUpdate()

            GeneratePdf.generatePdf(context, pos, dateColumn, dateString, generatePdfCallback);

            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread once `generatePdf` returns, and closes the dialog if the
            // callback has not already done so.
            if (progressDialog != null) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable, so the user waits until a callback or `onPostExecute` dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.creatingpdf));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

    }
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        MyViewHolder myViewHolder;
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = infalInflater.inflate(R.layout.expandable_list_child_history, null);
            myViewHolder = new MyViewHolder();
            myViewHolder.textViewChild = (TextView) view.findViewById(R.id.lblListItem);
            myViewHolder.imageViewPdf = (ImageView) view.findViewById(R.id.imageView_pdf);
            myViewHolder.imageViewPdf.setTag(groupPosition);
            view.setTag(myViewHolder);
        } else {
            myViewHolder = (MyViewHolder) view.getTag();
        }
        myViewHolder.textViewChild.setText(childText);
        // A new listener is set on every bind, so a recycled row uses the group and child
        // positions it is now showing.
        myViewHolder.imageViewPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date column and date string come from the captured group and child
                // positions, while `pos` comes from the icon's tag.
                int pos = (int) view.getTag();
                new AsyncTaskGeneratePdf(context,pos,_listDataChild.get(_listDataHeader.get(groupPosition))
                        .get(childPosition).getDateColumn(),
                        _listDataChild.get(_listDataHeader.get(groupPosition))
                                .get(childPosition).getDateString(),generatePdfCallback).execute();
            }
        });

        // Even children get the highlight colour and odd ones are transparent.
        if (childPosition % 2 == 0)
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.rowHighlightColor));
        else
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so a tap on a child row does nothing except through the PDF
        // icon's listener.
        return false;
    }

    /**
     * One holder class serves both layouts: group rows fill the header and indicator fields, and
     * child rows fill the text and PDF fields.
     */
    class MyViewHolder {
        TextView textViewListHeader, textViewChild;
        ImageView imageViewGroupIndicator, imageViewPdf;
    }
}
