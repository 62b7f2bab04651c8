package fenveto.onefinger.androidfree.widget.drag;

import java.io.Serializable;

/**
 * One cell of the drag grid: an id, a label and a drawable resource. Serializable so the
 * reordered list can be stored in ACache.
 */
public class Item implements Serializable {

    private int id;
    private String name;
    private int img;

    public Item(int id, String name, int img) {
        this.id = id;
        this.name = name;
        this.img = img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImg() {
        return img;
    }
}
