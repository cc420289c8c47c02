/*
 * Lists the stored diet history for one year in an expandable list grouped by month, with previous
 * and next arrows that step the year. init reads the current year, queries Diet for it and hands
 * the result to prepareListData. That method fills the header list and the month-to-children map
 * that each new HistoryAdapter is built from. The arrows go through onClick to the previous and
 * next handlers, which parse the year shown in textViewCurrentYear, shift it by one year, write it
 * back and call fetchDataForDate to reload. The year label is the only record of which year is
 * displayed.
 */
package ralvefen.kidneyfoundation.views.home.tabviews;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.adapter.HistoryAdapter;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.models.HistoryModel;
import ralvefen.kidneyfoundation.models.HistoryModelChild;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

public class HistoricalFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    ExpandableListView expandableListView;
    TextView textViewCurrentYear;
    ImageView imageViewNext,imageViewPrevious;
    /**
     * Rows from the most recent Diet query. Each year change replaces it with a new result.
     */
    ArrayList<HistoryModel> listHistory = new ArrayList<>();

    private OnFragmentInteractionListener mListener;

    public HistoricalFragment() {
    }

    public static HistoricalFragment newInstance(String param1, String param2) {
        HistoricalFragment fragment = new HistoricalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Toolbar toolbar=(Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Historial);
        HomeActivity.imageViewLogo.setVisibility(View.GONE);

        View rootView = inflater.inflate(R.layout.fragment_historical, container,
                false);
        init(rootView);
        return rootView;
    }

    /**
     * Month labels in query order, and each month's child rows keyed by that label.
     * prepareListData rebuilds both from scratch before every new adapter.
     */
    private  HashMap<String, List<HistoryModelChild>> listDataChild;
    private ArrayList<String> listDataHeader;
    private void init(View rootView){
        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        textViewCurrentYear = (TextView) rootView.findViewById(R.id.textView_date);
        imageViewPrevious = (ImageView) rootView.findViewById(R.id.imageView_previous_date);
        imageViewNext = (ImageView) rootView.findViewById(R.id.imageView_next_date);
        imageViewPrevious.setOnClickListener(this);
        imageViewNext.setOnClickListener(this);

        // The current year as four digits seeds both the label and the first query.
        String currentYear = DateOprations.getCurrentDate("yyyy");
        textViewCurrentYear.setText(currentYear);
        Diet diet = new Diet(getActivity());
        // The Diet store is opened just around the query and closed right after. fetchDataForDate
        // follows the same order.
        diet.open();
        listHistory = diet.getDietHistory(currentYear);
        diet.close();
        prepareListData(listHistory);
        HistoryAdapter listAdapter = new HistoryAdapter(getActivity(),  listDataHeader, listDataChild);
        expandableListView.setAdapter(listAdapter);
    }

    /**
     * The parameter shadows the header field, so this. is needed to reach the fields. A repeated
     * month adds a second header, while the map keeps only the last child list for it. Any
     * exception is printed and leaves the lists with whatever was added before it.
     */
    private  void prepareListData(List<HistoryModel> listDataHeader) {
        this.listDataHeader = new ArrayList<>();
        this.listDataChild = new HashMap<>();
        try {
            for (HistoryModel item: listDataHeader) {
                this.listDataHeader.add(item.getMonth());
                this.listDataChild.put(item.getMonth(),item.getChildList());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }



    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the arrow handlers; any other id falls through the switch with
        // no effect.
        switch (v.getId()) {
            case R.id.imageView_previous_date:
                showControlDiaryForPreviousDate();
                break;

            case R.id.imageView_next_date:
                showControlDiaryForNextDate();
                break;
        }
    }

    /**
     * Example: label "2023" parses with yyyy to January 1 2023 and formats as 01012023.
     * getPreviousDate turns that into January 1 2022, so "2022" is shown and queried.
     */
    private void showControlDiaryForPreviousDate() {
        String previousDate ="";
        SimpleDateFormat format = new SimpleDateFormat("MMddyyyy");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy");

        try {
                previousDate= format.format(format1.parse(textViewCurrentYear.getText().toString().trim()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date =getPreviousDate(previousDate);
        textViewCurrentYear.setText(format1.format(date));
        fetchDataForDate(format1.format(date));
    }

    private  void fetchDataForDate(String yyyy){
        String currentYear = DateOprations.getCurrentDate("yyyy");
        // The next arrow is hidden only when the fetched year equals the current year, so it
        // cannot step past the present year.
        if(currentYear.trim().equals(yyyy)){
            imageViewNext.setVisibility(View.GONE);
        }else{
            imageViewNext.setVisibility(View.VISIBLE);
        }
        listHistory.clear();
        Diet diet = new Diet(getActivity());
        diet.open();
        listHistory = diet.getDietHistory(yyyy);
        diet.close();

        prepareListData(listHistory);
        // A new adapter is built from the rebuilt lists rather than the old one being updated.
        expandableListView.invalidateViews();
        HistoryAdapter adapter = new HistoryAdapter(getActivity(),  listDataHeader, listDataChild);
        expandableListView.setAdapter(adapter);
    }

    /**
     * Example: label "2023" becomes 01012023. getNextDate adds one year, giving "2024" for both
     * the label and the fetch.
     */
    private void showControlDiaryForNextDate(){
        String nextDate ="";
        Diet diet = new Diet(getActivity());

        SimpleDateFormat format = new SimpleDateFormat("MMddyyyy");
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy");

        try {
            nextDate= format.format(format1.parse(textViewCurrentYear.getText().toString().trim()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date =getNextDate(nextDate);
        textViewCurrentYear.setText(format1.format(date));
        fetchDataForDate(format1.format(date));
    }

    /**
     * Get Previous date
     *
     * @param strCurrentDate
     * @return
     */
    public Date getPreviousDate(final String strCurrentDate) {
        // Stays null when strCurrentDate does not parse as MMddyyyy.
        Date prevDate = null;
        SimpleDateFormat originalFormat = new SimpleDateFormat("MMddyyyy",
                Locale.getDefault());
        try {
            Date date = originalFormat.parse(strCurrentDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar moves back one calendar year, keeping month and day. A February 29 input
            // would become February 28.
            calendar.add(Calendar.YEAR, -1);
            date = calendar.getTime();
            // The format-then-parse round trip gives midnight of the resulting MMddyyyy date.
            prevDate = originalFormat.parse(originalFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return prevDate;
    }

    /**
     * Get next date
     *
     * @param strCurrentDate
     * @return
     */
    public Date getNextDate(final String strCurrentDate) {
        // Stays null when strCurrentDate does not parse as MMddyyyy.
        Date nextDate = null;
        SimpleDateFormat originalFormat = new SimpleDateFormat("MMddyyyy",
                Locale.getDefault());
        try {
            Date date = originalFormat.parse(strCurrentDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar moves forward one calendar year, keeping month and day where that date
            // exists.
            calendar.add(Calendar.YEAR, 1);
            date = calendar.getTime();
            nextDate = originalFormat.parse(originalFormat.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return nextDate;
    }
}
