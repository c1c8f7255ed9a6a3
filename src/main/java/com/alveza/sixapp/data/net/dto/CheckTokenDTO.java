/*
 * Result of a token check: a boolean outcome and a numeric ssoId.
 */
package com.alveza.sixapp.data.net.dto;

public class CheckTokenDTO {

    public boolean result;
    public long ssoId;
}
