/*
 * Models a cart as a three-level tree of plain data holders: the outer bean holds a list of
 * CartResultBean groups, each group holds a list of ValueBean lines, and each line points to one
 * PoneBean with more product fields. Every field has a paired read and write method that touches
 * it directly, with no checks, defaults or derived values. Almost all values are Strings; only
 * ValueBean.price and PoneBean.pricespe are doubles, so arithmetic on any other amount needs
 * parsing first. The list setters keep the reference they are given, so the bean and its caller
 * share one list.
 */
package com.da.lon.wang.xlg.bean;

import java.util.List;

/**
 * Root of the tree. Its String fields stay null until set, and cart_result is the only field that
 * leads to the nested groups.
 */
public class CartBean {

    private String menid;
    /**
     * Held as a String, so a count needs Integer.parseInt before arithmetic; "3" parses to 3,
     * while a null value throws NumberFormatException.
     */
    private String ccount;
    private String needCoordinates;
    private String cartad_img;
    /**
     * Has no initializer, so it is null until set; callers must check it before iterating.
     */
    private List<CartResultBean> cart_result;

    public String getMenid() {
        return menid;
    }

    public void setMenid(String menid) {
        this.menid = menid;
    }

    public String getCcount() {
        return ccount;
    }

    public void setCcount(String ccount) {
        this.ccount = ccount;
    }

    public String getNeedCoordinates() {
        return needCoordinates;
    }

    public void setNeedCoordinates(String needCoordinates) {
        this.needCoordinates = needCoordinates;
    }

    public String getCartad_img() {
        return cartad_img;
    }

    public void setCartad_img(String cartad_img) {
        this.cartad_img = cartad_img;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * bean's contents.
     */
    public List<CartResultBean> getCart_result() {
        return cart_result;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes the caller makes to that list
     * show through getCart_result.
     */
    public void setCart_result(List<CartResultBean> cart_result) {
        this.cart_result = cart_result;
    }

    /**
     * One group of cart lines with its own amounts as Strings. It is a static nested class, so new
     * CartBean.CartResultBean() works without an outer instance.
     */
    public static class CartResultBean {

        private String storename;
        /**
         * Kept as a String and never computed from the lines in value. To use it as a number,
         * parse it: Double.parseDouble("12.50") gives 12.5, while null throws
         * NullPointerException.
         */
        private String total;
        /**
         * Separate from the weight on each ValueBean and PoneBean; nothing here sums the lines
         * into this value.
         */
        private String weight;
        /**
         * A String, like ccount and ValueBean.count, and not derived from the size of value.
         */
        private String num_count;
        /**
         * Independent of freight below and of PoneBean.freight; no code here relates the three.
         */
        private String shippingmoney;
        /**
         * PoneBean has its own taxrate; each level stores its own text, and nothing copies one to
         * the other.
         */
        private String taxrate;
        /**
         * A String here, whereas ValueBean.price is a double, so the same name needs different
         * handling at the two levels.
         */
        private String price;
        private String ar_name;
        private String ar;
        private String pro_type;
        /**
         * Lines of this group. The field is null until set, and the list is held by reference, as
         * cart_result is.
         */
        private List<ValueBean> value;
        /**
         * PoneBean has a field of the same name; the two copies are set and read separately.
         */
        private String is_yjfh;
        private String freight;
        private String ik;
        private String kttype;

        public String getKttype() {
            return kttype;
        }

        public void setKttype(String kttype) {
            this.kttype = kttype;
        }

        public String getIk() {
            return ik;
        }

        public void setIk(String ik) {
            this.ik = ik;
        }

        public String getFreight() {
            return freight;
        }

        public void setFreight(String freight) {
            this.freight = freight;
        }


        public String getIs_yjfh() {
            return is_yjfh;
        }

        public void setIs_yjfh(String is_yjfh) {
            this.is_yjfh = is_yjfh;
        }

        public String getAr() {
            return ar;
        }

        public void setAr(String ar) {
            this.ar = ar;
        }


        public String getStorename() {
            return storename;
        }

        public void setStorename(String storename) {
            this.storename = storename;
        }

        public String getPro_type() {
            return pro_type;
        }

        public void setPro_type(String pro_type) {
            this.pro_type = pro_type;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getNum_count() {
            return num_count;
        }

        public void setNum_count(String num_count) {
            this.num_count = num_count;
        }

        public String getShippingmoney() {
            return shippingmoney;
        }

        public void setShippingmoney(String shippingmoney) {
            this.shippingmoney = shippingmoney;
        }

        public String getTaxrate() {
            return taxrate;
        }

        public void setTaxrate(String taxrate) {
            this.taxrate = taxrate;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getAr_name() {
            return ar_name;
        }

        public void setAr_name(String ar_name) {
            this.ar_name = ar_name;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        /**
         * Stores the given list reference without copying it.
         */
        public void setValue(List<ValueBean> value) {
            this.value = value;
        }

        /**
         * One cart line. It is static, so its full name is CartBean.CartResultBean.ValueBean and
         * it needs no enclosing instance.
         */
        public static class ValueBean {

            /**
             * A String, not a date type, so any ordering by it compares text unless the value is
             * parsed first.
             */
            private String dateline;
            private String id;
            private String pid;
            private String session_id;
            /**
             * Line quantity as a String; parse it before multiplying. For example, count "2" with
             * price 9.5 gives 19.0.
             */
            private String count;
            private String uid;
            private String name;
            private String model;
            /**
             * The only primitive field at this level. It reads 0.0 when never set, so a missing
             * price looks the same as a real zero.
             */
            private double price;
            private String weight;
            private String old_price;
            private String is_activity;
            private String products_model_attr;
            private String sku;
            /**
             * A String flag, not a boolean, so any check compares text; calling equals on a
             * literal gives false instead of throwing when the flag is null.
             */
            private String is_fail;
            private String fhtype;
            /**
             * PoneBean carries its own store_id, and nothing keeps the two equal.
             */
            private String store_id;
            private String product_number;
            private String img;
            /**
             * Stored apart from price: setting one leaves the other unchanged, so the two can
             * disagree.
             */
            private String price_strformat;
            /**
             * Null until set, so a chain such as getPone().getName() throws NullPointerException
             * on a line that lacks it.
             */
            private PoneBean pone;

            public String getWeight() {
                return weight;
            }

            public void setWeight(String weight) {
                this.weight = weight;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }


            public String getDateline() {
                return dateline;
            }

            public void setDateline(String dateline) {
                this.dateline = dateline;
            }

            public String getPid() {
                return pid;
            }

            public void setPid(String pid) {
                this.pid = pid;
            }

            public String getSession_id() {
                return session_id;
            }

            public void setSession_id(String session_id) {
                this.session_id = session_id;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getOld_price() {
                return old_price;
            }

            public void setOld_price(String old_price) {
                this.old_price = old_price;
            }

            public String getIs_activity() {
                return is_activity;
            }

            public void setIs_activity(String is_activity) {
                this.is_activity = is_activity;
            }

            public String getProducts_model_attr() {
                return products_model_attr;
            }

            public void setProducts_model_attr(String products_model_attr) {
                this.products_model_attr = products_model_attr;
            }

            public String getSku() {
                return sku;
            }

            public void setSku(String sku) {
                this.sku = sku;
            }

            public String getIs_fail() {
                return is_fail;
            }

            public void setIs_fail(String is_fail) {
                this.is_fail = is_fail;
            }

            public String getFhtype() {
                return fhtype;
            }

            public void setFhtype(String fhtype) {
                this.fhtype = fhtype;
            }

            public String getStore_id() {
                return store_id;
            }

            public void setStore_id(String store_id) {
                this.store_id = store_id;
            }

            public String getProduct_number() {
                return product_number;
            }

            public void setProduct_number(String product_number) {
                this.product_number = product_number;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }


            public PoneBean getPone() {
                return pone;
            }

            public void setPone(PoneBean pone) {
                this.pone = pone;
            }

            public String getPrice_strformat() {
                return price_strformat;
            }

            public void setPrice_strformat(String price_strformat) {
                this.price_strformat = price_strformat;
            }

            /**
             * Detail bean attached to each ValueBean. It repeats weight, freight, taxrate,
             * store_id, img, is_yjfh, product_number and price_strformat from the levels above as
             * fields of its own.
             */
            public static class PoneBean {

                private String id;
                private String shipping_type;
                private String pack_weight;
                private String freight;
                private String purchase_start;
                private String silk_discount;
                /**
                 * The only primitive field here. It reads 0.0 until set, unlike the String prices,
                 * which read null.
                 */
                private double pricespe;
                private String cateid;
                private String stock_id;
                private String name;
                /**
                 * A String, unlike ValueBean.price. Nothing in this class ties vip_price or
                 * pricespe to it.
                 */
                private String price;
                private String vip_price;
                private String store_id;
                /**
                 * Stored apart from pricespe, so setPricespe does not update it.
                 */
                private String pricespe_strformat;
                private String taxrate;
                private String img;
                private String product_suit_num;
                private String shipping_free_type;
                private String pro_type_id;
                /**
                 * Kept as a String, so parse it before comparing it with a quantity: as text, "10"
                 * sorts before "9".
                 */
                private String min_limit;
                private String bitrate;
                private String pice_shipping_price;
                private String add_shipping_price;
                /**
                 * Flags here are Strings, not booleans, so tests compare text. Calling equals on a
                 * literal avoids a NullPointerException when the flag is unset.
                 */
                private String is_fh;
                private String is_yjfh;
                private String sales_type;
                private String weight;
                private String is_specialprice;
                private String product_number;
                private String product_attr;
                private String product_attr_property;
                private String sf;
                private String price_symbol;
                private String price_strformat;

                /**
                 * Reads price_currency, which is declared further down. Java lets members use a
                 * field declared later in the class body.
                 */
                public String getPrice_currency() {
                    return price_currency;
                }

                public void setPrice_currency(String price_currency) {
                    this.price_currency = price_currency;
                }

                private String price_currency;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getCateid() {
                    return cateid;
                }

                public void setCateid(String cateid) {
                    this.cateid = cateid;
                }

                public String getShipping_type() {
                    return shipping_type;
                }

                public void setShipping_type(String shipping_type) {
                    this.shipping_type = shipping_type;
                }

                public String getSilk_discount() {
                    return silk_discount;
                }

                public void setSilk_discount(String silk_discount) {
                    this.silk_discount = silk_discount;
                }

                public String getPice_shipping_price() {
                    return pice_shipping_price;
                }

                public void setPice_shipping_price(String pice_shipping_price) {
                    this.pice_shipping_price = pice_shipping_price;
                }

                public String getMin_limit() {
                    return min_limit;
                }

                public void setMin_limit(String min_limit) {
                    this.min_limit = min_limit;
                }

                public String getPurchase_start() {
                    return purchase_start;
                }

                public void setPurchase_start(String purchase_start) {
                    this.purchase_start = purchase_start;
                }

                public String getAdd_shipping_price() {
                    return add_shipping_price;
                }

                public void setAdd_shipping_price(String add_shipping_price) {
                    this.add_shipping_price = add_shipping_price;
                }

                public String getBitrate() {
                    return bitrate;
                }

                public void setBitrate(String bitrate) {
                    this.bitrate = bitrate;
                }

                public String getStore_id() {
                    return store_id;
                }

                public void setStore_id(String store_id) {
                    this.store_id = store_id;
                }

                public String getPro_type_id() {
                    return pro_type_id;
                }

                public void setPro_type_id(String pro_type_id) {
                    this.pro_type_id = pro_type_id;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getFreight() {
                    return freight;
                }

                public void setFreight(String freight) {
                    this.freight = freight;
                }

                public double gtPricespe() {
                    return pricespe;
                }

                /**
                 * The only write path for pricespe. It takes a double, so a caller holding a
                 * String must parse it first, for example "4.2" to 4.2.
                 */
                public void setPricespe(double pricespe) {
                    this.pricespe = pricespe;
                }

                public String getShipping_free_type() {
                    return shipping_free_type;
                }

                public void setShipping_free_type(String shipping_free_type) {
                    this.shipping_free_type = shipping_free_type;
                }

                public String getSales_type() {
                    return sales_type;
                }

                public void setSales_type(String sales_type) {
                    this.sales_type = sales_type;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }


                public String getImg() {
                    return img;
                }

                public void setImg(String img) {
                    this.img = img;
                }

                public String getWeight() {
                    return weight;
                }

                public void setWeight(String weight) {
                    this.weight = weight;
                }

                public String getPack_weight() {
                    return pack_weight;
                }

                public void setPack_weight(String pack_weight) {
                    this.pack_weight = pack_weight;
                }

                public String getTaxrate() {
                    return taxrate;
                }

                public void setTaxrate(String taxrate) {
                    this.taxrate = taxrate;
                }

                public String getProduct_suit_num() {
                    return product_suit_num;
                }

                public void setProduct_suit_num(String product_suit_num) {
                    this.product_suit_num = product_suit_num;
                }

                public String getIs_fh() {
                    return is_fh;
                }

                public void setIs_fh(String is_fh) {
                    this.is_fh = is_fh;
                }

                public String getVip_price() {
                    return vip_price;
                }

                public void setVip_price(String vip_price) {
                    this.vip_price = vip_price;
                }

                public String getProduct_number() {
                    return product_number;
                }

                public void setProduct_number(String product_number) {
                    this.product_number = product_number;
                }

                public String getIs_specialprice() {
                    return is_specialprice;
                }

                public void setIs_specialprice(String is_specialprice) {
                    this.is_specialprice = is_specialprice;
                }

                public String getIs_yjfh() {
                    return is_yjfh;
                }

                public void setIs_yjfh(String is_yjfh) {
                    this.is_yjfh = is_yjfh;
                }

                public String getStock_id() {
                    return stock_id;
                }

                public void setStock_id(String stock_id) {
                    this.stock_id = stock_id;
                }


                public String getProduct_attr() {
                    return product_attr;
                }

                public void setProduct_attr(String product_attr) {
                    this.product_attr = product_attr;
                }

                public String getProduct_attr_property() {
                    return product_attr_property;
                }

                public void setProduct_attr_property(String product_attr_property) {
                    this.product_attr_property = product_attr_property;
                }

                public String getSf() {
                    return sf;
                }

                public void setSf(String sf) {
                    this.sf = sf;
                }

                public String getPrice_symbol() {
                    return price_symbol;
                }

                public void setPrice_symbol(String price_symbol) {
                    this.price_symbol = price_symbol;
                }

                public String getPrice_strformat() {
                    return price_strformat;
                }

                public void setPrice_strformat(String price_strformat) {
                    this.price_strformat = price_strformat;
                }

                public String getPricespe_strformat() {
                    return pricespe_strformat;
                }

                public void setPricespe_strformat(String pricespe_strformat) {
                    this.pricespe_strformat = pricespe_strformat;
                }
            }
        }
    }
}
