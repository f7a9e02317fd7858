/*
 * Holds one level record as thirteen package-private String fields, each with a plain getter and
 * setter. Unlike several sibling models it is not Serializable, so it cannot pass through Java
 * serialization paths that require that interface. Every value is kept as text exactly as set,
 * with no parsing or range checks.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

public class LevelMel {

    String rankid;
    String sellerid;
    String rankname;
    /**
     * creditslower and creditsupper are independent strings, and nothing here checks that the
     * lower one does not exceed the upper one. If they hold numbers, comparing them as text
     * misorders them, e.g. "900" sorts after "1000".
     */
    String creditslower;
    String creditsupper;
    /**
     * isdefault, ispayin and ispayscore are Strings, not booleans. Tests on them must compare text
     * with equals, because == compares references.
     */
    String isdefault;
    String avatar;
    String pricemode;
    /**
     * Stored unparsed, so a caller that uses discountrate in arithmetic must parse it and handle
     * null or malformed text itself.
     */
    String discountrate;
    String ispayin;
    String ispayscore;
    String limitdays;
    String orders;

    public String getRankid() {
        return rankid;
    }

    public void setRankid(String rankid) {
        this.rankid = rankid;
    }

    public String getSellerid() {
        return sellerid;
    }

    public void setSellerid(String sellerid) {
        this.sellerid = sellerid;
    }

    public String getRankname() {
        return rankname;
    }

    public void setRankname(String rankname) {
        this.rankname = rankname;
    }

    public String getCreditslower() {
        return creditslower;
    }

    public void setCreditslower(String creditslower) {
        this.creditslower = creditslower;
    }

    public String getCreditsupper() {
        return creditsupper;
    }

    public void setCreditsupper(String creditsupper) {
        this.creditsupper = creditsupper;
    }

    public String getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(String isdefault) {
        this.isdefault = isdefault;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPricemode() {
        return pricemode;
    }

    public void setPricemode(String pricemode) {
        this.pricemode = pricemode;
    }

    public String getDiscountrate() {
        return discountrate;
    }

    public void setDiscountrate(String discountrate) {
        this.discountrate = discountrate;
    }

    public String getIspayin() {
        return ispayin;
    }

    public void setIspayin(String ispayin) {
        this.ispayin = ispayin;
    }

    public String getIspayscore() {
        return ispayscore;
    }

    public void setIspayscore(String ispayscore) {
        this.ispayscore = ispayscore;
    }

    public String getLimitdays() {
        return limitdays;
    }

    public void setLimitdays(String limitdays) {
        this.limitdays = limitdays;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }
}
