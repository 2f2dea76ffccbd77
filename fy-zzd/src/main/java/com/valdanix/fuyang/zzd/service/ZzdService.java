/*
 * Contract for binding a user from form data, checking binding at login from a code, and sending
 * event notices; each operation returns a common Result.
 */
package com.valdanix.fuyang.zzd.service;

import com.valdanix.fuyang.zzd.dto.BindDataFormDTO;
import com.valdanix.fuyang.zzd.dto.EventNoticeTemplatesDTO;
import com.valdanix.hs.common.api.Result;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface ZzdService {
    Result doBindUser(BindDataFormDTO formDTO);

    Result loginIsBind(String code, HttpServletRequest request, HttpServletResponse response) throws IOException;

    Result notice(EventNoticeTemplatesDTO body);
}
