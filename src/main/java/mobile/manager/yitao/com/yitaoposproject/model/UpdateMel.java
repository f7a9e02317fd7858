/*
 * Plain data holder for an app's name, version string, version code, description and package size,
 * each exposed through a getter and setter pair with no checks or conversion.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

public class UpdateMel {

    /**
     * Fields have package access, so code in this package can read or write them without the
     * accessors; VersionCode is kept as text, not as a number.
     */
    String AppName;
    String AppVersion;
    String VersionCode;
    String Desc;
    long PackageSize;

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public String getVersionCode() {
        return VersionCode;
    }

    public void setVersionCode(String versionCode) {
        VersionCode = versionCode;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public long getPackageSize() {
        return PackageSize;
    }

    public void setPackageSize(long packageSize) {
        PackageSize = packageSize;
    }
}
