/*
 * Holds one avatar record with usage, file URL and user id as strings.
 */
package com.alveza.sixapp.data.net.dto;

public class AvatarDTO {

    public Avatar avatar;


    public static class Avatar {

        public String usage;

        public String file_url;

        public String user_id;
    }

}
