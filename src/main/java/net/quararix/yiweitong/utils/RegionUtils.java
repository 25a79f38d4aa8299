/*
 * Loads a flat JSON array of region records from the asset region.txt once per instance and
 * answers lookups over it by ID, name, type and parent. Each record carries RegionCode, Name,
 * RegionType, ID and ParentID, and the ParentID links together with the four type constants form a
 * city, district, street and community tree. The child getters filter the flat array by type and
 * ParentID, and transform chains them level by level into nested picker Items. Every lookup is a
 * linear scan of the whole array, and a record that lacks a field or holds a wrongly typed one is
 * skipped with a printed stack trace.
 */
package net.quararix.yiweitong.utils;

import com.blankj.utilcode.util.ResourceUtils;
import com.yangchangfu.pickview_lib.Item;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegionUtils {

    static final String TAG = "RegionUtil";

    /**
     * Values of a record's RegionType. Each level's records point to a record of the level above
     * through ParentID, and each child getter below matches only the next level's constant; for
     * example, getStreets keeps type 2 records only.
     */
    public static final int OPTION_TYPE_CITY = 0;
    public static final int OPTION_TYPE_DISTRICT = 1;
    public static final int OPTION_TYPE_STREET = 2;
    public static final int OPTION_TYPE_COMMUNITY = 3;

    /**
     * Parsed contents of region.txt, held for the life of this instance and read by every lookup;
     * nothing reassigns it after the constructor.
     */
    JSONArray regions;

    public RegionUtils() {
        // Read and parsed synchronously on the constructing thread, so each new RegionUtils pays
        // for the whole asset again.
        String fileContent = ResourceUtils.readAssets2String("region.txt");

        try {
            regions = new JSONArray(fileContent);
        } catch (JSONException e) {
            // On a parse failure the trace is printed and regions is left null.
            e.printStackTrace();
        }
    }

    /**
     * Finds the first record whose ID equals the option's ParentID and wraps it in a new
     * RegionOption. Returns null when no record matches, for example when the ParentID names no
     * entry in the file.
     */
    public RegionOption getParent(RegionOption option) {
        for (int i = 0; i < regions.length(); i++) {
            try {
                // Any failure on a single record is caught inside the loop, including a missing
                // key, a non-numeric RegionType or a null option, so the scan moves on to the next
                // record instead of aborting.
                JSONObject item = regions.getJSONObject(i);

                if (option.getParentId().equals(item.getString("ID"))) {
                    RegionOption regionOption =
                            new RegionOption(
                                    item.getString("RegionCode"),
                                    item.getString("Name"),
                                    item.getInt("RegionType"),
                                    item.getString("ID"),
                                    item.getString("ParentID")
                            );
                    return regionOption;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns the first record whose Name equals the argument at any level, so if a district and a
     * street share a name, the one earlier in the file wins. A null name makes equals throw on
     * every record; each throw is caught, so the method prints one trace per record and returns
     * null.
     */
    public RegionOption getOptionByName(String name) {
        for (int i = 0; i < regions.length(); i++) {
            try {
                JSONObject item = regions.getJSONObject(i);

                if (name.equals(item.getString("Name"))) {
                    RegionOption option =
                            new RegionOption(
                                    item.getString("RegionCode"),
                                    item.getString("Name"),
                                    item.getInt("RegionType"),
                                    item.getString("ID"),
                                    item.getString("ParentID")
                            );
                    return option;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Same scan, but a record must match both Name and RegionType; use this form when a name can
     * occur at several levels. The type is compared with the record's integer, so pass one of the
     * OPTION_TYPE constants.
     */
    public RegionOption getOptionByName(String name, int type) {
        for (int i = 0; i < regions.length(); i++) {
            try {
                JSONObject item = regions.getJSONObject(i);

                if (name.equals(item.getString("Name")) && type == item.getInt("RegionType")) {
                    RegionOption option =
                            new RegionOption(
                                    item.getString("RegionCode"),
                                    item.getString("Name"),
                                    item.getInt("RegionType"),
                                    item.getString("ID"),
                                    item.getString("ParentID")
                            );
                    return option;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Returns the first record whose ID equals the argument. Returns null if none does or if id is
     * null, because the same per-record catch applies.
     */
    public RegionOption getOptionById(String id) {
        for (int i = 0; i < regions.length(); i++) {
            try {
                JSONObject item = regions.getJSONObject(i);

                if (id.equals(item.getString("ID"))) {
                    RegionOption option =
                            new RegionOption(
                                    item.getString("RegionCode"),
                                    item.getString("Name"),
                                    item.getInt("RegionType"),
                                    item.getString("ID"),
                                    item.getString("ParentID")
                            );
                    return option;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Like getOptionById(String) but also requires RegionType to equal type, so a matching ID at
     * another level yields null.
     */
    public RegionOption getOptionById(String id, int type) {
        for (int i = 0; i < regions.length(); i++) {
            try {
                JSONObject item = regions.getJSONObject(i);

                if (id.equals(item.getString("ID")) && type == item.getInt("RegionType")) {
                    RegionOption option =
                            new RegionOption(
                                    item.getString("RegionCode"),
                                    item.getString("Name"),
                                    item.getInt("RegionType"),
                                    item.getString("ID"),
                                    item.getString("ParentID")
                            );
                    return option;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Collects every record of type OPTION_TYPE_CITY in file order; returns an empty list, not
     * null, when there are none.
     */
    public ArrayList<RegionOption> getCities() {
        ArrayList<RegionOption> city = new ArrayList<>();

        for (int i = 0; i < regions.length(); i++) {
            try {
                JSONObject item = regions.getJSONObject(i);

                if (item.getInt("RegionType") == OPTION_TYPE_CITY) {
                    RegionOption option =
                            new RegionOption(
                                    item.getString("RegionCode"),
                                    item.getString("Name"),
                                    item.getInt("RegionType"),
                                    item.getString("ID"),
                                    item.getString("ParentID")
                            );
                    city.add(option);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return city;
    }

    /**
     * Collects records of type OPTION_TYPE_DISTRICT whose ParentID equals cityOption's ID, in file
     * order. The argument's own type is not checked; only its ID is used as the parent key.
     */
    public ArrayList<RegionOption> getDistricts(RegionOption cityOption) {
        ArrayList<RegionOption> district = new ArrayList<>();

        for (int i = 0; i < regions.length(); i++) {
            try {
                JSONObject item = regions.getJSONObject(i);

                if (item.getInt("RegionType") == OPTION_TYPE_DISTRICT && item.getString("ParentID").equals(cityOption.getId())) {
                    RegionOption option =
                            new RegionOption(
                                    item.getString("RegionCode"),
                                    item.getString("Name"),
                                    item.getInt("RegionType"),
                                    item.getString("ID"),
                                    item.getString("ParentID")
                            );
                    district.add(option);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return district;
    }

    /**
     * Same filter one level down: street records whose ParentID is the district's ID, or an empty
     * list when the district has none.
     */
    public ArrayList<RegionOption> getStreets(RegionOption disOption) {
        ArrayList<RegionOption> street = new ArrayList<>();

        for (int i = 0; i < regions.length(); i++) {
            try {
                JSONObject item = regions.getJSONObject(i);

                if (item.getInt("RegionType") == OPTION_TYPE_STREET && item.getString("ParentID").equals(disOption.getId())) {
                    RegionOption option =
                            new RegionOption(
                                    item.getString("RegionCode"),
                                    item.getString("Name"),
                                    item.getInt("RegionType"),
                                    item.getString("ID"),
                                    item.getString("ParentID")
                            );
                    street.add(option);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return street;
    }

    /**
     * Community records whose ParentID is the street's ID; communities are the leaves, so no
     * getter filters on their IDs.
     */
    public ArrayList<RegionOption> getCommunities(RegionOption streetOption) {
        ArrayList<RegionOption> community = new ArrayList<>();

        for (int i = 0; i < regions.length(); i++) {
            try {
                JSONObject item = regions.getJSONObject(i);

                if (item.getInt("RegionType") == OPTION_TYPE_COMMUNITY && item.getString("ParentID").equals(streetOption.getId())) {
                    RegionOption option =
                            new RegionOption(
                                    item.getString("RegionCode"),
                                    item.getString("Name"),
                                    item.getInt("RegionType"),
                                    item.getString("ID"),
                                    item.getString("ParentID")
                            );
                    community.add(option);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return community;
    }

    /**
     * Builds the full four-level tree of picker Items, each carrying only a name and its child
     * list; codes and IDs are dropped. Every child getter call rescans the whole array, so the
     * number of scans is 1 + cities + districts + streets. With 2 cities of 3 districts each and 4
     * streets per district, that is 1 + 2 + 6 + 24 = 33 full passes.
     */
    public List<Item> transform() {
        List<Item> city = new ArrayList<>();

        ArrayList<RegionOption> cities = getCities();
        for (int i = 0; i < cities.size(); i++) {
            RegionOption cityOption = cities.get(i);

            Item city_item = new Item();
            city_item.name = cityOption.getName();
            List<Item> district = new ArrayList<>();

            ArrayList<RegionOption> districts = getDistricts(cityOption);
            for (int j = 0; j < districts.size(); j++) {
                RegionOption disOption = districts.get(j);

                Item district_item = new Item();
                district_item.name = disOption.getName();
                List<Item> street = new ArrayList<>();

                ArrayList<RegionOption> streets = getStreets(disOption);
                for (int k = 0; k < streets.size(); k++) {
                    RegionOption streetOption = streets.get(k);

                    Item street_item = new Item();
                    street_item.name = streetOption.getName();
                    List<Item> community = new ArrayList<>();

                    ArrayList<RegionOption> communities = getCommunities(streetOption);
                    for (int m = 0; m < communities.size(); m++) {
                        Item community_item = new Item();
                        community_item.name = communities.get(m).getName();
                        community.add(community_item);
                    }

                    // Assigned even when empty, so a node without children gets an empty list
                    // rather than null.
                    street_item.items = community;
                    street.add(street_item);
                }

                district_item.items = street;
                district.add(district_item);
            }

            city_item.items = district;
            city.add(city_item);
        }

        return city;
    }

    /**
     * A non-static inner class, so creating one from outside needs an enclosing RegionUtils
     * instance, as in utils.new RegionOption(...). Values are set only by the constructor and
     * exposed through getters.
     */
    public class RegionOption {
        private String code = "";
        private String name = "";
        /**
         * The no-argument constructor leaves empty strings and type 0, which equals
         * OPTION_TYPE_CITY.
         */
        private int type = 0;
        private String id = "";
        private String parentId = "";

        public RegionOption() {

        }

        public RegionOption(String code, String name, int type, String id, String parentId) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.id = id;
            this.parentId = parentId;
        }

        /**
         * Returns just the name, so any caller that renders an option through toString shows the
         * region's name.
         */
        @Override
        public String toString() {
            return this.name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getParentId() {
            return parentId;
        }
    }

}
