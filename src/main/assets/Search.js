// Shows a search result of the reader in the page: marks the term and scrolls to match number index.
function highlightSearchResult(term, index) {
    var marks = markTerm(term);
    var mark = marks[index] || marks[0];
    if (mark) {
        mark.classList.add("current");
        mark.scrollIntoView();
    }
}
