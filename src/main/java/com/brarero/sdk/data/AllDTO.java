/*
 * Carries device lists as maps keyed by Integer, plus one device that has just come online, and
 * builds a one-line count summary. The two constructors differ only in whether uncfgOnus is set.
 */
package com.brarero.sdk.data;

import java.util.Map;

public class AllDTO {
    public Map<Integer, UserInfo> allUserInfos;
    public Map<Integer, UserInfo> onUserInfos;
    public Map<Integer, UserInfo> offUserInfos;
    /**
     * Stays null when the four-argument constructor is used, and toString does not show it.
     */
    public Map<Integer, UserInfo> uncfgOnus;

    public UserInfo justOnUserInfo;

    public AllDTO(Map<Integer, UserInfo> allUserInfos, Map<Integer, UserInfo> onUserInfos, Map<Integer, UserInfo> offUserInfos, UserInfo justOnUserInfo) {
        this.allUserInfos = allUserInfos;
        this.onUserInfos = onUserInfos;
        this.offUserInfos = offUserInfos;
        this.justOnUserInfo = justOnUserInfo;
    }

    public AllDTO(Map<Integer, UserInfo> allUserInfos, Map<Integer, UserInfo> onUserInfos, Map<Integer, UserInfo> offUserInfos, UserInfo justOnUserInfo, Map<Integer, UserInfo> uncfgOnus) {
        this.allUserInfos = allUserInfos;
        this.onUserInfos = onUserInfos;
        this.offUserInfos = offUserInfos;
        this.justOnUserInfo = justOnUserInfo;
        this.uncfgOnus = uncfgOnus;
    }

    @Override
    public String toString() {
        // A null map and an empty map print the same way, with the label followed by nothing, so a
        // count of 0 never appears.
        String all = "所有设备:" + (isEmpty(allUserInfos) ? "" : allUserInfos.size());
        String on = " 在线设备:" + (isEmpty(onUserInfos) ? "" : onUserInfos.size());
        String off = " 离线设备:" + (isEmpty(offUserInfos) ? "" : offUserInfos.size());
        // A missing just-online device leaves an empty label.
        String justOn = " 刚上线设备:" + (justOnUserInfo != null ? justOnUserInfo.toString() : "");
        return all + on + off + justOn;
    }

    private boolean isEmpty(Map<Integer, UserInfo> map) {
        return (map == null || map.size() == 0);
    }
}
