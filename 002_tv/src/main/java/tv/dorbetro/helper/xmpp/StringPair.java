/*
 * Holds two strings as a pair, readable by subclasses and the package.
 */
package tv.dorbetro.helper.xmpp;

public class StringPair {
    protected String first;
    protected String second;

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
