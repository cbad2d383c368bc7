/*
 * Repeats a SearchResultPage's fetch and list build on its own thread. It swaps the old list in
 * children for the new one, focuses its first row and hides the loading indicator.
 */
package unnamed;

public final class SearchReloadThread extends Thread {

    private SearchResultPage page;

    public SearchReloadThread(SearchResultPage page) {
        this.page = page;
    }

    public final void run() {
        SearchResultPage.refreshResults(this.page);
        this.page.children.removeElement(this.page.resultList);
        SearchResultPage.buildResults(this.page);
        this.page.addItem(this.page.resultList);
        this.page.resultList.updating = true;
        this.page.resultList.selectFirst();
        GameApp.hideLoading();
    }
}
