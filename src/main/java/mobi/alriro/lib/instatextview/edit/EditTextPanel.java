/*
 * Hosts the editor for one TextRenderer, switching between an input mode (EditText, confirm/cancel
 * bar and soft keyboard) and a preview mode (a TextFixedView beside font-list, color and alignment
 * panels). bindTextDrawer attaches a renderer and picks the starting mode. The key, font and color
 * buttons switch panels through hidePanels and setEditMode. Confirm and cancel go through
 * applyEdit, which copies or restores the text and then opens the color panel. Edit-area and list
 * heights come from static fields, and closing is reported to the owning InstaTextView through
 * notifyEditClosed or detachTextDrawer.
 */
package mobi.alriro.lib.instatextview.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import mobi.alriro.lib.download.EventLogger;

import java.util.HashMap;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.color.SetColorView;
import mobi.alriro.lib.instatextview.text.TextRenderer;
import mobi.alriro.lib.instatextview.textview.InstaTextView;
import mobi.alriro.lib.instatextview.utils.SelectorImageView;
import mobi.alriro.newsticker.util.StickerNavigator;

/**
 * Panel for editing one TextRenderer: switches between the text input mode (EditText plus soft
 * keyboard) and the preview mode (TextFixedView plus font, color and alignment panels).
 */
public class EditTextPanel extends FrameLayout {

	/**
	 * Edit-area height shared by every instance. It stays 0 until the first confirm tap records
	 * the EditText height plus the input bar height; after that, onSizeChanged uses it instead of
	 * the view's own height.
	 */
	public static int keyboardHeight;

	private EditText editText;
	private InputMethodManager inputMethodManager;

	public View keyButton;
	public View typefaceButton;
	public View colorButton;
	public View finishButton;

	public View cancelButton;
	public View confirmButton;
	public View inputLayout;

	public FrameLayout editLayout;
	/**
	 * Height that the edit area and font list split between them. It is only read here:
	 * onSizeChanged gives the list fullHeight minus the edit area's height.
	 */
	public static int fullHeight;
	public static int maxHeight;
	private View alignLayout;

	View rootView;
	private TextFixedView textView;

	private SelectorImageView keyImage;
	private SelectorImageView typefaceImage;
	private SelectorImageView colorImage;

	private ListView fontListView;
	private RelativeLayout colorLayout;
	private SelectorImageView alignLeftImage;
	private SelectorImageView alignCenterImage;
	private SelectorImageView alignRightImage;

	private Handler handler = new Handler();
	/**
	 * onSizeChanged resizes the layouts only while this is true. hidePanels clears it and
	 * bindTextDrawer sets it again.
	 */
	private boolean keyboardShown = true;
	private FontListAdapter fontAdapter;
	private int initialHeight = 0;

	private SetColorView colorView;
	private ImageView shopImage;
	private FontListAdapter.FontCallback fontCallback;
	private FrameLayout listLayout;
	private InstaTextView instaTextView;

	/**
	 * Starts as the constructor flag and is cleared whenever the font or color panel opens. On
	 * cancel, applyEdit closes the whole editor while it is true and restores the old text once it
	 * is false.
	 */
	boolean editMode = false;

	public EditTextPanel(Context context, boolean b) {
		super(context);
		// Must be set before initViews, which loads the Roboto typeface through
		// context.getAssets().
		this.context=context;
		editMode = b;
		initViews();
	}


	/**
	 * Returns true for every touch, so touches that reach the panel are consumed rather than
	 * passed to views underneath.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * 初始化
	 */
	private  void initViews(){
		LayoutInflater inflater=(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this panel as the parent attaches the layout to it, so rootView is the
		// panel itself.
		rootView = inflater.inflate(R.layout.edit_text_view, this);

		editLayout = (FrameLayout) rootView.findViewById(R.id.edit_layout);
		listLayout = (FrameLayout) rootView.findViewById(R.id.list_layout);
		editText = (EditText) rootView.findViewById(R.id.myet);

		editText.setTypeface(Typeface.createFromAsset(context.getAssets(), "text_fonts/Roboto.ttf"));

		alignLayout = rootView.findViewById(R.id.alignll);
		alignLayout.setVisibility(View.GONE);

		keyButton = rootView.findViewById(R.id.bottom_key);
		typefaceButton = rootView.findViewById(R.id.bottom_typeface);
		colorButton = rootView.findViewById(R.id.bottom_color);
		finishButton = rootView.findViewById(R.id.bottom_finish);
		// INVISIBLE keeps the button's space. setEditMode(false) shows it when the preview
		// appears.
		finishButton.setVisibility(View.INVISIBLE);
		fontListView = (ListView) rootView.findViewById(R.id.font_list_view);
		shopImage = (ImageView) rootView.findViewById(R.id.shop);

		textView = (TextFixedView) rootView.findViewById(R.id.editText1);
		keyImage = (SelectorImageView) rootView.findViewById(R.id.image_key);
		keyImage.setImgPath("text/text_ui/img_keyboard.png");
		keyImage.setImgPressedPath("text/text_ui/img_keyboard.png");
		keyImage.applyImages();

		typefaceImage = (SelectorImageView) rootView.findViewById(R.id.image_typeface);
		typefaceImage.setImgPath("text/text_ui/img_text.png");
		typefaceImage.setImgPressedPath("text/text_ui/img_text.png");
		typefaceImage.applyImages();
		colorImage = (SelectorImageView) rootView.findViewById(R.id.image_color);
		colorImage.setImgPath("text/text_ui/img_color.png");
		colorImage.setImgPressedPath("text/text_ui/img_color.png");
		colorImage.applyImages();

		cancelButton=rootView.findViewById(R.id.etcancle);
		confirmButton=rootView.findViewById(R.id.etsure);
		inputLayout = rootView.findViewById(R.id.etll);


		// Temporary handler. The delayed runnable below replaces it after 500 ms with one that
		// closes the editor when the text was empty at the start.
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				applyEdit(false);
			}
		});

		StickerNavigator.addTouchEffect(inputLayout);

		inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		OnClickListener keyListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches only when the key button is not already selected, so repeated taps just
				// log. The EditText takes the preview's current typeface so the input matches the
				// result.
				if (!keyButton.isSelected()) {
					hidePanels();
					editText.setTypeface(textView.getTextDrawer().getTypeface());
					keyButton.setSelected(true);
					setEditMode(true);
				}

				// Analytics are reported only when the static InstaTextView.analytics hook is set.
				if (InstaTextView.analytics != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("editButton", "key");
					InstaTextView.analytics.onResult("TextWidget", params);
				}
			}
		};

		OnClickListener typefaceListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventLogger.log("Font - click typeface");

				// Clearing editMode makes a later cancel restore the previous text instead of
				// closing the editor.
				editMode = false;
				if (!typefaceButton.isSelected()) {
					hidePanels();
					setEditMode(false);
					fontListView.setVisibility(View.VISIBLE);
					shopImage.setVisibility(View.VISIBLE);
					typefaceButton.setSelected(true);
				}

				if (InstaTextView.analytics != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("editButton", "Font");
					InstaTextView.analytics.onResult("TextWidget", params);
				}
			}
		};

		OnClickListener finishListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				detachTextDrawer();
			}
		};

		colorClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				EventLogger.log("Font - click color");
				editMode = false;
				if (!colorButton.isSelected()) {
					hidePanels();
					setEditMode(false);
					colorLayout.setVisibility(View.VISIBLE);
					colorButton.setSelected(true);
				}

				if (InstaTextView.analytics != null) {
					HashMap<String, String> params = new HashMap<>();
					params.put("editButton", "color");
					InstaTextView.analytics.onResult("TextWidget", params);
				}
			}
		};
		keyButton.setOnClickListener(keyListener);
		typefaceButton.setOnClickListener(typefaceListener);
		finishButton.setOnClickListener(finishListener);
		colorButton.setOnClickListener(colorClickListener);
		keyImage.setOnClickListener(keyListener);
		typefaceImage.setOnClickListener(typefaceListener);
		finishButton.setOnClickListener(finishListener);
		colorImage.setOnClickListener(colorClickListener);
		// colorLayout must exist before any panel listener runs, and the font adapter needs
		// textView, which was looked up above.
		initColorViews();
		initFontList();
		initAlignButtons();
		// Snapshot used by cancel to restore the text. setEditMode(true) refreshes it each time
		// input mode opens.
		originalText = editText.getText().toString();
		shopImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fontCallback != null) {
					fontCallback.startShopping();
				}
			}
		});
		editText.requestFocus();
		// Until this runs 500 ms later, confirm has no handler and cancel keeps the plain
		// applyEdit(false) handler.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (confirmButton != null) {
					confirmButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							EventLogger.log("原始:" + originalText);
							// Captured only once. For example, the first confirm while the
							// EditText is 600 tall (and not fullHeight) with a 120-tall bar stores
							// 720, which onSizeChanged then uses as the edit area's height.
							if (keyboardHeight == 0 && editText.getHeight() != fullHeight) {
								keyboardHeight = editText.getHeight();
								keyboardHeight = keyboardHeight + inputLayout.getHeight();
							}
							//字为空的情况下退出
							if (TextUtils.isEmpty(editText.getText()) && instaTextView != null) {
								inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
								instaTextView.hideEditView();
								return;
							}
							applyEdit(true);
						}
					});
				}

				if (cancelButton != null) {
					cancelButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							//原来的字为空时，点击取消直接退出
							if (TextUtils.isEmpty(originalText) && instaTextView != null) {
								inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
								instaTextView.hideEditView();
								return;
							}
							applyEdit(false);
						}
					});
				}
			}
		}, 500);
	}


	/**
	 * 点击输入文字界面的确定或取消按钮
	 *  @param b true:点击确定，保持字符
	 *           false：点击取消，恢复之前字符
	 */
	private void applyEdit(boolean b) {
		// Whichever button was tapped, input mode is left and the keyboard hidden first.
		setEditMode(false);
		editText.clearFocus();
		keyButton.setSelected(false);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		//字体大小不一致时重新调整
		if (editText.getTextSize() != textView.getTextDrawer().getTextSize()) {
			textView.getTextDrawer().setTextSize(editText.getTextSize());
		}
		if (b) {
			//设置编辑的字符
			textView.setContentText(editText.getText().toString());
		} else {


			// When the panel was opened in edit mode and no font or color panel has been opened
			// since, cancel closes the whole editor and skips the alignment and color steps below.
			if (editMode) {
				notifyEditClosed();
				return;
			} else {
				//恢复之前的字符
				editText.setText(originalText);
			}

		}
		// Alignment buttons are shown only when the renderer's text contains a newline, that is,
		// multi-line text.
		if (textView.getTextDrawer().getText().contains("\n")) {
			alignLayout.setVisibility(View.VISIBLE);
		} else {
			alignLayout.setVisibility(View.GONE);
		}

		// Ends on the color panel by calling its listener directly. This also clears editMode, and
		// panels switch only if colorButton is not already selected.
		colorClickListener.onClick(colorImage);
	}


	/**
	 * Kept as a field so applyEdit can open the color panel after input mode closes.
	 */
	OnClickListener colorClickListener;

	//编辑还是输入  true:输入
	private void setEditMode(boolean f) {

		// The true branch snapshots the text into originalText so cancel can restore it, then
		// shows the EditText, bar and keyboard. The false branch shows the preview with the finish
		// button, and shows the alignment buttons only for multi-line text.
		if (f) {
			originalText = editText.getText().toString();
			if (editText.getVisibility() != VISIBLE) {
				editText.setVisibility(VISIBLE);
				inputLayout.setVisibility(VISIBLE);
			}
			editText.requestFocus();
			if (textView.getVisibility() == VISIBLE) {
				textView.setVisibility(GONE);
				alignLayout.setVisibility(GONE);
				finishButton.setVisibility(View.INVISIBLE);
			}
			inputMethodManager.showSoftInput(editText, 0);
			keyboardShown = true;
		} else {
			if (editText.getVisibility() == VISIBLE) {
				editText.setVisibility(GONE);
				inputLayout.setVisibility(GONE);
			}
			if (textView.getVisibility() == GONE) {
				textView.setVisibility(VISIBLE);
				if(textView.getTextDrawer().getText().contains("\n")){
					alignLayout.setVisibility(VISIBLE);
				}
				finishButton.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Loads the renderer's original text with its typeface and puts the cursor after the last
	 * character.
	 */
	public void settext(TextRenderer text) {
		editText.setText(text.getOriginalText());
		editText.setSelection(text.getOriginalText().length());
		editText.setTypeface(text.getTypeface());
	}

	public EditText getMyet() {
		return editText;
	}

	/**
	 * The callback serves both the shop button here and the add-font row in the adapter.
	 * fontAdapter already exists because the constructor ran initViews.
	 */
	public void setaddfont(FontListAdapter.FontCallback action) {
		this.fontCallback = action;
		fontAdapter.setFontCallback(action);
	}

	private String originalText = "";

	private Context context;

	public void setColorValues(int color, int opacity) {
		colorView.applyColor(color, opacity);
	}

	private OnClickListener alignLeftClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			textView.setTextAlign(TextRenderer.Alignment.LEFT);
			// Alignment is applied at once. The selected state of the three buttons is swapped 100
			// ms later.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					alignLeftImage.setSelected(true);
					alignCenterImage.setSelected(false);
					alignRightImage.setSelected(false);
				}
			}, 100);
		}
	};
	private OnClickListener alignCenterClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			textView.setTextAlign(TextRenderer.Alignment.CENTER);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					alignLeftImage.setSelected(false);
					alignCenterImage.setSelected(true);
					alignRightImage.setSelected(false);

				}
			}, 100);
		}
	};
	private OnClickListener alignRightClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			textView.setTextAlign(TextRenderer.Alignment.RIGHT);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					alignLeftImage.setSelected(false);
					alignCenterImage.setSelected(false);
					alignRightImage.setSelected(true);

				}
			}, 100);
		}
	};

	private void initAlignButtons() {
		alignLeftImage = (SelectorImageView) rootView.findViewById(R.id.alignment_left_img);
		alignCenterImage = (SelectorImageView) rootView.findViewById(R.id.alignment_centre_img);
		alignRightImage = (SelectorImageView) rootView.findViewById(R.id.alignment_right_img);

		alignLeftImage.setImgPath("text/text_ui/img_alignment_left.png");
		alignLeftImage.setImgPressedPath("text/text_ui/img_alignment_left_pressed.png");
		alignCenterImage.setImgPath("text/text_ui/img_alignment_center.png");
		alignCenterImage.setImgPressedPath("text/text_ui/img_alignment_center_pressed.png");
		alignRightImage.setImgPath("text/text_ui/img_alignment_right.png");
		alignRightImage.setImgPressedPath("text/text_ui/img_alignment_right_pressed.png");

		alignLeftImage.setOnClickListener(alignLeftClickListener);
		alignCenterImage.setOnClickListener(alignCenterClickListener);
		alignRightImage.setOnClickListener(alignRightClickListener);
		alignLeftImage.applyImages();
		alignCenterImage.applyImages();
		alignRightImage.applyImages();
		// Center is the default until bindTextDrawer sets the state from the renderer.
		alignCenterImage.setSelected(true);
	}

	private void initFontList() {
		fontAdapter = new FontListAdapter(this.getContext());
		// The adapter applies chosen fonts to this preview view, so it must be set before any row
		// is tapped.
		fontAdapter.setTextView(textView);
		fontListView.setAdapter(fontAdapter);
	}

	public void refreshFonts(){
		fontAdapter.reloadTypefaces();
	}

	/**
	 * See FontListAdapter.reloadTypefacesAt for how the selected row shifts.
	 */
	public void refreshFontsAt(int position){
		fontAdapter.reloadTypefacesAt(position);
	}

	private void initColorViews() {
		colorLayout = (RelativeLayout) rootView.findViewById(R.id.bg_layout);
		colorView = (SetColorView) rootView.findViewById(R.id.set_color_view);
	}

	/**
	 * Resets to no panel: hides the font list, shop and color panels, deselects all three buttons
	 * and hides the keyboard. Callers then open one panel or input mode.
	 */
	private void hidePanels() {
		fontListView.setVisibility(View.GONE);
		shopImage.setVisibility(View.GONE);
		colorLayout.setVisibility(View.GONE);
		keyButton.setSelected(false);
		typefaceButton.setSelected(false);
		colorButton.setSelected(false);

		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		keyboardShown = false;
	}

	private void syncTextDrawer() {
		// The renderer's padding holds the font's list position, which FontListAdapter writes when
		// a font is picked, so this puts the check mark back on that row.
		fontAdapter.setSelectedPosition(textView.getTextDrawer().getPadding());

		colorView.setTextDrawer(textView);
	}

	private boolean sizeInitialized = false;

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		// Only the first non-zero height is kept.
		if (initialHeight == 0) {
			initialHeight = h;
		}

    // Until keyboardHeight is known, the whole new height goes to the edit area.
    final int panelHeight = keyboardHeight != 0 ? keyboardHeight: h;

        // Posted so that the layout params are changed on a later main-thread message, not during
        // the size change itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (inputMethodManager != null) {
                    // Resizes only while the keyboard is flagged as shown and the input method
                    // manager reports that it is active.
                    if (keyboardShown && inputMethodManager.isActive()) {
                        EventLogger.log("h:" + panelHeight);
                        EventLogger.log("h:" + fullHeight);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, panelHeight);

                        editLayout.setLayoutParams(lp);
                        // The font list gets the rest. For example, with fullHeight 1200 and
                        // panelHeight 720 it is 480 tall; when the two are equal it is 0.
                        int listHeight = fullHeight - panelHeight;
                        // 键盘收起后关闭编辑
                        if (sizeInitialized && getVisibility() == View.VISIBLE && listHeight == 0) {
                            notifyEditClosed();
                        }
                        // The first pass only marks the panel as initialized, so the initial
                        // measurement never closes the editor, even when listHeight is 0.
                        if (!sizeInitialized) {
                            sizeInitialized = true;
                        }
                        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(w, listHeight);
                        listLayout.setLayoutParams(lp2);
                    }
                }
            }
        });
    }

    /**
     * 绑定编辑文字，即打开文字输入界面
     *  @param drawer 正在编辑的文字，是InstaTextView中正在编辑的其中之一
     * @param showKey true:显示键盘
     */
    public void bindTextDrawer(TextRenderer drawer, boolean showKey) {
		// A null drawer is ignored.
		if (drawer != null) {
			try {
				EventLogger.log("字体是：" + editText.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The renderer is attached to the preview, and the font and color panels are synced to
			// it before the mode is chosen.
			textView.setTextDrawer(drawer);
			textView.setFocusable(true);
			textView.setFocusableInTouchMode(true);
			textView.requestFocus();
			syncTextDrawer();
			hidePanels();
			// true shows the keyboard with the key button selected. false opens the color panel
			// through a simulated click, whose hidePanels clears keyboardShown; the line after the
			// branch sets it back to true either way.
			if (showKey) {
				inputMethodManager.showSoftInput(editText, 0);
				keyButton.setSelected(true);
			} else {
				hidePanels();
				colorButton.performClick();
			}
			keyboardShown = true;
			textView.setPaintShadowLayer(drawer.getShadowType());
			invalidate();

			// Mirrors the renderer's alignment in the button states. Any other value leaves them
			// unchanged.
			final TextRenderer.Alignment align = drawer.getAlignment();
			switch (align) {
			case LEFT:
				alignLeftImage.setSelected(true);
				alignCenterImage.setSelected(false);
				alignRightImage.setSelected(false);
				break;
			case CENTER:
				alignLeftImage.setSelected(false);
				alignCenterImage.setSelected(true);
				alignRightImage.setSelected(false);
				break;
			case RIGHT:
				alignLeftImage.setSelected(false);
				alignCenterImage.setSelected(false);
				alignRightImage.setSelected(true);
				break;
			default:
				break;
			}


			// The preview is refreshed 300 ms after binding.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					textView.refresh();
				}
			}, 300);
		}
	}

	/**
	 * VISIBLE notifies the preview. INVISIBLE also releases the bottom button images. GONE does
	 * neither.
	 */
	@Override
	public void setVisibility(int visibility) {
        super.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			textView.onPanelShown();
		}else if (visibility == View.INVISIBLE){
			textView.onPanelHidden();
			keyImage.releaseImages();
			typefaceImage.releaseImages();
			colorImage.releaseImages();
		}
	}

	/**
	 * Finish path. The renderer is read before it is unbound from the preview, its text is
	 * trimmed, and it is then handed back to the InstaTextView before the editor is hidden.
	 */
	public void detachTextDrawer() {
		textView.stopEditing();
		TextRenderer drawer=textView.getTextDrawer();
		drawer.trimText(drawer.getText(), true);
		textView.setTextDrawer(null);
		hidePanels();
		instaTextView.applyTextDrawer(drawer);
		if (instaTextView != null) {
			instaTextView.hideEditView();
		}
	}

	public InstaTextView getInstaTextView() {
		return instaTextView;
	}

	public void setInstaTextView(InstaTextView instaTextView) {
		this.instaTextView = instaTextView;
	}

	/**
	 * Hides the editor and then reports the finish to InstaTextView. Does nothing when no
	 * InstaTextView is set.
	 */
	public void notifyEditClosed() {
		if (instaTextView != null) {
			instaTextView.hideEditView();
			instaTextView.finishEditing();
		}
	}

}
