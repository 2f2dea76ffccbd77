package com.valdanix.hs.basic.api.dto.response.sys;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A menu or button resource; children are filled when the tree is built.
 */
@Data
public class SysResourceDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private Integer parentId;

    private String name;

    /**
     * Holds a TerminalEnum code: 1 for web, 2 for app.
     */
    private Integer type;

    /**
     * Siblings are listed in orderIndex order.
     */
    private Integer orderIndex;

    private List<SysResourceDTO> children;
}
