/* Helpers run in the SDK's web pages. */

/*
 * Keeps, in a dictionary page, only the section of the language lang (e.g. "en") and hides the
 * others. Answers false when the page has no entry for that language.
 */
function wiktionary(lang) {
    var name = lang;
    try {
        name = new Intl.DisplayNames(['en'], {type: 'language'}).of(lang);
    } catch (e) {
    }
    var headings = document.querySelectorAll('h2');
    if (headings.length === 0) {
        return document.body !== null && document.body.textContent.trim().length > 0;
    }
    var found = false;
    for (var i = 0; i < headings.length; i++) {
        var section = headings[i].closest('section') || headings[i].parentNode;
        var title = headings[i].id || headings[i].textContent.trim();
        if (title === name || title === lang) {
            found = true;
        } else {
            section.style.display = 'none';
        }
    }
    return found;
}
