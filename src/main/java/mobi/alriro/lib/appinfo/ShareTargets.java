/*
 * Holds the package names of the store app, common sharing apps and two related apps as public
 * static strings; MarketIntents reads vendingPackage to bind store intents to the store app and to
 * check whether it is installed.
 */
package mobi.alriro.lib.appinfo;

public class ShareTargets {
	/**
	 * These are not final, so any caller can reassign them and every later reader sees the new
	 * value.
	 */
	public static String vendingPackage = "com.android.vending";

	public static String instagramPackage = "com.instagram.android";
	public static String facebookPackage = "com.facebook.katana";
	public static String twitterPackage = "com.twitter.android";
	public static String linePackage = "jp.naver.line.android";
	public static String whatsappPackage = "com.whatsapp";
	public static String tumblrPackage = "com.tumblr";
	public static String weiboPackage = "com.sina.weibo";
	public static String qqPackage = "com.tencent.mobileqq";
	public static String qzonePackage = "com.qzone";
	public static String wechatPackage = "com.tencent.mm";
	public static String vinePackage = "co.vine.android";
	public static String messengerPackage = "com.facebook.orca";

	public static String squareQuickPackage = "club.magicphoto.squarequick";
	public static String bananaCamPackage = "club.magicphoto.bananacam";
	public static String youtubePackage="com.google.android.youtube";
}
