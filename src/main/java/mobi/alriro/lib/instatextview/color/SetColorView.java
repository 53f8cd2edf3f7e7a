/*
 * Hosts three tabbed colour pages for one TextFixedView: a TextColorPanel, the background page and
 * the outline page, with selectTab showing one at a time. Tab titles come from static strings read
 * in the constructor, so they must be set before the view is created. The pages exist only after
 * setTextDrawer builds them, binds each to the text view and opens the first tab. selectTab relies
 * on the pages array, so setTextDrawer must run before the tabs are used. The static
 * chooseListener is shared by every instance, and the pages' colourful icons call it.
 */
package mobi.alriro.lib.instatextview.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import beshield.github.com.base_libs.Utils.BaseConfig;

import mobi.alriro.lib.instatextview.R;
import mobi.alriro.lib.instatextview.edit.TextFixedView;
import mobi.alriro.lib.instatextview.text.DecorationSet.BackgroundRect;

public class SetColorView extends RelativeLayout {
    public static String titleFirst;
    public static String titleSecond;
    public static String titleThird;
    private TextView firstTab, secondTab, thirdTab;
    private RelativeLayout menuParent;
    private TextFixedView textView;
    private TextColorPanel shadowPanel;
    private BackgroundColorView bgPanel;
    private OutlineColorView outlinePanel;

    private TextView[] tabs;
    private View[] panels;
    /**
     * Static, so the last listener set applies to every panel in the process.
     */
    public static ColorChooser chooseListener;

    public static void setChooseColor(ColorChooser listner) {
        chooseListener = listner;
    }

    public SetColorView(Context context) {
        super(context);
        initViews();
    }

    public SetColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SetColorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 2.text 3.background 4.outline
     *
     * @param operate
     * @param color
     */
    public void applyColor(int operate, int color) {
        // The operate codes match ColorChooser, with 2 added for the text colour; any other code
        // does nothing.
        if (textView == null) {
            return;
        }
        if (operate == 2) {
            textView.setTextColor(color);
        } else if (operate == 3) {
            // Rebuilds the background the same way the background page does, and keeps that page's
            // current alpha.
            textView.clearDecorations();
            BackgroundRect decor = new BackgroundRect(textView.getTextDrawer(), new ColorDrawable(color), new Rect(-15, -10, 15, 10));

            textView.setDecorations(decor, null, null, null, null);
            textView.setBgAlpha(bgPanel.getBackgroundAlpha());
            textView.invalidate();
        } else if (operate == 4) {
            textView.setoutcolor(color);
        }
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.setcolorlayout, this, true);

        firstTab = (TextView) findViewById(R.id.tvt);
        secondTab = (TextView) findViewById(R.id.tvb);
        thirdTab = (TextView) findViewById(R.id.tvo);
        menuParent = (RelativeLayout) findViewById(R.id.menuparent);

        // The order must match the pages array built in createPanels, because selectTab pairs them
        // by index.
        tabs = new TextView[]{firstTab, secondTab, thirdTab};

        bindTabClicks();
        firstTab.setText(titleFirst);
        secondTab.setText(titleSecond);
        thirdTab.setText(titleThird);

        firstTab.setTypeface(BaseConfig.typeface);
        secondTab.setTypeface(BaseConfig.typeface);
        thirdTab.setTypeface(BaseConfig.typeface);
    }

    public void setTextDrawer(TextFixedView textView) {
        this.textView = textView;
        createPanels();

        selectTab(0);
        // Passes the view's current shadow setting to the first page.
        shadowPanel.setpos(textView.getPaintShadowLayer());
    }

    private void bindTabClicks() {

        firstTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
            }
        });

        secondTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
            }
        });
        thirdTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(2);
            }
        });


    }

    /**
     * Shows only the page at index and highlights its tab; an index outside 0 to 2 hides every
     * page.
     */
    private void selectTab(int index) {
        for (int i = 0; i < panels.length; i++) {
            if (i == index) {
                panels[i].setVisibility(VISIBLE);
                tabs[i].setBackgroundResource(R.drawable.shape_settv);
                tabs[i].setTextColor(Color.WHITE);
            } else {
                panels[i].setVisibility(GONE);
                tabs[i].setBackgroundResource(0);
                // Unselected tabs get no background and semi-transparent white text.
                tabs[i].setTextColor(Color.parseColor("#55ffffff"));
            }
        }
    }

    /**
     * Each call adds three more pages to menuParent and does not remove earlier ones.
     */
    private void createPanels() {
        shadowPanel = new TextColorPanel(getContext());
        bgPanel = new BackgroundColorView(getContext());
        outlinePanel = new OutlineColorView(getContext());

        // Each page syncs its controls from the text view before it is added to the layout.
        shadowPanel.setTextFixedView(textView);
        bgPanel.setTextFixedView(textView);
        outlinePanel.setTextFixedView(textView);

        menuParent.addView(shadowPanel);
        menuParent.addView(bgPanel);
        menuParent.addView(outlinePanel);

        panels = new View[]{shadowPanel, bgPanel, outlinePanel};
    }

}
