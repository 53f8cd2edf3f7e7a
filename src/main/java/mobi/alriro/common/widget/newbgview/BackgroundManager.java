/*
 * Builds one catalogue of background entries at first use and serves it both as a flat list and
 * split by BackgroundType. The private constructor appends a blur entry, then each category's
 * generated entries, then the theme entries, to allBgs, and then copies each BackgroundInfo into
 * the list for its type, keeping allBgs order. getCount and getRes index the flat list, while
 * getCountOf and getItemOf index a per-type list, so an adapter position means something different
 * in each. Entries are TileBackground objects filled by the createBg overloads, with asset paths
 * or, for one theme entry, a drawable id.
 */
package mobi.alriro.common.widget.newbgview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.template.BackgroundInfo;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.provider.ItemSource;

public class BackgroundManager implements ItemSource {
    /**
     * Single shared instance; getInstance creates it on the first call and keeps it afterwards.
     */
    private static BackgroundManager instance = null;
    /**
     * Stored for every entry built by createBg through setContext.
     */
    private Context context = null;
    /**
     * Every entry in build order; the per-type lists below are filled from it and hold the same
     * objects.
     */
    private List<BaseRes> allBgs = new ArrayList();
    private List<BaseRes> colorBgs = new ArrayList();
    private List<BaseRes> gradientBgs = new ArrayList();
    private List<BaseRes> imageBgs = new ArrayList();
    private List<BaseRes> rippleBgs = new ArrayList();


    /**
     * Filled only by the split in the constructor, from entries whose type is home.
     */
    private List<BackgroundInfo> homeBgs = new ArrayList();
    private List<BaseRes> mouthBgs = new ArrayList();
    private List<BaseRes> loveRedBgs = new ArrayList();
    private List<BaseRes> loveGreenBgs = new ArrayList();
    private List<BaseRes> emojiBgs = new ArrayList();
    private List<BaseRes> triangleBgs = new ArrayList();
    private List<BaseRes> kimoBgs = new ArrayList();
    private List<BaseRes> toyBgs = new ArrayList();
    private List<BaseRes> valentineBgs = new ArrayList();
    private List<BaseRes> valentine2Bgs = new ArrayList();
    private List<BackgroundInfo> halloweenBgs = new ArrayList();
    private List<BackgroundInfo> autumnBgs = new ArrayList();
    private List<BackgroundInfo> autumn2Bgs = new ArrayList<>();
    private List<BackgroundInfo> dessertBgs = new ArrayList<>();
    private List<BackgroundInfo> makeupsBgs = new ArrayList<>();
    private List<BackgroundInfo> yellowBgs = new ArrayList<>();
    private List<BackgroundInfo> yellow2Bgs = new ArrayList<>();
    private List<BackgroundInfo> goldenBgs=new ArrayList<>();
    private List<BackgroundInfo> golden2Bgs=new ArrayList<>();
    private List<BackgroundInfo> xmasBgs=new ArrayList<>();

    private List<BackgroundInfo> lightBgs=new ArrayList<>();
    private List<BackgroundInfo> scrubBgs=new ArrayList<>();
    private List<BackgroundInfo> darkBgs=new ArrayList<>();
    private List<BackgroundInfo> colorfulBgs=new ArrayList<>();
    private List<BackgroundInfo> lineBgs=new ArrayList<>();
    private List<BackgroundInfo> fathersDayBgs=new ArrayList<>();
    private List<BackgroundInfo> schoolBgs=new ArrayList<>();
    private List<BackgroundInfo> xmas2Bgs=new ArrayList<>();




    private List<BackgroundInfo> themeBgs=new ArrayList<>();



    /**
     * The context of the first call is the one kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static BackgroundManager getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundManager(context);
        }
        return instance;
    }

    private BackgroundManager(Context context) {
        this.context = context;

        // Comes first in allBgs, so getRes(0) returns it; being of type IMAGE it goes to imageBgs
        // during the split.
        allBgs.add(createBg("bg_blur", "" ,"", BackgroundType.IMAGE));

        // The order of these calls is the order of allBgs, and so the order of each per-type list
        // and of getRes positions. Reordering them changes which item a stored position refers
        // to.
        loadCategory(BackgroundType.COLOR);
        loadCategory(BackgroundType.GRADIENT);

        loadCategory(BackgroundType.VALENTINE);
        loadCategory(BackgroundType.VALENTINE2);
        loadCategory(BackgroundType.SCRUB);
        loadCategory(BackgroundType.GOLDEN);
        loadCategory(BackgroundType.GOLDEN2);
        loadCategory(BackgroundType.MOUTH);
        loadCategory(BackgroundType.LOVERED);
        loadCategory(BackgroundType.LIGHT);
        loadCategory(BackgroundType.DARK);
        loadCategory(BackgroundType.SCHOOL);
        loadCategory(BackgroundType.XMAS2);
        loadCategory(BackgroundType.FATHERSDAY);
        loadCategory(BackgroundType.COLORFUL);
        loadCategory(BackgroundType.LINE);
        loadCategory(BackgroundType.MAKEUPS);
        loadCategory(BackgroundType.RIPPLE);
        loadCategory(BackgroundType.TOY);
        loadCategory(BackgroundType.XMAS); //圣诞
        loadCategory(BackgroundType.LOVEGREEN);
        loadCategory(BackgroundType.YELLOW);
        loadCategory(BackgroundType.YELLOW2);

        loadCategory(BackgroundType.HALLOWEEN);
        loadCategory(BackgroundType.AUTUMN);
        loadCategory(BackgroundType.AUTUMN2);
        loadCategory(BackgroundType.EMOJI);
        loadCategory(BackgroundType.TRIANGLE);
        loadCategory(BackgroundType.KIMO);
        loadCategory(BackgroundType.DESSERT);
        addThemeBgs();


        // Splits the flat list by type with one else-if per type. A type with no branch here is
        // dropped from the per-type view even though it stays in allBgs, so a new type needs a
        // branch here, a list, and cases in getCountOf and getItemOf.
        for (BaseRes bg : allBgs) {
            if (bg instanceof BackgroundInfo) {
                BackgroundInfo bgInfo=(BackgroundInfo)bg;
                if (bgInfo.getBgType() == BackgroundType.home) {
                    homeBgs.add(bgInfo);
                } else if (bgInfo.getBgType() == BackgroundType.COLOR) {
                    colorBgs.add(bgInfo);
                } else if (bgInfo.getBgType() == BackgroundType.GRADIENT) {
                    gradientBgs.add(bgInfo);
                } else if (bgInfo.getBgType() == BackgroundType.IMAGE) {
                    imageBgs.add(bgInfo);
                } else if (bgInfo.getBgType() == BackgroundType.RIPPLE) {
                    rippleBgs.add(bgInfo);
                }else if (bgInfo.getBgType() == BackgroundType.HALLOWEEN) {
                    halloweenBgs.add(bgInfo);
                }else if (bgInfo.getBgType() == BackgroundType.AUTUMN) {
                    autumnBgs.add(bgInfo);
                }

                else if (bgInfo.getBgType() == BackgroundType.MOUTH) {
                    mouthBgs.add(bgInfo);
                } else if (bgInfo.getBgType() == BackgroundType.LOVERED) {
                    loveRedBgs.add(bgInfo);
                } else if (bgInfo.getBgType() == BackgroundType.LOVEGREEN) {
                    loveGreenBgs.add(bgInfo);
                } else if (bgInfo.getBgType() == BackgroundType.EMOJI) {
                    emojiBgs.add(bgInfo);
                } else if (bgInfo.getBgType() == BackgroundType.TRIANGLE) {
                    triangleBgs.add(bgInfo);
                } else if (bgInfo.getBgType() == BackgroundType.KIMO) {
                    kimoBgs.add(bgInfo);
                }
                else if (bgInfo.getBgType() == BackgroundType.TOY) {
                    toyBgs.add(bgInfo);
                }

                else if (bgInfo.getBgType() == BackgroundType.VALENTINE) {
                    valentineBgs.add(bgInfo);
                }

                else if (bgInfo.getBgType() == BackgroundType.DESSERT) {
                    dessertBgs.add(bgInfo);
                }
                else if (bgInfo.getBgType() == BackgroundType.MAKEUPS) {
                    makeupsBgs.add(bgInfo);
                }
                else if (bgInfo.getBgType() == BackgroundType.YELLOW) {
                    yellowBgs.add(bgInfo);
                }
                else if (bgInfo.getBgType() == BackgroundType.GOLDEN) {
                    goldenBgs.add(bgInfo);
                }else if (bgInfo.getBgType() == BackgroundType.GOLDEN2) {
                    golden2Bgs.add(bgInfo);
                }
                else if (bgInfo.getBgType() == BackgroundType.XMAS) {
                    xmasBgs.add(bgInfo);
                }
                else if (bgInfo.getBgType() == BackgroundType.LIGHT) {
                    lightBgs.add(bgInfo);
                }
                else if (bgInfo.getBgType() == BackgroundType.SCRUB) {
                    scrubBgs.add(bgInfo);
                }

                else if (bgInfo.getBgType() == BackgroundType.DARK) {
                    darkBgs.add(bgInfo);
                }
                else if (bgInfo.getBgType() == BackgroundType.VALENTINE2) {
                    valentine2Bgs.add(bgInfo);
                }
                else if(bgInfo.getBgType() == BackgroundType.COLORFUL){
                    colorfulBgs.add(bgInfo);
                }
                else if(bgInfo.getBgType() == BackgroundType.LINE){
                    lineBgs.add(bgInfo);
                }
                else if(bgInfo.getBgType() == BackgroundType.YELLOW2){
                    yellow2Bgs.add(bgInfo);
                }
                else if(bgInfo.getBgType() == BackgroundType.AUTUMN2){
                    autumn2Bgs.add(bgInfo);
                }

                else if(bgInfo.getBgType() == BackgroundType.FATHERSDAY){
                    fathersDayBgs.add(bgInfo);
                }
                else if(bgInfo.getBgType() == BackgroundType.SCHOOL){
                    schoolBgs.add(bgInfo);
                }
                else if(bgInfo.getBgType() == BackgroundType.XMAS2){
                    xmas2Bgs.add(bgInfo);
                }
                else if(bgInfo.getBgType() == BackgroundType.Theme){
                    themeBgs.add(bgInfo);
                }
            }
        }
    }

    /**
     * Appends a category's entries to allBgs; the names restart at "1" in each category, so names
     * alone do not tell categories apart.
     */
    private void loadCategory(BackgroundType bgType) {
        try {

            // The type's name is the asset folder for its images.
            String path = bgType.getName();
            // COLOR entries come from the colour table rather than from files: the string is both
            // icon and image name, with names "1" to "52" in table order.
            if (bgType == BackgroundType.COLOR) {
                int i = 0;
                for (String colorName : getColorValues()) {
                    i++;
                    allBgs.add(createBg(String.valueOf(i), colorName ,colorName, bgType));
                }

            }
            else {
                if (!bgType.isVisible()) {
                    // getPriority is used as the file count. A type named "x" with priority 3
                    // gives x/1.jpg, x/2.jpg and x/3.jpg.
                    for (int i = 1; i <= bgType.getPriority(); i++) {
                        // Invisible categories go through the overload without an online flag, so
                        // setOnline is never called for them.
                        allBgs.add(createBg(i + "", path + "/" + i + ".jpg", path + "/" + i + ".jpg", bgType));
                    }
                } else {
                    // Visible categories are marked online, so the adapter loads them from the
                    // downloaded file path and not from assets.
                    for (int i = 1; i <= bgType.getPriority(); i++) {
                        allBgs.add(createBg(i + "", path + "/" + i + ".jpg", path + "/" + i + ".jpg", bgType, true));
                    }


                }

            }
        } catch (Exception e) {
            // A failure is only printed, and any entries added before it stay in allBgs.
            e.printStackTrace();
        }
    }


    /**
     * Returns a new array on each call. The first entry "#" is not a colour; the adapter shows a
     * drawable for COLOR position 0 instead of parsing it.
     */
    private String[] getColorValues() {
        return new String[] {
                "#", "#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000",
                "#fed8cd", "#f8aa9d", "#ed5c61", "#cb3244", "#cd181f", "#fe0000",
                "#fef0c9", "#fde372", "#f1af59", "#fb803d", "#ee3f10", "#fff1f1",
                "#fee1e5", "#fda4b8", "#ff68a3", "#fa2c77", "#e7d4e7", "#d2a6d7",
                "#b966ae", "#a43b8f", "#65228c", "#98d2f8", "#81adea", "#2861a8",
                "#0f2e89", "#161982", "#a5e7f7", "#7be3fe", "#00b1cf", "#058bc0",
                "#08457e", "#deefe9", "#b2d0c4", "#4db09e", "#20897b", "#0e664e",
                "#d2e4a6", "#aace88", "#a4af39", "#6e822b", "#366231", "#e4d8c0",
                "#d5c391", "#a3815b", "#73472c", "#3e3129"
        };
    }
    //主題背景
    private void addThemeBgs()
    {

        // Only theme entry backed by a drawable resource id rather than an asset path. The colour
        // string goes into the image file name, and the id "0" is also used as the local path.
        allBgs.add(createBg("0", R.drawable.themedad, "#ff36353c", BackgroundType.Theme));
        // Entries "1" to "17" are online, with the given path as both image and icon and a null
        // local path.
        allBgs.add(createBg("1", "/bg/birthday1.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("2", "/bg/birthday2.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("3", "/bg/moring1.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("4", "/bg/moring2.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("5", "/bg/moring3.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("6", "/bg/summer1.jpg",BackgroundType.Theme,true));//盛夏
        allBgs.add(createBg("7", "/bg/summer3.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("8", "/bg/travel.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("9", "/bg/valentine2.jpg",BackgroundType.Theme,true));//情人节
        allBgs.add(createBg("10", "/bg/valentine3.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("11", "/bg/valentine4.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("12", "/bg/birthday3.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("13", "/bg/summer2.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("14", "/bg/school5.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("15", "/bg/halloween1.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("16", "/bg/thanksgiving5.jpg",BackgroundType.Theme,true));
        allBgs.add(createBg("17", "/bg/xmas3.png",BackgroundType.Theme,true));
    }

    /**
     * One path serves as both icon and image.
     */
    protected BackgroundInfo createBg(String id, String path , BackgroundType type,boolean online) {
        return createBg(id,null,path, path, type,online);
    }

    /**
     * Forwards to the five-argument builder, so the online flag stays at the entry's default.
     */
    protected BackgroundInfo createBg(String id,  String iconPath,String path,  BackgroundType type) {
        return createBg(id,null,iconPath,path,  type);
    }
    protected BackgroundInfo createBg(String id,  String iconPath,String path,  BackgroundType type,boolean online) {
        return createBg(id, null, iconPath,path, type,online);
    }


    /**
     * All asset-based entries go through here as TileBackground with ASSERT sources. path fills
     * both the image file name and the icon (thumbnail).
     */
    private BackgroundInfo createBg(String id, String localPath, String iconPath,String path, BackgroundType type,boolean online) {
        // The icon is set from iconPath and then replaced with path at the end, so this overload
        // always ends with path as the icon.
        BackgroundInfo bgInfo = new TileBackground();
        bgInfo.setContext(context);
        bgInfo.setName(id);
        bgInfo.setIconFileName(iconPath);
        bgInfo.setIconType(BaseRes.ImageSource.ASSERT);
        bgInfo.setImageFileName(path);
        bgInfo.setImageType(BaseRes.ImageSource.ASSERT);
        bgInfo.setBgType(type);
        bgInfo.setLocalPath(localPath);
        bgInfo.setOnline(online);
        bgInfo.setIconFileName(path);
        return bgInfo;
    }

    /**
     * Same as the six-argument version, but leaves the online flag unset.
     */
    protected BackgroundInfo createBg(String id, String localPath, String iconPath,String path, BackgroundType type) {
        // Unlike the six-argument builder, the icon stays iconPath here.
        BackgroundInfo bgInfo = new TileBackground();
        bgInfo.setContext(context);
        bgInfo.setName(id);
        bgInfo.setIconFileName(iconPath);
        bgInfo.setIconType(BaseRes.ImageSource.ASSERT);
        bgInfo.setImageFileName(path);
        bgInfo.setImageType(BaseRes.ImageSource.ASSERT);
        bgInfo.setBgType(type);
        bgInfo.setLocalPath(localPath);
        return bgInfo;
    }


    /**
     * Builds a resource-backed entry: the icon is a drawable id and name goes into the image file
     * name, appended to an empty string so a null name becomes the text "null". The id also
     * becomes the local path.
     */
    protected BackgroundInfo createBg(String id, int iconId, String name, BackgroundType type) {
        BackgroundInfo bgInfo = new TileBackground();
        bgInfo.setContext(context);
        bgInfo.setName(id);
        bgInfo.setIconId(iconId);
        bgInfo.setImageFileName(name+"");

        bgInfo.setIconType(BaseRes.ImageSource.RES);
        bgInfo.setImageType(BaseRes.ImageSource.RES);
        bgInfo.setBgType(type);
        bgInfo.setLocalPath(id);
        return bgInfo;
    }

    /**
     * Counts every entry, including the blur entry and every category.
     */
    @Override
    public int getCount() {
        return allBgs.size();
    }

    /**
     * Size of the per-type list, matching the indices getItemOf accepts for that type. A type with
     * no case here reports 0.
     */
    public int getCountOf(BackgroundType type) {
        int count;
        switch (type) {
            case COLOR:
                count = colorBgs.size();
                break;
            case GRADIENT:
                count = gradientBgs.size();
                break;
            case RIPPLE:
                count = rippleBgs.size();
                break;

            case MOUTH:
                count = mouthBgs.size();
                break;
            case LOVERED:
                count = loveRedBgs.size();
                break;
            case LOVEGREEN:
                count = loveGreenBgs.size();
                break;
            case EMOJI:
                count = emojiBgs.size();
                break;
            case TRIANGLE:
                count = triangleBgs.size();
                break;
            case KIMO:
                count = kimoBgs.size();
                break;
            case TOY:
                count = toyBgs.size();
                break;
            case VALENTINE:
                count = valentineBgs.size();
                break;
            case VALENTINE2:
                count = valentine2Bgs.size();
                break;
            case HALLOWEEN:
                count = halloweenBgs.size();
                break;
            case AUTUMN:
                count=autumnBgs.size();
                break;
            case home:
                count = homeBgs.size();
                break;
            case DESSERT:
                count = dessertBgs.size();
                break;
            case MAKEUPS:
                count = makeupsBgs.size();
                break;
            case YELLOW:
                count = yellowBgs.size();
                break;
            case YELLOW2:
                count = yellow2Bgs.size();
                break;
            case GOLDEN:
                count =goldenBgs.size();
                break;
            case GOLDEN2:
                count =golden2Bgs.size();
                break;
            case XMAS:
                count =xmasBgs.size();
                break;
            case LIGHT:
                count=lightBgs.size();
                break;
            case DARK:
                count=darkBgs.size();
                break;
            case SCRUB:
                count=scrubBgs.size();
                break;
            case COLORFUL:
                count=colorfulBgs.size();
                break;
            case LINE:
                count=lineBgs.size();
                break;
            case AUTUMN2:
                count=autumn2Bgs.size();
                break;
            case FATHERSDAY:
                count=fathersDayBgs.size();
                break;
            case SCHOOL:
                count=schoolBgs.size();
                break;
            case XMAS2:
                count=xmas2Bgs.size();
                break;
            case Theme:
                count=themeBgs.size();
                break;
            default:
                count = 0;
                break;
        }
        return count;
    }

    @Override
    public BaseRes getRes(int position) {
        return allBgs.get(position);
    }

    /**
     * The cases up to VALENTINE2, and home, index their list without a bounds check, so an
     * out-of-range position throws. The other cases check the size first and return null when it
     * is too large.
     */
    public BaseRes getItemOf(int position, BackgroundType type) {
        switch (type) {
            case COLOR:
                return colorBgs.get(position);
            case GRADIENT:
                return gradientBgs.get(position);
            case RIPPLE:
                return rippleBgs.get(position);
            case MOUTH:
                return mouthBgs.get(position);
            case LOVERED:
                return loveRedBgs.get(position);
            case LOVEGREEN:
                return loveGreenBgs.get(position);
            case EMOJI:
                return emojiBgs.get(position);
            case TRIANGLE:
                return triangleBgs.get(position);
            case KIMO:
                return kimoBgs.get(position);
            case TOY:
                return toyBgs.get(position);
            case VALENTINE:
                return valentineBgs.get(position);
            case VALENTINE2:
                return valentine2Bgs.get(position);
            case HALLOWEEN:
                if (position< halloweenBgs.size()) {
                    return halloweenBgs.get(position);
                }
                break;
            case AUTUMN:
                if (position< autumnBgs.size()) {
                    return autumnBgs.get(position);
                }
                break;
            case home:
                return homeBgs.get(position);
            case DESSERT:
                if (position< dessertBgs.size()) {
                    return dessertBgs.get(position);
                }
                break;
            case MAKEUPS:
                if (position< makeupsBgs.size()) {
                    return makeupsBgs.get(position);
                }
                break;
            case YELLOW:
                if (position< yellowBgs.size()) {
                    return yellowBgs.get(position);
                }
                break;
            case YELLOW2:
                if (position< yellow2Bgs.size()) {
                    return yellow2Bgs.get(position);
                }
                break;
            case GOLDEN:
                if (position< goldenBgs.size()) {
                    return goldenBgs.get(position);
                }
                break;
            case GOLDEN2:
                if (position< golden2Bgs.size()) {
                    return golden2Bgs.get(position);
                }
                break;

            case XMAS:
                if (position< xmasBgs.size()) {
                    return xmasBgs.get(position);
                }
                break;
            case LIGHT:
                if (position< lightBgs.size()) {
                    return lightBgs.get(position);
                }
                break;
            case DARK:
                if (position< darkBgs.size()) {
                    return darkBgs.get(position);
                }
                break;
            case SCRUB:
                if (position< scrubBgs.size()) {
                    return scrubBgs.get(position);
                }
                break;
            case COLORFUL:
                if (position< colorfulBgs.size()) {
                    return colorfulBgs.get(position);
                }
                break;
            case LINE:
                if (position< lineBgs.size()) {
                    return lineBgs.get(position);
                }
                break;
            case AUTUMN2:
                if (position< autumn2Bgs.size()) {
                    return autumn2Bgs.get(position);
                }
                break;
            case FATHERSDAY:
                if (position< fathersDayBgs.size()) {
                    return fathersDayBgs.get(position);
                }
                break;
            case SCHOOL:
                if (position< schoolBgs.size()) {
                    return schoolBgs.get(position);
                }
                break;
            case XMAS2:
                if (position< xmas2Bgs.size()) {
                    return xmas2Bgs.get(position);
                }
                break;
            case Theme:
                // An out-of-range theme position falls through to default and returns null as
                // well.
                if(position<themeBgs.size())
                {
                    return themeBgs.get(position);
                }

            // Any type without its own case, such as IMAGE, yields null.
            default:
                return null;
        }

        return null;
    }



    /**
     * Linear scan of the flat list returning the first entry whose name equals the argument
     * exactly. Since every category reuses names from "1", findByName("1") returns the first
     * colour entry, which is added before all other categories.
     */
    public BaseRes findByName(String name) {
        for (int i = 0; i < allBgs.size(); i++) {
            BaseRes st = allBgs.get(i);
            if (st.getName().compareTo(name) == 0) {
                return st;
            }
        }
        // No entry with that name gives null.
        return null;
    }
}
