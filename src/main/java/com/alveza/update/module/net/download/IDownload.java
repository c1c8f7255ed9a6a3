/*
 * Contract for a module that can start its download on request.
 */
package com.alveza.update.module.net.download;

public interface IDownload {

    void startDownload();

}
