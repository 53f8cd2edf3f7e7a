/*
 * Serializable row for a settings list: an id, an icon resource, a status flag, and a label given
 * either as text or as a resource id.
 */
package mobi.alriro.common.state;

import java.io.Serializable;

public class SettingBean implements Serializable {
    private int id;
    private String itemName;
    private int ImageResource;
    private int Name;
    private boolean status;


    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }



    /**
     * Text-label form; the name resource stays 0.
     */
    public SettingBean(int id, String itemName, int imageResource, boolean status) {
        this.id = id;
        ImageResource = imageResource;
        this.itemName=itemName;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    /**
     * Resource-label form; getItemName returns null for beans built this way.
     */
    public SettingBean(int id, int itemName, int imageResource, boolean status) {
        this.id = id;
        ImageResource = imageResource;
        Name = itemName;
        this.status = status;
    }

    public int getImageResource() {
        return ImageResource;
    }

    public int getNameResource() {
        return Name;
    }

    public boolean isStatus() {
        return status;
    }

    @Override
    public String toString() {
        // Prints the name resource id under the ItemName label; the text label is not included.
        return "SettingBean{" +
                "id=" + id +
                ", ImageResource=" + ImageResource +
                ", ItemName='" + Name + '\'' +
                ", status=" + status +
                '}';
    }
}
