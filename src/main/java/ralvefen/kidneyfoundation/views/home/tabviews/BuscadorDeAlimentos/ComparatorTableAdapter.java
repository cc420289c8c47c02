/*
 * Lists the foods being compared, one row per food. Each row shows the food's name in the system
 * language and its phosphorus, potassium and sodium values from getIndicators100, each formatted
 * to one decimal and colored by GetColor.getIndicatorLimitColor. A row's remove button passes that
 * row's FoodL to the AdapterTableCallback set through setAdapterCallback. The adapter keeps the
 * caller's list by reference, so getCount and getView reflect changes to it when the list is next
 * redrawn.
 */
package ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.GetColor;

public class ComparatorTableAdapter extends BaseAdapter {
    /**
     * This field, like objIndicatorsL, is overwritten by every getView call and so holds only the
     * last row bound. For that reason the click listener captures its own final copy.
     */
    FoodL objFoodL;
    private final FragmentActivity context;
    List<FoodL> listFood;

    IndicatorsL objIndicatorsL;
    Diet objDiet;

    public ComparatorTableAdapter(FragmentActivity context, List<FoodL> listFa) {
        this.context = context;
        // The list is not copied here.
        this.listFood = listFa;

    }

    /**
     * The callback must be set before any remove button is pressed; if it is still null, the click
     * throws a NullPointerException.
     */
    protected AdapterTableCallback mAdaptercallback;

    // Set listener method, Interface is below this class
    public void setAdapterCallback(AdapterTableCallback callback) {
        this.mAdaptercallback = callback;
    }

    @Override
    public int getCount() {
        return listFood.size();
    }

    @Override
    public Object getItem(int position) {
        return listFood.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    public interface AdapterTableCallback {

        void RemoveElement(FoodL objFoodL);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Creating new view
        View rowView = null;
        // A new row is inflated on every call and the recycled view is ignored, so colors and
        // listeners are always set on a fresh view.
        rowView = inflater.inflate(R.layout.list_row_comparator, null, true);
        // Alternate row background
        if ((position % 2 == 1)) {
            rowView.setBackgroundColor(Color.WHITE);
        } else {
            rowView.setBackgroundColor(ContextCompat.getColor(context, R.color.rowHighlightColor));
        }
        objFoodL = listFood.get(position);
        objIndicatorsL = objFoodL.getIndicators100();
        TextView nameObj = (TextView) rowView.findViewById(R.id.name_alimento);
        //Detect device language
        if (CheckSystemLanguage.isSystemLanguageEnglish()) {
            nameObj.setText(objFoodL.getEnglish());
        } else {
            nameObj.setText(objFoodL.getName());
        }


        //Phosphorus Indicador
        TextView phosphorusObj = (TextView) rowView.findViewById(R.id.fosforo_value);
        // When a food has no indicators, the row shows 0.0 and is colored as 0.0. String.format
        // uses the default locale, so in a Spanish locale 12.34 appears as "12,3".
        phosphorusObj.setText(String.format("%.1f", objIndicatorsL != null ? objIndicatorsL.getPhosphorus() : 0.0));
        phosphorusObj.setTextColor(GetColor.getIndicatorLimitColor("phosphorus", objIndicatorsL != null ? objIndicatorsL.getPhosphorus() : 0.0, context));

        //Potassium Indicador
        TextView potassiumObj = (TextView) rowView.findViewById(R.id.potasio_value);
        potassiumObj.setText(String.format("%.1f", objIndicatorsL != null ? objIndicatorsL.getPotassium() : 0.0));
        potassiumObj.setTextColor(GetColor.getIndicatorLimitColor("potassium", objIndicatorsL != null ? objIndicatorsL.getPotassium() : 0.0, context));

        //Sodium Indicador
        TextView sodiumObj = (TextView) rowView.findViewById(R.id.sodio_value);
        sodiumObj.setText(String.format("%.1f", objIndicatorsL != null ? objIndicatorsL.getSodium() : 0.0));
        sodiumObj.setTextColor(GetColor.getIndicatorLimitColor("sodium", objIndicatorsL != null ? objIndicatorsL.getSodium() : 0.0, context));


        //Button to remove Food from the list
        final FoodL rowFood = objFoodL;
        ImageButton btnRemoveFood = (ImageButton) rowView.findViewById(R.id.btn_remove_food);
        // The listener uses rowFood, not objFoodL, so each button removes its own row's food even
        // after later getView calls have moved the field on.
        btnRemoveFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mAdaptercallback.RemoveElement(rowFood);
            }
        });


        return rowView;
    }


}
