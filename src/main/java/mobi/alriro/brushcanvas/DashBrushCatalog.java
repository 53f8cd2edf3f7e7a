/*
 * Builds, once, a fixed list of 26 dashed-line brushes, each holding only a name and an opaque
 * ARGB color, and serves them by index through ItemSource. getInstance lazily runs the private
 * constructor and keeps the first context it is given; later calls return the same list whatever
 * context they pass.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.provider.ItemSource;

public class DashBrushCatalog implements ItemSource{
    static private DashBrushCatalog instance;
    /**
     * Display order of the brushes; only the constructor fills it.
     */
    List<DashBrushRes> brushes;
    private Context context;
    private DashBrushCatalog(Context context){
        brushes = new ArrayList<DashBrushRes>();
        this.context=context;
        // White and black come first at indexes 0 and 1, then B_1 to B_24 at indexes 2 to 25. The
        // leading FF of each color is full alpha, so every brush is opaque.
        brushes.add(createBrush("B_25",0xFFFFFFFF)); //白色
        brushes.add(createBrush("B_26",0xFF000000)); //黑色

        brushes.add(createBrush("B_1",0xFFFF3E81));  //吐司粉
        brushes.add(createBrush("B_2",0xFFFF0033));  //樱桃红
        brushes.add(createBrush("B_3",0xFFFF768C));  //草莓酱

        brushes.add(createBrush("B_4",0xFFFFA640));  //橙黄
        brushes.add(createBrush("B_5",0xFFFF5423));  //橙子皮
        brushes.add(createBrush("B_6",0xFFFF7830));  //胡萝卜

        brushes.add(createBrush("B_7",0xFFFFF391));  //乳白色
        brushes.add(createBrush("B_8",0xFFFFFD42));  //柠檬黄
        brushes.add(createBrush("B_9",0xFFE4FE40));  //苹果绿

        brushes.add(createBrush("B_10",0xFFEFEC20));  //芥末黄
        brushes.add(createBrush("B_11",0xFF4EFF84));  //柠檬绿
        brushes.add(createBrush("B_12",0xFF4EB90E));  //青苹果

        brushes.add(createBrush("B_13",0xFF8FEB57));  //草原绿
        brushes.add(createBrush("B_14",0xFFB8FBFF));  //雪糕蓝
        brushes.add(createBrush("B_15",0xFF00FEF8));  //卡通蓝

        brushes.add(createBrush("B_16",0xFF00B6C0));  //青蓝
        brushes.add(createBrush("B_17",0xFF76B4FB));  //苍蓝
        brushes.add(createBrush("B_18",0xFF0067F9));  //天蓝

        brushes.add(createBrush("B_19",0xFF4967B2));  //深蓝
        brushes.add(createBrush("B_20",0xFF4285F4));  //钴蓝
        brushes.add(createBrush("B_21",0xFFFF92D5));  //香芋紫

        brushes.add(createBrush("B_22",0xFFCE00F6));  //莓果紫
        brushes.add(createBrush("B_23",0xFFFF10AF));  //紫红
        brushes.add(createBrush("B_24",0xFFD0D0D0));  //淡灰


    }

    /**
     * The first context wins; later arguments are ignored.
     */
    static public DashBrushCatalog getInstance(Context context){
        if(instance==null){
            instance=new DashBrushCatalog(context);
        }
        return instance;
    }

    /**
     * The name is stored unchanged, with no prefix added, and the context is passed on to the
     * brush.
     */
    protected DashBrushRes createBrush(String name, int color) {
        DashBrushRes brush=new DashBrushRes();
        brush.setContext(context);
        brush.setName(name);
        brush.setColor(color);
        return brush;
    }

    @Override
    public BaseRes getRes(int index) {
        return getBrushAt(index);
    }

    @Override
    public int getCount() {
        return brushes.size();
    }

    public DashBrushRes getBrushAt(int index) {
        return brushes.get(index);
    }
}
