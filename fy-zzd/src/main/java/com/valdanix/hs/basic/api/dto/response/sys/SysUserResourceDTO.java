/*
 * Holds one list of top-level nodes per terminal, each node carrying its children, under
 * UserLoginDTO.resource.
 */
package com.valdanix.hs.basic.api.dto.response.sys;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * A user's resource trees, one per terminal.
 */
@Data
public class SysUserResourceDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SysResourceDTO> webResource;

    private List<SysResourceDTO> appResource;
}
