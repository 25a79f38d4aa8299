/*
 * Plain serializable holder for a room listing. The price and the room, hall and toilet counts are
 * ints.
 */
package net.quararix.yiweitong.data;

public class RoomMod extends Entity {
    public int id;
    public String title;
    public String address;
    public int price;
    public int room;
    public int hall;
    public int toilet;
    public String area;
    public String createDt;
}
