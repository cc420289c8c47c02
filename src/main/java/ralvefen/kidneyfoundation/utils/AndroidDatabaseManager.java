package ralvefen.kidneyfoundation.utils;

import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.DatabaseAdapter;

/**
 * Database screen opened by the plate's dbcall button: a spinner with the tables of the app's
 * database and, under it, the rows of the chosen table (column names as a header row). Every
 * query goes through DatabaseAdapter.getData(String).
 */
public class AndroidDatabaseManager extends AppCompatActivity {

    // Status text getData puts in its "mesage" cursor when the query ran.
    private static final String STATUS_SUCCESS = "Success";

    DatabaseAdapter dbAdapter;
    Spinner spinnerTables;
    TextView textViewMessage;
    TableLayout tableLayoutRows;
    ArrayList<String> tableNames = new ArrayList<String>();
    String currentTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database_manager);

        spinnerTables = (Spinner) findViewById(R.id.spinner_tables);
        textViewMessage = (TextView) findViewById(R.id.textView_message);
        tableLayoutRows = (TableLayout) findViewById(R.id.tableLayout_rows);

        dbAdapter = new DatabaseAdapter(this);
        loadTableNames();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, tableNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTables.setAdapter(adapter);
        spinnerTables.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showTable(tableNames.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        if (tableNames.isEmpty()) {
            textViewMessage.setText(R.string.dbmanager_no_tables);
        } else {
            showTable(tableNames.get(0));
        }
    }

    @Override
    protected void onDestroy() {
        dbAdapter.close();
        super.onDestroy();
    }

    // Fills tableNames from sqlite_master.
    private void loadTableNames() {
        tableNames.clear();
        ArrayList<Cursor> alc = dbAdapter.getData("SELECT name FROM sqlite_master WHERE type='table'");
        String message = readStatus(alc.get(1));
        Cursor c = alc.get(0);
        if (c == null) {
            if (!STATUS_SUCCESS.equals(message)) {
                textViewMessage.setText(getString(R.string.dbmanager_error, message));
            }
            return;
        }
        do {
            tableNames.add(c.getString(0));
        } while (c.moveToNext());
        c.close();
    }

    // Shows every row of the table: a header row with the column names, then one row per record.
    private void showTable(String tableName) {
        if (tableName.equals(currentTable)) {
            return;
        }
        currentTable = tableName;
        tableLayoutRows.removeAllViews();

        // A table name can't be bound as a parameter, so it is quoted as an identifier.
        String query = "SELECT * FROM \"" + tableName.replace("\"", "\"\"") + "\"";
        ArrayList<Cursor> alc = dbAdapter.getData(query);
        String message = readStatus(alc.get(1));
        Cursor c = alc.get(0);

        if (!STATUS_SUCCESS.equals(message)) {
            textViewMessage.setText(getString(R.string.dbmanager_error, message));
            if (c != null) {
                c.close();
            }
            return;
        }
        if (c == null) {
            // getData hands back no result cursor when the query found no rows.
            textViewMessage.setText(R.string.dbmanager_no_rows);
            return;
        }

        textViewMessage.setText(getString(R.string.dbmanager_row_count, c.getCount()));

        TableRow header = new TableRow(this);
        for (String column : c.getColumnNames()) {
            TextView cell = createCell(column);
            cell.setTypeface(null, Typeface.BOLD);
            cell.setTextColor(getResources().getColor(R.color.colorPrimary));
            header.addView(cell);
        }
        tableLayoutRows.addView(header);

        // getData leaves the cursor on its first row.
        do {
            TableRow row = new TableRow(this);
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.addView(createCell(readValue(c, i)));
            }
            tableLayoutRows.addView(row);
        } while (c.moveToNext());
        c.close();
    }

    // The status cursor of getData: "Success", or the error message as its last row.
    private String readStatus(Cursor status) {
        String message = "";
        if (status != null) {
            if (status.moveToLast()) {
                message = status.getString(status.getColumnIndex("mesage"));
            }
            status.close();
        }
        return message;
    }

    private String readValue(Cursor c, int index) {
        switch (c.getType(index)) {
            case Cursor.FIELD_TYPE_NULL:
                return "null";
            case Cursor.FIELD_TYPE_BLOB:
                return "[BLOB " + c.getBlob(index).length + " bytes]";
            default:
                return c.getString(index);
        }
    }

    private TextView createCell(String text) {
        TextView cell = new TextView(this);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        // Long values (the profile image is stored as base64 text) stay within a few lines.
        cell.setMaxWidth((int) (240 * getResources().getDisplayMetrics().density));
        cell.setMaxLines(3);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setText(text);
        return cell;
    }
}
