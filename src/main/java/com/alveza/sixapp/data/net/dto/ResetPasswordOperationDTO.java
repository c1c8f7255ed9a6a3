/*
 * Password reset body that nests the operation token and the new password inside an "agent"
 * object.
 */
package com.alveza.sixapp.data.net.dto;

public class ResetPasswordOperationDTO {
    /**
     * The constructor always creates agent, so it is never null after construction.
     */
    public ResetPasswordOperationDTO(String token,String newPassword){
        agent = new Operation();
        agent.operation_token = token;
        agent.password = newPassword;
    }
    public Operation agent;


    public static class Operation{
        public String operation_token;
        public String password;
    }

}
