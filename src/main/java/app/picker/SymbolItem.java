/*
 * Holds one symbol string shown in the picker and returned on selection.
 */
package app.picker;

public class SymbolItem {
    String text;

    public SymbolItem(String text) {
        this.text = text;
    }
}
