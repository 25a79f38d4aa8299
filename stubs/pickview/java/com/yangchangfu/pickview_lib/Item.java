// Stands in for pickview_lib's Item (com.yangchangfu.pickview_lib): one entry of a PickView tree,
// with its name and the entries of the next level.
package com.yangchangfu.pickview_lib;

import java.util.List;

public class Item {
    public String name;
    public List<Item> items;
}
