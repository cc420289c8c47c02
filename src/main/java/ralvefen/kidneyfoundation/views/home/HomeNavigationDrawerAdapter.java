/*
 * Supplies the navigation drawer's rows from a list of NavigationItem, each row an icon and a
 * label. Rows at positions 2 to 4 and 6 to 9 use a separate layout from the rest. The row at the
 * selected index is highlighted with the title colour, a hover icon from a fixed per-position
 * table and a visible marker view; setSelectedIndex moves that highlight and redraws the list.
 */
package ralvefen.kidneyfoundation.views.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ralvefen.kidneyfoundation.R;

public class HomeNavigationDrawerAdapter extends BaseAdapter {
    Context oContext;
    List<NavigationItem> list;
    private int selectedIndex;
    public static Boolean isCheckLanguage = false;
    /**
     * One hover icon per drawer position, 17 entries for positions 0 to 16; getView indexes it
     * with selectedIndex, so a selected row's index must stay below 17.
     */
    int menuImageHoverArray[] = new int[]{
            R.drawable.ic_menu_home_arrow_hover,
            R.drawable.ic_consult_menu_hover,
            R.drawable.ic_bowl_rice_menu_hover,
            R.drawable.ic_menu_racion_hover,
            R.drawable.ic_menu_comparator_hover,
            R.drawable.ic_menu_mi_control_hover,
            R.drawable.ic_menu_mi_control_hover,
            R.drawable.ic_menu_recetas_hover,
            R.drawable.ic_menu_calculate_hover,
            R.drawable.ic_menu_history_hover,
            R.drawable.ic_menu_user_data_hover,
            R.drawable.ic_menu_clinic_data_hover,
            R.drawable.ic_menu_reco_hover,
            R.drawable.ic_menu_centers_hover,
            R.drawable.ic_menu_description_hover,
            R.drawable.ic_menu_credits_hover,
            R.drawable.ic_menu_close_hover
    };

    public HomeNavigationDrawerAdapter(Context oContext, List<NavigationItem> list) {

        this.oContext = oContext;
        this.list = list;
    }

    // update position when item selected from list 
    public void setSelectedIndex(int selectedNavigationIndex) {
        // Passing -1 removes the highlight; the field starts at 0, so the first row is highlighted
        // until this is called.
        this.selectedIndex = selectedNavigationIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    // Two row layouts, so the list recycles each row only for a position of its own layout.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for positions 2 to 4 and 6 to 9, type 0 otherwise; e.g. position 5 gives 0 and 7
        // gives 1. This test must stay identical to the one in getView.
        return position > 1 && position < 5 || position > 5 && position < 10 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View rowView = convertView;
        // Uses the same ranges as getItemViewType, so a recycled convertView always has this
        // layout and a ViewHolder tag.
        if (position > 1 && position < 5 || position > 5 && position < 10) {
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.row_below_buscar, parent, false);
                holder.textView_title = (TextView) rowView.findViewById(R.id.lblListItem);
                holder.imageview_title = (ImageView) rowView.findViewById(R.id.imageview_title);
                holder.selectedView = rowView.findViewById(R.id.selected_row);

                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
        } else {
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.row_home_navigation_drawer, parent, false);
                holder.textView_title = (TextView) rowView.findViewById(R.id.lblListItem);
                holder.imageview_title = (ImageView) rowView.findViewById(R.id.imageview_title);
                holder.selectedView = rowView.findViewById(R.id.selected_row);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
        }

        NavigationItem item = list.get(position);
        // Sets the normal icon first; the selected branch below then overrides it with the hover
        // icon.
        holder.imageview_title.setBackgroundResource(item.getDrawable());
        holder.textView_title.setText(item.getText());
        if (selectedIndex != -1 && position == selectedIndex) {
            holder.textView_title.setTextColor(oContext.getResources().getColor(
                    R.color.title_nav_color));
            holder.imageview_title.setBackgroundResource(menuImageHoverArray[selectedIndex]);
            holder.selectedView.setVisibility(View.VISIBLE);

        } else {
            // Colour and marker are reset here because a recycled row may still carry a previous
            // highlight.
            holder.textView_title.setTextColor(oContext.getResources().getColor(
                    R.color.colorMenuText));
            holder.selectedView.setVisibility(View.INVISIBLE);

        }
        // Positions 1, 5 and 16 are bold; others are reset to normal for the same recycling
        // reason.
        if (position == 1 || position == 5 || position == 16) {
            holder.textView_title.setTypeface(null, Typeface.BOLD);
        } else {
            holder.textView_title.setTypeface(null, Typeface.NORMAL);
        }
        return rowView;

    }

    /**
     * Cached in each row's tag so the child lookups run once per inflated row rather than on every
     * bind.
     */
    static class ViewHolder {
        TextView textView_title;
        ImageView imageview_title;
        View selectedView;
    }
}
