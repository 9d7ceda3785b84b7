// Stand-in for br.tiagohm.markdownview.css.InternalStyleSheet (MarkdownView, not served; see
// README, "Stand-ins"): a style sheet of rules (a selector and its declarations), starting with a
// plain style for rendered markdown, including the ".scrollup" button; rules can be removed.
package br.tiagohm.markdownview.css;

import java.util.LinkedHashMap;
import java.util.Map;

public class InternalStyleSheet implements StyleSheet {
    private final Map<String, String> rules = new LinkedHashMap<>();

    public InternalStyleSheet() {
        addRule("body", "font-family: sans-serif; line-height: 1.5; margin: 0; padding: 16px; word-wrap: break-word");
        addRule("h1, h2, h3, h4, h5, h6", "font-weight: bold; margin: 1em 0 0.5em");
        addRule("a", "color: #1565c0");
        addRule("code, pre", "font-family: monospace; background: #f4f4f4");
        addRule("table", "border-collapse: collapse");
        addRule("td, th", "border: 1px solid #ddd; padding: 4px 8px");
        addRule(".scrollup", "position: fixed; right: 16px; bottom: 16px; width: 40px; height: 40px; display: none");
    }

    public void addRule(String selector, String declarations) {
        rules.put(selector, declarations);
    }

    public void removeRule(String selector) {
        rules.remove(selector);
    }

    @Override
    public String toCss() {
        StringBuilder css = new StringBuilder();
        for (Map.Entry<String, String> rule : rules.entrySet()) {
            css.append(rule.getKey()).append(" { ").append(rule.getValue()).append("; }\n");
        }
        return css.toString();
    }
}
