package mobi.alriro.lib.sticker.core;

/**
 * StickerRenderable reads this sticker's size live instead of caching it.
 */
public abstract class TextStiker extends Sticker {
	public TextStiker(int id) {
		super(id);
	}
	
	public abstract int[] measureLines(float maxWidth);
	/** Makes the size reached by the last measureLines the base that the next one scales. */
	public abstract void resetScale();
	public abstract void release();
	public abstract boolean isEditable();
}
