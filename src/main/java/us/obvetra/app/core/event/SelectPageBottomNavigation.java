package us.obvetra.app.core.event;

/**
 * Asks MainActivity to show the page at this index of its bottom navigation.
 */
public class SelectPageBottomNavigation {

    private final int page;

    public SelectPageBottomNavigation(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
