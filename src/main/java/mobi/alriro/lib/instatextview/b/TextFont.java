/*
 * Font entry that turns a name and path into an Android Typeface, and supplies a second name
 * string and an icon bitmap for pickers. Callers set the path and source type, then call
 * loadTypeface. That method picks a loader from the name: the default face, an absolute file, or
 * an asset with a fallback to the app's files directory.
 */
package mobi.alriro.lib.instatextview.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import java.io.File;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.BaseRes.ImageSource;

public class TextFont extends BaseRes {

    /**
     * Must be ImageSource.ASSERT for loadTypeface to return a face; null or any other source
     * yields null.
     */
    private ImageSource type;

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    private String fontPath;

    public String getPath() {
        return fontPath;
    }

    public void setType(ImageSource type) {
        this.type = type;
    }


    @Override
    public Bitmap getIconBitmap() {
        // With no preview set, a new blank 100×100 RGB_565 bitmap is made on every call.
        if (preview == null) {
            return Bitmap.createBitmap(100,100, Bitmap.Config.RGB_565);
        }
        return preview;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    private String name2;

    private Bitmap preview;


    public Typeface loadTypeface(Context context){
        if(type==null){
            return null;
        }
        if(type==ImageSource.ASSERT){
            try{
                // A null name throws here, and the outer catch turns that into a null result.
                if(getName().equals("Default")){
                    return Typeface.DEFAULT;
                }
                if(getName().equals("Addfont")){
                    return Typeface.DEFAULT;
                }
                // "add" and "down" fonts live on the file system at an absolute path
                if(getName().equals("add") || getName().equals("down")){
                    Typeface t=null;
                    try{
                        t=Typeface.createFromFile(new File(fontPath));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return t;
                }
                try{
                    // The asset path is relative, e.g. text_fonts/Sail.otf; if loading fails, the
                    // same relative path is tried under getFilesDir().
                    return Typeface.createFromAsset(context.getAssets(), fontPath);
                }catch (Exception ee){
                    // fall back to the app's private files directory
                    File f=new File(context.getApplicationContext().getFilesDir()+"/"+fontPath);
                     if(f.exists()){
                        return Typeface.createFromFile(f);
                    }
                     return  null;
                }
            }catch (Exception e){
                return null;
            }
        }
        return null;
    }
}
