/*
 * Holds a response's code and message, and a result carrying a comment_id.
 */
package com.da.lon.wang.xlg.imgupload;

public class ReplayBean {
    public class ReplayResult {
        public String comment_id;
    }

    public String code;
    public String message;
    public ReplayResult result;
}
