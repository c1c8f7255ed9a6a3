/*
 * A Resource.Bundle subtype that adds no members of its own.
 */
package com.alveza.sixapp.react;

import com.alveza.sixapp.modules.Resource.Resource;

public class XRKReactNativePatch extends Resource.Bundle {
}
