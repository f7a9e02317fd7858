/*
 * Holds one name/value pair of text; toString prints it as ReportMel2{name='a', value='b'}, and a
 * null field shows as null.
 */
package mobile.manager.yitao.com.yitaoposproject.model;

public class ReportMel2 {

    public String name;

    public String value;

    @Override
    public String toString() {
        return "ReportMel2{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
