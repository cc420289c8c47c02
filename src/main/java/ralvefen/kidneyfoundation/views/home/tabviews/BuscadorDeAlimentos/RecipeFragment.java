/*
 * Lists the user's saved recipes and offers a button that starts a new recipe in the calculator
 * tab. On each onResume, setData reloads the recipes from the Recipe database and shows either the
 * list or the empty-state text. The first time recipes exist and Utils reports the list as not yet
 * parsed, it also converts them to the newer diet format. The start button resets the recipe
 * preferences and deletes today's calculatePlates diet rows that belong to no recipe, then
 * switches the parent tab host to tab index 2.
 */
package ralvefen.kidneyfoundation.views.home.tabviews.BuscadorDeAlimentos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.google.android.material.button.MaterialButton;

import java.io.IOException;
import java.util.ArrayList;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.adapter.RecipeListAdapter;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.database.Recipe;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.InternalStorage;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.utils.Utils;
import ralvefen.kidneyfoundation.views.home.HomeActivity;

public class RecipeFragment extends Fragment implements View.OnClickListener {
    ListView listView;
    TextView norecord;
    MaterialButton button_navigate_to_calculato;
    Recipe recipe;
    /**
     * Replaced outright in setData by the list returned from getListOfRecipe.
     */
    ArrayList<Recipe> listrecipe = new ArrayList<>();
    ArrayList<Recipe> recipeParsedList = new ArrayList<>();
    FragmentTabHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(R.string.Misrecetas);
        HomeActivity.imageViewLogo.setVisibility(View.GONE);
        recipe = new Recipe(getActivity());
        View view = inflater.inflate(R.layout.fragment_recipe_view, container, false);
        // Needs a parent fragment whose view already exists and holds android.R.id.tabhost.
        host = (FragmentTabHost) getParentFragment().getView().findViewById(android.R.id.tabhost);
        listView = (ListView) view.findViewById(R.id.listView);
        norecord = (TextView) view.findViewById(R.id.norecord);
        button_navigate_to_calculato = (MaterialButton) view.findViewById(R.id.button_navigate_to_calculato);
        button_navigate_to_calculato.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetRecipePreference();
                /* Deleting today's calculate plates entries not bound to a recipe */
                String where = "dateColumn= '" + DateOprations.getCurrentDate("MMddyyyy") + "' and typeColumn= 'calculatePlates' and (fkRecipeId=0 or fkRecipeId=-1)";
                Diet diet = new Diet(getActivity());
                // The database is opened just for this delete and closed again before the tab
                // switch.
                diet.open();
                diet.delete(where);
                diet.close();
                // Tab index 2 of the parent's tab host.
                host.setCurrentTab(2);
            }
        });
        return view;
    }


    private void setData() {
        // Opened and closed around the single read, so the database is not left open between
        // resumes.
        recipe.open();
        listrecipe.clear();
        listrecipe = recipe.getListOfRecipe("");
        recipe.close();
        if (listrecipe.size() > 0) {

            /* Older recipes are converted to the new recipe format once */
            if (!Utils.isRecipeListParsed(getActivity())) {
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                // Not cancelable, so the dialog can be closed only with its OK button.
                alertDialog.setCancelable(false);
                alertDialog.setMessage(getActivity().getString(R.string.parsingInfo));
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();

                parseRecipeListJustOnce();
            }
            listView.setVisibility(View.VISIBLE);
            norecord.setVisibility(View.GONE);

            RecipeListAdapter recipeAdapter = new RecipeListAdapter(getActivity(), listrecipe, host);
            listView.setAdapter(recipeAdapter);
        } else {

            listView.setVisibility(View.GONE);
            norecord.setVisibility(View.VISIBLE);
        }
    }

    // Converts the diet objects of older recipes to the newest format
    private void parseRecipeListJustOnce() {
        ArrayList<String> diets = new ArrayList<>();
        for (Recipe recipe : listrecipe) {
            // Each loaded recipe is converted in turn, before the adapter is built from the same
            // list.
            recipe.parseOldDietObjectsToNewest();
        }

        try {
            // mark the recipe list as parsed
            InternalStorage.writeObject(this.getActivity().getApplicationContext(), "false", Boolean.toString(true));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here makes the list reflect recipes changed in other tabs whenever this
        // fragment comes back into view.
        setData();
        hidekeyboard();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Sets the recipe id to 0, turns edit mode off and empties the stored name and number of
     * persons.
     */
    public void ResetRecipePreference() {
        Preferences.setRecipeId(getActivity(), 0);
        Preferences.setIsRecipeInEditMode(getActivity(), false);
        Preferences.setRecipeName(getActivity(), "");
        Preferences.setRecipeNoOfPerson(getActivity(), "");
    }

    public void hidekeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView() must not be null, so this works only once the view exists, as it does in
        // onResume.
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
