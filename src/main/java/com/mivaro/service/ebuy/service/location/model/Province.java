/*
 * ORMLite entity for table_province: a province keyed by b2cCode with a name, two further codes
 * and an update time, reporting level 1 of the address tree; City rows point to it through their
 * provinceB2CCode column.
 */
package com.mivaro.service.ebuy.service.location.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "table_province")
public class Province implements Area {

    /**
     * id = true makes b2cCode the primary key, which is the value City's foreign column stores.
     */
    @DatabaseField(canBeNull = false, id = true)
    private String b2cCode;
    @DatabaseField(canBeNull = false)
    private String name;
    @DatabaseField
    private String pdCode;
    @DatabaseField
    private String mdmCode;
    @DatabaseField
    private Date updateTime;

    /** For ORMLite. */
    Province() {
    }

    public Province(String name, String b2cCode, String pdCode, String mdmCode, long updateDate) {
        this.name = name;
        this.b2cCode = b2cCode;
        this.pdCode = pdCode;
        this.mdmCode = mdmCode;
        // The millisecond timestamp is wrapped in a Date for the updateTime column.
        this.updateTime = new Date(updateDate);
    }

    public String getB2cCode() {
        return b2cCode;
    }

    public String getPdCode() {
        return pdCode;
    }

    public String getMdmCode() {
        return mdmCode;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getType() {
        return 1;
    }
}
