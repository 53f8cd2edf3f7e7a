/*
 * Builds, once per process, the ordered list of image brushes the app offers and serves them by
 * index through the ItemSource interface. Each entry is an ImageBrushItem whose image paths, grid
 * size, rotation flag, size ratio and alpha come from one of three factory methods. createBrush
 * points at bundled assets under brush/newpick2, while createPackBrush and createBrushWithLog
 * point at paths under /photocollage/.brush that ImageBrushItem later prefixes with the
 * downloader's storage root. The order fixed in the constructor is the index order that getRes,
 * getBrush and getCount expose.
 */
package mobi.alriro.brushcanvas;

import android.content.Context;

import mobi.alriro.lib.download.EventLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.download.ResourceDownloader;
import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.provider.ItemSource;

public class BrushCatalog implements ItemSource {
	private Context context;
	/**
	 * Package-visible list whose insertion order is the index used by getBrush and getRes.
	 */
	List<BrushItem> brushes = new ArrayList<BrushItem>();

	private static BrushCatalog instance;

	/**
	 * Adapts the ItemSource lookup to getBrush, so an index outside 0 to getCount()-1 throws as
	 * ArrayList.get does.
	 */
	@Override
	public BaseRes getRes(int index) {
		return getBrush(index);
	}
	
	/**
	 * Private so that getInstance is the only way in; the Context passed here is stored and handed
	 * to every brush created below.
	 */
	private BrushCatalog(Context context) {
		this.context = context;
		// The first six entries use bundled assets; every later entry is a brush read from
		// storage, and the last eight use a size ratio of 0.12 instead of 0.08.
		brushes.add(createBrush("h46",  "46", 6, 1, true, 0.08f, 160));
		brushes.add(createBrush("h35",  "35", 6, 1, true, 0.08f, 160));
		brushes.add(createBrush("h44",  "44", 6, 1, true, 0.08f, 160));
		
		brushes.add(createBrush("h52",  "52", 3, 1, true, 0.08f, 160));
		brushes.add(createBrush("h48",  "48", 6, 1, true, 0.08f, 160));
		brushes.add(createBrush("h53",  "53", 4, 1, true, 0.08f, 160));
		
		
		
		brushes.add(createPackBrush(true,"h33", "33", 2, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h34", "34", 5, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h36", "36", 6, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h37", "37", 6, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h49", "49", 7, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h50", "50", 4, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h45", "45", 5, 1, true, 0.08f, 160));

		
		brushes.add(createPackBrush(true,"h23", "23", 3, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h24", "24", 5, 1, true, 0.08f, 160));
		
		
		
		// Entries built with createBrushWithLog are the same kind of storage brush but are also
		// marked premium.
		brushes.add(createBrushWithLog(true,true,"h31", "31", 3, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h38", "38", 4, 1, true, 0.08f, 160));
		
		brushes.add(createPackBrush(true,"h39", "39", 3, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h40", "40", 5, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h32", "32", 3, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h42", "42", 3, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h41", "41", 4, 1, true, 0.08f, 160));

		brushes.add(createPackBrush(true,"h47", "47", 6, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h51", "51", 5, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h43", "43", 5, 1, true, 0.08f, 160));
		
		brushes.add(createPackBrush(true,"h13", "13", 5, 1, true, 0.08f, 160));

		
		brushes.add(createBrushWithLog(true,true,"h15", "15", 5, 1, true, 0.08f, 160));
		brushes.add(createPackBrush(true,"h16", "16", 5, 1, true, 0.08f, 160));
		
		brushes.add(createPackBrush(true,"h18", "18", 5, 1, true, 0.08f, 160));
		
		brushes.add(createPackBrush(true,"h19", "19", 5, 1, true, 0.08f, 160));
		
		
		brushes.add(createPackBrush(true,"h25", "25", 4, 1, true, 0.08f, 160));
		brushes.add(createBrushWithLog(true,true,"h27", "27", 6, 1, true, 0.08f, 160));
		
		
		brushes.add(createPackBrush(true,"h12", "12", 4, 1, true, 0.08f, 160));

		
		brushes.add(createPackBrush(true,"h14", "14", 4, 1, true, 0.08f, 160));
		
		brushes.add(createBrushWithLog(true,true,"h17", "17", 4, 1, true, 0.08f, 160));
		
		brushes.add(createPackBrush(true,"h11", "11", 6, 1, true, 0.08f, 160));

		
		brushes.add(createPackBrush(true,"h20", "20", 4, 1, true, 0.08f, 160));
		
		brushes.add(createPackBrush(true,"h22", "22", 4, 1, true, 0.08f, 160));
		

		brushes.add(createPackBrush(true,"h26", "26", 6, 1, true, 0.08f, 160));
		
		brushes.add(createPackBrush(true,"h28", "28", 3, 1, true, 0.08f, 160));
		
		
		
		brushes.add(createPackBrush(true,"h29", "29", 4, 1, true, 0.08f, 160));
		brushes.add(createBrushWithLog(true,true,"h30", "30", 3, 1, true, 0.08f, 160));
		
		
		brushes.add(createPackBrush(true,"h2", "2", 3, 1, true, 0.08f, 160));

		brushes.add(createPackBrush(true,"h1", "1", 5, 1, true, 0.12f, 160));
		brushes.add(createBrushWithLog(true,true,"h4", "4", 4, 1, true, 0.12f, 160));
		brushes.add(createPackBrush(true,"h5", "5", 5, 1, true, 0.12f, 160));
		brushes.add(createPackBrush(true,"h6", "6", 5, 1, true, 0.12f, 160));
		
		brushes.add(createPackBrush(true,"h7", "7", 5, 1, true, 0.12f, 160));		
		brushes.add(createPackBrush(true,"h8", "8", 2, 1, true, 0.12f, 160));		
		brushes.add(createPackBrush(true,"h9", "9", 5, 1, true, 0.12f, 160));
		brushes.add(createPackBrush(true,"h10", "10", 5, 1, true, 0.12f, 160));	

	}

	/**
	 * Lazily creates the single catalog; only the first caller's Context is kept, and later
	 * Context arguments are ignored.
	 */
	public static BrushCatalog getInstance(Context context) {
		if (instance == null) {
			instance = new BrushCatalog(context);
		}
		return instance;
	}

	/**
	 * Builds an asset brush with one image per column, named file_1.png to file_N.png under
	 * brush/newpick2/name; for example name h52, file 52 and 3 columns give
	 * brush/newpick2/h52/52_1.png through 52_3.png. The rows argument adds no paths and is only
	 * stored as the grid height, and the brush/newpick prefix is what makes
	 * ImageBrushItem.loadBitmaps read these from assets one file per tile.
	 */
	protected BrushItem createBrush(String name, String file, int columns,
			int rows, boolean rotate, float sizeRatio, int alpha) {
		ImageBrushItem brush = new ImageBrushItem();
		brush.setContext(context);
		brush.setName(name);
		brush.setIconFileName("brush/logo/" + file + ".webp");
		brush.setIconType(BaseRes.ImageSource.ASSERT);
		String fileRoot = "brush/newpick2/" + name + "/" + file + "_";
		for (int i = 1; i <= columns; i++) {
			String path = fileRoot + i + ".png";
			brush.addImagePath(path);
		}
		brush.setIconType(BaseRes.ImageSource.ASSERT);
		brush.setRows(rows);
		brush.setColumns(columns);
		brush.setRotate(rotate);
		brush.setSizeRatio(sizeRatio);
		brush.setAlpha(alpha);
		return brush;
	}

	/**
	 * Builds a downloadable brush with the same per-column image naming as createBrush, but under
	 * /photocollage/.brush/name, a relative path that ImageBrushItem prefixes with
	 * ResourceDownloader.storageRoot when the brush is marked online.
	 */
	protected BrushItem createPackBrush(boolean online, String name,
			String file, int columns, int rows, boolean rotate, float sizeRatio,
			int alpha) {
		ImageBrushItem brush = new ImageBrushItem();
		brush.setContext(context);
		brush.setName(name);
		brush.setIconFileName(file);
		brush.setIconFileName("brush/logo/"+file+".webp");
		brush.setIconType(BaseRes.ImageSource.ASSERT);
		String fileRoot = "/photocollage/.brush/"
				+ name + "/" + file + "_";
		for (int i = 1; i <= columns; i++) {
			String path = fileRoot + i + ".png";
			brush.addImagePath(path);
		}
		brush.setIconType(BaseRes.ImageSource.ASSERT);
		brush.setRows(rows);
		brush.setColumns(columns);
		brush.setRotate(rotate);
		brush.setSizeRatio(sizeRatio);
		brush.setAlpha(alpha);
		// 判断是否存在
		File dirStyleFile = new File(ResourceDownloader.storageRoot + "/photocollage/.brush/"
				+ name + "/" + name + ".zip");
		// The downloaded flag is derived from whether name.zip exists in this brush's folder under
		// the storage root, for example photocollage/.brush/h33/h33.zip for h33.
		if (dirStyleFile.exists()) {
			brush.setDownloaded(false);
		} else {
			brush.setDownloaded(true);
		}
		// The online flag is stored in ImageBrushItem's fromFile field and decides whether
		// loadBitmaps decodes from storage.
		brush.setOnline(online);
		return brush;
	}

	/**
	 * Same construction as createPackBrush, plus a log line with the resulting downloaded flag and
	 * a premium flag taken from isVip.
	 */
	protected BrushItem createBrushWithLog(boolean online,boolean isVip, String name,
			String file, int columns, int rows, boolean rotate, float sizeRatio,
			int alpha) {
		ImageBrushItem brush = new ImageBrushItem();
		brush.setContext(context);
		brush.setName(name);
		brush.setIconFileName(file);
		brush.setIconFileName("brush/logo/"+file+".webp");
		brush.setIconType(BaseRes.ImageSource.ASSERT);
		String fileRoot = "/photocollage/.brush/"
				+ name + "/" + file + "_";
		for (int i = 1; i <= columns; i++) {
			String path = fileRoot + i + ".png";
			brush.addImagePath(path);
		}
		brush.setIconType(BaseRes.ImageSource.ASSERT);
		brush.setRows(rows);
		brush.setColumns(columns);
		brush.setRotate(rotate);
		brush.setSizeRatio(sizeRatio);
		brush.setAlpha(alpha);
		// 判断是否存在
		File dirStyleFile = new File(ResourceDownloader.storageRoot + "/photocollage/.brush/"
				+ name + "/" + name + ".zip");
		if (dirStyleFile.exists()) {
			brush.setDownloaded(false);
		} else {
			brush.setDownloaded(true);
		}
		EventLogger.log("存在吗？"+brush.isDownloaded());
		brush.setOnline(online);
		brush.setPremium(isVip);
		return brush;
	}
	
	/**
	 * Number of brushes added in the constructor.
	 */
	@Override
	public int getCount() {
		return brushes.size();
	}

	public BrushItem getBrush(int index) {
		return brushes.get(index);
	}
}
