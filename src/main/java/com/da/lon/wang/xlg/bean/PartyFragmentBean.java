package com.da.lon.wang.xlg.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the parties (activities) list.
 */
public class PartyFragmentBean {
    private String code;
    private String message;
    private PartyResult result;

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

    public PartyResult getResult() {
        return result;
    }

    public void setResult(PartyResult result) {
        this.result = result;
    }

    public static class PartyResult {
        private PartyInfoResultBean.PartyInfo info;
        private ArrayList<PartyResultList> activity_list;
        private ArrayList<PartyResultGroupList> activitys_group_list;

        public PartyInfoResultBean.PartyInfo getInfo() {
            return info;
        }

        public void setInfo(PartyInfoResultBean.PartyInfo info) {
            this.info = info;
        }

        public ArrayList<PartyResultList> getActivity_list() {
            return activity_list;
        }

        public void setActivity_list(ArrayList<PartyResultList> activity_list) {
            this.activity_list = activity_list;
        }

        public ArrayList<PartyResultGroupList> getActivitys_group_list() {
            return activitys_group_list;
        }

        public void setActivitys_group_list(ArrayList<PartyResultGroupList> activitys_group_list) {
            this.activitys_group_list = activitys_group_list;
        }

        public static class PartyResultGroupList {
            private String activity_group_id;
            private String img_url;
            private String status;
            private String url;

            public String getActivity_group_id() {
                return activity_group_id;
            }

            public void setActivity_group_id(String activity_group_id) {
                this.activity_group_id = activity_group_id;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class PartyResultList {
            private String activity_id;
            private String img_url;
            private ArrayList<PartyResultProList> products_list;

            public String getActivity_id() {
                return activity_id;
            }

            public void setActivity_id(String activity_id) {
                this.activity_id = activity_id;
            }

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public ArrayList<PartyResultProList> getProducts_list() {
                return products_list;
            }

            public void setProducts_list(ArrayList<PartyResultProList> products_list) {
                this.products_list = products_list;
            }

            public static class PartyResultProList {
                private String product_number;
                private String bigimage;
                private String name;
                private String price;
                private String seal_price;

                public String getProduct_number() {
                    return product_number;
                }

                public void setProduct_number(String product_number) {
                    this.product_number = product_number;
                }

                public String getBigimage() {
                    return bigimage;
                }

                public void setBigimage(String bigimage) {
                    this.bigimage = bigimage;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getSeal_price() {
                    return seal_price;
                }

                public void setSeal_price(String seal_price) {
                    this.seal_price = seal_price;
                }
            }
        }
    }
}
