/*
 * Plain serializable holder pairing a name and id card with a hotel name.
 */
package net.quararix.yiweitong.data;

public class CheckinMod extends Entity {
    public int id;
    public String name;
    public String idcard;
    public String hotelName;
    public String dt;
}
