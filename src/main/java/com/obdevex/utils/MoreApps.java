/*
 * Plain data holder pairing an app's name, icon and link as public, mutable fields.
 */
package com.obdevex.utils;

public class MoreApps
{
    public String app_name;
    public String app_icon;
    public String app_url;

    /**
     * Leaves all three fields null until they are assigned directly.
     */
    public MoreApps()
    {
    }

    public MoreApps(String name, String icon, String url)
    {
        this.app_name = name;
        this.app_icon = icon;
        this.app_url = url;
    }
}
