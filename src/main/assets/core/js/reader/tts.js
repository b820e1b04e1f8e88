// GtTtsEngine: the speakable items of a reader page, one per block of text, numbered in reading
// order; the item being spoken is marked.
var GtTtsEngine = (function () {
    var BLOCKS = 'h1,h2,h3,h4,h5,h6,p,li,td,figcaption,blockquote';
    var bgColor = '#00a8f3';

    function items(elements) {
        var list = [];
        elements.forEach(function (el) {
            var text = el.textContent.replace(/\s+/g, ' ').trim();
            if (!text) return;
            el.setAttribute('data-gt-tts', list.length);
            list.push({type: 'text', text: text, lang: el.closest('[lang]') ? el.closest('[lang]').getAttribute('lang') : (document.documentElement.lang || '')});
        });
        return list;
    }

    function token(id) {
        return document.querySelector('[data-gt-tts="' + id + '"]');
    }

    return {
        analyzePage: function (options) {
            this.clean();
            bgColor = (options && options.bgColor) || bgColor;
            var blocks = Array.prototype.slice.call(document.body.querySelectorAll(BLOCKS)).filter(function (el) {
                return !el.parentElement.closest(BLOCKS);
            });
            return items(blocks);
        },
        analyzeSelection: function (options) {
            this.clean();
            bgColor = (options && options.bgColor) || bgColor;
            var text = window.getSelection ? window.getSelection().toString().replace(/\s+/g, ' ').trim() : '';
            return text ? [{type: 'text', text: text, lang: document.documentElement.lang || ''}] : [];
        },
        clean: function () {
            var marked = document.querySelectorAll('[data-gt-tts]');
            for (var i = 0; i < marked.length; i++) {
                marked[i].style.backgroundColor = '';
                marked[i].removeAttribute('data-gt-tts');
            }
        },
        highlight: function (id, on) {
            var el = token(id);
            if (el) el.style.backgroundColor = on ? bgColor : '';
        },
        /** Index of the first of count tokens that starts in the given screen column. */
        getFirstToken: function (count, column) {
            var width = window.innerWidth;
            for (var i = 0; i < count; i++) {
                var el = token(i);
                if (el && Math.floor((el.getBoundingClientRect().left + window.scrollX) / width) >= column) return i;
            }
            return null;
        },
        getHighlightPos: function (id) {
            var el = token(id);
            if (!el) return null;
            var rect = el.getBoundingClientRect();
            return {left: rect.left + window.scrollX, top: rect.top + window.scrollY};
        }
    };
})();
