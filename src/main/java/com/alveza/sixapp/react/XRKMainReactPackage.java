/*
 * Builds the main React Native package with its Fresco image pipeline configured from the app-wide
 * context, so React Native image loading uses the config made by ImagePipelineConfigFactory.
 */
package com.alveza.sixapp.react;

import com.facebook.react.shell.MainPackageConfig;
import com.facebook.react.shell.MainReactPackage;
import com.alveza.sixapp.AppContext;
import com.alveza.sixapp.ui.widget.FrescoImageView.ImagePipelineConfigFactory;

public class XRKMainReactPackage extends MainReactPackage {
    public XRKMainReactPackage() {
        super(buildPackageConfig());
    }

    /**
     * Static so the constructor can call it inside super(...), before the instance exists.
     */
    public static MainPackageConfig buildPackageConfig(){
        MainPackageConfig.Builder builder = new MainPackageConfig.Builder();
        builder.setFrescoConfig(ImagePipelineConfigFactory.createImagePipelineConfig(AppContext.getInstance()));
        return builder.build();
    }
}
