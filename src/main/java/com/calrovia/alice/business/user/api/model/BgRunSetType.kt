/*
 * Maps a phone's brand to an entry and its two guidance texts. getType looks up the upper-case
 * Build.BRAND among each entry's brandNames, and getBrandType looks up a brand label. Both fall
 * back to Other when nothing matches.
 */
package com.calrovia.alice.business.user.api.model

/**
 * Phone brands with their own background-run settings. brand is the label the setting helpers
 * (SelfStartManagerUtils, PowerUtils) switch on; Other falls back to the app details page.
 */
enum class BgRunSetType(
    val brand: String,
    val authorityTip: String,
    val batteryTip: String,
    private vararg val brandNames: String,
) {
    /**
     * No brand name appears under two entries, so the order of the entries does not change what
     * getType finds.
     */
    HuaWei(
        "华为",
        "Open App launch, find Calrovia, switch off Manage automatically and allow auto-launch, secondary launch and run in background.",
        "Allow Calrovia to ignore battery optimisation so the system does not stop it.",
        "HUAWEI", "HONOR",
    ),
    XiaoMi(
        "小米",
        "Open Autostart and switch it on for Calrovia.",
        "Set the battery saver of Calrovia to No restrictions.",
        "XIAOMI", "REDMI",
    ),
    Oppo(
        "VPPO",
        "Open Startup manager and allow Calrovia to auto-launch and run in background.",
        "Allow Calrovia to run in background in the battery settings.",
        "OPPO", "REALME", "ONEPLUS",
    ),
    Vivo(
        "VIVO",
        "Open Background power consumption and allow high background power use for Calrovia.",
        "Allow Calrovia to ignore battery optimisation.",
        "VIVO", "IQOO",
    ),
    MeiZu(
        "魅族",
        "Open the app permissions and allow Calrovia to run in background.",
        "Set the background management of Calrovia to Allow background running.",
        "MEIZU",
    ),
    SamSung(
        "三星",
        "Remove Calrovia from Sleeping apps and Deep sleeping apps.",
        "Set the battery usage of Calrovia to Unrestricted.",
        "SAMSUNG",
    ),
    /**
     * Other has no brandNames, so getType never matches it directly. It is reached only as the
     * fallback.
     */
    Other(
        "其他",
        "Open the app details of Calrovia and allow it to auto-launch and run in background.",
        "Allow Calrovia to ignore battery optimisation so the system does not stop it.",
    ),
    ;

    /**
     * getType compares brandNames exactly: "HONOR" gives HuaWei, while "Honor" matches nothing and
     * gives Other.
     */
    companion object {
        /**
         * brandUpper is the upper-case Build.BRAND.
         */
        fun getType(brandUpper: String) = entries.firstOrNull { brandUpper in it.brandNames } ?: Other

        /**
         * This matches the brand label, not the Build.BRAND names, so passing "REDMI" here gives
         * Other.
         */
        fun getBrandType(brand: String) = entries.firstOrNull { it.brand == brand } ?: Other
    }
}
