package net.quararix.yiweitong.utils;

/**
 * Tab titles, one per navigator position. They also serve as the fragments' tags, so every title
 * in an array is distinct.
 */
public class GlobalUtils {

    /**
     * Renaming an entry changes the tag its fragment is stored and found under, so every lookup by
     * that title must change with it.
     */
    public static final String[] FRAGMENT_TENANT_TABS = {
            "密码开门", "指纹开门", "人脸开门", "首页", "一键求助", "通知公告", "招聘信息",
            "房屋出租", "拍照上传", "填写信息", "登记完成", "公告详情", "房屋详情", "登记详情"
    };

    public static final String[] FRAGMENT_LANDLORD_TABS = {
            "选择出租房屋", "租客管理", "首页", "我的", "出租二维码", "租客详情"
    };

    public static final String[] FRAGMENT_ADMIN_TABS = {
            "人员信息", "出入记录", "酒店信息", "住宿登记", "危险人员", "详细信息", "搜索"
    };
}
