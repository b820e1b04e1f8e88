// Printed page markers (epub:type="pagebreak") of the chapter.
function goToPage(page) {
    var markers = document.querySelectorAll('[*|type="pagebreak"], [epub\\:type="pagebreak"]');
    for (var i = 0; i < markers.length; i++) {
        if (markers[i].getAttribute("title") === page) {
            markers[i].scrollIntoView();
            return true;
        }
    }
    return false;
}
