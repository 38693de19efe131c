/*
 * Plain public fields with no logic; the ints start at 0 and the strings at null until assigned.
 */
package api.pwrd.core.webview;

/**
 * What WebViewWrapper keeps for its one web view: the name, the URL and the insets in pixels.
 */
public class WebViewData {
    public String name;
    public String url;
    public int top;
    public int left;
    public int bottom;
    public int right;
}
