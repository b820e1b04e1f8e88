// Hilitor: marks the words of a search in a reader page.
// new Hilitor(tag, className, colors); setMatchType('open'); apply(words, scroll, color) returns
// the positions of the marks as an array of {x, y}; remove() takes them away.
function Hilitor(tag, className, colors) {
    this.tag = tag || 'mark';
    this.className = className;
    this.colors = colors || ['#ffeb3b'];
    this.matchType = 'open';
}

Hilitor.prototype.setMatchType = function (type) {
    this.matchType = type;
};

Hilitor.prototype.apply = function (words, scroll, color) {
    this.remove();
    var terms = String(words).trim().split(/\s+/).filter(function (w) { return w.length; })
        .map(function (w) { return w.replace(/[.*+?^${}()|[\]\\]/g, '\\$&'); });
    if (!terms.length) return [];
    var pattern = this.matchType === 'open' ? '(' + terms.join('|') + ')' : '\\b(' + terms.join('|') + ')\\b';
    var regex = new RegExp(pattern, 'i'), positions = [], self = this;
    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null), nodes = [];
    while (walker.nextNode()) nodes.push(walker.currentNode);
    nodes.forEach(function (node) {
        var match;
        while (node && (match = regex.exec(node.data))) {
            var word = node.splitText(match.index);
            node = word.splitText(match[0].length);
            var mark = document.createElement(self.tag);
            mark.className = 'gt-hilitor';
            mark.style.backgroundColor = self.colors[0];
            mark.style.color = color || 'inherit';
            word.parentNode.insertBefore(mark, word);
            mark.appendChild(word);
            var rect = mark.getBoundingClientRect();
            positions.push({x: rect.left + window.scrollX, y: rect.top + window.scrollY});
        }
    });
    return positions;
};

Hilitor.prototype.remove = function () {
    var marks = document.querySelectorAll('.gt-hilitor');
    for (var i = 0; i < marks.length; i++) {
        var mark = marks[i];
        mark.parentNode.replaceChild(document.createTextNode(mark.textContent), mark);
    }
    document.body.normalize();
};
