package com.da.lon.wang.xlg.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of a product search: products, filters and categories.
 */
public class ResultSearchBean {
    private String code;
    private String message;
    private ResultSearchListBean result;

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

    public ResultSearchListBean getResult() {
        return result;
    }

    public void setResult(ResultSearchListBean result) {
        this.result = result;
    }

    public static class ResultSearchListBean {
        private ArrayList<SearchResultList> list;
        private ArrayList<SearchResultOther> other;
        private ArrayList<SearchResultCategory> category;

        public ArrayList<SearchResultList> getList() {
            return list;
        }

        public void setList(ArrayList<SearchResultList> list) {
            this.list = list;
        }

        public ArrayList<SearchResultOther> getOther() {
            return other;
        }

        public void setOther(ArrayList<SearchResultOther> other) {
            this.other = other;
        }

        public ArrayList<SearchResultCategory> getCategory() {
            return category;
        }

        public void setCategory(ArrayList<SearchResultCategory> category) {
            this.category = category;
        }

        public static class SearchResultCategory implements Serializable {
            private String id;
            private String name;
            private Boolean isUnfold;
            private boolean select;
            private ArrayList<SearchResultCategoryItems> items;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Boolean getIsUnfold() {
                return isUnfold;
            }

            public void setIsUnfold(Boolean isUnfold) {
                this.isUnfold = isUnfold;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            public ArrayList<SearchResultCategoryItems> getItems() {
                return items;
            }

            public void setItems(ArrayList<SearchResultCategoryItems> items) {
                this.items = items;
            }

            public static class SearchResultCategoryItems implements Serializable {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

        public static class SearchResultList {
            private String product_number;
            private String name;
            private String bigimage;
            private String pricespe_strformat;
            private String sales;
            private String sourefrom;
            private String stock_type;

            public String getProduct_number() {
                return product_number;
            }

            public void setProduct_number(String product_number) {
                this.product_number = product_number;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getBigimage() {
                return bigimage;
            }

            public void setBigimage(String bigimage) {
                this.bigimage = bigimage;
            }

            public String getPricespe_strformat() {
                return pricespe_strformat;
            }

            public void setPricespe_strformat(String pricespe_strformat) {
                this.pricespe_strformat = pricespe_strformat;
            }

            public String getSales() {
                return sales;
            }

            public void setSales(String sales) {
                this.sales = sales;
            }

            public String getSourefrom() {
                return sourefrom;
            }

            public void setSourefrom(String sourefrom) {
                this.sourefrom = sourefrom;
            }

            public String getStock_type() {
                return stock_type;
            }

            public void setStock_type(String stock_type) {
                this.stock_type = stock_type;
            }
        }

        public static class SearchResultOther implements Serializable {
            private String name;
            private Boolean isUnfold;
            private ArrayList<SearchResultOtherItems> items;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Boolean getIsUnfold() {
                return isUnfold;
            }

            public void setIsUnfold(Boolean isUnfold) {
                this.isUnfold = isUnfold;
            }

            public ArrayList<SearchResultOtherItems> getItems() {
                return items;
            }

            public void setItems(ArrayList<SearchResultOtherItems> items) {
                this.items = items;
            }

            public static class SearchResultOtherItems implements Serializable {
                private String id;
                private String name;
                private boolean select;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public boolean isSelect() {
                    return select;
                }

                public void setSelect(boolean select) {
                    this.select = select;
                }
            }
        }
    }
}
