package com.galritra.order;

import java.util.List;

/**
 * Plain holder for one trend entry: its text, images, creation time and whether it may be deleted.
 */
public class TrialOrderTrend {
    public String id;
    public String content;
    public List<String> images;
    public String createTime;
    public boolean isCanDelete;
}
