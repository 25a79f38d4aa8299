/*
 * Plain serializable holder for a tenant's mobile, name and an int checked value.
 */
package net.quararix.yiweitong.data;

public class TenantMod extends Entity {
    public int id;
    public String mobile;
    public int checked;
    public String name;
}
