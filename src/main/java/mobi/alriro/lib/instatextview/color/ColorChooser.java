/*
 * Callback through which the colour panels ask a host to open a full colour picker.
 */
package mobi.alriro.lib.instatextview.color;

public interface ColorChooser {
    /**
     * 3.background 4.outline
     */
    public void choosecolor(int operate);
}
