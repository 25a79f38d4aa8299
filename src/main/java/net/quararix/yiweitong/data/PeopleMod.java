/*
 * Plain serializable holder for a person. Its id is a String and its birthday a Date, unlike the
 * int ids elsewhere.
 */
package net.quararix.yiweitong.data;

import java.util.Date;

public class PeopleMod extends Entity {
    public String id;
    public String idcard;
    public String name;
    public String character;
    public Date birthday;
    public int sex;
    public String address;
    public String mobile;
}
