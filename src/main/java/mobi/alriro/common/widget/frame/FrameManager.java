/*
 * Holds one frame entry (numeric id, logo file name, its list of Frambean items from a bundled
 * asset, and flags for download, online, ad, purchase and subscription state) and, through a
 * lazily created singleton, builds two fixed, ordered catalogs of such entries. The private
 * constructor loads the asset table into map once. init and initGala then create the entries, each
 * taking its Frambean list from map by its id written as a string. For entries flagged isDown,
 * both methods read the frame's JSON manifest and look for every listed file under the frame's
 * folder on storage, clearing the flag only when all are present. getlistlogo and getlistGala
 * return those lists and retry the build if it left them null.
 */
package mobi.alriro.common.widget.frame;

import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.utils.FileUtils;
import mobi.alriro.lib.download.ResourceDownloader;

public class FrameManager {

	private int icon_id;
	/**
	 * Image file name derived from icon_id in most constructors: id 52 gives "52.png". The three-
	 * and eight-argument constructors map id 0 to "noframer.png", and the icon_name constructor
	 * leaves it null.
	 */
	private String stringlogo;

	private ArrayList<Frambean> stringinfo;
	private String icon_name;
	/**
	 * In catalog entries, true means the frame's files are not all on storage. It starts from the
	 * constructor value and is cleared only after every file in the frame's manifest is found.
	 */
	private boolean isDown;
	/**
	 * Set true by the four-argument constructor, copied from isDown by the ten-argument one,
	 * passed in by the six-argument one, and false in the others.
	 */
	private boolean isOnline;
	private boolean isShowAd;
	private boolean isBuy;
	private String ADKey;
	private String event;
	private String color;
	private boolean isSub;
	public static String Framerspkey="frameradshow";

	private String size;

	private String name;

	private String buyKey;
	private String price;

	private List<FrameManager> frameManagerList;
	private List<FrameManager> frameManagerListtheme,frameManagerListGala;

	/**
	 * Entry for a downloadable frame: isOnline is always true here, and passing isDown true makes
	 * init or initGala check its files on storage.
	 */
	public FrameManager(int icon_id, ArrayList<Frambean> stringinfo,
			String event, boolean isDown) {
		super();
		this.icon_id = icon_id;
		this.stringlogo = icon_id + ".png";
		this.stringinfo = stringinfo;
		this.isDown = isDown;
		this.isOnline = true;
		this.event = event;
	}

	/**
	 * Full entry with ad, purchase and display fields; isOnline takes the isDown value rather than
	 * a separate argument.
	 */
	public FrameManager(int icon_id, ArrayList<Frambean> stringinfo,
			String event, boolean isDown, boolean isShowAd,boolean isBuy, String ADKey,
			String color, String name, String size) {
		super();
		this.icon_id = icon_id;
		this.stringlogo = icon_id + ".png";
		this.stringinfo = stringinfo;
		this.isDown = isDown;
		this.isOnline = isDown;
		this.isShowAd = isShowAd;
		this.ADKey = ADKey;
		this.isBuy=isBuy;
		this.color = color;
		this.name = name;
		this.size = size;
		this.event = event;
	}

	/**
	 * Entry that is neither downloadable nor online; id 0 takes the placeholder logo name instead
	 * of "0.png".
	 */
	public FrameManager(int icon_id, ArrayList<Frambean> stringinfo,
			String event, boolean isShowAd, String ADKey, String color,
			String name, String size) {
		super();
		this.icon_id = icon_id;
		if (icon_id == 0) {
			this.stringlogo = "noframer.png";
		} else {
			this.stringlogo = icon_id + ".png";
		}
		this.stringinfo = stringinfo;
		this.isDown = false;
		this.isOnline = false;
		this.isShowAd = isShowAd;
		this.ADKey = ADKey;
		this.name = name;
		this.size = size;
		this.color = color;
		this.event = event;

	}

	/**
	 * Entry with isDown fixed false, so the storage check in init and initGala skips it even when
	 * isOnline is true; those methods use it for the entries marked isSub with a color.
	 */
	public FrameManager(int icon_id, ArrayList<Frambean> stringinfo,
			String event, boolean isOnline, boolean isSub, String color) {
		super();
		this.icon_id = icon_id;
		this.stringlogo = icon_id + ".png";
		this.stringinfo = stringinfo;
		this.isDown = false;
		this.isOnline = isOnline;
		this.event = event;
		this.isSub = isSub;
		this.color = color;
	}

	/**
	 * Built-in entry with both download and online flags false; id 0 maps to "noframer.png", as
	 * for the first entry of each catalog.
	 */
	public FrameManager(int icon_id, ArrayList<Frambean> stringinfo, String event) {
		super();
		this.icon_id = icon_id;
		if (icon_id == 0) {
			this.stringlogo = "noframer.png";
		} else {
			this.stringlogo = icon_id + ".png";
		}
		this.stringinfo = stringinfo;
		this.isDown = false;
		this.isOnline = false;
		this.event = event;
	}

	/**
	 * Entry identified by icon_name only; icon_id stays 0, stringlogo stays null and every flag is
	 * false.
	 */
	public FrameManager(String icon_name, ArrayList<Frambean> stringinfo) {
		super();
		this.icon_name = icon_name;
		this.stringinfo = stringinfo;
	}

	/**
	 * Single catalog instance created by getManager. Only this instance has map and the lists
	 * filled, since the public constructors never call init.
	 */
	private static FrameManager manager;
	/**
	 * Asset table from framerRefresh.json, keyed by frame id as a decimal string. initMap loads it
	 * at most once, and both catalogs share it.
	 */
	private Map<String,ArrayList<Frambean>> map;
	/**
	 * Synchronized so that concurrent first callers create one instance. The first call also pays
	 * for reading the asset and checking storage, since the private constructor does both.
	 */
	public static synchronized FrameManager getManager() {
		if (manager == null) {
			manager = new FrameManager();
		}

		return manager;
	}
	/**
	 * Returns the Frambean list for a key such as "52", or null when the asset has no such key.
	 */
	public ArrayList<Frambean> getMap(String key){
		return map.get(key);
	}
	/**
	 * Order matters: init loads map through initMap, so initGala's own initMap call finds it set
	 * and does not read the asset again.
	 */
	private FrameManager() {
		init();
		initGala();
	}
	private void init(){
		try {
			initMap();
			// With no table the list stays null. getlistlogo will then call init again, which
			// retries the asset read only if map is still null.
			if(map==null||map.size()==0){
				return ;
			}
			frameManagerList = new ArrayList<FrameManager>();
			// First entry is the no-frame choice: id 0, no items, logo "noframer.png".
			frameManagerList.add(new FrameManager(0, null, null));
			frameManagerList.add(new FrameManager(52,map.get("52"),""));
			frameManagerList.add(new FrameManager(56,map.get("56"),"morning_56"));
			frameManagerList.add(new FrameManager(55,map.get("55"),"morning_55"));
			frameManagerList.add(new FrameManager(53,map.get("53"),"morning_53"));
			// The fourth argument true marks the entry downloadable, so the loop below checks its
			// files. Ids missing from map get a null item list.
			frameManagerList.add(new FrameManager(68,map.get("68"),"school_68", true));
			frameManagerList.add(new FrameManager(69,map.get("69"),"school_69", true));
			frameManagerList.add(new FrameManager(70,map.get("70"),"school_70", true));
			frameManagerList.add(new FrameManager(15,map.get("15"),"two_15", true));
			frameManagerList.add(new FrameManager(32,map.get("32"),"two_32", true));
			frameManagerList.add(new FrameManager(18,map.get("18"),"two_18", true));
			frameManagerList.add(new FrameManager(16,map.get("16"),"two_16",true));
			frameManagerList.add(new FrameManager(9,map.get("9"),"two_9",true));
			frameManagerList.add(new FrameManager(10,map.get("10"),"two_10",true));
			frameManagerList.add(new FrameManager(57,map.get("57"),"freshday_57",true));
			frameManagerList.add(new FrameManager(51,map.get("51"),"freshday_51",true));
			frameManagerList.add(new FrameManager(50,map.get("50"),"freshday_50",true));

			frameManagerList.add(new FrameManager(39,map.get("39"),"one_39",true));
			frameManagerList.add(new FrameManager(40,map.get("40"),"one_40",true));
			frameManagerList.add(new FrameManager(34,map.get("34"),"one_34",true));
			frameManagerList.add(new FrameManager(11,map.get("11"),"one_11",true));
			frameManagerList.add(new FrameManager(12,map.get("12"),"one_12",true));
			// Six-argument entries keep isDown false, so the download check below skips them
			// whatever their files.
			frameManagerList.add(new FrameManager(17,map.get("17"),"one_17",true,true,"#F180BC"));
			frameManagerList.add((new FrameManager(42,map.get("42"),"one_42",true,true,"#F180BC")));
			frameManagerList.add(new FrameManager(19,map.get("19"),"one_19",true,true,"#F180BC"));
			frameManagerList.add(new FrameManager(24,map.get("24"),"one_24",true,true,"#F180BC"));
			frameManagerList.add(new FrameManager(59,map.get("59"),"",true));
			frameManagerList.add(new FrameManager(58,map.get("58"),"",true));
			frameManagerList.add(new FrameManager(60,map.get("60"),"",true));
			frameManagerList.add(new FrameManager(54,map.get("54"),"",true));
			frameManagerList.add(new FrameManager(25,map.get("25"),"flowers_25",true));
			frameManagerList.add(new FrameManager(41,map.get("41"),"flowers_41",true));
			frameManagerList.add(new FrameManager(7,map.get("7"),"flowers_7",true));

			frameManagerList.add(new FrameManager(31,map.get("31"),"flowers_31",true));
			frameManagerList.add(new FrameManager(20,map.get("20"),"flowers_20",true));
			frameManagerList.add(new FrameManager(21,map.get("21"),"flowers_21",true));
			frameManagerList.add(new FrameManager(23,map.get("23"),"flowers_23",true));
			frameManagerList.add(new FrameManager(14,map.get("14"),"flowers_14",true));
			frameManagerList.add(new FrameManager(22,map.get("22"),"flowers_22",true));
			frameManagerList.add(new FrameManager(36,map.get("36"),"flowers_36",true));
			frameManagerList.add(new FrameManager(8,map.get("8"),"flowers_8",true));
			frameManagerList.add(new FrameManager(26,map.get("26"),"flowers_26",true));
			try {
				// Only entries that start with isDown true are examined. Each one ends true unless
				// its manifest was read and every listed file exists.
				for (FrameManager frameResID : frameManagerList) {
					if (frameResID.isDown) {
						// 1，判断sd卡上framer有哪些文件夹，没有则可以下载
						try {
							int icon_id = frameResID.getIcon_id();
							// 2，判断sd卡上framer对应编号文件夹下的json文件是否存在
							String path = ResourceDownloader
									.getFramerJsonPath(String
											.valueOf(icon_id));
							// A null result is treated as no manifest on storage, which keeps the
							// frame downloadable.
							String json = FileUtils.readFileToString(path);
							// 3,有json文件则，比较内容
							if (json != null) {
								Gson gson = new Gson();
								// 读取json文件的内容
								List<String> bgResIds = gson.fromJson(
										json,
										new TypeToken<List<String>>() {
										}.getType());
								// 4，遍历每一项
								for (String framer : bgResIds) {
									// 5，判断sd卡上framer
									String flPath = ResourceDownloader
											.getPhotocollagePath("/.framer/"
													+ icon_id + "/"
													+ framer);
									File file = new File(flPath);
									// 6，如果都存在则不可下载
									if (!file.exists()) {
										frameResID.setDown(true);
										break;
									} else {
										frameResID.setDown(false);
									}
								}
							}else{
								frameResID.setDown(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the holiday catalog the same way as init, in the listed order, with the same storage
	 * check for downloadable entries.
	 */
	private void initGala(){
		try {
			initMap();
			if(map==null||map.size()==0){
				return ;
			}
			frameManagerListGala = new ArrayList<FrameManager>();
			// The first entry here has an empty event string, where init's has null.
			frameManagerListGala.add(new FrameManager(0, null, ""));
			frameManagerListGala.add(new FrameManager(1,map.get("1"),"xmas_1"));
			frameManagerListGala.add(new FrameManager(6,map.get("6"),"xmas_6"));
			frameManagerListGala.add(new FrameManager(2,map.get("2"),"xmas_2"));
			frameManagerListGala.add(new FrameManager(4,map.get("4"),"xmas_4"));
			frameManagerListGala.add(new FrameManager(100,map.get("100"),"xmas_100",true));
			frameManagerListGala.add(new FrameManager(101,map.get("101"),"xmas_101",true));
			frameManagerListGala.add(new FrameManager(79,map.get("79"),"xmas_79",true));
			frameManagerListGala.add(new FrameManager(80,map.get("80"),"xmas_80",true));
			frameManagerListGala.add(new FrameManager(81,map.get("81"),"xmas_81",true));
			frameManagerListGala.add(new FrameManager(82,map.get("82"),"xmas_82",true));
			frameManagerListGala.add(new FrameManager(83,map.get("83"),"xmas_83",true));
			frameManagerListGala.add(new FrameManager(94,map.get("94"),"xmas_94",true));
			frameManagerListGala.add(new FrameManager(96,map.get("96"),"xmas_96",true));
			frameManagerListGala.add(new FrameManager(97,map.get("97"),"xmas_97",true));
			frameManagerListGala.add(new FrameManager(98,map.get("98"),"xmas_98",true));
			frameManagerListGala.add(new FrameManager(99,map.get("99"),"xmas_99",true));
			frameManagerListGala.add(new FrameManager(5,map.get("5"),"xmas_5",true));
			frameManagerListGala.add(new FrameManager(3,map.get("3"),"xmas_3",true));

			frameManagerListGala.add(new FrameManager(29,map.get("29"),"newyear_29",true));
			frameManagerListGala.add(new FrameManager(27,map.get("27"),"newyear_27",true));
			frameManagerListGala.add(new FrameManager(28,map.get("28"),"newyear_28",true));
			frameManagerListGala.add(new FrameManager(78,map.get("78"),"newyear_78",true));
			frameManagerListGala.add(new FrameManager(30,map.get("30"),"newyear_30",true));
			frameManagerListGala.add(new FrameManager(33,map.get("33"),"newyear_33",true));
			frameManagerListGala.add(new FrameManager(35,map.get("35"),"newyear_35",true));
			frameManagerListGala.add(new FrameManager(37,map.get("37"),"newyear_37",true));

			frameManagerListGala.add((new FrameManager(75,map.get("75"),"thanksgiving_75",true)));
			frameManagerListGala.add(new FrameManager(76,map.get("76"),"thanksgiving_76",true));
			frameManagerListGala.add(new FrameManager(77,map.get("77"),"thanksgiving_77",true));

			frameManagerListGala.add(new FrameManager(71,map.get("71"),"halloween_71",true));
			frameManagerListGala.add(new FrameManager(72,map.get("72"),"halloween_72",true));
			frameManagerListGala.add(new FrameManager(73,map.get("73"),"halloween_73",true));
			frameManagerListGala.add(new FrameManager(74,map.get("74"),"halloween_74",true));

			frameManagerListGala.add(new FrameManager(64,map.get("64"),"fathersday_64",true));
			frameManagerListGala.add(new FrameManager(65,map.get("65"),"fathersday_65",true));
			frameManagerListGala.add(new FrameManager(66,map.get("66"),"fathersday_66",true));
			frameManagerListGala.add(new FrameManager(67,map.get("67"),"fathersday_67",true));

			// Like the colored entries in init, these use the six-argument constructor, so the
			// check below skips them.
			frameManagerListGala.add(new FrameManager(13,map.get("13"),"birthday_13", true, true, "#F98282"));
			frameManagerListGala.add(new FrameManager(43,map.get("43"),"birthday_43", true, true, "#F98282"));
			frameManagerListGala.add(new FrameManager(45,map.get("45"),"birthday_45", true, true, "#F98282"));

			frameManagerListGala.add(new FrameManager(61,map.get("61"),"mother_61",true));
			frameManagerListGala.add(new FrameManager(62,map.get("62"),"mother_62",true));
			frameManagerListGala.add(new FrameManager(63,map.get("63"),"mother_63",true));
			frameManagerListGala.add(new FrameManager(44,map.get("44"),"mother_44",true));
			frameManagerListGala.add(new FrameManager(46,map.get("46"),"mother_46",true));

			frameManagerListGala.add(new FrameManager(47,map.get("47"),"easter_47",true));
			frameManagerListGala.add(new FrameManager(49,map.get("49"),"easter_49",true));
			frameManagerListGala.add((new FrameManager(48,map.get("48"),"easter_48",true)));

			// Same manifest check as in init: a missing manifest or any missing listed file leaves
			// isDown true.
			try {
				for (FrameManager frameResID : frameManagerListGala) {
					if (frameResID.isDown) {
						// 1，判断sd卡上framer有哪些文件夹，没有则可以下载
						try {
							int icon_id = frameResID.getIcon_id();
							// 2，判断sd卡上framer对应编号文件夹下的json文件是否存在
							String path = ResourceDownloader
									.getFramerJsonPath(String
											.valueOf(icon_id));

							String json = FileUtils.readFileToString(path);
							// 3,有json文件则，比较内容
							if (json != null) {
								Gson gson = new Gson();
								// 读取json文件的内容
								List<String> bgResIds = gson.fromJson(
										json,
										new TypeToken<List<String>>() {
										}.getType());
								// 4，遍历每一项
								for (String framer : bgResIds) {
									// 5，判断sd卡上framer
									String flPath = ResourceDownloader
											.getPhotocollagePath("/.framer/"
													+ icon_id + "/"
													+ framer);
									File file = new File(flPath);
									// 6，如果都存在则不可下载
									if (!file.exists()) {
										frameResID.setDown(true);
										break;
									} else {
										frameResID.setDown(false);
									}
								}
							}else{
								frameResID.setDown(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressWarnings("unchecked")
	private void initMap() {
		try {
			if (map == null) {
				StringBuilder builder = new StringBuilder();
				AssetManager manager = FotoCollageApplication.appContext.getAssets();
				InputStreamReader isr = new InputStreamReader(manager.open("json/framer/framerRefresh.json"));
				BufferedReader br = new BufferedReader(isr);
				String line = null;
				while ((line = br.readLine()) != null) {
					// Lines are joined without separators, which does not matter for whitespace
					// between JSON tokens.
					builder.append(line);
				}
				String json = builder.toString();
				isr.close();
				br.close();
				// The anonymous TypeToken subclass keeps the full generic map type, so Gson builds
				// Frambean objects instead of plain maps.
				map = fromToJson(json, new TypeToken<Map<String,ArrayList<Frambean>>>() {
				}.getType());
			}
		} catch(Exception e){
			// On any read or parse failure map stays null, and the caller's null check returns
			// early.
			e.printStackTrace();
		}
	}
	/**
	 * Generic Gson wrapper; the result is whatever the caller's Type describes, cast without a
	 * check.
	 */
	public static <T> T fromToJson(String paramString, Type type) {
		Gson gson = new Gson();
		return gson.fromJson(paramString, type);
	}
	/**
	 * Rebuilds the list only while it is null, and may still return null if the asset table is
	 * empty or unreadable.
	 */
	public List<FrameManager> getlistlogo() {
		if(frameManagerList==null){
			init();
		}
		return frameManagerList;
	}
	/**
	 * Same lazy rebuild as getlistlogo, for the holiday list.
	 */
	public List<FrameManager> getlistGala() {
		if(frameManagerListGala==null){
			initGala();
		}
		return frameManagerListGala;
	}


	public int getIcon_id() {
		return icon_id;
	}

	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}

	public String getStringlogo() {
		return stringlogo;
	}

	public void setStringlogo(String stringlogo) {
		this.stringlogo = stringlogo;
	}

	public ArrayList<Frambean> getStringinfo() {
		return stringinfo;
	}

	public String getIcon_name() {
		return icon_name;
	}

	public void setIcon_name(String icon_name) {
		this.icon_name = icon_name;
	}

	public void setStringinfo(ArrayList<Frambean> stringinfo) {
		this.stringinfo = stringinfo;
	}

	public boolean isDown() {
		return isDown;
	}

	/**
	 * Called by init and initGala to record the storage check result on catalog entries.
	 */
	public void setDown(boolean isDown) {
		this.isDown = isDown;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public boolean isShowAd() {
		return isShowAd;
	}

	public void setShowAd(boolean isShowAd) {
		this.isShowAd = isShowAd;
	}

	public String getADKey() {
		return ADKey;
	}

	public void setADKey(String aDKey) {
		ADKey = aDKey;
	}

	public boolean isBuy() {
		return isBuy;
	}

	public void setBuy(boolean isBuy) {
		this.isBuy = isBuy;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isSub() {
		return isSub;
	}

	public void setSub(boolean isSub) {
		this.isSub = isSub;
	}

	public String getBuyKey() {
		return buyKey;
	}

	public void setBuyKey(String buyKey) {
		this.buyKey = buyKey;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	


}
