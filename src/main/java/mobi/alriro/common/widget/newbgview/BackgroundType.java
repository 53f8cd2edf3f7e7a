/*
 * Lists the background packs, each with a priority, a name and flags, built by three constructors:
 * two arguments for plain paths, five for downloadable packs, and seven for packs that also carry
 * a product id and a price. The constants are mutable process-wide singletons, so setters and
 * BackgroundInitializer change shared state. cachedValues gives a separate order that the picker
 * uses to map a pager page to a pack.
 */
package mobi.alriro.common.widget.newbgview;

import mobi.alriro.lib.download.EventLogger;

import mobi.alriro.newsticker.bill.StickerBuyHelp;

/**
 * 导入图片、默认模板背景类型
 */
public enum BackgroundType {
    /**
     * The two-argument constants set only priority and name. Their size, onlineUrl, buyId and
     * price stay null, and every flag stays false.
     */
    Collage(0, "collage"),
    //首页背景
    home(0, "home"),
    //导入的背景
    IMAGE(0, "image"),
    COLOR(0, "newbackgroud/color"),

    //------以下为默认模板背景--------

    GRADIENT(27,"newbackgroud/gradient"),
    VALENTINE(17,"newbackgroud/valentine"),
    VALENTINE2(10,"newbackgroud/valentine2"),
    DARK(14,"newbackgroud/dark"),
    LIGHT(14,"newbackgroud/light"),
    GOLDEN(11,"newbackgroud/golden"),
    //在线背景
    GOLDEN2(9,"253KB","golden2",false,true),
    LOVERED(18,"400KB","lovered",false,true),
    SCRUB(15,"908KB","scrub",false,true),
    MOUTH(15,"357KB","mouth",false,true),
    EMOJI(16,"197KB","emoji",false,true),
    RIPPLE(12,"1.3M","ripple",false,true),
    LOVEGREEN(15,"253KB","lovegreen",false,true),
    TOY(20,"534KB","toy",false,true),
    XMAS2(14,"349KB","xmas2",false,true),
    //新背景
    SCHOOL(10,"242KB","school",true,true),
    FATHERSDAY(12,"195KB","fathersday",true,true),
    COLORFUL(18,"161KB","colorful",true,true),
    LINE(14,"243KB","line",true,true),
    YELLOW2(10,"147KB","yellow2",true,true),
    AUTUMN2(10,"256KB","autumn2",true,true),
    TRIANGLE(15,"257KB","triangle",true,true),
    //需要购买
    AUTUMN(10,"312KB","autumn", StickerBuyHelp.BgAutumn,"$ 1.29",false,true),
    YELLOW(16,"406KB","yellow", StickerBuyHelp.BgYellow,"$ 0.99",false,true),
    MAKEUPS(16,"586KB","makeups", StickerBuyHelp.BgKouhong,"$ 1.29",false,true),
    KIMO(15,"437KB","kimo", StickerBuyHelp.BgJapan,"$ 1.29",false,true),
    DESSERT(21,"540KB","dessert", StickerBuyHelp.BgFood,"$ 1.29",false,true),
    HALLOWEEN(20,"683KB","halloween", StickerBuyHelp.BgHalloween,"$ 0.99",false,true),
    XMAS(22,"814KB","xmas", StickerBuyHelp.BgChristmas,"$ 0.99",false,true),
    Theme(15,"theme/bg");
    private int priority;
    private String name;

    //是否是新背景
    private boolean isNew=false;

    //获取本地背景
    private String localPath;
    //获取在线背景
    private String onlineUrl;
    //是否显示
    private boolean visible=false;
    //是否为在线背景
    private boolean online=false;
    //背景大小
    private String size;
    //背景购买id
    private String buyId;
    //背景购买价格
    private String price;

    BackgroundType(int priority,String name){
        this.priority = priority;
        this.name = name;
    }

    /**
     * The only constructor that sets online to true. It builds onlineUrl from the name; for
     * example, AUTUMN gives newbackgroud/online/autumn.png.
     */
    BackgroundType(int priority,String size,String name,String buyId,String price,boolean isnew,boolean visible){
        this.priority=priority;
        this.name=name;
        this.isNew=isnew;
        this.visible=visible;
        this.size=size;
        this.buyId=buyId;
        this.price=price;
        onlineUrl="newbackgroud/online/"+name+".png";
        online=true;
    }

    /**
     * Runs once per constant during enum class initialisation and logs its size, making 16 calls.
     * It sets onlineUrl the same way as the priced constructor but leaves online false and buyId
     * null, so isPaid is false for these constants.
     */
    BackgroundType(int priority,String size,String name,boolean isnew,boolean visible){
        EventLogger.log("初始化"+size);
        this.priority=priority;
        this.name=name;
        this.isNew= isnew;
        this.visible= visible;
        this.size=size;
        onlineUrl="newbackgroud/online/"+name+".png";
    }

    /**
     * Page order for the picker rather than declaration order: index p is pager page p, with IMAGE
     * at 0 and COLOR at 1. It holds 31 entries, and Collage, home and Theme are absent, so
     * fromIndex never returns them.
     */
    public static BackgroundType[] cachedValues;

    /**
     * Fills the array on first use; later calls keep the existing array.
     */
    public static void initValues(){
        if (cachedValues==null){
            cachedValues=new BackgroundType[]{
                    IMAGE,COLOR,
                    GRADIENT,XMAS2,XMAS,VALENTINE,VALENTINE2,DARK,LIGHT,GOLDEN,GOLDEN2,LOVERED,
                    SCRUB,MOUTH,SCHOOL,FATHERSDAY,HALLOWEEN,COLORFUL,LINE,MAKEUPS,RIPPLE,TOY,
                    LOVEGREEN,YELLOW,YELLOW2,DESSERT,AUTUMN,AUTUMN2,EMOJI,TRIANGLE,KIMO};
        }

    }

    /**
     * Valid indexes run from 0 to 30; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static BackgroundType fromIndex(int index){
        initValues();
        return cachedValues[index];
    }

    public boolean isNew() {
        return isNew;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getSize() {
        return size;
    }

    public String getOnlineUrl() {
        return onlineUrl;
    }

    public int getPriority(){
        return priority;
    }

    public String getName(){
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Setters change the shared constant, so the new value is seen everywhere in the process.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getBuyId() {
        return buyId;
    }

    /** Whether the pack is sold (it has a product id). */
    public boolean isPaid() {
        // True only for the seven-argument constants whose StickerBuyHelp id is non-null.
        return buyId != null;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
