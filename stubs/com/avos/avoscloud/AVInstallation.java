// Stand-in for LeanCloud's com.avos.avoscloud.AVInstallation: this device's installation record,
// kept on this device through AVObject. Its installation id is made once and kept.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation extends AVObject {
    private static final String PREFS = "avoscloud_installation";
    private static AVInstallation current;
    private String installationId;

    public AVInstallation() {
        super("_Installation");
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
            Context context = AVOSCloud.applicationContext;
            if (context != null) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                current.installationId = prefs.getString("installationId", null);
                if (current.installationId == null) {
                    current.installationId = UUID.randomUUID().toString();
                    prefs.edit().putString("installationId", current.installationId).apply();
                }
                current.objectId = prefs.getString("objectId", null);
                if (current.objectId == null) {
                    // Unlike LeanCloud, whose server assigns the objectId on the first save, this
                    // stub makes it from the installation id.
                    current.objectId = current.installationId.replace("-", "").substring(0, 24);
                    prefs.edit().putString("objectId", current.objectId).apply();
                }
                current.load(current.objectId);
            } else {
                current.installationId = UUID.randomUUID().toString();
            }
        }
        return current;
    }

    public String getInstallationId() {
        return installationId;
    }

    public static AVQuery<AVInstallation> getQuery() {
        return new AVQuery<AVInstallation>("_Installation") {
            @Override
            AVInstallation find(String objectId) {
                // Only the current installation can be found here; LeanCloud's query looks up any
                // stored installation on its server.
                AVInstallation installation = getCurrentInstallation();
                return objectId != null && objectId.equals(installation.getObjectId()) ? installation : null;
            }
        };
    }
}
