/*
 * Lists saved recipes in rows that alternate their background, each with edit, add-to-diary and
 * delete buttons. Edit stores the recipe's id, name and number of persons in Preferences, clears
 * the isDeleted flag on the recipe's Diet rows and switches the tab host to tab 2. Add-to-diary
 * copies the recipe's Diet rows as new controlDiary rows dated today, with grams divided by the
 * number of persons, then switches to tab 4. Delete asks for confirmation, removes the Diet and
 * Recipe rows and the list entry, and clears the stored recipe preferences when the deleted recipe
 * is the one stored there.
 */
package ralvefen.kidneyfoundation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import java.util.ArrayList;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.database.Recipe;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.Preferences;

/**
 * This adapter is used to list recipes
 */

public class RecipeListAdapter extends BaseAdapter {

    /**
     * Stored as passed in, so removing a deleted recipe here also shrinks the caller's list.
     */
    ArrayList<Recipe> listRecipe;
    Context context;
    FragmentTabHost host;

    public RecipeListAdapter(Context context, ArrayList<Recipe> listRecipe, FragmentTabHost host) {
        this.context = context;
        this.listRecipe = listRecipe;
        this.host = host;
    }
    @Override
    public int getCount() {
        return listRecipe.size();
    }

    @Override
    public Object getItem(int position) {
        return listRecipe.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolder;
        // A new row is inflated and its views are looked up once; reused rows get their holder
        // back from the tag.
        if (convertView == null) {//inflate the layout
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.row_recipe_screen, null);
            //well set up the ViewHolder
            viewHolder = new ViewHolderItem();
            viewHolder.itemView = convertView;
            viewHolder.textViewRecipeName =  (TextView) convertView.findViewById(R.id.textViewRecipeName);
            viewHolder.button_edit_recipe =  (ImageView) convertView.findViewById(R.id.button_edit_recipe);
            viewHolder.button_add_control_diary =  (ImageView) convertView.findViewById(R.id.button_add_control_diary);
            viewHolder.button_delete =  (ImageView) convertView.findViewById(R.id.button_delete);
            viewHolder.reciperow =  (RelativeLayout) convertView.findViewById(R.id.reciperow);
            //add the viewHolder to the tag
            convertView.setTag(viewHolder);
        }else
            viewHolder = (ViewHolderItem) convertView.getTag();

        // Odd positions are white and even ones highlighted: position 0 highlighted, 1 white, 2
        // highlighted.
        if(position % 2 == 1) {
            viewHolder.reciperow.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.reciperow.setBackgroundColor(context.getResources().getColor(R.color.rowHighlightColor));
        }
        if(listRecipe!=null && listRecipe.size()>0) {
            viewHolder.textViewRecipeName.setText(listRecipe.get(position).getRecipeName());

            // Listeners are set again on each bind, so a reused row acts on the position it now
            // shows.
            viewHolder.button_edit_recipe.setOnClickListener(new View.OnClickListener() { //listener for edit button

                @Override
                public void onClick(View v) {
                    // The recipe id is a String parsed to int; a non-numeric id throws
                    // NumberFormatException.
                    Preferences.setRecipeId(context, Integer.parseInt(listRecipe.get(position).getPkRecipeId()));
                    Preferences.setRecipeName(context, listRecipe.get(position).getRecipeName());
                    Preferences.setRecipeNoOfPerson(context, listRecipe.get(position).getRecipeNumberOfPerson());
                    // Rows of this recipe flagged isDeleted=1 get the flag set back to 0 before
                    // the tab changes.
                    updateIsDeletedValue(listRecipe.get(position).getPkRecipeId());
                    host.setCurrentTab(2);
                }
            });

            viewHolder.button_add_control_diary.setOnClickListener(new View.OnClickListener() { //listener for addtocontrol button
                @Override
                public void onClick(View v) {
                    //add recipe items to the control diary
                    moveToControlDiary(listRecipe.get(position).getPkRecipeId(), Integer.parseInt(listRecipe.get(position).getRecipeNumberOfPerson()));
                }
            });

            viewHolder.button_delete.setOnClickListener(new View.OnClickListener() { //listener for delete button
                @Override
                public void onClick(View v) {
                    AlertDialog alertDialog = new AlertDialog.Builder(context,R.style.AlertDialogTheme)
                            .setMessage(R.string.AreYouSureYouWantToDeleteTheRecipes)
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The database rows are deleted first, then the list entry is
                                    // removed and the list redrawn.
                                    deleteRecipeItem(listRecipe.get(position).getPkRecipeId());
                                    listRecipe.remove(position);
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                    // The dialog's buttons exist only after show(), so they are styled after it.
                    Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnPositive.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    btnPositive.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    btnNegative.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    btnNegative.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                }
            });
        }

        return convertView;
    }

    class ViewHolderItem { //this code just used to reuse the current views in the screen
        View itemView;
        TextView textViewRecipeName;
        ImageView button_edit_recipe;
        ImageView button_add_control_diary;
        ImageView button_delete;
        RelativeLayout reciperow;
    }

    /**
     * If the recipe is the one stored in Preferences, its rows flagged isDeleted=1 are deleted and
     * its other rows are turned back into calculatePlates rows with fkRecipeId 0 and isDeleted 0;
     * otherwise all its Diet rows are deleted. The Recipe row is deleted in both cases.
     */
    public void deleteRecipeItem(String fkRecipeID) { //used to delete recipe items
        String strWhereClause = "fkRecipeId ='" + fkRecipeID + "' ";
        Diet objDiet = new Diet(context);
        objDiet.open();
        if (Preferences.getRecipeId(context) == Integer.parseInt(fkRecipeID)) {
            objDiet.delete("  isDeleted=1 and fkRecipeId="+fkRecipeID);

            // This local list hides the adapter's listRecipe field; it holds Diet rows, not
            // recipes.
            ArrayList<Diet> listRecipe = objDiet.getListOfDiet(strWhereClause);

            for (Diet item : listRecipe) {
                item.setType("calculatePlates");
                item.setFkRecipeId(0);
                item.setIsDeleted(0);
                objDiet.update(item);
            }

        } else
            objDiet.delete("fkRecipeId="+fkRecipeID);
        objDiet.close();

        String strWhereClauseRecipe = "pkRecipeId ='" + fkRecipeID + "' ";
        Recipe objRecipe = new Recipe(context);
        objRecipe.open();
        objRecipe.delete(strWhereClauseRecipe);
        objRecipe.close();
        // The recipe preferences are cleared only when the deleted recipe is the one stored there.
        if (Preferences.getRecipeId(context) == Integer.parseInt(fkRecipeID))
            ResetRecipePreference();
    }

    /**
     * Sets isDeleted back to 0 on every Diet row of the recipe that has it set to 1, one update
     * per row.
     */
    public void updateIsDeletedValue(String pkRecipeId) {
        String strWhereClause = "fkRecipeId ='" + pkRecipeId + "' and isDeleted=1 ";

        Diet objDiet = new Diet(context);
        objDiet.open();

        ArrayList<Diet> listRecipe = objDiet.getListOfDiet(strWhereClause);

        for (Diet item : listRecipe) {
            item.setIsDeleted(0);
            objDiet.update(item);
        }
        objDiet.close();
    }

    public void ResetRecipePreference() {
        // The recipe id becomes 0, edit mode is switched off and the name and number of persons
        // become empty.
        Preferences.setRecipeId(context, 0);
        Preferences.setIsRecipeInEditMode(context, false);
        Preferences.setRecipeName(context, "");
        Preferences.setRecipeNoOfPerson(context, "");
    }

    public void moveToControlDiary(String pkRecipeId, int RecipeNumberOfPerson) {

        String strWhereClause = "fkRecipeId ='" + pkRecipeId + "' ";
        Diet objDiet = new Diet(context);
        objDiet.open();

        // All rows are read and the database closed before any row is inserted, so the loop only
        // walks the recipe's original rows.
        ArrayList<Diet> listRecipe = objDiet.getListOfDiet(strWhereClause);

        objDiet.close();

        objDiet.open();
        for (Diet item : listRecipe) {
            // The new key is the current time down to the millisecond, plus the row's index, so
            // rows copied within the same millisecond get distinct keys.
            item.setPkDietId(DateOprations.getCurrentDate("yyyyMMddHHmmssSSS") + listRecipe.indexOf(item));
            // The copies are dated with today's date in month, day, year order.
            item.setDate(DateOprations.getCurrentDate("MMddyyyy"));
            item.setFkRecipeId(0);
            // The copies are detached from the recipe and hold one person's share: for example 300
            // grams for 3 persons becomes 100.
            item.setGram(item.getGram()/RecipeNumberOfPerson);
            item.setType("controlDiary");
            objDiet.insert(item);
        }
        objDiet.close();

        host.setCurrentTab(4); //move to control diary
    }
}
