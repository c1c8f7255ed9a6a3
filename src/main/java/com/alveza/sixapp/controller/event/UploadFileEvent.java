/*
 * Carries an upload's type and resulting URL, where code 1 means album and camera.
 */
package com.alveza.sixapp.controller.event;

public class UploadFileEvent extends DataEvent
{
    public static final int uploadAlbumAndCamera = 1;

    public int uploadType;
    public String url;

}
