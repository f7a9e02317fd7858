/*
 * Mutable title and count pair for one menu row. The count is text, and an unset count is null
 * rather than "0".
 */
package mobile.manager.yitao.com.yitaoposproject.model;

/**
 * One drop-down menu entry. guadan_num is the held-order count for the 挂单 row, "0" otherwise.
 */
public class PopupMel {
    String title;
    String guadan_num;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGuadan_num() {
        return guadan_num;
    }

    public void setGuadan_num(String guadan_num) {
        this.guadan_num = guadan_num;
    }
}
