/*
 * Abstract Service subclass that adds no members of its own.
 */
package com.alveza.sixapp.ui.extend;

import android.app.Service;

public abstract class BaseService extends Service {

}
