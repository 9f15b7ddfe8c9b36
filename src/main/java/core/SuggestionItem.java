package core;

/**
 * A shopping search suggestion: a term from the suggestion service, or from the search history
 * when recent is set.
 */
public class SuggestionItem {

    private String text;
    private boolean recent;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isRecent() {
        return recent;
    }

    public void setRecent(boolean recent) {
        this.recent = recent;
    }
}
