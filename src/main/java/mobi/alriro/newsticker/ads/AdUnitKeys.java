/*
 * Maps ad placement names to ad unit id strings, picking one of seven string tables by an integer
 * variant that is fixed when the single shared instance is created. initialize must run before
 * getInstance returns anything but null, and only the first initialize call sets the variant.
 * getKey switches on that variant to one private getter. The getter builds its HashMap on first
 * use, caches it in a field, and getKey then reads the requested name from it. Because the variant
 * never changes after construction, only the table for that variant is ever filled; the other
 * fields stay null.
 */
package mobi.alriro.newsticker.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The constructor is private, so callers get an object only through initialize followed by
 * getInstance.
 */
public class AdUnitKeys {

    public static boolean enabled;

    /**
     * Set by the first initialize call and never replaced or cleared in this class; it is null
     * until then.
     */
    private static AdUnitKeys instance;
    /**
     * Tables built lazily, one per variant. Each stays null until its getter first runs, and after
     * that the getter returns the same cached map without doing the puts again.
     */
    private HashMap<String, String> mainKeys;
    private HashMap<String, String> secondaryKeys;
    private HashMap<String, String> tertiaryKeys;
    private HashMap<String, String> quaternaryKeys;
    private HashMap<String, String> quinaryKeys;

    /**
     * Tables for variants 0 and 4, built lazily like the ones above. Their name sets differ from
     * the others: for example, albumkey exists only in the album table.
     */
    private HashMap<String, String> collageKeys;
    private HashMap<String, String> albumKeys;

    /**
     * Chooses the table in getKey. It is assigned only in the constructor, so every lookup on the
     * instance reads the same table.
     */
    private int variant;

    /**
     * Stores the variant without building any table, so no map is filled until the first getKey
     * call.
     */
    private AdUnitKeys(int variant) {
        super();
        this.variant = variant;
    }

    /**
     * Only the first call has any effect. After initialize(3), a later initialize(0) is ignored,
     * and lookups keep using variant 3's main table.
     */
    public static void initialize(int variant) {
        if (instance == null) {
            instance = new AdUnitKeys(variant);
        }
    }

    /**
     * Returns null if initialize has not run, so getInstance().getKey(...) called before then
     * throws NullPointerException.
     */
    public static AdUnitKeys getInstance() {
        return instance;
    }

    // Each app variant looks up its key in its own table of ad unit ids.
    public String getKey(String key) {
        // Raw Map type: the getters return Map without type parameters, which is why the value is
        // cast to String on return.
        Map keysMap;
        // Variant to table: 0 collage, 1 tertiary, 2 secondary, 3 main, 4 album, 5 quaternary, 6
        // quinary. The numbers do not follow field order, so a new variant needs both a case here
        // and its own getter.
        switch (variant) {
            case 0:
                keysMap = getCollageKeys();
                break;
            case 1:
                keysMap = getTertiaryKeys();
                break;
            case 2:
                keysMap = getSecondaryKeys();
                break;
            case 3:
                keysMap = getMainKeys();
                break;
            case 4:
                keysMap = getAlbumKeys();
                break;
            case 5:
                keysMap = getQuaternaryKeys();
                break;
            case 6:
                keysMap = getQuinaryKeys();
                break;
            // Any variant outside 0 to 6 leaves keysMap null, so the get on the return line throws
            // NullPointerException rather than returning null.
            default:
                keysMap = null;
        }
        // HashMap matches names exactly and case-sensitively, so editBannerKey_onepic (capital K)
        // and editBannerkey_onepic are different keys. A name absent from the chosen table yields
        // null; for example, saveFullkey with variant 4 returns null because the album table lacks
        // it.
        return (String) keysMap.get(key);
    }

    /**
     * Table for variant 3. It is the only table holding the _long and _theme edit banner and
     * native banner names.
     */
    private Map getMainKeys() {

        // The null check makes the puts run once per instance. Later calls skip straight to the
        // return of the already filled map.
        if (mainKeys == null) {

            mainKeys = new HashMap<>();
            // Appkey is put in all seven tables, so it resolves for every variant from 0 to 6.
            mainKeys.put("Appkey", "YOUR_ADMOB_APP_ID");
            // The home_banner_google and home_banner_facebook pair exists only in this table and
            // the secondary one.
            mainKeys.put("home_banner_google", "YOUR_AD_UNIT_ID");
            mainKeys.put("home_banner_facebook", "YOUR_FACEBOOK_PLACEMENT_ID");
            // giftkey is the other name put in every table, including the three-entry album table.
            mainKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            mainKeys.put("shop_chaping", "YOUR_AD_UNIT_ID");
            mainKeys.put("editBannerkey", "YOUR_AD_UNIT_ID");
            mainKeys.put("editBannerkey_diy", "YOUR_AD_UNIT_ID");
            mainKeys.put("editBannerKey_onepic", "YOUR_AD_UNIT_ID");
            // editBannerkey_long and editBannerkey_theme, together with their nativebanner_edit
            // counterparts below, appear in no other table, so every other variant gets null for
            // them.
            mainKeys.put("editBannerkey_long", "YOUR_AD_UNIT_ID");
            mainKeys.put("editBannerkey_theme", "YOUR_AD_UNIT_ID");
            mainKeys.put("nativebanner_edit", "YOUR_AD_UNIT_ID");
            mainKeys.put("nativebanner_edit_diy", "YOUR_AD_UNIT_ID");
            mainKeys.put("nativebanner_edit_onepic", "YOUR_AD_UNIT_ID");
            mainKeys.put("nativebanner_edit_long", "YOUR_AD_UNIT_ID");
            mainKeys.put("nativebanner_edit_theme", "YOUR_AD_UNIT_ID");
            // themekey and theme_chaping are put only here and in the secondary table.
            mainKeys.put("themekey", "YOUR_AD_UNIT_ID");
            mainKeys.put("theme_chaping", "YOUR_AD_UNIT_ID");
            mainKeys.put("saveBanner", "YOUR_AD_UNIT_ID");
            mainKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");
            mainKeys.put("saveAwardKey", "YOUR_AD_UNIT_ID");
            mainKeys.put("saveNativekey", "YOUR_AD_UNIT_ID");
            // galleryBannerkey is also in the quaternary and collage tables, but not in the
            // secondary, tertiary, quinary or album ones.
            mainKeys.put("galleryBannerkey", "YOUR_AD_UNIT_ID");
            // The same ten bg_ names appear here and in the secondary, quaternary and quinary
            // tables. Collage keeps only bg_xmas, bg_dessert and bg_chaping, while tertiary and
            // album have none.
            mainKeys.put("bg_xmas", "YOUR_AD_UNIT_ID");
            mainKeys.put("bg_chaping", "YOUR_AD_UNIT_ID");
            mainKeys.put("bg_colorful", "YOUR_AD_UNIT_ID");
            mainKeys.put("bg_line", "YOUR_AD_UNIT_ID");
            mainKeys.put("bg_dessert", "YOUR_AD_UNIT_ID");
            mainKeys.put("bg_autumn2", "YOUR_AD_UNIT_ID");
            mainKeys.put("bg_triangle", "YOUR_AD_UNIT_ID");
            mainKeys.put("bg_yellow2", "YOUR_AD_UNIT_ID");
            mainKeys.put("bg_fathersday", "YOUR_AD_UNIT_ID");
            mainKeys.put("bg_school", "YOUR_AD_UNIT_ID");
            // sticker_chaping is absent from the tertiary and album tables, so variants 1 and 4
            // get null for it.
            mainKeys.put("sticker_chaping", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_love", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_thug", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_easteregg", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_golden", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_happybirthday", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_fathersday", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_mothersday", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_newyear", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_newyear2", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_girl", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_doodles", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_roundsticker", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_school", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_wow", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_thanks2", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_xmaspic2", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_xmaspic3", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_bubble", "YOUR_AD_UNIT_ID");
            mainKeys.put("sticker_china_newyear", "YOUR_AD_UNIT_ID");
            // brush_ names occur only in this table, the secondary one and the quinary one.
            mainKeys.put("brush_sticker_animalface", "YOUR_AD_UNIT_ID");
            mainKeys.put("brush_sticker_accessories", "YOUR_AD_UNIT_ID");
            mainKeys.put("brush_sticker_femalehairstyle", "YOUR_AD_UNIT_ID");
            mainKeys.put("brush_sticker_manhairstyle", "YOUR_AD_UNIT_ID");
            mainKeys.put("brush_sticker_beard", "YOUR_AD_UNIT_ID");
            mainKeys.put("brush_sticker_lips", "YOUR_AD_UNIT_ID");
            mainKeys.put("brush_chaping", "YOUR_AD_UNIT_ID");
            mainKeys.put("brush_sticker_magic_geometry", "YOUR_AD_UNIT_ID");
            mainKeys.put("brush_sticker_frame", "YOUR_AD_UNIT_ID");
            mainKeys.put("brush_sticker_light", "YOUR_AD_UNIT_ID");
            // framer_ names occur only in this table and the secondary one.
            mainKeys.put("framer_birthday", "YOUR_AD_UNIT_ID");
            mainKeys.put("framer_easter", "YOUR_AD_UNIT_ID");
            mainKeys.put("framer_mothersday", "YOUR_AD_UNIT_ID");
            mainKeys.put("framer_freshDay", "YOUR_AD_UNIT_ID");
            mainKeys.put("framer_youMe", "YOUR_AD_UNIT_ID");
            mainKeys.put("framer_xmas", "YOUR_AD_UNIT_ID");
            mainKeys.put("framer_morning", "YOUR_AD_UNIT_ID");
            // framer_easter was already put above. HashMap.put replaces the earlier value under
            // the same key, so the table still holds a single framer_easter entry.
            mainKeys.put("framer_easter", "YOUR_AD_UNIT_ID");
            mainKeys.put("framer_fathersday", "YOUR_AD_UNIT_ID");
            mainKeys.put("framer_wedding", "YOUR_AD_UNIT_ID");
            mainKeys.put("framer_halloween", "YOUR_AD_UNIT_ID");
            mainKeys.put("framer_thanks", "YOUR_AD_UNIT_ID");
            // pattern_golden and pattern_school exist only here and in the secondary table.
            // Quaternary and quinary carry just the love, happybirthday, halloween and
            // thanksgiving patterns.
            mainKeys.put("pattern_golden", "YOUR_AD_UNIT_ID");
            mainKeys.put("pattern_love", "YOUR_AD_UNIT_ID");
            mainKeys.put("pattern_school", "YOUR_AD_UNIT_ID");
            mainKeys.put("pattern_happybirthday", "YOUR_AD_UNIT_ID");
            mainKeys.put("pattern_halloween", "YOUR_AD_UNIT_ID");
            mainKeys.put("pattern_thanksgiving", "YOUR_AD_UNIT_ID");

        }

        // Returned as a raw Map; getKey casts the looked-up value to String.
        return mainKeys;
    }

    /**
     * Table for variant 2. It holds the same names as the main table, minus the _long and _theme
     * edit names and galleryBannerkey, plus home_share_facebook.
     */
    private Map getSecondaryKeys() {

        if (secondaryKeys == null) {

            secondaryKeys = new HashMap<>();
            secondaryKeys.put("Appkey", "YOUR_ADMOB_APP_ID");

            secondaryKeys.put("home_banner_google", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("home_banner_facebook", "YOUR_FACEBOOK_PLACEMENT_ID");
            secondaryKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("shop_chaping", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("nativebanner_edit", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("nativebanner_edit_diy", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("nativebanner_edit_onepic", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("editBannerkey", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("editBannerkey_diy", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("editBannerKey_onepic", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");
            // home_share_facebook is put only in this table, so every other variant returns null
            // for it.
            secondaryKeys.put("home_share_facebook", "YOUR_FACEBOOK_PLACEMENT_ID");
            secondaryKeys.put("saveNativekey", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("saveBanner", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("theme_chaping", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("themekey", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("saveAwardKey", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("bg_xmas", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("bg_chaping", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("bg_dessert", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("bg_colorful", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("bg_line", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("bg_autumn2", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("bg_triangle", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("bg_yellow2", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("bg_fathersday", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("bg_school", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_chaping", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_love", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_thug", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_easteregg", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_golden", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_happybirthday", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_fathersday", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_mothersday", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_newyear", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_newyear2", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_girl", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_doodles", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_roundsticker", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_school", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_wow", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_thanks2", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_xmaspic2", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_xmaspic3", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_bubble", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("sticker_china_newyear", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("brush_sticker_animalface", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("brush_sticker_accessories", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("brush_sticker_femalehairstyle", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("brush_sticker_manhairstyle", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("brush_sticker_beard", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("brush_sticker_lips", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("brush_chaping", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("brush_sticker_magic_geometry", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("brush_sticker_frame", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("brush_sticker_light", "YOUR_AD_UNIT_ID");

            secondaryKeys.put("framer_birthday", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("framer_easter", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("framer_mothersday", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("framer_freshDay", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("framer_youMe", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("framer_xmas", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("framer_morning", "YOUR_AD_UNIT_ID");
            // framer_easter is put twice in this table, as in the main one. The second put
            // overwrites the first, leaving one entry.
            secondaryKeys.put("framer_easter", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("framer_fathersday", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("framer_wedding", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("framer_halloween", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("framer_thanks", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("pattern_golden", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("pattern_love", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("pattern_school", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("pattern_happybirthday", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("pattern_halloween", "YOUR_AD_UNIT_ID");
            secondaryKeys.put("pattern_thanksgiving", "YOUR_AD_UNIT_ID");

        }

        return secondaryKeys;
    }

    /**
     * Table for variant 1. It has edit banner, native banner, save, gift and sticker names but no
     * bg_, brush_, framer_ or pattern_ entries, so those names return null for this variant.
     */
    private Map getTertiaryKeys() {

        if (tertiaryKeys == null) {

            tertiaryKeys = new HashMap<>();
            tertiaryKeys.put("Appkey", "YOUR_ADMOB_APP_ID");

            tertiaryKeys.put("editBannerkey", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("editBannerkey_diy", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("editBannerKey_onepic", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("nativebanner_edit", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("nativebanner_edit_diy", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("nativebanner_edit_onepic", "YOUR_AD_UNIT_ID");
            // Unlike most other tables, this one has no saveBanner, saveAwardKey, shop_chaping or
            // themekey entry.
            tertiaryKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");
            // sticker_last appears in no other table.
            tertiaryKeys.put("sticker_last", "YOUR_AD_UNIT_ID");

            tertiaryKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            // giftkey_temp and giftkey_multi are likewise put only in this table, next to the
            // plain giftkey shared by every table.
            tertiaryKeys.put("giftkey_temp", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("giftkey_multi", "YOUR_AD_UNIT_ID");

            tertiaryKeys.put("saveNativekey", "YOUR_AD_UNIT_ID");

            tertiaryKeys.put("sticker_love", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_thug", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_easteregg", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_golden", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_newyear", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_mothersday", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_girl", "YOUR_AD_UNIT_ID");
            tertiaryKeys.put("sticker_doodles", "YOUR_AD_UNIT_ID");
            // Among the sticker names, this table lacks sticker_chaping and sticker_happybirthday,
            // which the main table has.
            tertiaryKeys.put("sticker_fathersday", "YOUR_AD_UNIT_ID");

        }

        return tertiaryKeys;
    }

    /**
     * Table for variant 5. It has the full bg_ set, stickers, four pattern names and the save and
     * gift names, but no framer_, brush_, themekey or _diy and _onepic edit entries.
     */
    private Map getQuaternaryKeys() {

        if (quaternaryKeys == null) {

            quaternaryKeys = new HashMap<>();
            quaternaryKeys.put("Appkey", "YOUR_ADMOB_APP_ID");

            quaternaryKeys.put("saveBanner", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("shop_chaping", "YOUR_AD_UNIT_ID");
            // Only the plain editBannerkey and nativebanner_edit are here, so editBannerkey_diy or
            // editBannerKey_onepic return null for variant 5.
            quaternaryKeys.put("editBannerkey", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("nativebanner_edit", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("saveAwardKey", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("galleryBannerkey", "YOUR_AD_UNIT_ID");

            quaternaryKeys.put("bg_xmas", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("bg_chaping", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("bg_dessert", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("bg_colorful", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("bg_line", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("bg_autumn2", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("bg_triangle", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("bg_yellow2", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("bg_fathersday", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("bg_school", "YOUR_AD_UNIT_ID");


            quaternaryKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_love", "YOUR_AD_UNIT_ID");

            // The order of puts has no effect on lookups, because HashMap keeps no insertion
            // order. Grouping names is for reading only.
            quaternaryKeys.put("saveNativekey", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_chaping", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_thug", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_easteregg", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_fathersday", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_mothersday", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_newyear", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_girl", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_doodles", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_golden", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_happybirthday", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_newyear2", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_roundsticker", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_school", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_wow", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_thanks2", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_xmaspic2", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_xmaspic3", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_bubble", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("sticker_china_newyear", "YOUR_AD_UNIT_ID");

            // Only four pattern names are put here, so pattern_golden and pattern_school return
            // null for variant 5.
            quaternaryKeys.put("pattern_love", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("pattern_happybirthday", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("pattern_halloween", "YOUR_AD_UNIT_ID");
            quaternaryKeys.put("pattern_thanksgiving", "YOUR_AD_UNIT_ID");

        }

        return quaternaryKeys;
    }

    /**
     * Table for variant 6. It shares the quaternary table's bg_, sticker and pattern names and
     * adds the brush_ names. It keeps only the plain and _onepic edit entries and has no
     * saveAwardKey or galleryBannerkey.
     */
    private Map getQuinaryKeys() {

        if (quinaryKeys == null) {

            quinaryKeys = new HashMap<>();
            quinaryKeys.put("Appkey", "YOUR_ADMOB_APP_ID");
            quinaryKeys.put("giftkey", "YOUR_AD_UNIT_ID");

            quinaryKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("saveNativekey", "YOUR_AD_UNIT_ID");

            quinaryKeys.put("saveBanner", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("shop_chaping", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("nativebanner_edit", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("nativebanner_edit_onepic", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("editBannerkey", "YOUR_AD_UNIT_ID");
            // The capital K in editBannerKey_onepic matches the other tables. A lookup spelled
            // editBannerkey_onepic returns null here and everywhere else.
            quinaryKeys.put("editBannerKey_onepic", "YOUR_AD_UNIT_ID");

            quinaryKeys.put("bg_xmas", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("bg_dessert", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("bg_colorful", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("bg_line", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("bg_chaping", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("bg_autumn2", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("bg_triangle", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("bg_school", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("bg_yellow2", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("bg_fathersday", "YOUR_AD_UNIT_ID");


            // The same 28 sticker names as the quaternary table are put here, only in a different
            // order.
            quinaryKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_love", "YOUR_AD_UNIT_ID");

            quinaryKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_easteregg", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_thug", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_chaping", "YOUR_AD_UNIT_ID");

            quinaryKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_fathersday", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_mothersday", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_newyear", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_girl", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_doodles", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_roundsticker", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_golden", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_happybirthday", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_newyear2", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_school", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_wow", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_thanks2", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_xmaspic2", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_xmaspic3", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_bubble", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("sticker_china_newyear", "YOUR_AD_UNIT_ID");

            quinaryKeys.put("pattern_love", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("pattern_happybirthday", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("pattern_halloween", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("pattern_thanksgiving", "YOUR_AD_UNIT_ID");

            // The brush_ group here matches the main and secondary ones, so brush names resolve
            // for variants 2, 3 and 6 only.
            quinaryKeys.put("brush_sticker_light", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("brush_sticker_animalface", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("brush_sticker_accessories", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("brush_sticker_femalehairstyle", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("brush_sticker_manhairstyle", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("brush_sticker_beard", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("brush_sticker_lips", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("brush_sticker_magic_geometry", "YOUR_AD_UNIT_ID");
            quinaryKeys.put("brush_sticker_frame", "YOUR_AD_UNIT_ID");

            quinaryKeys.put("brush_chaping", "YOUR_AD_UNIT_ID");

        }

        return quinaryKeys;
    }

    /**
     * Table for variant 0. It has the edit and native banner names plus collage, template, gallery
     * and setting banners, a few bg_ and sticker names, and no pattern_, brush_ or framer_
     * entries.
     */
    private Map getCollageKeys() {

        if (collageKeys == null) {

            collageKeys = new HashMap<>();
            collageKeys.put("Appkey", "YOUR_ADMOB_APP_ID");

            collageKeys.put("nativebanner_edit", "YOUR_AD_UNIT_ID");
            collageKeys.put("nativebanner_edit_diy", "YOUR_AD_UNIT_ID");
            collageKeys.put("nativebanner_edit_onepic", "YOUR_AD_UNIT_ID");
            collageKeys.put("editBannerkey", "YOUR_AD_UNIT_ID");
            collageKeys.put("editBannerkey_diy", "YOUR_AD_UNIT_ID");
            collageKeys.put("editBannerKey_onepic", "YOUR_AD_UNIT_ID");
            // saveFullkey is present, but saveNativekey and saveBanner are not, so those two
            // return null for variant 0.
            collageKeys.put("saveFullkey", "YOUR_AD_UNIT_ID");

            // collageBannerkey, templateBannerkey and settingBannerkey exist only in this table.
            // galleryBannerkey also appears in the main and quaternary tables.
            collageKeys.put("collageBannerkey", "YOUR_AD_UNIT_ID");
            collageKeys.put("templateBannerkey", "YOUR_AD_UNIT_ID");
            collageKeys.put("galleryBannerkey", "YOUR_AD_UNIT_ID");
            collageKeys.put("settingBannerkey", "YOUR_AD_UNIT_ID");

            collageKeys.put("bg_xmas", "YOUR_AD_UNIT_ID");
            collageKeys.put("bg_dessert", "YOUR_AD_UNIT_ID");
            collageKeys.put("bg_chaping", "YOUR_AD_UNIT_ID");


            // Nine sticker names are put here, including sticker_chaping, which the tertiary table
            // leaves out.
            collageKeys.put("sticker_halloween", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_xmaspic", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_xmasfont", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_alien", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_girlboss", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_thanks", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_autumn", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_headwear", "YOUR_AD_UNIT_ID");
            collageKeys.put("sticker_chaping", "YOUR_AD_UNIT_ID");

            collageKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            // The nativebanner_collage, nativebanner_template, nativebanner_gallery and
            // nativebanner_setting names are likewise put only in this table.
            collageKeys.put("nativebanner_collage", "YOUR_AD_UNIT_ID");
            collageKeys.put("nativebanner_template", "YOUR_AD_UNIT_ID");
            collageKeys.put("nativebanner_gallery", "YOUR_AD_UNIT_ID");
            collageKeys.put("nativebanner_setting", "YOUR_AD_UNIT_ID");

        }

        return collageKeys;
    }

    /**
     * Table for variant 4, with three entries: Appkey, giftkey and albumkey. albumkey is found in
     * no other table, and any other name returns null for this variant.
     */
    private Map getAlbumKeys() {

        if (albumKeys == null) {

            // Built lazily like the other tables, so the three puts run on the first getKey call
            // made with variant 4.
            albumKeys = new HashMap<>();

            albumKeys.put("Appkey", "YOUR_ADMOB_APP_ID");
            albumKeys.put("giftkey", "YOUR_AD_UNIT_ID");
            albumKeys.put("albumkey", "YOUR_AD_UNIT_ID");

        }

        return albumKeys;
    }

}
