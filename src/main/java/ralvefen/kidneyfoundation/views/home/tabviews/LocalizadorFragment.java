/*
 * Lists the dialysis centres saved by the last sync. onCreateView sets the host activity's toolbar
 * title, hides the shared logo, then fills a ListView through PlaceAdapter from getPlaces.
 * getPlaces turns a missing list or any read failure into an empty list, so the empty-view text
 * appears instead of a crash. PlaceAdapter reuses row views and resets each optional line's
 * visibility on every bind.
 */
package ralvefen.kidneyfoundation.views.home.tabviews;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.models.PlaceL;
import ralvefen.kidneyfoundation.utils.Constants;
import ralvefen.kidneyfoundation.utils.InternalStorage;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

/**
 * Dialysis centres tab: lists the centres the sync stored under "placeList" in InternalStorage.
 */
public class LocalizadorFragment extends Fragment {

    ListView listView;
    TextView textViewEmpty;

    public LocalizadorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar and logo belong to the hosting activity, not to this fragment's view;
        // imageViewLogo is a static view shared across screens.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Centros_de_diálisis);
        HomeActivity.imageViewLogo.setVisibility(View.GONE);

        View view = inflater.inflate(R.layout.fragment_localizador, container, false);
        listView = (ListView) view.findViewById(R.id.listView_centers);
        textViewEmpty = (TextView) view.findViewById(R.id.textView_empty);
        // Once an empty view is set, the ListView shows textViewEmpty instead of rows whenever the
        // adapter holds no items.
        listView.setEmptyView(textViewEmpty);
        // The list is read only when the view is created, so a later sync shows up only after the
        // view is created again.
        listView.setAdapter(new PlaceAdapter(getActivity(), getPlaces(getActivity())));
        return view;
    }

    /**
     * The centres stored by the last sync; empty when nothing has been stored yet.
     */
    @SuppressWarnings("unchecked")
    private List<PlaceL> getPlaces(Context context) {
        try {
            // At run time the cast checks only that the object is a List; the element type is not
            // checked here.
            List<PlaceL> places = (List<PlaceL>) InternalStorage.readObject(context, Constants.KEY_PLACE);
            if (places != null) {
                return places;
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or unreadable data, is logged and falls through
            // to the empty list.
            e.printStackTrace();
        }
        // A new mutable list means the adapter never gets null and the empty view takes over.
        return new ArrayList<>();
    }

    /**
     * One row per centre: name, description, phone and position.
     */
    private static class PlaceAdapter extends ArrayAdapter<PlaceL> {

        PlaceAdapter(Context context, List<PlaceL> places) {
            // getView inflates this same layout itself and never calls super.getView.
            super(context, R.layout.row_localizador, places);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row still carries the previous centre's texts and visibilities, which the
            // code below overwrites.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_localizador, parent, false);
            }
            // The item is dereferenced without a check, so a null entry in the stored list would
            // throw here.
            PlaceL place = getItem(position);
            TextView name = (TextView) convertView.findViewById(R.id.textView_name);
            TextView description = (TextView) convertView.findViewById(R.id.textView_description);
            TextView phone = (TextView) convertView.findViewById(R.id.textView_phone);
            TextView coordinates = (TextView) convertView.findViewById(R.id.textView_coordinates);

            name.setText(place.getName());
            description.setText(place.getDescription());
            // Missing values hide their line, set both ways since rows are reused.
            if (place.getPhoneNumber() != null && !place.getPhoneNumber().isEmpty()) {
                phone.setText(getContext().getString(R.string.localizador_phone, place.getPhoneNumber()));
                phone.setVisibility(View.VISIBLE);
            } else {
                phone.setVisibility(View.GONE);
            }
            // Both coordinates must be present; if only one is set, the whole line is hidden.
            if (place.getLatitude() != null && place.getLongitude() != null) {
                coordinates.setText(getContext().getString(R.string.localizador_coordinates, place.getLatitude(), place.getLongitude()));
                coordinates.setVisibility(View.VISIBLE);
            } else {
                coordinates.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
