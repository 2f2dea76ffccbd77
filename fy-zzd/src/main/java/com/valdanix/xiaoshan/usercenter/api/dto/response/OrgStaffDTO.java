package com.valdanix.xiaoshan.usercenter.api.dto.response;

import lombok.Data;

import java.io.Serializable;

/**
 * A staff member of the user centre, with the gateway account and tenant it is bound to.
 */
@Data
public class OrgStaffDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String userName;

    private String name;

    private Long orgId;

    private String phone;

    /**
     * A blank accountId keeps the staff member out of work notices.
     */
    private String accountId;

    /**
     * Spelled telentId here and in the user-centre request parameter, and JSON mapping goes by
     * this name.
     */
    private String telentId;
}
