/*
 * Base activity that opens fullscreen and in portrait and applies an app-chosen language. It also
 * offers helpers for a progress dialog, a loading dialog, immersive mode and first-run flags. The
 * language is a code string kept in private SharedPreferences: getsplocalinfo reads it,
 * getlocalinfo maps it to a Locale, and setlocal pushes that Locale into the default and the
 * resources, caching the code and the Locale in static fields. setsplocalinfo saves a new code and
 * clears the cached Locale, so the next setlocal, such as in the next onCreate, picks it up.
 */
package mobi.alriro.lib.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

import beshield.github.com.base_libs.Utils.BaseConfig;
import mobi.alriro.lib.util.PrefsUtil;
import mobi.alriro.lib.util.res.R;

public class BaseActivity extends FragmentActivity {

    /**
     * Current dialogs, or null when none is shown; each show call replaces the previous one.
     */
    protected ProgressDialogFragment dlg;
    protected LoadDialogFragment loaddlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this has to run ahead of
        // setContentView in subclasses.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setlocal(this);
        // Runs after setlocal because it reads Locale.getDefault, which setlocal has just
        // replaced. 1 is the right-to-left layout direction, so for example a stored arIL code
        // makes isRtl true.
        BaseConfig.isRtl = androidx.core.text.TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;

    }

    protected void showProcessDialog() {
        try {
            // Removes a dialog left from an earlier call, in its own back-stack transaction,
            // before a fresh fragment is made.
            if (dlg != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(dlg);
                ft.addToBackStack((String) null);
                ft.commit();
                dlg = null;
            }
            if (dlg == null) {
                dlg = new ProgressDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", getResources().getString(R.string.dlg_processing));
                dlg.setArguments(args);
            }
            // Any failure, such as showing after the activity state is saved, is swallowed and no
            // dialog appears.
            dlg.show(getSupportFragmentManager(), "process");
        } catch (Exception ex) {
        }

    }

    public void dismissProcessDialog() {
        try {
            if (dlg != null) {
                // Dismisses the dialog and also removes the fragment, then forgets it so a later
                // dismiss does nothing.
                dlg.dismiss();

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(dlg);
                ft.addToBackStack((String) null);
                ft.commit();
                dlg = null;
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }



    /**
     * 设置应用语言
     */
    public static void setlocal(Context mContext)
    {
        // The stored language is read only while no Locale is cached; setsplocalinfo clears the
        // cache to force a reread.
        if(localeinfo==null)
        {
            localeinfo = getlocalinfo(mContext);
        }
        Configuration config = mContext.getResources().getConfiguration();
        Locale.setDefault(localeinfo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(localeinfo);
        } else {
            config.locale = localeinfo;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mContext.createConfigurationContext(config);
        } else {
            mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
        }
        Resources resources = mContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = localeinfo;
        // This final update runs on every API level, so the activity's own resources use the
        // chosen locale whichever branch ran above.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Cached Locale from the last setlocal; null until then and again after setsplocalinfo.
     */
    public static Locale localeinfo;
    /**
     * Language codes saved by setsplocalinfo and matched by getlocalinfo; a code that matches none
     * falls back to the device locale.
     */
    public static String envalue = "en";
    public static String cnvalue = "zhCN";
    public static String esvalue = "esES";
    public static String brvalue = "ptBR";
    public static String frvalue = "frFR";
    public static String devalue = "deDE";
    public static String javalue = "jaJP";
    public static String itvalue = "itIT";
    public static String arvalue = "arIL";
    public static String kovalue = "koKR";
    public static String invalue = "inID";
    public static String tuvalue = "trTR";
    public static String ruvalue = "ruRU";
    public static String cn2value = "zhTW";

    /**
     * 根据本地的信息，加载相应的语言
     */
    public static Locale getlocalinfo(Context mContext) {
        // Caches the stored code for the process, so preferences are read only while info is null;
        // setsplocalinfo overwrites it.
        if(info==null) {
            info = getsplocalinfo(mContext);
        }

        // Each code maps to a fixed Locale, for example ptBR gives pt_BR and inID gives in_ID.
        if (info.equals(envalue)) {

            return Locale.ENGLISH;
        }else if (info.equals(cnvalue)) {

            return Locale.CHINA;
        }else if (info.equals(cn2value)) {

            return Locale.TRADITIONAL_CHINESE;
        }
        else if (info.equals(esvalue)) {

            return new Locale("es", "ES");
        }
        else if (info.equals(brvalue)) {

            return new Locale("pt", "BR");
        }
        else if (info.equals(frvalue)) {

            return new Locale("fr", "FR");
        }
        else if (info.equals(devalue)) {

            return new Locale("de", "DE");
        }
        else if (info.equals(javalue)) {

            return new Locale("ja", "JP");
        }
        else if (info.equals(itvalue)) {

            return new Locale("it", "IT");
        }
        else if (info.equals(arvalue)) {

            return new Locale("ar", "IL");
        }
        else if (info.equals(kovalue)) {

            return new Locale("ko", "KR");
        }

        else if (info.equals(invalue)) {

            return new Locale("in", "ID");
        } else  if (info.equals(tuvalue)){

            return new Locale("tr", "TR");
        }else  if (info.equals(ruvalue)){

            return new Locale("ru", "RU");
        }
        else {
            // Unknown codes keep the current configuration locale, and so does the defaultvalue
            // placeholder returned when nothing was saved.
            return mContext.getResources().getConfiguration().locale;
        }
    }

    public static String info;
    public static String defaultvalue="defaultvalue";
    public static String localvalue = "localvalue";
    /**
     * Returns the saved language code, or defaultvalue when none has been saved; the preferences
     * file name and the key are both localvalue.
     */
    public static String getsplocalinfo(Context mContext) {
        String result;
        SharedPreferences sp = mContext.getSharedPreferences(localvalue,
                MODE_PRIVATE);
        result = sp.getString(localvalue, defaultvalue);
        return result;
    }

    // 保存配置信息
    public static boolean setsplocalinfo(Context mContext, String SN) {

        boolean result = false;
        // Updates the in-memory code and drops the cached Locale at once, so the next setlocal
        // applies the new language even if the commit below fails.
        info = SN;
        localeinfo =null;
        SharedPreferences sp = mContext.getSharedPreferences(localvalue, MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(localvalue, SN);
        // commit writes synchronously and returns whether the write succeeded, which becomes the
        // method's result.
        result = edit.commit(); // 保存数据信息
        return result;
    }


    protected void showLoadDialog() {
        try {
            if (loaddlg != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(loaddlg);
                ft.addToBackStack((String) null);
                ft.commit();
                loaddlg = null;
            }
            if (loaddlg == null) {
                loaddlg = new LoadDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", getResources().getString(R.string.dlg_processing));
                loaddlg.setArguments(args);
            }
            loaddlg.show(getSupportFragmentManager(), "process");
        } catch (Exception ex) {
        }
    }

    protected void dismissLoadDialog() {
        try {
            if (loaddlg != null) {
                loaddlg.dismiss();

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(loaddlg);
                ft.addToBackStack((String) null);
                ft.commit();
                loaddlg = null;
            }
        } catch (Exception ex) {
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity. false is returned for every key, so no key is reported as
        // handled and the superclass handler is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Set the content to appear under the system bars so that the
            // content
            // doesn't resize when the system bars hide and show.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    // Hide navigation bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    // Hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 标记首次
     */
    protected void addFirst(String spName, String Key) {
        // Marks the key as seen by storing 1 under the given preferences name.
        PrefsUtil.putInt(this, spName, Key, 1);
    }

    protected boolean isFirst(String spName, String Key) {
        int value = PrefsUtil.getInt2(this, spName, Key);

        // Only a stored 1 counts as seen. Any other value, including what getInt2 returns for a
        // key never set, reports a first time.
        if (value == 1) {
            return false;
        }
        return true;
    }

}
