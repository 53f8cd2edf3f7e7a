package mobi.alriro.newsticker.activity.adapter;

import java.io.Serializable;
import java.util.List;

/**
 * One shop entry as the shop JSON (json/shop/*.json) gives it: its group ("sticker", "makeup",
 * "bg", "font", or "sub" for the Pro banner), the pack it stands for (icon), its banner picture
 * (online: the path on the pack server; save: where it is kept under external storage), the
 * details shown on the pack screen, whether it is sold or behind an ad, and the pack's preview
 * pictures (list).
 */
public class BannerBean implements Serializable {
    private String group;
    private String icon;
    private String name;
    private String number;
    private String size;
    private String save;
    private String online;
    private String type;
    private String color;
    /**
     * Both flags stay false when the entry leaves them out.
     */
    private boolean ad;
    private boolean buy;
    /**
     * Nested entries of the same shape; null when the entry gives none. Serializing the bean also
     * serializes this list and its entries.
     */
    private List<BannerBean> list;

    public String getGroup() {
        return group;
    }

    /**
     * The group is the only value this class lets callers change; all other values stay as loaded.
     */
    public void setGroup(String group) {
        this.group = group;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getSize() {
        return size;
    }

    public String getSave() {
        return save;
    }

    public String getOnline() {
        return online;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public boolean isAd() {
        return ad;
    }

    public boolean isBuy() {
        return buy;
    }

    public List<BannerBean> getList() {
        return list;
    }
}
