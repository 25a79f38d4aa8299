/*
 * Plain serializable holder for a job entry with a category code, category name and intro.
 */
package net.quararix.yiweitong.data;

public class JobMod extends Entity {
    public int id;
    public String mobile;
    public String name;
    public int categoryCode;
    public String categoryName;
    public String intro;
}
