// GtRangy: the user's highlights and notes in a reader page. A highlight is kept as character
// offsets in the page text ({text, start, end}) and drawn as spans around the text it covers.
var GtRangy = (function () {
    function textNodes() {
        var nodes = [], walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null);
        while (walker.nextNode()) nodes.push(walker.currentNode);
        return nodes;
    }

    function offsetOf(node, offset) {
        var nodes = textNodes(), total = 0;
        for (var i = 0; i < nodes.length; i++) {
            if (nodes[i] === node) return total + offset;
            total += nodes[i].length;
        }
        return -1;
    }

    function selectionRange() {
        var sel = window.getSelection();
        if (!sel || sel.rangeCount === 0 || sel.isCollapsed) return null;
        var r = sel.getRangeAt(0);
        var start = offsetOf(r.startContainer, r.startOffset), end = offsetOf(r.endContainer, r.endOffset);
        if (start < 0 || end <= start) return null;
        return {text: sel.toString(), start: start, end: end};
    }

    function draw(id, data, color, isNote) {
        var nodes = textNodes(), total = 0;
        for (var i = 0; i < nodes.length; i++) {
            var node = nodes[i], from = total, to = total + node.length;
            total = to;
            if (to <= data.start || from >= data.end) continue;
            var s = Math.max(data.start - from, 0), e = Math.min(data.end - from, node.length);
            var part = node;
            if (s > 0) part = part.splitText(s);
            if (e - s < part.length) part.splitText(e - s);
            var span = document.createElement('span');
            span.className = 'gt-highlight';
            span.setAttribute('data-gt-id', id);
            span.setAttribute('data-gt-note', isNote ? '1' : '0');
            span.style.backgroundColor = color;
            part.parentNode.insertBefore(span, part);
            span.appendChild(part);
        }
        document.body.setAttribute('data-gt-hl-' + id, JSON.stringify(data));
    }

    function spans(id) {
        return document.querySelectorAll('span.gt-highlight[data-gt-id="' + id + '"]');
    }

    document.addEventListener('click', function (event) {
        var span = event.target.closest ? event.target.closest('span.gt-highlight') : null;
        if (span && window.Android) Android.highlightSelected(span.getAttribute('data-gt-id'), span.getAttribute('data-gt-note') === '1');
    });

    return {
        /** Highlights the selection; returns its serialized range (JSON) or null. */
        highlight: function (id, isNote, color) {
            var data = selectionRange();
            if (!data) return null;
            draw(id, data, color || '#ffeb3b', isNote);
            window.getSelection().removeAllRanges();
            return JSON.stringify(data);
        },
        /** Draws stored highlights: [{id, color, serializedData}]. */
        highlightMultiple: function (list, isNote) {
            for (var i = 0; i < list.length; i++) {
                var item = list[i];
                if (spans(item.id).length) continue;
                try {
                    draw(item.id, JSON.parse(item.serializedData), item.color, isNote);
                } catch (e) {
                }
            }
        },
        unlight: function (id) {
            var list = spans(id);
            for (var i = 0; i < list.length; i++) {
                var span = list[i];
                while (span.firstChild) span.parentNode.insertBefore(span.firstChild, span);
                span.parentNode.removeChild(span);
            }
            document.body.normalize();
            document.body.removeAttribute('data-gt-hl-' + id);
        },
        setColor: function (color, id) {
            var list = spans(id);
            for (var i = 0; i < list.length; i++) list[i].style.backgroundColor = color;
            return document.body.getAttribute('data-gt-hl-' + id);
        },
        getHighlightPosition: function (id) {
            var list = spans(id);
            if (!list.length) return null;
            var rect = list[0].getBoundingClientRect();
            return JSON.stringify({left: rect.left + window.scrollX, top: rect.top + window.scrollY});
        }
    };
})();

document.addEventListener('DOMContentLoaded', function () {
    if (window.Android) Android.rangyInitialized();
});

document.addEventListener('selectionchange', function () {
    if (!window.Android) return;
    var sel = window.getSelection();
    var text = sel ? sel.toString() : '';
    var rect = text && sel.rangeCount ? sel.getRangeAt(0).getBoundingClientRect() : {left: 0, top: 0, width: 0, height: 0};
    Android.selectionChanged(text, false, rect.left, rect.top, rect.width, rect.height, window.scrollX, window.scrollY);
});
