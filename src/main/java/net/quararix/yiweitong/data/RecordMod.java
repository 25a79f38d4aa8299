/*
 * Has the same fields as DangerMod but is kept as a separate serializable type.
 */
package net.quararix.yiweitong.data;

public class RecordMod extends Entity {
    public int id;
    /**
     * Starts at 0 unless set after construction.
     */
    public int dangerousId=0;
    public String cardNo;
    public String name;
    public String mobile;
    public String idcard;
    public String buildingId;
    public String buildingName;
    public String deptId;
    public String deptName;
    public String createAt;
}
