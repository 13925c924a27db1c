package com.cloud.params;

/**
 * A cloud device's firmware: the build it runs and the newest build the cloud offers.
 */
public class DeviceVersion {
    private final String softBuild;
    private final String upgradeBuild;

    public DeviceVersion(String softBuild, String upgradeBuild) {
        this.softBuild = softBuild;
        this.upgradeBuild = upgradeBuild;
    }

    public String getSoftBuild() {
        return softBuild;
    }

    public String getUpgradeBuild() {
        return upgradeBuild;
    }
}
