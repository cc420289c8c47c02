/*
 * Groups history entries under a month label: month holds the label and childList holds
 * HistoryModelChild entries, and both stay null until set.
 */
package ralvefen.kidneyfoundation.models;

import java.util.List;

public class HistoryModel {
    private String month;
    private List<HistoryModelChild> childList;

    public List<HistoryModelChild> getChildList() {
        return childList;
    }

    public void setChildList(List<HistoryModelChild> childList) {
        this.childList = childList;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
