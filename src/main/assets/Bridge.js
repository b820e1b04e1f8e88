// Page functions the reader (FolioPageFragment) calls through evaluateJavascript.
var mediaOverlayStyle = "mediaOverlayStyle0";

function setMediaOverlayStyleColors(color, underlineColor) {
    document.documentElement.style.setProperty("--tts-background", color);
    document.documentElement.style.setProperty("--tts-underline", underlineColor);
    document.documentElement.style.setProperty("--tts-text", color);
}

function setMediaOverlayStyle(style) { mediaOverlayStyle = style; }

function replaceHtmlClass(names, name) {
    var classes = document.documentElement.classList;
    names.forEach(function (n) { classes.remove(n); });
    if (name) classes.add(name);
}

function setFont(font) { replaceHtmlClass(["noto", "openSans", "lexie"], font); }

function setFontSize(size) {
    replaceHtmlClass(["textSizeOne", "textSizeTwo", "textSizeThree", "textSizeFour", "textSizeFive"], size);
}

function setNightMode(on) {
    if (on) document.documentElement.classList.add("nightMode");
    else document.documentElement.classList.remove("nightMode");
}

function scrollToTop() { window.scrollTo(0, 0); }

function scrollToElement(id) {
    var element = document.getElementById(id);
    if (element) element.scrollIntoView();
}

// Wraps the current selection in a highlight span and hands it to the reader.
function highlightSelection(type) {
    var selection = window.getSelection();
    if (!selection || selection.rangeCount === 0 || selection.isCollapsed) return;
    var range = selection.getRangeAt(0);
    var id = "highlight-" + Date.now();
    var span = document.createElement("span");
    span.id = id;
    span.className = "highlight-" + type;
    span.appendChild(range.extractContents());
    range.insertNode(span);
    selection.removeAllRanges();
    FolioPageFragment.onHighlightCreated(span.textContent, id, type);
}

function scrollToHighlight(id) { scrollToElement(id); }
