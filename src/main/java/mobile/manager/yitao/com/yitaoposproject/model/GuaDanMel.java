/*
 * One held cart: year, month and hour strings plus the cart lines; year has a setter but no getter
 * here. The list is stored by Java serialization, so CarProduct must be Serializable too, or
 * writing a non-empty cart fails.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A held cart with the time it was held; the whole list is serialized into the preferences.
 */
public class GuaDanMel implements Serializable {
    String year;
    String month;
    String hour;
    ArrayList<CarProduct> prodata;

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public ArrayList<CarProduct> getProdata() {
        return prodata;
    }

    public void setProdata(ArrayList<CarProduct> prodata) {
        this.prodata = prodata;
    }
}
