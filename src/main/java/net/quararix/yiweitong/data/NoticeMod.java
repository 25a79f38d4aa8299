/*
 * Plain serializable holder for a notice. Its category code is a String here.
 */
package net.quararix.yiweitong.data;

public class NoticeMod extends Entity {
    public int id;
    public String title;
    public String content;
    public String categoryCode;
    public String categoryName;
    public String dt;
}
