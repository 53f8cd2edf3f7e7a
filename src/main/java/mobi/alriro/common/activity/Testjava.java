/*
 * Command-line helper that fills Frambean objects with margins, size, a position value, an image
 * path and, on one bean, the bottom-centre flag. It collects them in a list, serializes the list
 * with Gson and prints the JSON to standard output. Changing a value here changes only the printed
 * text.
 */
package mobi.alriro.common.activity;

import com.google.gson.Gson;

import java.util.ArrayList;

import mobi.alriro.common.widget.frame.Frambean;

public class Testjava {

    public static void main(String[] c){
       Gson gson=new Gson();
        ArrayList<Frambean> frambeanArr=new ArrayList<Frambean>();

        Frambean frambean=new Frambean();
        frambean.setMarginleft(2);
        frambean.setMargintop(218);
        frambean.setW(56);
        frambean.setH(70);
        frambean.setPostion(1);
        frambean.setPath("theme/farmer/14/02.png");
        // Only beans passed to add appear in the JSON, and the list order becomes the order of the
        // JSON array.
        frambeanArr.add(frambean);

        Frambean frambean1=new Frambean();
        frambean1.setMarginleft(0);
        frambean1.setMargintop(0);
        frambean1.setW(86);
        frambean1.setH(64);
        frambean1.setPostion(2);
        frambean1.setPath("theme/farmer/14/01.png");

        frambeanArr.add(frambean1);


        Frambean frambean2=new Frambean();
        frambean2.setMarginleft(22);
        frambean2.setMargintop(191);
        frambean2.setW(338);
        frambean2.setH(73);
        frambean2.setPostion(1);
        frambean2.setPath("theme/farmer/4/02.png");

        Frambean frambean3=new Frambean();
        frambean3.setMarginleft(0);
        frambean3.setMargintop(0);
        frambean3.setW(195);
        frambean3.setH(72);
        frambean3.setisbottomcenter(true);
        frambean3.setPostion(4);
        frambean3.setPath("theme/farmer/14/03.png");
        frambeanArr.add(frambean3);


        // Gson serializes the beans' fields, so the JSON keys follow Frambean's field names and
        // not its setter names.
        String str=gson.toJson(frambeanArr);

        System.out.print(str);
    }
}
