/*
 * Holds two text values for one history entry, DateString and dateColumn, each null until its
 * setter is called.
 */
package ralvefen.kidneyfoundation.models;

public class HistoryModelChild {
    private String DateString,dateColumn;

    public String getDateString() {
        return DateString;
    }

    public void setDateString(String dateString) {
        DateString = dateString;
    }

    public String getDateColumn() {
        return dateColumn;
    }

    public void setDateColumn(String dateColumn) {
        this.dateColumn = dateColumn;
    }
}
