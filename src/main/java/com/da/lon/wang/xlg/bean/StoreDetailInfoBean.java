/*
 * Pairs a store's data (address, e-mail, phone and description) with a list of the members who
 * serve in it, one entry per member with an id, a nickname and an avatar. Both parts are plain
 * fields with accessors and can be null until set.
 */
package com.da.lon.wang.xlg.bean;

import java.util.List;

/** A store's details and the members who serve in it. */
public class StoreDetailInfoBean {
    private StoreData store_data;
    /**
     * This is declared as a List rather than an ArrayList, unlike the lists of the other beans, so
     * any List implementation can be set.
     */
    private List<SeriveMemberDataBean> serive_member_data;

    public StoreData getStore_data() {
        return store_data;
    }

    public void setStore_data(StoreData store_data) {
        this.store_data = store_data;
    }

    public List<SeriveMemberDataBean> getSerive_member_data() {
        return serive_member_data;
    }

    public void setSerive_member_data(List<SeriveMemberDataBean> serive_member_data) {
        this.serive_member_data = serive_member_data;
    }

    /**
     * Contact and description data of the store, all kept as text.
     */
    public static class StoreData {
        private String address;
        private String store_email;
        private String tel;
        private String descripiton;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getStore_email() {
            return store_email;
        }

        public void setStore_email(String store_email) {
            this.store_email = store_email;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getDescripiton() {
            return descripiton;
        }

        public void setDescripiton(String descripiton) {
            this.descripiton = descripiton;
        }
    }

    /**
     * One serving member: an id, a nickname and head_log, all stored as text.
     */
    public static class SeriveMemberDataBean {
        private String id;
        private String nickname;
        private String head_log;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHead_log() {
            return head_log;
        }

        public void setHead_log(String head_log) {
            this.head_log = head_log;
        }
    }
}
