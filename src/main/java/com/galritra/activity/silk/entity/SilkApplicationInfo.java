/*
 * Serializable entry for one application; with no annotations, each JSON key must match its field
 * name under Gson's default naming.
 */
package com.galritra.activity.silk.entity;

import java.io.Serializable;

public class SilkApplicationInfo implements Serializable {
    public int ApplyType;
    public String ApplyImg;
    public String ApplyName;
    public String UrlAddress;
    public int Type;//0=原生活动；1=Web活动；2=外部URL链接；3=Novex解析字符串
}
