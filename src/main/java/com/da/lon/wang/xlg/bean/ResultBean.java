package com.da.lon.wang.xlg.bean;

/**
 * Has the same name as CountryBean.ResultBean but is a separate class.
 */
public class ResultBean {

    private String code;
    private String message;
    private PicResult result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PicResult getResult() {
        return result;
    }

    public void setResult(PicResult result) {
        this.result = result;
    }

    /**
     * A non-static inner class, so every instance needs an enclosing ResultBean.
     */
    public class PicResult {

        private String topic_img;
        private String comment_img;

        public String getTopic_img() {
            return topic_img;
        }

        public void setTopic_img(String topic_img) {
            this.topic_img = topic_img;
        }

        public String getComment_img() {
            return comment_img;
        }

        public void setComment_img(String comment_img) {
            this.comment_img = comment_img;
        }
    }
}
