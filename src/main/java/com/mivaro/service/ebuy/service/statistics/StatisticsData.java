/*
 * Per-page statistics record. The SparseArray<String> it extends holds layer strings keyed by
 * layer index, and plain fields hold the page name, URL, layer page name and test code. Text
 * getters return an empty string instead of null for unset fields, and the URL and layer-name
 * getters also turn separators into "/". getPageLayerData joins layers 1 to 7 with "-" into one
 * path. A non-empty layer page name replaces that joined path entirely.
 */
package com.mivaro.service.ebuy.service.statistics;

import android.text.TextUtils;
import android.util.SparseArray;

/**
 * 
 * @title StatisticsData
 * @package com.mivaro.service.ebuy.service.statistics
 * @description 统计数据
 */
public class StatisticsData extends SparseArray<String> {
    /**
     * 页面名称
     */
    private String pageName;

    /**
     * 页面Url
     */
    private String pageUrl;

    /**
     * 页面所在层级信息
     */
    private String layerPageName;

    /**
     * 测试Code，默认为空
     */
    private String testCode;

    /**
     * 
     * @description 设置对应层级数据
     * @param layerIndex 层级
     * @param layerData 层级数据
     */
    public void setLayer(int layerIndex, String layerData) {
        // SparseArray.put replaces any earlier value at the same index. Indexes outside 1 to 7 are
        // stored but never read by getPageLayerData.
        put(layerIndex, layerData);
    }

    /**
     * 
     * @description 获取层级数据
     * @param layerIndex 层级
     * @return
     */
    public String getLayer(int layerIndex) {
        // Returns null for an index that was never set, which getPageLayerData treats the same as
        // an empty layer.
        return get(layerIndex);
    }

    /**
     * @param layer1
     */
    public void setLayer1(String layer1) {
        setLayer(1, layer1);
    }

    /**
     * @return the Layer1
     */
    public String getLayer1() {
        return getLayer(1);
    }

    /**
     * @param layer2
     */
    public void setLayer2(String layer2) {
        setLayer(2, layer2);
    }

    /**
     * @return the Layer2
     */
    public String getLayer2() {
        return getLayer(2);
    }

    /**
     * @param layer3
     */
    public void setLayer3(String layer3) {
        setLayer(3, layer3);
    }

    /**
     * @return the Layer3
     */
    public String getLayer3() {
        return getLayer(3);
    }

    /**
     * @param layer4
     */
    public void setLayer4(String layer4) {
        setLayer(4, layer4);
    }

    /**
     * @return the Layer4
     */
    public String getLayer4() {
        return getLayer(4);
    }

    /**
     * @param layer5
     */
    public void setLayer5(String layer5) {
        setLayer(5, layer5);
    }

    /**
     * @return the Layer5
     */
    public String getLayer5() {
        return getLayer(5);
    }

    /**
     * @param layer6
     */
    public void setLayer6(String layer6) {
        setLayer(6, layer6);
    }

    /**
     * @return the Layer6
     */
    public String getLayer6() {
        return getLayer(6);
    }

    /**
     * @param layer7
     */
    public void setLayer7(String layer7) {
        setLayer(7, layer7);
    }

    /**
     * @return the Layer7
     */
    public String getLayer7() {
        return getLayer(7);
    }

    /**
     * @param pageName
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * @return the pageName
     */
    public String getPageName() {
        // Both null and empty come back as "", so callers need no null check.
        return TextUtils.isEmpty(pageName) ? "" : pageName;
    }

    /**
     * @param pageUrl
     */
    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * @return the pageUrl
     */
    public String getPageUrl() {
        String pageUrl = "";
        // The replacement is written back to the field, so the raw value is not kept and repeated
        // calls return the same text. For example, "a-b" is stored and returned as "a/b".
        if (!TextUtils.isEmpty(this.pageUrl)) {
            // 将中划线-替换为斜杠/
            this.pageUrl = this.pageUrl.replaceAll("-", "/");
            pageUrl = this.pageUrl;
        }
        return pageUrl;
    }

    /**
     * @param layerPageName 页面所处层级信息
     */
    public void setLayerPageName(String layerPageName) {
        this.layerPageName = layerPageName;
    }

    /**
     * @param testCode the testCode to set
     */
    public void setTestCode(String testCode) {
        this.testCode = testCode;
    }

    /**
     * @return the testCode
     */
    public String getTestCode() {
        return TextUtils.isEmpty(testCode) ? "" : testCode;
    }

    /**
     * @return the layer
     */
    public String getLayerPageName() {
        String layerData = "";
        if (!TextUtils.isEmpty(layerPageName)) {
            // 页面所在层级信息中的制表符\t和"|"替换为斜杠/
            layerPageName = layerPageName.replaceAll("\t", "/");
            // The pipe is escaped because replaceAll takes a regular expression, in which a bare |
            // means alternation.
            layerPageName = layerPageName.replaceAll("\\|", "/");
            layerData = layerPageName;
        }
        return layerData;
    }

    /**
     * 
     * @description 得到页面所处位置信息
     * @return 页面所处位置信息
     */
    public String getPageLayerData() {
        String layerData;
        // The seven layers are joined only when the layer page name is null or empty; otherwise
        // that name is used instead.
        if (TextUtils.isEmpty(layerPageName)) {
            StringBuffer dataStr = new StringBuffer(32);
            // Worked example with only layer 1 = "home" and layer 4 = "a-b|c": the result is
            // "home-null-null/null-a/b/c-null-null-null". That is seven slots joined by six
            // separators.
            for (int i = 1; i < 8; i++) {
                String mLayerData = getLayer(i);
                if (TextUtils.isEmpty(mLayerData)) {
                    // 空层级以null填充，第3层填充为null/null
                    if (i == 3) {
                        mLayerData = "null/null";
                    } else {
                        mLayerData = "null";
                    }
                }

                // 第4层的中划线以斜杠代替
                if (i == 4) {
                    // Only layer 4 has its hyphens turned into "/". Hyphens in the other layers
                    // pass through unchanged.
                    mLayerData = mLayerData.replaceAll("-", "/");
                }
                // 第3、4层数据中的制表符\t和"|"替换为斜杠：/
                if (i == 3 || i == 4) {
                    mLayerData = mLayerData.replaceAll("\t", "/").replaceAll("\\|",
                            "/");
                }
                dataStr.append(mLayerData);
                // 前6次层级自动添加分隔符-
                if (i < 7) {
                    dataStr.append("-");
                }
            }
            layerData = dataStr.toString();
        } else {
            // 页面所在层级信息中的制表符\t和"|"替换为斜杠/
            layerPageName = layerPageName.replaceAll("\t", "/");
            layerPageName = layerPageName.replaceAll("\\|", "/");
            layerData = layerPageName;
        }

        return layerData;
    }

    /**
     * Delegates to SparseArray's text form, which lists only the layer entries and none of the
     * page fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
