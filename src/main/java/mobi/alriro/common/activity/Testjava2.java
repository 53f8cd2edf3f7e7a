/*
 * Command-line helper that builds ThemeStickerinfo entries with path, width, height, left and top,
 * converts the list to JSON with Gson and prints it.
 */
package mobi.alriro.common.activity;

import com.google.gson.Gson;

import java.util.ArrayList;

import mobi.alriro.common.widget.choosetheme.ThemeStickerinfo;

public class Testjava2 {


    public static void main(String[] args) {
        ArrayList<ThemeStickerinfo> my=new ArrayList<ThemeStickerinfo>();
        ThemeStickerinfo myobj=new ThemeStickerinfo();
        myobj.setPath("theme/sticker/16/11.png");
        myobj.setW(106);
        myobj.setH(64);
        myobj.setLeft(7);
        myobj.setTop(8);
        my.add(myobj);
        // myobj gets a new instance before each entry; setting values on the old reference would
        // overwrite the object already in the list.
        myobj=new ThemeStickerinfo();
        myobj.setPath("theme/sticker/16/07.png");
        myobj.setW(106);
        myobj.setH(104);
        myobj.setLeft(127);
        myobj.setTop(128);
        my.add(myobj);
        myobj=new ThemeStickerinfo();
        myobj.setPath("theme/sticker/16/09.png");
        myobj.setW(84);
        myobj.setH(99);
        myobj.setLeft(274);
        myobj.setTop(261);
        my.add(myobj);

        Gson gson=new Gson();
        String str=gson.toJson(my);

        System.out.print(str);

    }
}
