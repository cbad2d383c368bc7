/*
 * Runs on its own thread and puts the search page's trimmed name and phone text into
 * SearchResultPage's query, using an empty string for null. It then sets pendingPhase to 8 and
 * hides the loading indicator; it does not fetch anything itself.
 */
package unnamed;

public final class SearchThread
        extends Thread {

    private SearchPage page;

    public SearchThread(SearchPage page) {
        this.page = page;
    }

    public final void run() {
        String name = this.page.nameField.text != null ? this.page.
                nameField.text.trim() : "";
        if (name == null) {
            name = "";
        }
        SearchResultPage.setQuery(name, this.page.phoneField.text == null ? "" : this.page.phoneField.text.trim());
        GameApp.instance.pendingPhase = 8;
        GameApp.hideLoading();
    }
}
