package ralvefen.kidneyfoundation.utils;

/**
 * Provides callback to implementing classes when list items are click in the alert dialog
 */

public interface IAlertListSelectionCallback {
    /**
     * Alert list select action
     * @param position position of the list item
     * @param listItemText selected list item text
     */
    void onListItemClick(int position, String listItemText);
}
