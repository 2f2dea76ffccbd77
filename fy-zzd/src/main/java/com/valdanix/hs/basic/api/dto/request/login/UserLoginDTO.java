/*
 * Answer of the login routes: in the tests loginIsBind's data carries the username, a non-blank
 * token, the role names and one resource tree per terminal.
 */
package com.valdanix.hs.basic.api.dto.request.login;

import com.valdanix.hs.basic.api.dto.response.sys.SysRoleDTO;
import com.valdanix.hs.basic.api.dto.response.sys.SysUserResourceDTO;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * The logged-in user: who, the session token, roles and resource trees.
 */
@Data
public class UserLoginDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String username;

    private Long orgId;

    private String phone;

    private String token;

    private List<SysRoleDTO> roles;

    private SysUserResourceDTO resource;
}
