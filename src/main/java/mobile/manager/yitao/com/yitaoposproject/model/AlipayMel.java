/*
 * Mutable Serializable holder of seven public String fields, each paired with a getter and setter
 * that read or replace the field with no checks or conversion. Because the fields are public,
 * callers may bypass the accessors, and both routes reach the same storage. Serializable lets a
 * whole instance travel through Java serialization.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

import java.io.Serializable;

public class AlipayMel implements Serializable {
    /**
     * Every field starts null until set. Nothing here checks format or length, so empty or null
     * values pass through unchanged.
     */
    public String appauthtoken;
    public String alipaypublickey;


    public String appid;
    public String merchantprivatekey;
    public String merchantpublickey;
    public String partnerid;

    /**
     * Stored as text, not a number, so any arithmetic needs parsing by the caller, and that
     * parsing fails on null or non-numeric input.
     */
    public String freemoney;

    public String getAppauthtoken() {
        return appauthtoken;
    }

    public void setAppauthtoken(String appauthtoken) {
        this.appauthtoken = appauthtoken;
    }

    public String getAlipaypublickey() {
        return alipaypublickey;
    }

    public void setAlipaypublickey(String alipaypublickey) {
        this.alipaypublickey = alipaypublickey;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMerchantprivatekey() {
        return merchantprivatekey;
    }

    public void setMerchantprivatekey(String merchantprivatekey) {
        this.merchantprivatekey = merchantprivatekey;
    }

    public String getMerchantpublickey() {
        return merchantpublickey;
    }

    public void setMerchantpublickey(String merchantpublickey) {
        this.merchantpublickey = merchantpublickey;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getFreemoney() {
        return freemoney;
    }

    public void setFreemoney(String freemoney) {
        this.freemoney = freemoney;
    }
}
