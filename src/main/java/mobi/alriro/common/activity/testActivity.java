/*
 * Debug screen whose buttons trigger standalone checks: Google sign-in, in-app billing queries and
 * consumption, the signing-certificate SHA-1, listing downloaded sticker files, scanning storage
 * for fonts, drawing a date sticker bitmap, reading a web page, deleting the download folder, and
 * color-picker and feedback popups. onCreate wires all the listeners. It also builds the sign-in
 * client, sets the collage layout size and configures the inline color picker before any click.
 * The billing helper is fetched in onCreate, reassigned with a purchase listener by bygoogle, and
 * its connection is ended in onDestroy. testrl is the shared view that both color pickers repaint.
 */
package mobi.alriro.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import mobi.alriro.lib.download.EventLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import beshield.github.com.base_libs.Utils.PreferenceUtil;
import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.NoAdsUtils;
import mobi.alriro.common.view.RoundLightBarView;
import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.newsticker.bill.NewGoogleBillingUtil;
import mobi.alriro.newsticker.bill.OnGoogleBillingListener;
import mobi.alriro.newsticker.bill.StickerBuyHelp;
import mobi.alriro.newsticker.collagelib.CollageConfig;

import top.defaults.colorpicker.ColorPickerView;
import top.defaults.colorpicker.ColorObserver;
import top.defaults.colorpicker.ColorPickerPopup;

public class testActivity extends Activity {
    private static final String TAG = "testActivity";
    private PopupWindow popupWindow;
    private RelativeLayout testrl;
    /**
     * Pixel size of the bitmap built by create_datesticker; both text lines are centered at
     * width/2.
     */
    int width = 222;
    int height =293;
    ColorPickerView colorPickerView;
    LinearLayout texttypell;
    EditText et;
    TextView tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // The sign-in client has to exist before logingoogle runs, so it is built first.
        initgoogle();

        findViewById(R.id.testbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bygoogle();
            }

        });
        findViewById(R.id.getbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getbillinglist();
            }
        });
        findViewById(R.id.loginbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logingoogle();
            }
        });
        findViewById(R.id.getinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the app's first signing certificate as colon-separated uppercase hex SHA-1
                // pairs, or null when hashing fails.
                EventLogger.log(getCertificateSHA1Fingerprint(testActivity.this));
            }
        });
        findViewById(R.id.online_sticker_show).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the downloaded sticker file names without extensions, each followed by a
                // comma; for example, a.zip and b.png give "a,b,".
                File file = new File(ResourceDownloader.storageRoot+"/photocollage/new/");
                EventLogger.log("文件存在吗？");
                String str="";
                if(file.exists()){
                    File[] files = file.listFiles();
                    for(int i=0;i<files.length;i++){
                        String fullname = files[i].getName();
                        // Cuts at the first dot, so "x.tar.gz" yields "x".
                        String name = fullname.substring(0,fullname.indexOf("."));
                            str+=name+",";
                    }
                }
                EventLogger.log("str:"+str);
            }
        });
        //删除商品的购买限制
        findViewById(R.id.deleteBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes every in-app purchase and resets the local no-ads and per-SKU bought
                // flags.
                consumeAsync();
            }
        });

        findViewById(R.id.test_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.log("点击了字体");
            }
        });
        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedBackPop();
            }
        });
        findViewById(R.id.findsomething).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dofind();
            }
        });
        testrl = (RelativeLayout) findViewById(R.id.testrl);
        // The cast truncates size1Px before multiplying, so 2.75 gives 2 * 360 = 720 for both
        // collage sides.
        float size = (int) FotoCollageApplication.size1Px * 360;
        CollageConfig.setSize(size,size);
        CollageConfig.applyLayout(getApplication());
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dotest();
            }
        });
        // bygoogle later reassigns this field from the same getInstance call, after adding a
        // listener and building.
        googleBillingUtil = NewGoogleBillingUtil.getInstance();
        findViewById(R.id.testframer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.datesticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create_datesticker();
            }
        });
        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Network I/O runs on a worker thread because Android rejects it on the main
               // thread; results only go to the log.
               new Thread(new Runnable() {
                   @Override
                   public void run() {
                       //获取HttpURLConnection连接对象
                       try {
                           URL url = new URL("https://play.google.com/store/apps/details?id=com.camerasideas.instashot&hl=fr");
                           HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
                               //使用IO流获取数据
                               InputStream inputStream = httpConn.getInputStream();
                                    byte[] b =new byte[1024];
                               StringBuffer stringBuffer = new StringBuffer();
                               int len;
                               // Reads 1024-byte chunks until read reports no more data, decoding
                               // each chunk as UTF-8.
                               while ((len = inputStream.read(b,0,b.length))>0){
                                   stringBuffer.append(new String(b,0,len,"utf-8"));
                               }
                               inputStream.close();
                               String content = stringBuffer.toString();
                               inputStream.close();
                               try {
                                   // Each TITLE match is trimmed from "content" to the last "-",
                                   // then past the first quote, and "&amp;" is unescaped;
                                   // 'og:title" content="Foo - Bar" meta ' becomes "Foo ".
                                   Pattern p =  Pattern.compile(TITLE);
                                   Matcher m = p.matcher(content);
                                   while(m.find()){
                                       try {
                                           String title = m.group();
                                           title = title.substring(title.indexOf("content"),title.lastIndexOf("-"));
                                           title = title.substring(title.indexOf("\"")+1);
                                           title = title.replace("&amp;","&");
                                           EventLogger.log("title:"+title);
                                       }catch (Exception e){
                                           e.printStackTrace();
                                       }
                                   }
                               }catch (Exception e){
                                   e.printStackTrace();
                               }
                               try {
                                   // Takes the text between the first ">" and the first "<" of a
                                   // STUDIO match; the break stops the loop at the first match
                                   // that parses.
                                   Pattern p =  Pattern.compile(STUDIO);
                                   Matcher m = p.matcher(content);
                                   while(m.find()){
                                       try {
                                           String studio = m.group();
                                           studio = studio.substring(studio.indexOf(">")+1,studio.indexOf("<"));
                                           EventLogger.log("studio:"+studio);
                                           break;
                                       }catch (Exception e){
                                           e.printStackTrace();
                                       }
                                   }
                               }catch (Exception e){
                                   e.printStackTrace();
                               }
                       } catch (Exception e) {
                           e.printStackTrace();

                       }
                   }
               }).start();
            }
        });
        findViewById(R.id.google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(testActivity.this, test_google_nativeAdSampleActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.remove_sd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // All of this runs on the UI thread: the dialog is shown, then the deletion
                    // and the one-second sleep block the thread before the dialog is dismissed.
                    AlertDialog();
                    EventLogger.log("开始删除");
                    // Passing true removes the photocollage folder itself once its contents are
                    // gone.
                    deleteFolderFile(ResourceDownloader.storageRoot+"/photocollage/", true);
                    Thread.sleep(1000);
                    Toast.makeText(testActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                    AlertDialogClose();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.choosepop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showchoosecolorpop();
            }
        });
        colorPickerView = (ColorPickerView) findViewById(R.id.colorPickerView);
        // The inline picker starts at opaque white and reports only when the finger lifts; each
        // report repaints testrl.
        colorPickerView.setInitialColor(0xffffffff);
        colorPickerView.setEnabledBrightness(true);
        colorPickerView.setEnabledAlpha(true);
        colorPickerView.setOnlyUpdateOnTouchEventUp(true);
        colorPickerView.subscribe(new ColorObserver() {
            public void onColor(int color, boolean fromUser, boolean shouldPropagate) {
                testrl.setBackgroundColor(color);
            }
        });
        texttypell = (LinearLayout) findViewById(R.id.texttypell);
        dotest();
        et = (EditText) findViewById(R.id.myet);
        tv = (TextView) findViewById(R.id.mytv);

        findViewById(R.id.etbt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.log(et.getText());
                tv.setText(et.getText());
                try {
                    // Thrown and caught at once, so the click ends by printing a stack trace after
                    // the text has been copied.
                    throw new NullPointerException();
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void dotest() {
        RoundLightBarView roundimg_r = (RoundLightBarView) findViewById(R.id.roundimg);
    }

    private void showchoosecolorpop() {
        // The popup picker starts at opaque red without an alpha slider; every color it reports,
        // whether moving or picked, is painted onto testrl.
        new ColorPickerPopup.Builder(this)
                .initialColor(0xffff0000)
                .enableAlpha(false)
                .enableBrightness(true)
                .showIndicator(false)
                .build().show(new ColorPickerPopup.ColorPickerObserver() {
            public void close() {
            }

            public void onColorPicked(int color) {
                testrl.setBackgroundColor(color);
            }

            @Override
            public void onColor(int color, boolean fromUser, boolean shouldPropagate) {
                super.onColor(color, fromUser, shouldPropagate);
                testrl.setBackgroundColor(color);
            }
        },null);
    }

    /**
     * Walks all of external storage on the UI thread and adds one sample TextView per distinct
     * font file name to texttypell.
     */
    private void dofind() {
        File diskfile = Environment.getExternalStorageDirectory();

        List<File> list = new ArrayList<>();
        List<String> list1 = new ArrayList<>();
        recursionFile(diskfile,list);
        for (File file:list){
            try {
                // The last path segment is the file name, so fonts with the same name in different
                // folders are shown once.
                String strings[] = file.getAbsoluteFile().toString().split("/");
                String name = strings[strings.length-1];
                if(!list1.contains(name)){
                    TextView tv = new TextView(testActivity.this);
                    // If loading throws, the catch skips this file before its name is recorded, so
                    // a later file with that name still gets a try.
                    Typeface typeface =Typeface.createFromFile(file);
                    tv.setTypeface(typeface);
                    tv.setTextColor(Color.WHITE);
                    tv.setTextSize(FotoCollageApplication.size1Px*12);
                    tv.setText("hello  你好啊");
                    texttypell.addView(tv);
                    list1.add(name);
                    EventLogger.log(name);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }


    }
    /**
     * Depth-first walk that appends every file ending in ".otf" or ".ttf" (case-sensitive) to
     * list; a folder whose listFiles returns null is skipped.
     */
    public void recursionFile(File fileFolder,List<File> list){
        //获取文件夹下的目录结构 包括所有文件和文件夹
        File[] files = fileFolder.listFiles();
        if (files==null)
            return;
        for(File file:files){
            if(file.isDirectory())
                recursionFile(file,list);
            else if (file.getName().endsWith(".otf")||file.getName().endsWith(".ttf")) {
                list.add(file);
            }
        }

    }


    /**
     * The non-greedy group ends each match at the nearest following "<span".
     */
    private final static String STUDIO = "hrTbp R8zArc(.*?)<span";
    /**
     * Matches from "og:title" to the nearest following "meta ".
     */
    private final static String TITLE = "og:title(.*?)meta ";

    /**
     * Draws a white width x height card with 40 px corner radii, the two-digit day in large red
     * text and the weekday abbreviation below it; the bitmap is built only within this method.
     */
    private void create_datesticker() {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        //绘制白色圆角
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0,0,width,height),40,40,paint);

        // reset clears the color and anti-aliasing so the text settings start from defaults.
        paint.reset();
        //绘制日期
        Calendar ca = Calendar.getInstance();//获得一个日历对象
        int day = ca.get(Calendar.DATE);//获取日
        String day_str ;
        // Pads single digits with a zero: day 7 becomes "07", and day 15 stays "15".
        if(day>9){
            day_str = String.valueOf(day);
        }else{
            day_str = "0"+String.valueOf(day);
        }

        //获取星期
        int week = ca.get(Calendar.DAY_OF_WEEK);
        String week_str = "";
        switch (week){
            case Calendar.MONDAY:
                week_str = "MON";
                break;
            case Calendar.TUESDAY:
                week_str = "TUES";
                break;
            case Calendar.WEDNESDAY:
                week_str = "WED";
                break;
            case Calendar.THURSDAY:
                week_str = "THUR";
                break;
            case Calendar.FRIDAY:
                week_str = "FRI";
                break;
            case Calendar.SATURDAY:
                week_str = "SAT";
                break;
            case Calendar.SUNDAY:
                week_str = "SUN";
                break;
            default:
                break;
        }
        paint.setTypeface(FotoCollageApplication.mediumTypeface);
        paint.setColor(Color.parseColor("#fff22d5b"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(120);
        paint.setAntiAlias(true);
        // With CENTER alignment x is the text midpoint and y is the baseline: the day sits on
        // baseline 149 and the weekday on 250.
        canvas.drawText(day_str,width/2,149,paint);
        //绘制星期几
        paint.setTextSize(52);
        paint.setColor(Color.parseColor("#ff000000"));
        canvas.drawText(week_str,width/2,250,paint);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    GoogleSignInClient mGoogleSignInClient;

    private void initgoogle() {
         // Asks for the email and id on top of the default sign-in options.
         mGoogleSignInClient =  GoogleSignIn.getClient(this ,new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .build());
    }
    private void logingoogle() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Request code 1000 is the value onActivityResult checks before routing the result to
        // handleSignInResult.
        startActivityForResult(signInIntent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows a sign-in failure as ApiException, whose status code is logged;
            // on success the account stays in this local variable.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            //此处account就是googlesignAccount 账号信息，可以利用getId()获取到uid;
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            EventLogger.log(TAG, new Object[]{"signInResult:failed code=" + e.getStatusCode()});

        }
    }
    /**
     * Consumes each in-app purchase by its token, then clears AD_REMOVED, the shown-ad state and
     * every SKU's local bought flag right after issuing the consume calls.
     */
    private void consumeAsync() {
        List<Purchase> list = googleBillingUtil.queryPurchasesInApp(this);
        EventLogger.log("购买消费数量："+list.size());
        if(list == null) return;
        for(Purchase purchase:list){
            EventLogger.log(purchase.getPurchaseToken());
            EventLogger.log("购买消费单个："+purchase.getSku());
            googleBillingUtil.consumeAsync(this,purchase.getPurchaseToken());
        }
        NoAdsUtils.setAdShown(false);
        PreferenceUtil.putBoolean(getBaseContext(), PreferenceUtil.Keys.AD_REMOVED,
                false);
        for(int i = 0;i < NewGoogleBillingUtil.inAppSKUS.length;i ++){
            StickerBuyHelp.setlocalvalue(false,getBaseContext(),NewGoogleBillingUtil.inAppSKUS[i]);
        }
    }

    /**
     * Logs the SKU of each in-app purchase and each subscription; a null list is skipped.
     */
    private void getbillinglist() {

        List<Purchase> list = googleBillingUtil.queryPurchasesInApp(this);
        List<Purchase> list1 = googleBillingUtil.queryPurchasesSubs(this);
        if(list!= null){
            for(Purchase purchase:list){
                EventLogger.log("购买单个："+purchase.getSku());
            }
        }
        if(list1!= null){
            for(Purchase purchase:list1){
                EventLogger.log("购买订阅："+purchase.getSku());
            }
        }
    }


    private NewGoogleBillingUtil googleBillingUtil;
    /**
     * Registered by bygoogle. For an auto-delivered purchase that NoAdsUtils identifies as no-ads,
     * it stores AD_REMOVED as true, and it always returns false to the billing helper.
     */
    private final class OnMyGoogleBillingListener extends OnGoogleBillingListener {

        @Override
        public boolean onPurchaseSuccess(final Purchase purchases,boolean isAutoDeliveryGoogle) {
            if(isAutoDeliveryGoogle){
                if(NoAdsUtils.isNoAdsPurchase(purchases)) {
                    PreferenceUtil.putBoolean(getBaseContext(),
                            PreferenceUtil.Keys.AD_REMOVED, true);
                }
            }
            return false;
        }

        @Override
        public void onConsumeSuccess(String purchaseSku , boolean isSuccess) {
                // Only successful consumptions are logged, with their SKU.
                if(isSuccess) EventLogger.log("消耗商品成功:"+purchaseSku);
        }
    }
    /**
     * Purchase callbacks reach OnMyGoogleBillingListener only after this runs; the built instance
     * is stored so onDestroy ends its connection.
     */
    private void bygoogle() {
        googleBillingUtil = NewGoogleBillingUtil.getInstance()
                .addOnGoogleBillingListener(this, new OnMyGoogleBillingListener())
                .build(this);
    }
    /**
     * Reads this package's first signature, parses it as an X.509 certificate and returns the
     * SHA-1 of its encoded form as hex pairs such as "AB:01:...".
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        //获取包管理器
        PackageManager pm = context.getPackageManager();

        //获取当前要获取 SHA1 值的包名，也可以用其他的包名，但需要注意，
        //在用其他包名的前提是，此方法传递的参数 Context 应该是对应包的上下文。
        String packageName = context.getPackageName();
        //返回包括在包中的签名信息
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            //获得包的所有内容信息类
            packageInfo = pm.getPackageInfo(packageName, flags);
            EventLogger.log(packageInfo.applicationInfo.packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //签名信息
        Signature[] signatures = packageInfo.signatures;
        // When the package has several signatures, only the first is used.
        byte[] cert = signatures[0].toByteArray();
        //将签名转换为字节数组流
        InputStream input = new ByteArrayInputStream(cert);
        //证书工厂类，这个类实现了出厂合格证算法的功能
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        //X509 证书，X.509 是一种非常通用的证书格式
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }

        String hexString = null;
        try {
            //加密算法的类
            MessageDigest md = MessageDigest.getInstance("SHA1");
            //获得证书的 SHA1 摘要
            byte[] publicKey = md.digest(c.getEncoded());
            //字节到十六的转换
            hexString = byte2HexFormatted(publicKey);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        }
        return hexString;
    }

    /**
     * 将指定byte数组转换成16进制字符串
     * @param bytes
     * @return
     */
    private static String byte2HexFormatted(byte[] bytes) {
        // Each byte becomes two uppercase hex digits, and the pairs are joined by colons; {0x0A,
        // -1} gives "0A:FF".
        StringBuilder str = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // A negative byte widens to int with sign extension, so -1 gives "ffffffff"; the l > 2
            // branch keeps the last two digits, and the l == 1 branch pads 0x0A's "a" to "0a".
            String h = Integer.toHexString(bytes[i]);
            int l = h.length();

            if (l == 1) {
                h = "0" + h;
            }
            if (l > 2) {
                h = h.substring(l - 2, l);
            }
            str.append(h.toUpperCase());
            if (i < (bytes.length - 1)) {
                str.append(':');
            }
        }
        return str.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate sets the field, so after a normal start this call always runs.
        if(googleBillingUtil!= null) {
            googleBillingUtil.endConnection();
        }
    }

    /**
     * Progress dialog shown during folder deletion; it is kept in a field so the close button, the
     * back key and AlertDialogClose can dismiss it.
     */
    private Dialog dialog2;
    public void AlertDialog() {
      try {
          AlertDialog.Builder builder = null;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
              builder = new android.app.AlertDialog.Builder(this,R.style.NoBackGroundDialog);
          }
          View view = LayoutInflater.from(this).inflate(R.layout.down_dialog, null);
          //关闭
          view.findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if (dialog2!=null){
                      dialog2.dismiss();
                  }
              }
          });
          builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
              @Override
              public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                  // A first back press dismisses the dialog itself, because setCancelable(false)
                  // stops back from cancelling it.
                  if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                      EventLogger.log("event:"+event.getRepeatCount());
                      AlertDialogClose();
                      return false;
                  }
                  return false;
              }
          });
          builder.setCancelable(false);
          dialog2 = builder.create();
          dialog2.show();
          // The content view is set after show() so the dialog window already exists, which
          // replaces the builder's default content with down_dialog.
          dialog2.getWindow().setContentView(view);
      }catch (Exception e){
          e.printStackTrace();
      }
    }
    private void AlertDialogClose(){
        if (dialog2!=null){
            dialog2.dismiss();
        }
    }
    /**
     * Recursively deletes the files under filePath; when deleteThisPath is true it also removes
     * filePath, and a folder is deleted only once it is empty. An empty path does nothing, and any
     * exception is printed and ends that call.
     */
    public void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {//判断是否为文件夹
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {//遍历文件夹下的文件
                        // Children are always deleted with true, so only the top call's flag
                        // decides whether the root itself survives.
                        deleteFolderFile(files[i].getAbsolutePath(), true);//递归删除文件下的文件
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {//判断删除文件之后文件夹是否为空
                        if (file.listFiles().length == 0) {
                            file.delete();//删除文件夹
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void feedBackPop(){
        View v = getLayoutInflater().inflate(R.layout.feedback_dialog, null);
        // The popup is focusable and sized to feedback_dialog's content.
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //外部可响应
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);        //设置背景透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // The transparent background drawable lets touches outside the popup dismiss it, together
        // with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setTouchable(true);
        // Anchored directly below the feedback button, with no offset.
        popupWindow.showAsDropDown(findViewById(R.id.feedback),0,0);
    }
}
