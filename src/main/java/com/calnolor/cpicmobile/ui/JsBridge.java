/*
 * Holds the activity for the object exposed to page scripts as contact.
 */
package com.calnolor.cpicmobile.ui;

public class JsBridge
{
    final BaseCordovaActivity activity;

    public JsBridge(BaseCordovaActivity activity)
    {
        this.activity = activity;
    }
}
