/*
 * Shows the foods of a dish as list rows, each with the food's name, an editable gram amount and a
 * delete button. When the user edits the grams, `calculateKPIOnRacionChange` rescales every
 * nutrient from the food's per-portion master values and writes the row back through `Diet`.
 * Deleting a row either flags the recipe entry as deleted or removes it from the database, then
 * drops it from `listDiet` and refreshes the list. Both paths end by calling
 * `techniqueChangeCallback.onTechniqueChange()`. The `isFocus` flag and `mLastClickTime` are
 * single adapter-wide fields shared by every row.
 */
package ralvefen.kidneyfoundation.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.utils.TechniqueChangeCallback;

public class CalculaTuPlatosAdapter extends BaseAdapter {

    ListView listView;
    boolean userTouchedView;
    Context context;
    ArrayList<Diet> listDiet;

    /**
     * Caches the row's views in the row's tag, so a recycled row skips the `findViewById` lookups.
     */
    class ViewHolderItem {
        View itemView;
        TextView textViewAlimento;
        EditText editTextRacion;
    }

    TechniqueChangeCallback techniqueChangeCallback;

    /**
     * `isCalculatoPlato` chooses, together with the recipe edit-mode preference, whether deleting
     * only flags the row.
     */
    public CalculaTuPlatosAdapter(Context context, ArrayList<Diet> listDiet, TechniqueChangeCallback techniqueChangeCallback,Boolean isCalculatoPlato) {
        this.context = context;
        this.listDiet = listDiet;
        this.isCalculatoPlato = isCalculatoPlato;
        this.techniqueChangeCallback = techniqueChangeCallback;
    }

    /**
     * Becomes true only after the user touches a gram field, so text set by code does not start a
     * recalculation.
     */
    Boolean isFocus = false;

    @Override
    public int getCount() {
        return listDiet.size();
    }

    @Override
    public Object getItem(int i) {
        return listDiet.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    int listPosition = 0;


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolderItem viewHolderItem;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_calcula_tu_plato, null);

            System.out.println("ListSize::"+listDiet.size());
            viewHolderItem = new ViewHolderItem();
            viewHolderItem.itemView = view;
            viewHolderItem.textViewAlimento = (TextView) view.findViewById(R.id.textView_alimento);
            viewHolderItem.editTextRacion = (EditText) view.findViewById(R.id.editText_racion);
            view.setTag(viewHolderItem);

        } else {
            viewHolderItem = (ViewHolderItem) view.getTag();
        }
        // Cleared on each bind, so the `setText` calls below do not cause a database write through
        // the watcher.
        isFocus = false;
        try {

            // Even positions get the highlight colour and odd ones white, which stripes the rows.
            if (position % 2 == 0)
                viewHolderItem.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.rowHighlightColor));
            else
                viewHolderItem.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
            if (CheckSystemLanguage.isSystemLanguageEnglish())
                viewHolderItem.textViewAlimento.setText(listDiet.get(position).getElementEnglish());
            else
                viewHolderItem.textViewAlimento.setText(listDiet.get(position).getElement());
            // The grams are cast to int for display, so 12.7 g shows as "12".
            viewHolderItem.editTextRacion.setText("" + (int) (listDiet.get(position).getGram()));
            // The watcher reads the row index from this tag rather than from `position`, so a
            // recycled field reports the row it currently shows.
            viewHolderItem.editTextRacion.setTag(position);
            viewHolderItem.editTextRacion.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                    isFocus = true;
                    return false;
                }
            });
            viewHolderItem.editTextRacion.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    String racion = viewHolderItem.editTextRacion.getText().toString().trim();
                    // Recalculates only for non-empty text typed after a touch; clearing the field
                    // leaves the stored values unchanged.
                    if (racion.length() != 0 && isFocus) {

                        calculateKPIOnRacionChange((int)viewHolderItem.editTextRacion.getTag(),Double.valueOf(racion));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            ImageView imageViewDelete = (ImageView) view.findViewById(R.id.button_delete);
            imageViewDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Any tap on any row's delete button within 5000 ms of the last accepted one
                    // is ignored, because `mLastClickTime` is shared.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 5000){
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    try {
                        Diet diet1 = new Diet(context);
                        diet1.open();

                        // Recipes in edit mode are only flagged as deleted; otherwise the row is removed
                        if (Preferences.getIsRecipeInEditMode(context) && isCalculatoPlato) {
                            Diet diet = listDiet.get(position);
                            diet.setIsDeleted(1);
                            diet1.update(diet);
                        }else {
                            diet1.delete("pkDietId=" + listDiet.get(position).getPkDietId());
                        }

                        diet1.close();

                        Toast.makeText(context, R.string.ItemDeleted,Toast.LENGTH_SHORT).show();
                        // The in-memory list is changed only after the database step, so the rows
                        // shown match what was stored.
                        listDiet.remove(position);
                        notifyDataSetChanged();
                        techniqueChangeCallback.onTechniqueChange();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            Diet diet = listDiet.get(position);
            viewHolderItem.editTextRacion.setText("" + (int) (listDiet.get(position).getGram()));
        } catch(Exception e){
            e.printStackTrace();
        }
        return view;
    }

    private long mLastClickTime = 0;
    Boolean isCalculatoPlato = false;
    int spinnerPos = 0;

    /**
     * Scales each nutrient by the entered grams over the food's reference portion, then stores the
     * grams and nutrients on the same `Diet` row and notifies the callback.
     */
    public void calculateKPIOnRacionChange(int position, double portion) {

        Diet diet = listDiet.get(position);

        // For example, a potassium master of 200 per 100 g portion with 50 g entered gives 200 ×
        // 50 / 100 = 100.
        Double potasium = 1.0 * diet.getPotasioMaster() * portion / diet.getPortion();
        Double calory = diet.getkCalMaster() * portion / diet.getPortion() ;
        Double phosphorus = diet.getPhosphoroMaster() * portion / diet.getPortion();
        Double protein = diet.getProteinMaster() * portion / diet.getPortion();
        Double sodium = diet.getSodioMaster() * portion / diet.getPortion();
        Double hydrates = diet.getHydratosMaster() * portion / diet.getPortion();
        Double water = diet.getWaterMaster() * portion / diet.getPortion();
        Double ratioppro = 0.0;
        // The phosphorus-to-protein ratio does not depend on grams, and it stays 0 when the
        // protein master is 0 to avoid dividing by zero.
        if(diet.getProteinMaster()>0) {
            ratioppro = diet.getPhosphoroMaster() / diet.getProteinMaster();
        }
        Double ig = diet.getIgMaster();
        // At 0 grams the glycemic index and the ratio are stored as 0 instead of the master
        // values.
        if (portion == 0 && portion==0) {
            ig = 0.0;
            ratioppro = 0.0;
        }
        // For example, index 50, carbohydrates 20 and portion 100 give 50 × 20 / 100 = 10 per
        // portion, and 150 g gives 10 × 150 / 100 = 15.
        Double cg = (diet.getIgMaster()*diet.getHydratosMaster()/diet.getPortion())* portion / diet.getPortion();

        // The `Diet` row also acts as the database helper, so it is opened, used to update itself,
        // and closed.
        diet.open();
        diet.setGram(portion);
        diet.setPotasium(potasium);
        diet.setPhosphorus(phosphorus);
        diet.setSodium(sodium);
        diet.setWater(water);
        diet.setRatioppro(ratioppro);
        diet.setCg(cg);
        diet.setIg(ig);
        diet.setHydrates(hydrates);
        diet.setProtein(protein);
        diet.setKcal(calory);
        diet.update(diet);
        diet.close();
        techniqueChangeCallback.onTechniqueChange();
    }

}
