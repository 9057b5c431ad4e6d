/*
 * Stand-in for ShareBean of the in-house share wrapper com.lime.umeng, which no registry serves:
 * what a share carries.
 */
package com.lime.umeng;

public class ShareBean {
    public String title;
    public String desc;
    public int thumbResId;
    public String url;
}
