// Renders MathML of the chapter with the MathJax script when the page ships one.
window.MathJax = { loader: { load: ["input/mml", "output/chtml"] } };
