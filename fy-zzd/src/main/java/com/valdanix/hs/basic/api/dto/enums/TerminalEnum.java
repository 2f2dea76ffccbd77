package com.valdanix.hs.basic.api.dto.enums;

/**
 * Terminal a resource belongs to, stored in its type column.
 */
public enum TerminalEnum {
    /**
     * These numbers are stored in resource rows, so changing one changes what existing rows mean.
     */
    WEB(1),
    APP(2);

    private final Integer type;

    TerminalEnum(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
