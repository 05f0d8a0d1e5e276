package com.gallenex.mymohid;

/**
 * One masjid record of a masjid list, shown in a spinner by its name.
 */
public class MasjidInfo {

    private String masjidInfo;
    private String shownName;

    public MasjidInfo(String masjidInfo, String shownName) {
        this.masjidInfo = masjidInfo;
        this.shownName = shownName;
    }

    public String getMasjidInfo() {
        return masjidInfo;
    }

    /**
     * The spinner shows toString, so a record appears by shownName; masjidInfo is read through
     * getMasjidInfo.
     */
    @Override
    public String toString() {
        return shownName;
    }
}
