/*
 * Plain holder for an ad's type, id and name, each a public string set one at a time. toString
 * prints all three, and an unset field shows as "null" through string concatenation.
 */
package com.wx.platform.model;

/**
 * An ad event the game reports.
 */
public class AdvData {

    public String advType;
    public String advId;
    public String advName;

    public void setAdvType(String advType) {
        this.advType = advType;
    }

    public void setAdvId(String advId) {
        this.advId = advId;
    }

    public void setAdvName(String advName) {
        this.advName = advName;
    }

    @Override
    public String toString() {
        return "AdvData{advType=" + advType + ", advId=" + advId + ", advName=" + advName + "}";
    }
}
