/*
 * Builds and holds one shared catalogue of collage theme entries. getInstance creates the single
 * instance on its first call, and the constructor runs initlist, which adds 37 ThemeBean objects
 * through initbean. Entries that have fixed photo slots get them from gettouchbean, which turns a
 * layout number into a fresh list of ThemeBean2 rectangles. An entry may also carry a sticker JSON
 * string from the fields below. getList returns the internal list itself, so every caller sees and
 * shares the same objects, while the static adpos and choosenum are plain mutable fields that any
 * class can change.
 */
package mobi.alriro.common.widget.choosetheme;

import java.util.ArrayList;

import mobi.alriro.common.view.theme.ThemeBean2;
import mobi.alriro.common.widget.newbgview.BackgroundType;
import mobi.alriro.newsticker.collagelib.model.BitWithUri;

public class ChooseThemeManger {
    /**
     * Public, non-final static string; nothing in this class reads it.
     */
    public static String Themespkey = "themespkey";
    /**
     * Single instance; it stays null until the first getInstance call.
     */
    private static ChooseThemeManger manger;
    /**
     * Filled once by initlist in add order, which groups entries by season rather than sorting
     * them by id.
     */
    private ArrayList<ThemeBean> list;
    public static int adpos=1;//广告的位置
    public static int choosenum=0;//已选择的图片数量
    /**
     * Each sticker string is a JSON array of objects with path, w, h, left, top and roate keys.
     * The roate values used in these strings are 0, 5, 10, 15, 340, 345 and 350. The trailing
     * newline on most strings is whitespace after the array, which a JSON parser skips.
     */
    String stickerInfo2 = "[{\"path\":\"/sticker/1.png\",\"w\":64,\"h\":68,\"left\":150,\"top\":245,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":71,\"h\":50,\"left\":74,\"top\":14,\"roate\":5}]\n";
    String stickerInfo3 = "[{\"path\":\"/sticker/3.png\",\"w\":87,\"h\":75,\"left\":19,\"top\":79,\"roate\":0},{\"path\":\"/sticker/1.png\",\"w\":34,\"h\":44,\"left\":164,\"top\":62,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":77,\"h\":79,\"left\":270,\"top\":350,\"roate\":340}]\n";
    /**
     * Null, so the entry with id 4 gets a null sticker string even though it passes this field.
     */
    String stickerInfo4 = null;
    String stickerInfo5 = "[{\"path\":\"/sticker/1.png\",\"w\":78,\"h\":77,\"left\":25,\"top\":38,\"roate\":350},{\"path\":\"/sticker/2.png\",\"w\":68,\"h\":63,\"left\":10,\"top\":270,\"roate\":350},{\"path\":\"/sticker/3.png\",\"w\":52,\"h\":48,\"left\":270,\"top\":270,\"roate\":350}]\n";
    String stickerInfo6 = "[{\"path\":\"/sticker/1.png\",\"w\":56,\"h\":88,\"left\":230,\"top\":260,\"roate\":10},{\"path\":\"/sticker/2.png\",\"w\":85,\"h\":52,\"left\":49,\"top\":70,\"roate\":350}]";
    String stickerInfo7 = "[{\"path\":\"/sticker/1.png\",\"w\":69,\"h\":56,\"left\":172,\"top\":7,\"roate\":345},{\"path\":\"/sticker/2.png\",\"w\":65,\"h\":66,\"left\":120,\"top\":260,\"roate\":15}]\n";
    String stickerInfo8 = "[{\"path\":\"/sticker/1.png\",\"w\":142,\"h\":88,\"left\":12,\"top\":350,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":59,\"h\":43,\"left\":0,\"top\":290,\"roate\":345}]\n";
    String stickerInfo10 = "[{\"path\":\"/sticker/1.png\",\"w\":115,\"h\":57,\"left\":221,\"top\":280,\"roate\":345},{\"path\":\"/sticker/2.png\",\"w\":70,\"h\":52,\"left\":66,\"top\":31,\"roate\":345}]\n";
    String stickerInfo11 = "[{\"path\":\"/sticker/1.png\",\"w\":64,\"h\":68,\"left\":40,\"top\":300,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":80,\"h\":88,\"left\":106,\"top\":52,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":67,\"h\":49,\"left\":260,\"top\":260,\"roate\":345}]\n";
    String stickerInfo12 = "[{\"path\":\"/sticker/1.png\",\"w\":50,\"h\":46,\"left\":260,\"top\":22,\"roate\":15},{\"path\":\"/sticker/2.png\",\"w\":57,\"h\":59,\"left\":51,\"top\":257,\"roate\":345}]\n";
    String stickerInfo14 = "[{\"path\":\"/sticker/1.png\",\"w\":112,\"h\":140,\"left\":134,\"top\":331,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":88,\"h\":96,\"left\":136,\"top\":62,\"roate\":0}]\n";
    String stickerInfo15 = "[{\"path\":\"/sticker/1.png\",\"w\":89,\"h\":90,\"left\":3,\"top\":15,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":61,\"h\":56,\"left\":140,\"top\":142,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":90,\"h\":91,\"left\":260,\"top\":253,\"roate\":0}]\n";
    String stickerInfo16 = "[{\"path\":\"/sticker/1.png\",\"w\":106,\"h\":64,\"left\":7,\"top\":8,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":106,\"h\":104,\"left\":127,\"top\":128,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":84,\"h\":99,\"left\":274,\"top\":261,\"roate\":0}]\n";
    String stickerInfo17 = "[{\"path\":\"/sticker/1.png\",\"w\":138,\"h\":70,\"left\":109,\"top\":64,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":89,\"h\":89,\"left\":145,\"top\":196,\"roate\":0}]\n";
    /**
     * stickerInfo19 and stickerInfo20 each hold one sticker, while stickerInfo21 holds six, named
     * /sticker/1.png to /sticker/6.png.
     */
    String stickerInfo19 = "[{\"path\":\"/sticker/1.png\",\"w\":30,\"h\":38,\"left\":295,\"top\":176,\"roate\":0}]\n";
    String stickerInfo20 = "[{\"path\":\"/sticker/1.png\",\"w\":74,\"h\":103,\"left\":146,\"top\":194,\"roate\":0}]\n";
    String stickerInfo21 = "[{\"path\":\"/sticker/1.png\",\"w\":58,\"h\":58,\"left\":301,\"top\":302,\"roate\":0},{\"path\":\"/sticker/2.png\",\"w\":22,\"h\":32,\"left\":182,\"top\":320,\"roate\":0},{\"path\":\"/sticker/3.png\",\"w\":38,\"h\":43,\"left\":152,\"top\":5,\"roate\":0},{\"path\":\"/sticker/4.png\",\"w\":32,\"h\":53,\"left\":3,\"top\":161,\"roate\":0},{\"path\":\"/sticker/5.png\",\"w\":41,\"h\":41,\"left\":163,\"top\":169,\"roate\":0},{\"path\":\"/sticker/6.png\",\"w\":63,\"h\":46,\"left\":5,\"top\":313,\"roate\":0}]\n";



    /**
     * Private, so instances come only from getInstance; the list is complete before the
     * constructor returns.
     */
    private ChooseThemeManger() {
        initlist();
    }

    /**
     * Lazy creation: the first call builds the catalogue, and later calls return the same object
     * and therefore the same list.
     */
    public static ChooseThemeManger getInstance() {
        if (manger == null) {
            manger = new ChooseThemeManger();
        }
        return manger;
    }

    /**
     * Adds one entry for each id from 0 to 36, each exactly once, 37 in all. In every entry the
     * slot list is null exactly when the diy flag is true, so a diy entry never has fixed photo
     * slots and a non-diy entry always has them. Entries that pass no maxnum argument get 8 from
     * the shorter initbean overload.
     */
    private void initlist() {
        list = new ArrayList<>();
        // Example: id 0 gets layout 5, a single slot with bounds 93, 50, 267, 284, frame name
        // theme1, a COLOR background at respos 1, rownum 5, ratio code 1 (RATIO_1X1) and maxnum 8.
        // initbean makes it the only entry with online false.
        list.add(initbean(0, gettouchbean(5), null, "theme1", BackgroundType.COLOR, 5, 1, false, "theme/icon/simple_life.webp", false, 1));//简约生活
        // Passing null as bgResType replaces ThemeBean's COLOR default, so getBgResType returns
        // null for ids 29, 30 and 32 to 36.
        list.add(initbean(29, gettouchbean(14), null, "xmas1", null, 5, 1, false, "theme/icon/xmas_1.webp", false, 1));

        list.add(initbean(30, gettouchbean(15), null, "xmas2", null, 5, 1, false, "theme/icon/xmas_2.webp", false, 1));
        // Id 31 has no slots, no frame name and no stickers; it sets only a Theme background at
        // respos 17, with rownum 1 and bgOnline true.
        list.add(initbean(31, null, null, null, BackgroundType.Theme, 1, 17, true, "theme/icon/xmas_3.webp", true, 1));
        list.add(initbean(32, gettouchbean(16), null, "xmas4", null, 5, 1, false, "theme/icon/xmas_4.webp", false, 1));

        // Ratio code 3 is RATIO_4X5 in ThemeBean; xmas7 and xmas8 below use 2, which is RATIO_3X4.
        list.add(initbean(33, gettouchbean(17), null, "xmas5", null, 5, 1, false, "theme/icon/xmas_5.webp", false, 3));
        list.add(initbean(34, gettouchbean(18), null, "xmas6", null, 5, 1, false, "theme/icon/xmas_6.webp", false, 3));
        list.add(initbean(35, gettouchbean(19), null, "xmas7", null, 5, 1, false, "theme/icon/xmas_7.webp", false, 2));
        list.add(initbean(36, gettouchbean(20), null, "xmas8", null, 5, 1, false, "theme/icon/xmas_8.webp", false, 2));

        list.add(initbean(28, null, null, null, BackgroundType.Theme, 1, 16, true, "theme/icon/thanksgiving5.webp", true, 2));//感恩节

        // Layout 1 is also used by id 1 below. Each gettouchbean call builds new ThemeBean2
        // objects, so the two entries do not share slot objects.
        list.add(initbean(24, gettouchbean(1), null, "thanksgiving1", BackgroundType.Theme, 5, 1, false, "theme/icon/thanksgiving1.webp", false, 1));
        list.add(initbean(25, gettouchbean(11), null, "thanksgiving2", BackgroundType.Theme, 5, 1, false, "theme/icon/thanksgiving2.webp", false, 3));
        list.add(initbean(26, gettouchbean(12), null, "thanksgiving3", BackgroundType.Theme, 5, 1, false, "theme/icon/thanksgiving3.webp", false, 3));
        list.add(initbean(27, gettouchbean(13), null, "thanksgiving4", BackgroundType.Theme, 5, 1, false, "theme/icon/thanksgiving4.webp", false, 3));

        list.add(initbean(20,null,stickerInfo20,null,BackgroundType.Theme,1,15,true,"theme/icon/happy halloween_1.webp",true,2));//万圣节
        // Ids 21 and 19 are the entries that carry both slots and a non-null sticker string; here
        // layout 8 gives three slots and stickerInfo21 gives six stickers.
        list.add(initbean(21,gettouchbean(8),stickerInfo21,"halloween2",BackgroundType.Theme,5,1,true,"theme/icon/happy halloween_2.webp",false,1));
        list.add(initbean(22,gettouchbean(9),null,"halloween3",BackgroundType.Theme,5,1,false,"theme/icon/happy halloween_3.webp",false,3));
        list.add(initbean(23,gettouchbean(10),null,"halloween4",BackgroundType.Theme,5,1,false,"theme/icon/happy halloween_4.webp",false,3));

        list.add(initbean(17,null,stickerInfo17,"theme6",BackgroundType.Theme,5,14,true,"theme/icon/backtoschool_1.webp",true,2));//开学
        // The twelfth argument sets maxnum. In every entry that passes it, the value equals the
        // slot count of its layout: layout 6 here has two slots and maxnum 2, and layout 7 on the
        // next line has one slot and maxnum 1.
        list.add(initbean(18, gettouchbean(6), null, "theme7", BackgroundType.Theme, 5, 1, false, "theme/icon/backtoschool_2.webp", false, 1,2));
        list.add(initbean(19, gettouchbean(7), stickerInfo19, "theme8", BackgroundType.Theme, 5, 1, true, "theme/icon/backtoschool_3.webp", false, 2,1));

        list.add(initbean(1, gettouchbean(1), null, "theme2", BackgroundType.Theme, 1, 0, false, "theme/icon/best-dad.webp", false, 1,2));//父亲
        // Frame names such as 13, 44 and 59 are numeric strings that are passed unchanged to
        // setFramerName.
        list.add(initbean(2, null, stickerInfo2, "13", BackgroundType.Theme, 5, 1, true, "theme/icon/birthday1_1.webp", true, 1));//生日

        list.add(initbean(3, null, stickerInfo3, "44", BackgroundType.Theme, 5, 2, true, "theme/icon/birthday1_2.webp", true, 2));

        list.add(initbean(4, gettouchbean(2), stickerInfo4, "theme3", BackgroundType.COLOR,5,1, false, "theme/icon/birthday2-2.webp", false, 3,2));
        // Id 5 is the only entry with rownum 7; every other entry uses 5 or 1.
        list.add(initbean(5, null, stickerInfo5, null, BackgroundType.Theme,7,12, true, "theme/icon/birthday3_1.webp", true, 1));

        list.add(initbean(6, null, stickerInfo6, "59", BackgroundType.Theme, 5,3, true, "theme/icon/moring1_2.webp", true, 2));//早安

        list.add(initbean(7, null, stickerInfo7, "56", BackgroundType.Theme,5,4, true, "theme/icon/moring2_1.webp", true, 1));

        list.add(initbean(8, null, stickerInfo8, "54", BackgroundType.Theme, 5,5, true, "theme/icon/moring3_2.webp", true, 2));


        list.add(initbean(9, gettouchbean(3), null, "theme4", BackgroundType.COLOR, 5,1, false, "theme/icon/spring.webp", false, 1,3));//春天


        list.add(initbean(10, null, stickerInfo10, "25", BackgroundType.Theme,5,6, true, "theme/icon/summer1_1.webp", true, 1));//夏天
        list.add(initbean(11, null, stickerInfo11, null, BackgroundType.Theme, 5,13, true, "theme/icon/summer2_2.webp", true, 2));
        list.add(initbean(12, null, stickerInfo12, "17", BackgroundType.Theme, 5,7, true, "theme/icon/summer3_1.webp", true, 1));

        // Id 13 keeps a fixed single slot from layout 4 and also takes a Theme background from
        // respos 8 with bgOnline true.
        list.add(initbean(13, gettouchbean(4), null, "theme5", BackgroundType.Theme, 5,8,true, "theme/icon/travel.webp", false, 1,1));//旅游

        list.add(initbean(14, null, stickerInfo14, "40", BackgroundType.Theme, 5,9, true, "theme/icon/valentine'sday2_2.webp", true, 2));//情人节

        list.add(initbean(15, null, stickerInfo15, null, BackgroundType.Theme, 5,10, true, "theme/icon/valentine's-day3_1.webp", true, 1));

        list.add(initbean(16, null, stickerInfo16, null, BackgroundType.Theme,5, 11, true, "theme/icon/valentine's-day4_1.webp", true, 1));
    }

    /**
     * Shorter overload: delegates with maxnum 8, so every entry that omits the last argument
     * allows up to 8.
     */
    private ThemeBean initbean(int id, ArrayList<ThemeBean2> list, String stickerinfo, String routerinfo, BackgroundType bgResType, int rownum, int respos, boolean bgOnline, String imgsrc, boolean diy, int bili) {
        return initbean(id,list,stickerinfo,routerinfo,bgResType,rownum,respos,bgOnline,imgsrc,diy,bili,8);
    }
    /**
     * Copies each argument onto a new ThemeBean, storing routerinfo as the frame name, and derives
     * online from the id alone. isad is not set here, so it keeps ThemeBean's default of false.
     */
    private ThemeBean initbean(int id, ArrayList<ThemeBean2> list, String stickerinfo, String routerinfo, BackgroundType bgResType, int rownum, int respos, boolean bgOnline, String imgsrc, boolean diy, int bili,int maxnum) {
        ThemeBean bean = new ThemeBean();
        bean.setId(id);
        bean.setImgsrc(imgsrc);
        bean.setIsdiy(diy);
        bean.setBili(bili);
        bean.setMaxnum(maxnum);
        bean.setBgResType(bgResType);
        bean.setRespos(respos);
        bean.setRownum(rownum);
        bean.setStickerinfo(stickerinfo);
        bean.setList(list);
        bean.setFramerName(routerinfo);
        bean.setBgOnline(bgOnline);
        // Only id 0 comes out with online false; every other id, 1 to 36, gets true.
        if (id==0){
            bean.setOnline(false);
        }else {
            bean.setOnline(true);
        }
        return bean;
    }

    /**
     * Returns a new list on each call, filled for layout numbers 1 to 20; any other number yields
     * an empty list, not null. Each slot gets four bound values and a BitWithUri with null as its
     * first two arguments and the slot's index, counted 0, 1, 2 in add order. Layouts 9 and 13
     * hold identical bounds, and layouts 3, 6 and 8 all start with the same 19, 19, 170, 170 slot.
     */
    private ArrayList<ThemeBean2> gettouchbean(int type) {
        ArrayList<ThemeBean2> list = new ArrayList<>();
        if (type == 1) {
            ThemeBean2 t1 = new ThemeBean2();
            // Layout 1: both slots share 180 and 338 as their first and third values; the second
            // slot's 184 to 341 follows the first slot's 16 to 173.
            t1.setBounds(180, 16, 338, 173);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
            ThemeBean2 t2 = new ThemeBean2();
            t2.setBounds(180, 184, 338, 341);
            t2.setSlotImage(new BitWithUri(null,null, 1));
            list.add(t2);
        } else if (type == 2) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(44, 40, 317, 200);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
            ThemeBean2 t2 = new ThemeBean2();
            t2.setBounds(44, 251, 317, 441);
            t2.setSlotImage(new BitWithUri(null,null, 1));
            list.add(t2);
        } else if (type == 3) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(19, 19, 170, 170);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
            ThemeBean2 t2 = new ThemeBean2();
            t2.setBounds(190, 19, 341, 170);
            t2.setSlotImage(new BitWithUri(null,null, 1));
            list.add(t2);
            ThemeBean2 t3 = new ThemeBean2();
            t3.setBounds(190, 190, 341, 341);
            t3.setSlotImage(new BitWithUri(null,null, 2));
            list.add(t3);
        } else if (type == 4) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(18, 14, 342, 266);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        } else if (type == 5) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(93, 50, 267, 284);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        } else if (type == 6) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(19, 19, 170, 170);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
            ThemeBean2 t2 = new ThemeBean2();
            t2.setBounds(190, 190, 341, 341);
            t2.setSlotImage(new BitWithUri(null,null, 1));
            list.add(t2);
        } else if (type == 7) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(37, 190, 322, 432);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        } else if (type == 8) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(19, 19, 170, 170);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
            ThemeBean2 t2 = new ThemeBean2();
            t2.setBounds(19, 190, 170, 342);
            t2.setSlotImage(new BitWithUri(null,null, 1));
            list.add(t2);
            ThemeBean2 t3 = new ThemeBean2();
            t3.setBounds(190, 190, 342, 342);
            t3.setSlotImage(new BitWithUri(null,null, 2));
            list.add(t3);
        } else if (type == 9) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(40, 29, 320, 336);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        } else if (type == 10) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(26, 21, 334, 216);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
            ThemeBean2 t2 = new ThemeBean2();
            t2.setBounds(26, 234, 334, 429);
            t2.setSlotImage(new BitWithUri(null,null, 1));
            list.add(t2);
        } else if (type == 11) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(45, 110, 316, 408);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        } else if (type == 12) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(21, 20, 168, 169);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
            ThemeBean2 t2 = new ThemeBean2();
            // The second slot spans 20 to 332 in its second and fourth values, the same range the
            // first and third slots cover together (20 to 169 and 183 to 332).
            t2.setBounds(180, 20, 339, 332);
            t2.setSlotImage(new BitWithUri(null,null, 1));
            list.add(t2);
            ThemeBean2 t3 = new ThemeBean2();
            t3.setBounds(21, 183, 168, 332);
            t3.setSlotImage(new BitWithUri(null,null, 2));
            list.add(t3);
        } else if (type == 13) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(40, 29, 320, 336);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        } else if (type == 14) {
            ThemeBean2 t1 = new ThemeBean2();
            // Layout 14 is the only one whose first two values are 0, 0, and its 360 is the
            // largest first or third value in any layout.
            t1.setBounds(0, 0, 360, 265);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        } else if (type == 15) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(24, 18, 180, 175);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
            ThemeBean2 t2 = new ThemeBean2();
            t2.setBounds(24, 185, 180, 342);
            t2.setSlotImage(new BitWithUri(null,null, 1));
            list.add(t2);
        }else if (type == 16) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(19, 15, 342, 267);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        }else if (type == 17) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(28, 20, 332, 336);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        }else if (type == 18) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(35, 29, 325, 293);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        }else if (type == 19) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(34, 35, 325, 326);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        }else if (type == 20) {
            ThemeBean2 t1 = new ThemeBean2();
            t1.setBounds(50, 98, 321, 368);
            t1.setSlotImage(new BitWithUri(null,null, 0));
            list.add(t1);
        }
        return list;
    }
    /**
     * Returns the internal list itself, not a copy, so any change a caller makes, such as adding
     * or removing entries, is seen by every later caller.
     */
    public ArrayList<ThemeBean> getList(){
        return list;
    }
}
