package ralvefen.kidneyfoundation.views.home;

/**
 * A row of the navigation drawer: its text and its icon.
 */
public class NavigationItem {
    private String text;
    private int drawable;

    public NavigationItem(String text, int drawable) {
        this.text = text;
        this.drawable = drawable;
    }

    public String getText() {
        return text;
    }

    public int getDrawable() {
        return drawable;
    }
}
