/*
 * Role as sent to the client in UserLoginDTO.roles: only id and name.
 */
package com.valdanix.hs.basic.api.dto.response.sys;

import lombok.Data;

import java.io.Serializable;

@Data
public class SysRoleDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String name;
}
