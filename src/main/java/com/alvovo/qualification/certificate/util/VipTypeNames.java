/*
 * Maps between VIP plan names and their codes, where a code is the plan's index in NAMES written
 * as text; both lookups return "" when nothing matches.
 */
package com.alvovo.qualification.certificate.util;

/**
 * VIP plan names and the type codes the server keeps ("0" permanent).
 */
public class VipTypeNames {
    private static final String[] NAMES = {"永久会员", "年度会员", "月度会员"};

    /**
     * E.g. "年度会员" gives "1"; any other name, null included, gives "".
     */
    public static String getVipTypeCode(String productName) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(productName)) {
                return String.valueOf(i);
            }
        }
        return "";
    }

    public static String getName(String vipTypeCode) {
        for (int i = 0; i < NAMES.length; i++) {
            if (String.valueOf(i).equals(vipTypeCode)) {
                return NAMES[i];
            }
        }
        return "";
    }
}
