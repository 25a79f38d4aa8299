/*
 * Plain serializable holder for a hotel's name, address and phone.
 */
package net.quararix.yiweitong.data;

public class HotelMod extends Entity {
    public int id;
    public String name;
    public String address;
    public String phone;
}
