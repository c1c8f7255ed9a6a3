/*
 * Holds the settings for a liveness run, built only through the nested Builder because the
 * constructor is private. Each Builder setter checks its input, keeps the previous value when the
 * input is out of range, null or empty, and returns the builder for chaining. build() creates a
 * new instance and copyTo overwrites every field, so the defaults in effect are the Builder's
 * rather than the outer initializers. The Activity is held through a WeakReference.
 */
package com.chuanglan.alivedetected.entity;

import android.app.Activity;
import android.text.TextUtils;

import com.chuanglan.alivedetected.interfaces.ICameraConfig;

import java.lang.ref.WeakReference;

//sdk的配置参数类，通过该类进行相关参数配置，对配置参数进行统一管理
public class SdkConfiguration {

    private int timeout = 30;

    private String authToken;

    private int actionSize = 1;

    private int securityLevel = 0;

    private int actionSecond = 2500;

    /**
     * This is null when setActivity never got a non-null Activity. Callers must also check get()
     * for null, since the Activity may have been collected.
     */
    private WeakReference<Activity> activityReference;

    private ICameraConfig cameraConfig;

    public int getActionSecond() {
        return actionSecond;
    }


    /**
     * Unlike Builder.setAuthToken, this stores the value as given, null or empty included, after
     * the instance is built.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public int getActionSize() {
        return actionSize;
    }

    public WeakReference<Activity> getActivityReference() {
        return activityReference;
    }

    public String getAuthToken() {
        return authToken;
    }

    public ICameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return "SdkConfiguration{" +
                "timeout=" + timeout +
                ", authToken='" + authToken + '\'' +
                ", actionSize=" + actionSize +
                ", securityLevel=" + securityLevel +
                ", actionSecond=" + actionSecond +
                ", activityWeakReference=" + activityReference +
                '}';
    }

    private SdkConfiguration() {
    }

    //通过builder构建模式，对sdk的进行相关配置
    public static class Builder {

        private int timeout = 30;

        private WeakReference<Activity> activity;

        private ICameraConfig cameraConfig;

        private String authToken;

        private int actionSize = 1;

        private int securityLevel = 0;

        private int actionSecond = 3;

        /**
         * Accepts 1 to 5 inclusive. For example, 0 or 6 is ignored and the value stays at 3 or at
         * the last accepted value.
         */
        public Builder setActionSecond(int actionSecond) {
            if (actionSecond >= 1) {
                if (actionSecond <= 5) {
                    this.actionSecond = actionSecond;
                }
            }
            return this;
        }

        public Builder setActivity(Activity activity) {
            if (activity != null) {
                this.activity = new WeakReference<>(activity);
            }
            return this;
        }

        public Builder setCameraConfig(ICameraConfig cameraConfig) {
            if (cameraConfig != null) {
                this.cameraConfig = cameraConfig;
            }
            return this;
        }

        /**
         * Null or empty tokens are ignored, so authToken stays null unless a non-empty token is
         * given.
         */
        public Builder setAuthToken(String token) {
            if (!TextUtils.isEmpty(token)) {
                this.authToken = token;
            }
            return this;
        }

        public SdkConfiguration build() {
            SdkConfiguration configuration = new SdkConfiguration();
            copyTo(configuration);
            return configuration;
        }

        /**
         * Fields are copied by reference, so two configurations built from the same builder share
         * one WeakReference and one ICameraConfig.
         */
        void copyTo(SdkConfiguration configuration) {
            configuration.timeout = this.timeout;
            configuration.authToken = this.authToken;
            configuration.actionSize = this.actionSize;
            configuration.securityLevel = this.securityLevel;
            configuration.actionSecond = this.actionSecond;
            configuration.cameraConfig = this.cameraConfig;
            configuration.activityReference = this.activity;
        }


        /**
         * Accepts 1 to 4 inclusive; anything else leaves the previous value, which defaults to 1.
         */
        public Builder setActionSize(int actionSize) {
            if (actionSize >= 1) {
                if (actionSize <= 4) {
                    this.actionSize = actionSize;
                }
            }
            return this;
        }


        /**
         * Only 1 is stored, so the level is either the default 0 or 1. Passing 0 after 1 does not
         * reset it.
         */
        public Builder setSecurityLevel(int securityLevel) {
            if (securityLevel == 1) {
                this.securityLevel = securityLevel;
            }
            return this;
        }


        /**
         * Both bounds are exclusive: 11 to 119 are kept, while 10 or 120 leave the value at 30 or
         * the last accepted value.
         */
        public Builder setTimeout(int timeout) {
            if (timeout < 120) {
                if (timeout > 10) {
                    this.timeout = timeout;
                }
            }
            return this;
        }
    }
}
