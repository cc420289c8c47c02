/*
 * Turns an EditText into a date field: clicking it opens a DatePickerDialog, and the chosen day is
 * written back as dd/MM/yyyy text. The dialog opens at the date already in the field, or else at
 * December 31 ten years before the current year. That same day is also the latest date that can be
 * chosen.
 */
package ralvefen.kidneyfoundation.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ralvefen.kidneyfoundation.R;

/**
 * Class for setting up date picker for the given edit controls
 */

public class SetDatePicker implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    Context ctx;
    private EditText editText;
    /**
     * Keeps the last picked year, month and day; its time of day comes from construction but is
     * dropped by the format.
     */
    private Calendar myCalendar;

    /**
     * Initializes the date picker for the given edit text
     * @param editText edit text for which the date picker is to be set
     * @param ctx context in which the edit date picker is launched
     */
    public SetDatePicker(EditText editText, Context ctx) {
        this.editText = editText;
        this.ctx = ctx;
        // Registering itself replaces any click listener already set on the field.
        this.editText.setOnClickListener(this);
        myCalendar = Calendar.getInstance();
    }


    @Override
    public void onDateSet(DatePicker view, int year, int month,
                          int dayOfMonth) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        myCalendar.set(Calendar.YEAR, year);
        // The dialog passes a zero-based month, the same scale Calendar.MONTH uses, so no shift is
        // needed here.
        myCalendar.set(Calendar.MONTH, month);
        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        editText.setText(sdf.format(myCalendar.getTime()));

    }

    @Override
    public void onClick(View view) {
        // Clears a validation error shown on the field before the picker opens.
        editText.setError(null);
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);

        //Latest selectable date: end of the year ten years ago
        Calendar cal = Calendar.getInstance();
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            cal.set(year - 10, Calendar.DECEMBER, 31);
        } else {
            cal.set(year - 10, Calendar.DECEMBER, 31);
        }


        //Open at the date already entered (dd/MM/yyyy), if any
        String beginDateTimeString = editText.getText().toString().trim();

        // The text must have three numeric parts split by slashes; otherwise Integer.valueOf or
        // the array access throws.
        if (!beginDateTimeString.equals("") && beginDateTimeString.contains("/")) {
            String beginDateTimeStringArray[] = beginDateTimeString.split("/");
            int oldbeginday = Integer.valueOf(beginDateTimeStringArray[0]);
            int oldbeginmonth = Integer.valueOf(beginDateTimeStringArray[1]);
            int oldbeginyear = Integer.valueOf(beginDateTimeStringArray[2]);

            // The field holds a one-based month, so "05/03/yyyy" opens at day 5 and month index 2.
            DatePickerDialog myDPD = new DatePickerDialog(ctx, this, oldbeginyear, oldbeginmonth - 1, oldbeginday);

            buttonText(myDPD);
            // Days after the cutoff cannot be picked, whichever start date is used.
            myDPD.getDatePicker().setMaxDate(cal.getTimeInMillis());

            myDPD.show();
        } else {
            DatePickerDialog myDPD = new DatePickerDialog(ctx, R.style.MyDatePickerDialogTheme, this, year - 10, Calendar.DECEMBER, 31);

            buttonText(myDPD);
            myDPD.getDatePicker().setMaxDate(cal.getTimeInMillis());

            myDPD.show();
        }
    }

    private void setButtonColor(DatePickerDialog dp) {
        dp.getButton(DatePickerDialog.BUTTON_POSITIVE).
                setTextColor(
                        ctx.getResources().getColor(R.color.textcolorbuscador));
        dp.getButton(DatePickerDialog.BUTTON_NEGATIVE).
                setTextColor(
                        ctx.getResources().getColor(R.color.textcolorbuscador));
    }

    private void buttonText(DatePickerDialog dp) {
        // Passing the dialog itself as the listener keeps its built-in handling, so OK still calls
        // onDateSet.
        dp.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(R.string.OK), dp);
        dp.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(R.string.CANCEL), dp);
    }
}
