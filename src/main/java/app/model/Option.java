/*
 * Holds a title and a description as strings. setHint accepts a value but keeps nothing, so no
 * getter can return it.
 */
package app.model;

public class Option {

    String title,description;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHint(String hint) {
    }
}
