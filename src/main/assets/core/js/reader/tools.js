// Page tools of the reader: selection, anchors, screens of reflowed pages, accessibility
// (fonts, sizes, contrasts, alternative texts), media, record buttons and the top bar toggle.
function getCurrentSelection() {
    return {text: window.getSelection ? window.getSelection().toString() : ''};
}

function getAnchorsPositions() {
    var list = [], els = document.querySelectorAll('[id]');
    for (var i = 0; i < els.length; i++) {
        var rect = els[i].getBoundingClientRect();
        list.push({id: els[i].id, x: rect.left + window.scrollX, y: rect.top + window.scrollY});
    }
    return JSON.stringify(list);
}

function goToAnchor(id) {
    var el = document.getElementById(id);
    if (el) el.scrollIntoView();
    return el ? 0 : null;
}

/** Lays the page out in columns of the screen's size; returns "width,totalWidth". */
function resizeLayout(w, h, bg, fontColor, fontPath, fontSize, marginX, marginY, gap, doublePage) {
    var body = document.body;
    body.style.margin = '0';
    body.style.height = h + 'px';
    body.style.columnWidth = (doublePage ? w / 2 : w) + 'px';
    body.style.columnGap = '0px';
    body.style.padding = (h * marginY) + 'px 0';
    body.style.boxSizing = 'border-box';
    if (bg !== 'transparent') body.style.backgroundColor = bg;
    if (fontColor !== 'transparent') body.style.color = fontColor;
    if (fontPath) Tools.setFontFamily(fontPath.split('!!!')[0], fontPath.split('!!!')[1]);
    body.style.fontSize = fontSize + '%';
    return w + ',' + Math.max(body.scrollWidth, w);
}

function getSubPageByElementId(id) {
    var el = document.getElementById(id);
    return el ? Math.floor((el.getBoundingClientRect().left + window.scrollX) / window.innerWidth) : null;
}

function getPageBreakPos(str) {
    return getSubPageByElementId(str);
}

function stopAllMedias() {
    var medias = document.querySelectorAll('audio,video');
    for (var i = 0; i < medias.length; i++) medias[i].pause();
}

var Tools = {
    setFontFamily: function (name, path) {
        var style = document.getElementById('gt-font') || document.head.appendChild(document.createElement('style'));
        style.id = 'gt-font';
        style.textContent = "@font-face{font-family:'" + name + "';src:url('" + path + "');} body,body *{font-family:'" + name + "' !important;}";
    },
    setFontSize: function (size) {
        document.body.style.fontSize = Math.round(size / 7) + '%';
    },
    setContrast: function (background, color) {
        document.body.style.backgroundColor = background === 'transparent' ? '' : background;
        document.body.style.color = color === 'transparent' ? '' : color;
    },
    initTextAltOnMedia: function (lang) {
        var imgs = document.querySelectorAll('img[alt]');
        for (var i = 0; i < imgs.length; i++) {
            if (imgs[i].nextSibling && imgs[i].nextSibling.className === 'gt-alt') continue;
            var alt = document.createElement('span');
            alt.className = 'gt-alt';
            alt.setAttribute('lang', lang);
            alt.textContent = imgs[i].getAttribute('alt');
            imgs[i].parentNode.insertBefore(alt, imgs[i].nextSibling);
        }
    },
    cancelTextOnMediaAlt: function () {
        var alts = document.querySelectorAll('.gt-alt');
        for (var i = 0; i < alts.length; i++) alts[i].parentNode.removeChild(alts[i]);
    },
    initImageAccessibility: function () {
        var imgs = document.querySelectorAll('img');
        for (var i = 0; i < imgs.length; i++) {
            imgs[i].onclick = function () {
                if (window.Android) Android.openImage(this.src, this.getAttribute('alt') || '', this.getAttribute('title') || '');
            };
        }
    },
    /** Ids of the audio exercises (elements with data-gt-record), comma separated. */
    getRecordExercises: function () {
        var els = document.querySelectorAll('[data-gt-record]'), ids = [];
        for (var i = 0; i < els.length; i++) ids.push(els[i].getAttribute('data-gt-record'));
        return ids.join(',');
    },
    updateRecordButtons: function (recorded) {
        var els = document.querySelectorAll('[data-gt-record]');
        for (var i = 0; i < els.length; i++) els[i].classList.toggle('gt-recorded', recorded.indexOf(els[i].getAttribute('data-gt-record')) >= 0);
    }
};

var ToggleTopBar = {
    init: function () {
        document.addEventListener('click', function (event) {
            if (window.getSelection().toString()) return;
            if (event.target.closest && event.target.closest('a,button,input,audio,video,.gt-highlight')) return;
            if (window.Android) Android.toggleTopBar();
        });
    }
};

var GtAudio = {
    init: function (options) {
        var players = document.querySelectorAll('audio');
        for (var i = 0; i < players.length; i++) {
            var id = players[i].id || ('audio' + i);
            players[i].addEventListener('play', function () { if (window.Android) Android.audioPlayer(this.id, true); });
            players[i].addEventListener('pause', function () { if (window.Android) Android.audioPlayer(this.id, false); });
            players[i].id = id;
        }
    }
};

var GtPdfJS = {
    init: function () {
        if (window.Android) Android.pdfDidZoom();
    },
    setWatermark: function (text) {
        var mark = document.getElementById('gt-watermark') || document.body.appendChild(document.createElement('div'));
        mark.id = 'gt-watermark';
        mark.style.cssText = 'position:fixed;bottom:4px;right:4px;opacity:0.3;pointer-events:none;font-size:10px';
        mark.textContent = text;
    }
};
