/*
 * Represents a sticker created from a drawable resource id that carries two independent flags,
 * hidden and pinned. Both flags are false until set, and this class attaches no further behavior
 * to them.
 */
package mobi.alriro.common.widget;

import mobi.alriro.lib.sticker.core.Sticker;

public class FlaggedSticker extends Sticker {

	private boolean hidden;
	public boolean getHidden() {
		return this.hidden;
	}
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	public FlaggedSticker(int drawableId) {
		super(drawableId);
	}
	
	private boolean pinned;

	public boolean getPinned() {
		return this.pinned;
	}
	
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}
}
