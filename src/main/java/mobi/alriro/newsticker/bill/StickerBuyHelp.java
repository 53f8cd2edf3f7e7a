/*
 * Names the in-app product IDs for stickers, backgrounds, frames and one-time unlocks, and records
 * which of them have been bought. The ishidead overloads take billing Purchase results. They mark
 * each SKU in the in-memory showmap and store a true flag with a timestamp in the "local_buy"
 * preferences. getshow checks showmap first, then the stored flag. getlocalvalue treats a stored
 * flag as expired after 30 days and clears it when it is read.
 */
package mobi.alriro.newsticker.bill;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerBuyHelp {
    /**
     * Every SKU string in this class contains "buy", which setlocalvalue requires before it will
     * store a flag for a key.
     */
    public static String StickerBuykey = "buy_artfont_sticker";
    
    /**
     * 爱心
     */
    public static String Lovekey = "buy_valentine_sticker";
    public static String Love3 = "buy_valentine2_sticker";
    public static String Funnyface = "buy_funnyface_sticker";
    public static String Goldenlove = "buy_goldenlove_sticker";
    public static String Girlboss = "buy_girlboss_sticker";
    
    /**
     * 美味
     */
    public static String Yummy = "buy_yummy_sticker";
    
    /**
     * 万圣节
     */
    public static String Halloween = "buy_halloween_sticker";
    
    /**
     * 文身翅膀
     */
    public static String Brush_Tatoo = "buy_wenshen_sticker";
    public static String Brush_Wing = "buy_wing_sticker";
    
    /**
     * 花草贴纸
     */
    public static String Flowerkey = "buy_flower_sticker";
    
    /**
     * halloween背景
     */
    public static String BgHalloween = "buy_halloween_background";
    
    /**
     * 黄色背景
     */
    public static String BgYellow = "buy_yellow_background";
    /**
     * 秋季风背景
     */
    public static String BgAutumn = "buy_autumn_background";
    /**
     * 美味背景
     */
    public static String BgFood = "buy_food_background";
    /**
     * 圣诞背景
     */
    public static String BgChristmas = "buy_christmas_background";
    /**
     * 唇
     */
    public static String BgKouhong = "buy_kouhong_background";
    /**
     * 日本
     */
    public static String BgJapan = "buy_japan_background";
    public static String BgGreenLove = "buy_greenlove_background";
    
    
    /**
     * frame圣诞
     */
    public static String FrameMerrychristmas = "buy_merrychristmas_frame";
    /**
     * 新年frame
     */
    public static String FrameNewyear = "buy_newyear_frame";
    /**
     * goodmorningframe
     */
    public static String FrameGoodmorning = "buy_goodmorning_frame";
    /**
     * 生日frame
     */
    public static String FrameBirthday = "buy_birthday_frame";
    
    /**
     * 圣诞节
     */
    public static String Xmasfonts = "buy_merrychristmas1_sticker";
    
    /**
     * 幻想霓虹
     */
    public static String NeonBuykey = "buy_fantasy_neon_sticker";
   
    /**
     * 奇异物语
     */
    public static String Strangestory = "buy_strangestory_sticker";
    
    
    /**
     * 单独购买key
     */
    public static String OneTime = "fotocollage_buy_onetime";
    
    /**
     * collage 单独一次购买
     */
    public static String CollageMakerOneTime="collagemaker_buy_onetime";
    
    
    /**
     * 单独购买价格
     */
    public static String oneTimePrice = "21.99";
    
    /**
     * Records the SKUs that billing reported in this process. Only false is ever stored, and
     * getshow checks only whether a key is present, so an entry hides that item until the process
     * ends.
     */
    public static Map<String,Boolean> showmap=new HashMap<>();
    

    
    /**
     * Preferences file holding each key's boolean flag and its key+"_time" purchase timestamp.
     */
    private static final String local="local_buy";
    
    /**
     * Marks every purchase in the list as bought, both in showmap and in preferences; a null or
     * empty list changes nothing. The result is false on every path, so callers rely on the side
     * effects.
     */
    public static boolean ishidead(List<Purchase> list,Context context){
        if (list==null||list.size()==0) {
            return false;
        }
        for(final Purchase purchase : list) {
            showmap.put(purchase.getSku(),false);
            setlocalvalue(true,context,purchase.getSku());
        }
        return false;
    }

    /**
     * 判断产品是否已经购买过，决定是否显示
     */
    public static boolean getshow(Context context,String key){
        // A SKU seen in this process hides the item without reading preferences; otherwise the
        // item shows unless an unexpired stored flag exists.
        if (showmap.containsKey(key)) {
            return false;
        }
        else {
            return !getlocalvalue(context,key);
        }
    }
    
    public static boolean ishidead(Purchase purchase,Context context){
        if (purchase==null) {
            return false;
        }
        showmap.put(purchase.getSku(),false);
        setlocalvalue(true,context,purchase.getSku());
        return false;
    }
    
    public static boolean setlocalvalue(boolean ishide, Context context, String key){
        // Keys without "buy" are not written, yet the method still reports true.
        if (key.contains("buy")) {
            SharedPreferences preferences = context.getSharedPreferences(local, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean(key,ishide);
            // Only a true flag stamps the time, so clearing a flag leaves the old timestamp in
            // place, and a later true restarts the 30-day window.
            if(ishide) {
                edit.putLong(key+"_time", System.currentTimeMillis());
            }
            // commit writes synchronously and returns whether the write succeeded.
            return edit.commit();
        }
        return true;
    }
    public static boolean getlocalvalue(Context context,String key){
        SharedPreferences preferences = context.getSharedPreferences(local, Context.MODE_PRIVATE);
        if (preferences.getBoolean(key,false)) {
            long lasttime = getlasttime(context, key+"_time");
            // A set flag with no timestamp, where getlasttime gives -1, counts as not bought.
            if (lasttime == -1) {
                return false;
            }
            // 超过30天失效
            if (System.currentTimeMillis() - lasttime > 2592000000L) {
                // 2592000000 ms is 30 × 24 × 3600 × 1000, which is 30 days. A flag stamped 31 days
                // ago (2678400000 ms) is reset to false here and reported as not bought.
                setlocalvalue(false, context, key);
                return false;
            }
            return true;
        }
        return false;
    }
    
    public static long getlasttime(Context context,String key){
        SharedPreferences preferences = context.getSharedPreferences(local, Context.MODE_PRIVATE);
        return preferences.getLong(key,-1);
        
    }
}
