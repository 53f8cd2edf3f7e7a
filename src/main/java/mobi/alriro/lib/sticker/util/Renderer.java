/*
 * Declares an empty interface, usable only as a marker type.
 */
package mobi.alriro.lib.sticker.util;

public interface Renderer {
}
