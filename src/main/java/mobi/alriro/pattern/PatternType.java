/*
 * Lists the pattern categories, each with a numeric id, a lowercase name, enabled, frame and
 * shadow flags, and a fixed table of pattern entries. Each constructor call passes the name to
 * initPatterns, which fills the list with one insertion-ordered map from path keys to #RRGGBB
 * colour strings. The tables are therefore built once, when the enum class initializes. fromIndex
 * maps a position to a constant through its own lazily built array, whose order matches neither
 * declaration order nor the id values. The constants are shared across the process, so setEnabled
 * and any change to the list from getPatterns affect every user.
 */
package mobi.alriro.pattern;

import mobi.alriro.lib.download.EventLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public enum PatternType {
  /**
   * Arguments are id, name, enabled, hasFrame and hasShadow. DIY and FOTO start disabled and have
   * neither frame nor shadow, and the name passed here selects which table initPatterns builds.
   */
  DIY(0, "diy", false, false, false), 
  FOTO(1, "foto", false, false, false), 
  /**
   * Ids are not unique: HALLOWEEN and SCHOOL both carry 5, and THANKSGIVING and XMAS both carry 6,
   * so a lookup by id can match two constants.
   */
  HALLOWEEN(5, "halloween", true, true, false), 
  GOLDEN(2, "golden", true, false, true),
  LOVE(3, "love", true, true, false), 
  HAPPYBIRTHDAY(4, "happybirthday", true, true, false), 
  SCHOOL(5, "school", true, false, true), 
  THANKSGIVING(6, "thanksgiving", true, true, false),
  XMAS(6, "xmas", true, false, false);
  
  private int id;
  private String name;
  /**
   * Static, so all constants share it; it stays null until fromIndex first runs.
   */
  private static PatternType[] cachedValues;
  /**
   * Holds exactly one map per constant, because each of the nine names has a branch in
   * initPatterns; for DIY that map is empty.
   */
  private List<Map<String, String>> patterns ;
  /**
   * This is the only flag that can change after construction, through setEnabled; id, name,
   * hasFrame and hasShadow are fixed by the constructor.
   */
  private boolean enabled;
  private boolean hasFrame;
  private boolean hasShadow;

  private PatternType(int id, String name, boolean enabled, boolean hasFrame, boolean hasShadow) {
    // The list must exist before initPatterns runs, since that method adds to this field and would
    // otherwise hit null.
    patterns = new ArrayList<Map<String, String>>();
    this.id = id;
    this.name = name;
    this.enabled = enabled;
    this.hasFrame = hasFrame;
    this.hasShadow = hasShadow;
    initPatterns(name);
  }

  /**
   * Returns the constructor's id, which fromIndex does not use for its lookup.
   */
  public int getId() {
    return id;
  }

  /**
   * Returns the same lowercase string that initPatterns matched to choose this constant's table.
   */
  public String getName() {
    return name;
  }

  /**
   * Looks up by position in cachedValues, not by id or ordinal. For example, fromIndex(2) returns
   * XMAS even though XMAS has id 6 and ordinal 8, and fromIndex(0) returns DIY. Valid indexes are
   * 0 through 8; any other value throws ArrayIndexOutOfBoundsException.
   */
  public static PatternType fromIndex(int i) { // 通过序号查枚举变量

    if (cachedValues == null) {
      cachedValues = new PatternType[] { DIY, FOTO, XMAS, THANKSGIVING, HALLOWEEN, GOLDEN, LOVE, HAPPYBIRTHDAY, SCHOOL};
    }
    // The index reaches EventLogger.log before the array access, so even an out-of-range index is
    // passed to it before the exception is thrown.
    EventLogger.log("PatternResType:" + i);
    return cachedValues[i];
  }

  /**
   * Chooses the table by an exact, case-sensitive comparison with the constructor's name. A name
   * matching no branch would leave the list empty, but every constant's name has a branch. Keys
   * are unique within each map, so each put adds a new entry, and LinkedHashMap returns entries in
   * the order written here rather than in numeric order. Colour values may repeat freely, since
   * only keys must be distinct.
   */
  private void initPatterns(String name) {
    if (name.equals("diy")) {
      // DIY still gets a map, just an empty one, so getPatterns().get(0) returns a map for DIY as
      // it does for every other constant.
      LinkedHashMap<String, String> strings = new LinkedHashMap<String, String>();

      patterns.add(strings);
    } else if (name.equals("foto")) {

      // FOTO keys lack the .pattern/ prefix the other tables use. They are also listed out of
      // numeric order, so iteration yields foto/25, then foto/5, then foto/10, and so on, through
      // 35 entries.
      Map<String, String> strings1 = new LinkedHashMap<String, String>();

      strings1.put("foto/25" , "#B966AE" );
      strings1.put("foto/5" , "#69CE72" );
      strings1.put("foto/10" , "#E65B72" );
      strings1.put("foto/13" , "#A86B6C" );
      strings1.put("foto/8" , "#0b78a0" );
      strings1.put("foto/16" , "#F77B80" );
      strings1.put("foto/17" , "#4F8CD0" );
      strings1.put("foto/15" , "#E46187" );
      strings1.put("foto/14" , "#000000" );
      strings1.put("foto/29" , "#E6D7FC" );
      strings1.put("foto/21" , "#FFF07C" );
      strings1.put("foto/22" , "#FDA4B8" );
      strings1.put("foto/18" , "#FB5C65" );
      strings1.put("foto/3" , "#000000" );
      strings1.put("foto/32" , "#CBEDCB" );
      strings1.put("foto/46" , "#D9454D" );
      strings1.put("foto/47" , "#D56501" );
      strings1.put("foto/49" , "#D2E4A6" );
      strings1.put("foto/42" , "#212121" );
      strings1.put("foto/45" , "#FFE366" );
      strings1.put("foto/50" , "#000000" );
      strings1.put("foto/53" , "#FCB7CA" );
      strings1.put("foto/56" , "#B966AE" );
      strings1.put("foto/40" , "#FF9EBD" );
      strings1.put("foto/7" , "#FFD368" );
      strings1.put("foto/30" , "#9473A5" );
      strings1.put("foto/33" , "#FF94C9" );
      strings1.put("foto/24" , "#212121" );
      strings1.put("foto/35" , "#ED5C61" );
      strings1.put("foto/37" , "#FFFFFF" );
      strings1.put("foto/28" , "#FFF1F1" );
      strings1.put("foto/34" , "#FF9AA7" );
      strings1.put("foto/23" , "#D3C1F1" );
      strings1.put("foto/59" , "#000000" );
      strings1.put("foto/60" , "#E7D4E7" );

      patterns.add(strings1);
    } else if (name.equals("golden")) {
      // Golden has 17 entries, keyed .pattern/golden/1 through 17 in ascending order; several
      // share the same colour string, such as #000000 and #FFFFFF.
      Map<String, String> strings1 = new LinkedHashMap<String, String>();

      strings1.put(".pattern/golden/1" , "#000000" );
      strings1.put(".pattern/golden/2" , "#FFCAC9" );
      strings1.put(".pattern/golden/3" , "#FFFFFF" );
      strings1.put(".pattern/golden/4" , "#000000" );
      strings1.put(".pattern/golden/5" , "#ACFFF8" );
      strings1.put(".pattern/golden/6" , "#FFCECE" );
      strings1.put(".pattern/golden/7" , "#FFEDC3" );
      strings1.put(".pattern/golden/8" , "#000000" );
      strings1.put(".pattern/golden/9" , "#FFDFF1" );
      strings1.put(".pattern/golden/10" , "#000000" );
      strings1.put(".pattern/golden/11" , "#FFFFFF" );
      strings1.put(".pattern/golden/12" , "#390816" );
      strings1.put(".pattern/golden/13" , "#FFECBE" );
      strings1.put(".pattern/golden/14" , "#FFFFFF" );
      strings1.put(".pattern/golden/15" , "#FFCECE" );
      strings1.put(".pattern/golden/16" , "#000000" );
      strings1.put(".pattern/golden/17" , "#FFFFFF" );

      patterns.add(strings1);

    } else if (name.equals("love")) {
      // Love has 30 entries in ascending key order, from .pattern/love/1 to .pattern/love/30.
      Map<String, String> strings1 = new LinkedHashMap<String, String>();

      strings1.put( ".pattern/love/1" , "#E48AD9" );
      strings1.put( ".pattern/love/2" , "#FFC3F7" );
      strings1.put( ".pattern/love/3" , "#B0EAFF" );
      strings1.put( ".pattern/love/4" , "#9494E2" );
      strings1.put( ".pattern/love/5" , "#E47ABB" );
      strings1.put( ".pattern/love/6" , "#FFA833" );
      strings1.put( ".pattern/love/7" , "#B966AE" );
      strings1.put( ".pattern/love/8" , "#FFA19C" );
      strings1.put( ".pattern/love/9" , "#FFB8CD" );
      strings1.put( ".pattern/love/10" , "#86F0AB" );
      strings1.put( ".pattern/love/11" , "#FFFFFF" );
      strings1.put( ".pattern/love/12" , "#DBAC82" );
      strings1.put( ".pattern/love/13" , "#FFBFD1" );
      strings1.put( ".pattern/love/14" , "#F79DC7" );
      strings1.put( ".pattern/love/15" , "#F37E84" );
      strings1.put( ".pattern/love/16" , "#FFE5F1" );
      strings1.put( ".pattern/love/17" , "#60E5FF" );
      strings1.put( ".pattern/love/18" , "#D85D83" );
      strings1.put( ".pattern/love/19" , "#FFDAE9" );
      strings1.put( ".pattern/love/20" , "#FFC9B8" );
      strings1.put( ".pattern/love/21" , "#9F68C5" );
      strings1.put( ".pattern/love/22" , "#FFC3F7" );
      strings1.put( ".pattern/love/23" , "#FFEBAF" );
      strings1.put( ".pattern/love/24" , "#FFFFFF" );
      strings1.put( ".pattern/love/25" , "#B0EAFF" );
      strings1.put( ".pattern/love/26" , "#FFD4D7" );
      strings1.put( ".pattern/love/27" , "#FAEFBA" );
      strings1.put( ".pattern/love/28" , "#CAD6FF" );
      strings1.put( ".pattern/love/29" , "#A85417" );
      strings1.put( ".pattern/love/30" , "#FF99D7" );

      patterns.add(strings1);
    } else if (name.equals("happybirthday")) {
      // Happybirthday has 25 entries, keyed 1 through 25, and iteration returns them in that
      // order.
      Map<String, String> strings1 = new LinkedHashMap<String, String>();

      strings1.put( ".pattern/happybirthday/1" , "#BDF6EC" );
      strings1.put( ".pattern/happybirthday/2" , "#FFD1C8" );
      strings1.put( ".pattern/happybirthday/3" , "#FFCBDB" );
      strings1.put( ".pattern/happybirthday/4" , "#A86B6C" );
      strings1.put( ".pattern/happybirthday/5" , "#0B78A0" );
      strings1.put( ".pattern/happybirthday/6" , "#705DAF" );
      strings1.put( ".pattern/happybirthday/7" , "#C2C3FF" );
      strings1.put( ".pattern/happybirthday/8" , "#FFDC7A" );
      strings1.put( ".pattern/happybirthday/9" , "#F6BDC6" );
      strings1.put( ".pattern/happybirthday/10" , "#BD853E" );
      strings1.put( ".pattern/happybirthday/11" , "#FFCABE" );
      strings1.put( ".pattern/happybirthday/12" , "#B9FFFE" );
      strings1.put( ".pattern/happybirthday/13" , "#AF665D" );
      strings1.put( ".pattern/happybirthday/14" , "#FFD0E6" );
      strings1.put( ".pattern/happybirthday/15" , "#D0FFF6" );
      strings1.put( ".pattern/happybirthday/16" , "#FFCC85" );
      strings1.put( ".pattern/happybirthday/17" , "#FFBCE4" );
      strings1.put( ".pattern/happybirthday/18" , "#B8F2FF" );
      strings1.put( ".pattern/happybirthday/19" , "#8E4333" );
      strings1.put( ".pattern/happybirthday/20" , "#70CADA" );
      strings1.put( ".pattern/happybirthday/21" , "#B7659B" );
      strings1.put( ".pattern/happybirthday/22" , "#FFF2D8" );
      strings1.put( ".pattern/happybirthday/23" , "#CFEDFF" );
      strings1.put( ".pattern/happybirthday/24" , "#FFD8DF" );
      strings1.put( ".pattern/happybirthday/25" , "#4B94C3" );

      patterns.add(strings1);
    } else if (name.equals("school")) {
      // School has 25 entries keyed .pattern/school/1 through 25 in ascending order.
      Map<String, String> strings1 = new LinkedHashMap<String, String>();

      strings1.put( ".pattern/school/1" , "#FFCA02" );
      strings1.put( ".pattern/school/2" , "#FFDA92" );
      strings1.put( ".pattern/school/3" , "#DBF4F0" );
      strings1.put( ".pattern/school/4" , "#FFAC9F" );
      strings1.put( ".pattern/school/5" , "#EA9A76" );
      strings1.put( ".pattern/school/6" , "#0D0D0D" );
      strings1.put( ".pattern/school/7" , "#FFCBE8" );
      strings1.put( ".pattern/school/8" , "#A6CAF6" );
      strings1.put( ".pattern/school/9" , "#FFD1E8" );
      strings1.put( ".pattern/school/10" , "#BBF8FF" );
      strings1.put( ".pattern/school/11" , "#793E0E" );
      strings1.put( ".pattern/school/12" , "#F1FFD1" );
      strings1.put( ".pattern/school/13" , "#8AE77D" );
      strings1.put( ".pattern/school/14" , "#FFE3BA" );
      strings1.put( ".pattern/school/15" , "#A771D5" );
      strings1.put( ".pattern/school/16" , "#FFD3D6" );
      strings1.put( ".pattern/school/17" , "#F49BAA" );
      strings1.put( ".pattern/school/18" , "#F3D2B5" );
      strings1.put( ".pattern/school/19" , "#181818" );
      strings1.put( ".pattern/school/20" , "#F8BDB7" );
      strings1.put( ".pattern/school/21" , "#FFC5FF" );
      strings1.put( ".pattern/school/22" , "#B3F7FF" );
      strings1.put( ".pattern/school/23" , "#2B9EE6" );
      strings1.put( ".pattern/school/24" , "#D1FFEA" );
      strings1.put( ".pattern/school/25" , "#FFFF71" );

      patterns.add(strings1);

    } else if (name.equals("halloween")) {

      // Halloween has 30 entries in ascending key order. Its colour strings repeat often, for
      // example #BDA9F4 on keys 3, 7, 15 and 16.
      Map<String, String> strings1 = new LinkedHashMap<String, String>();

      strings1.put(".pattern/halloween/1", "#5C3E70");
      strings1.put(".pattern/halloween/2", "#FA5923");
      strings1.put(".pattern/halloween/3", "#BDA9F4");
      strings1.put(".pattern/halloween/4", "#D4FFDD");
      strings1.put(".pattern/halloween/5", "#84B647");
      strings1.put(".pattern/halloween/6", "#FA5923");
      strings1.put(".pattern/halloween/7", "#BDA9F4");
      strings1.put(".pattern/halloween/8", "#8DC641");
      strings1.put(".pattern/halloween/9", "#231F20");
      strings1.put(".pattern/halloween/10", "#EDB637");
      strings1.put(".pattern/halloween/11", "#5C3E70");
      strings1.put(".pattern/halloween/12", "#EDB637");
      strings1.put(".pattern/halloween/13", "#BEE5D2");
      strings1.put(".pattern/halloween/14", "#371D49");
      strings1.put(".pattern/halloween/15", "#BDA9F4");
      strings1.put(".pattern/halloween/16", "#BDA9F4");
      strings1.put(".pattern/halloween/17", "#FA5923");
      strings1.put(".pattern/halloween/18", "#D4FFDD");
      strings1.put(".pattern/halloween/19", "#EDB637");
      strings1.put(".pattern/halloween/20", "#5C3E70");
      strings1.put(".pattern/halloween/21", "#CDF9E4");
      strings1.put(".pattern/halloween/22", "#513563");
      strings1.put(".pattern/halloween/23", "#231F20");
      strings1.put(".pattern/halloween/24", "#8E47B6");
      strings1.put(".pattern/halloween/25", "#231F20");
      strings1.put(".pattern/halloween/26", "#FA5923");
      strings1.put(".pattern/halloween/27", "#231F20");
      strings1.put(".pattern/halloween/28", "#5C3E70");
      strings1.put(".pattern/halloween/29", "#D32E2E");
      strings1.put(".pattern/halloween/30", "#D4FFDD");

      patterns.add(strings1);
    
    } else if (name.equals("thanksgiving")) {

      // Thanksgiving has 40 entries, the largest table, kept in ascending key order from 1 to 40.
      Map<String, String> strings2 = new LinkedHashMap<String, String>();
      strings2.put(".pattern/thanksgiving/1", "#DE6025");
      strings2.put(".pattern/thanksgiving/2", "#4F2B2C");
      strings2.put(".pattern/thanksgiving/3", "#A59F53");
      strings2.put(".pattern/thanksgiving/4", "#4A2D1F");
      strings2.put(".pattern/thanksgiving/5", "#FFF1D1");
      strings2.put(".pattern/thanksgiving/6", "#3A2516");
      strings2.put(".pattern/thanksgiving/7", "#8D4827");
      strings2.put(".pattern/thanksgiving/8", "#FFDA9F");
      strings2.put(".pattern/thanksgiving/9", "#500A2C");
      strings2.put(".pattern/thanksgiving/10", "#A59F53");
      strings2.put(".pattern/thanksgiving/11", "#8E5602");
      strings2.put(".pattern/thanksgiving/12", "#22593F");
      strings2.put(".pattern/thanksgiving/13", "#F2A400");
      strings2.put(".pattern/thanksgiving/14", "#EADEB8");
      strings2.put(".pattern/thanksgiving/15", "#798030");
      strings2.put(".pattern/thanksgiving/16", "#500A2C");
      strings2.put(".pattern/thanksgiving/17", "#F6D588");
      strings2.put(".pattern/thanksgiving/18", "#F04F19");
      strings2.put(".pattern/thanksgiving/19", "#500A2C");
      strings2.put(".pattern/thanksgiving/20", "#AD3729");
      strings2.put(".pattern/thanksgiving/21", "#DD5D22");
      strings2.put(".pattern/thanksgiving/22", "#BA3B2B");
      strings2.put(".pattern/thanksgiving/23", "#A69F51");
      strings2.put(".pattern/thanksgiving/24", "#E9D831");
      strings2.put(".pattern/thanksgiving/25", "#BEC140");
      strings2.put(".pattern/thanksgiving/26", "#FF7D02");
      strings2.put(".pattern/thanksgiving/27", "#FF7D02");
      strings2.put(".pattern/thanksgiving/28", "#8D3100");
      strings2.put(".pattern/thanksgiving/29", "#8E5602");
      strings2.put(".pattern/thanksgiving/30", "#FFFDF1");
      strings2.put(".pattern/thanksgiving/31", "#CCC364");
      strings2.put(".pattern/thanksgiving/32", "#6D133E");
      strings2.put(".pattern/thanksgiving/33", "#DF6127");
      strings2.put(".pattern/thanksgiving/34", "#BC3D2C");
      strings2.put(".pattern/thanksgiving/35", "#F2A400");
      strings2.put(".pattern/thanksgiving/36", "#BA3B28");
      strings2.put(".pattern/thanksgiving/37", "#E16329");
      strings2.put(".pattern/thanksgiving/38", "#500A2C");
      strings2.put(".pattern/thanksgiving/39", "#E58425");
      strings2.put(".pattern/thanksgiving/40", "#BD3829");

      patterns.add(strings2);    
      
    } else if (name.equals("xmas")) {

      // Xmas has 35 entries keyed .pattern/xmas/1 through 35 in ascending order.
      Map<String, String> chritsmasrus1 = new LinkedHashMap<String, String>();
      
      chritsmasrus1.put(".pattern/xmas/1", "#EE4F50");
      chritsmasrus1.put(".pattern/xmas/2", "#218E5F");
      chritsmasrus1.put(".pattern/xmas/3", "#B0F0E2");
      chritsmasrus1.put(".pattern/xmas/4", "#7D1527");
      chritsmasrus1.put(".pattern/xmas/5", "#22517D");
      chritsmasrus1.put(".pattern/xmas/6", "#B1F7FF");
      chritsmasrus1.put(".pattern/xmas/7", "#E8526C");
      chritsmasrus1.put(".pattern/xmas/8", "#7FD0C4");
      chritsmasrus1.put(".pattern/xmas/9", "#E7ADF5");
      chritsmasrus1.put(".pattern/xmas/10", "#851716");
      chritsmasrus1.put(".pattern/xmas/11", "#3E9DC9");
      chritsmasrus1.put(".pattern/xmas/12", "#A6CDCB");
      chritsmasrus1.put(".pattern/xmas/13", "#D5B65B");
      chritsmasrus1.put(".pattern/xmas/14", "#6B93C8");
      chritsmasrus1.put(".pattern/xmas/15", "#000000");
      chritsmasrus1.put(".pattern/xmas/16", "#2B3A41");
      chritsmasrus1.put(".pattern/xmas/17", "#209454");
      chritsmasrus1.put(".pattern/xmas/18", "#001D57");
      chritsmasrus1.put(".pattern/xmas/19", "#DCEDFF");
      chritsmasrus1.put(".pattern/xmas/20", "#FF6867");
      chritsmasrus1.put(".pattern/xmas/21", "#456194");
      chritsmasrus1.put(".pattern/xmas/22", "#2B3A41");
      chritsmasrus1.put(".pattern/xmas/23", "#763813");
      chritsmasrus1.put(".pattern/xmas/24", "#223842");
      chritsmasrus1.put(".pattern/xmas/25", "#014957");
      chritsmasrus1.put(".pattern/xmas/26", "#FF7D7C");
      chritsmasrus1.put(".pattern/xmas/27", "#542065");
      chritsmasrus1.put(".pattern/xmas/28", "#FFF6DC");
      chritsmasrus1.put(".pattern/xmas/29", "#020521");
      chritsmasrus1.put(".pattern/xmas/30", "#A6FEFF");
      chritsmasrus1.put(".pattern/xmas/31", "#000000");
      chritsmasrus1.put(".pattern/xmas/32", "#DF5151");
      chritsmasrus1.put(".pattern/xmas/33", "#274873");
      chritsmasrus1.put(".pattern/xmas/34", "#57172E");
      chritsmasrus1.put(".pattern/xmas/35", "#279266");

      patterns.add(chritsmasrus1);
    
    } 
   

  }

  /**
   * Returns the live list, not a copy, so a caller that adds or edits maps changes this constant's
   * patterns for every later caller in the process.
   */
  public List<Map<String, String>> getPatterns() {
    return patterns;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Changes the flag on the shared constant, so the new value holds for every user of this enum
   * until it is set again.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /**
   * Fixed at construction; only GOLDEN and SCHOOL return true.
   */
  public boolean hasShadow() {
    return hasShadow;
  }

  /**
   * Fixed at construction; only HALLOWEEN, LOVE, HAPPYBIRTHDAY and THANKSGIVING return true.
   */
  public boolean hasFrame() {
    return hasFrame;
  }

}
