// Stand-in for br.tiagohm.markdownview.css.StyleSheet (MarkdownView, not served; see README,
// "Stand-ins"): CSS put into the rendered page.
package br.tiagohm.markdownview.css;

public interface StyleSheet {
    /** The CSS text. */
    String toCss();
}
