/*
 * Resizes an activity's first content child so it fits above the soft keyboard. attach builds an
 * instance that listens for global layout passes. On each pass the window's visible height is
 * compared with the last value seen. Only when it changes is the child's height set to the visible
 * height, or back to the full root height.
 */
package mobi.alriro.lib.instatextview.textview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class SoftKeyboardResizer
{
	private View contentView;
	private android.widget.FrameLayout.LayoutParams contentParams;
	private int visibleHeight;

	/**
	 * The instance is not returned. The layout listener is what keeps it reachable.
	 */
	public static void attach(Activity activity)
	{
		new SoftKeyboardResizer(activity);
	}

	private SoftKeyboardResizer(Activity activity)
	{
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		// Assumes the content frame already holds a child, so attach must run after the activity's
		// content view is set.
		contentView = content.getChildAt(0);

		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				adjustForKeyboard();
			}
		});
		contentParams = (android.widget.FrameLayout.LayoutParams) contentView.getLayoutParams();
	}

	private void adjustForKeyboard()
	{
		int newVisibleHeight = computeVisibleHeight();
		if (newVisibleHeight != visibleHeight)
		{
			int totalHeight = contentView.getRootView().getHeight();
			// Example: root 1920 and visible 1100 leave 820 hidden, which is over 480, so the
			// height becomes 1100. Visible 1800 leaves 120, so the height resets to 1920.
			int keyboardHeight = totalHeight - newVisibleHeight;
			// a hidden area larger than a quarter of the screen is taken as the soft keyboard
			if (keyboardHeight > totalHeight / 4)
			{
				contentParams.height = totalHeight - keyboardHeight;
			}
			else
			{
				contentParams.height = totalHeight;
			}
			contentView.requestLayout();
			// Stored only after a change, so later layout passes with the same visible height do
			// nothing, including the pass that requestLayout causes.
			visibleHeight = newVisibleHeight;
		}
	}

	private int computeVisibleHeight()
	{
		Rect r = new Rect();
		contentView.getWindowVisibleDisplayFrame(r);
		// Height of the window's visible display frame, the area not covered by system bars or the
		// keyboard.
		return r.bottom - r.top;
	}
}
