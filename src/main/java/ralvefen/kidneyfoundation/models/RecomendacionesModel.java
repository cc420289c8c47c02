/*
 * Value holder whose three strings are set once in the constructor and only read afterwards. It
 * has no setters and no null checks.
 */
package ralvefen.kidneyfoundation.models;

/**
 * An item of the recommendations feed: its title, description and link.
 */
public class RecomendacionesModel {
    private String title;
    private String description;
    private String link;

    public RecomendacionesModel(String title, String description, String link) {
        this.title = title;
        this.description = description;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }
}
