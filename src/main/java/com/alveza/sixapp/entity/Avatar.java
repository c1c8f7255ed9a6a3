package com.alveza.sixapp.entity;

/**
 * The agent's pictures as the server returns them ("avatar_map" of a profile, and the reply of the
 * half-length photo upload): each entry has the file's address and its review status.
 */
public class Avatar implements java.io.Serializable {

    private Image small_header_image;
    private Image half_header_avatar;

    public Image getSmall_header_image() {
        return small_header_image;
    }

    public void setSmall_header_image(Image small_header_image) {
        this.small_header_image = small_header_image;
    }

    public Image getHalf_header_avatar() {
        return half_header_avatar;
    }

    public void setHalf_header_avatar(Image half_header_avatar) {
        this.half_header_avatar = half_header_avatar;
    }

    public static class Image implements java.io.Serializable {
        private String file_url;
        private int status;

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
