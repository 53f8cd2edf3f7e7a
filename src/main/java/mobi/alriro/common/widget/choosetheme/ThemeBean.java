/*
 * Holds the settings of one collage theme entry as private fields with public getters and setters;
 * ChooseThemeManger.initbean fills it through the setters. Fields that are never set keep their
 * defaults: a COLOR background, rownum 5, isad and isdiy false, and 0, false or null for the rest.
 */
package mobi.alriro.common.widget.choosetheme;

import java.util.ArrayList;

import mobi.alriro.common.view.theme.ThemeBean2;
import mobi.alriro.common.widget.newbgview.BackgroundType;

public class ThemeBean {
    /**
     * Codes stored in bili; the catalogue uses only 1, 2 and 3, which match these three constants.
     */
    public static final int RATIO_1X1 = 1;//整图缩放比例为1：1
    public static final int RATIO_3X4 = 2;//整图缩放比例为3：4
    public static final int RATIO_4X5 = 3;//整图缩放比例为4：5

    //数据
    private int id;//拼图样式ID
    private String imgsrc;//拼图缩略图的路径
    private String framerName;//主题框的名字
    private boolean online;//是否在线使用
    private boolean bgOnline;//背景是否在线模式
    /**
     * The COLOR default holds only until setBgResType runs, because that setter stores whatever it
     * receives, null included.
     */
    private BackgroundType bgResType= BackgroundType.COLOR;//拼图使用背景模式
    private String stickerinfo;//贴纸信息
    private ArrayList<ThemeBean2> list;//拼图页面区域信息
    private int rownum=5;//默认值5
    private boolean isad=false;

    private int farmerpos;//实际相框对应的位置
    private int farmertype;//相框的类型
    private int bili;//可选的比例 1：1.2：3：4 3：4.4：5
    private int maxnum;//最大数量
    private int respos;//背景放在集合中的位置

    public String getFramerName() {
        return framerName;
    }

    public void setFramerName(String framerName) {
        this.framerName = framerName;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setIsad(boolean isad){
        this.isad=isad;
    }
    public boolean isIsad(){
        return isad;
    }
    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public boolean isIsdiy() {
        return isdiy;
    }

    public void setIsdiy(boolean isdiy) {
        this.isdiy = isdiy;
    }

    /**
     * Declared after its accessors, which Java allows; it stays false until setIsdiy runs.
     */
    private boolean isdiy=false;

    public void setBili(int bili) {
        this.bili = bili;
    }

    public int getBili() {

        return bili;
    }

    public int getMaxnum() {
        return maxnum;
    }

    public void setMaxnum(int maxnum) {
        this.maxnum = maxnum;
    }

    public void setBgResType(BackgroundType bgResType) {
        this.bgResType = bgResType;
    }

    public void setRespos(int myrespos) {
        this.respos = myrespos;
    }

    public int getRespos() {
        return this.respos;
    }

    public BackgroundType getBgResType() {
        return bgResType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStickerinfo() {
        return stickerinfo;
    }

    public void setStickerinfo(String stickerinfo) {
        this.stickerinfo = stickerinfo;
    }

    public void setRownum(int rownum) {
        this.rownum = rownum;
    }

    public int getRownum() {
        return rownum;
    }

    /**
     * Stores the caller's list reference, and getList returns that same list, so edits made
     * through either side are shared.
     */
    public void setList(ArrayList<ThemeBean2> list) {
        this.list = list;
    }

    public boolean isBgOnline() {
        return bgOnline;
    }

    public void setBgOnline(boolean bgOnline) {
        this.bgOnline = bgOnline;
    }

    public ArrayList<ThemeBean2> getList() {
        return list;
    }
}
