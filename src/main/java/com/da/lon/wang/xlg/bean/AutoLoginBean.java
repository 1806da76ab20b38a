package com.da.lon.wang.xlg.bean;

/** The member-info answer: code, message and the member. */
public class AutoLoginBean {
    private String code;
    private String message;
    private AutoLoginResult result;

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

    public AutoLoginResult getResult() {
        return result;
    }

    public void setResult(AutoLoginResult result) {
        this.result = result;
    }

    public static class AutoLoginResult {
        private String id;
        public String user_key;
        private String userName;
        private String user_type;
        private String head_log;
        private String balance;
        private String sex;
        private String is_vip;
        private String points;
        private String ranklogo;
        private String rankname;
        private String store_id;
        private String store_name;
        public String phone;
        public String email;
        public String areacode_no;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUser_key() {
            return user_key;
        }

        public void setUser_key(String user_key) {
            this.user_key = user_key;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            this.user_type = user_type;
        }

        public String getHead_log() {
            return head_log;
        }

        public void setHead_log(String head_log) {
            this.head_log = head_log;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getRanklogo() {
            return ranklogo;
        }

        public void setRanklogo(String ranklogo) {
            this.ranklogo = ranklogo;
        }

        public String getRankname() {
            return rankname;
        }

        public void setRankname(String rankname) {
            this.rankname = rankname;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getAreacode_no() {
            return areacode_no;
        }

        public void setAreacode_no(String areacode_no) {
            this.areacode_no = areacode_no;
        }
    }
}
