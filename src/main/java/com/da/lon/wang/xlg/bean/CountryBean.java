package com.da.lon.wang.xlg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Response envelope carrying a code, a message and a nested result. Parcelled as code, message,
 * then result; any reorder must be mirrored in the Parcel constructor.
 */
public class CountryBean implements Parcelable {

    private String code;
    private String message;
    private ResultBean result;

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

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.message);
        // The nested result is written with its class name, so a null result round-trips as null.
        dest.writeParcelable(this.result, flags);
    }

    public CountryBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a mismatch shifts every later
     * value.
     */
    protected CountryBean(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        // ResultBean's class loader is passed so the nested type can be resolved when the parcel
        // is read.
        this.result = in.readParcelable(ResultBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<CountryBean> CREATOR = new Parcelable.Creator<CountryBean>() {
        @Override
        public CountryBean createFromParcel(Parcel source) {
            return new CountryBean(source);
        }

        @Override
        public CountryBean[] newArray(int size) {
            return new CountryBean[size];
        }
    };

    /**
     * Holds the current country plus three lists. Strings come first, then the lists, in the order
     * parters, contryarea_list, parters_history, both when writing and reading.
     */
    public static class ResultBean implements Parcelable {

        private String current_country_name;
        private String current_country_id;
        /**
         * parters and parters_history share the PartersBean type and CREATOR, so they differ only
         * by their position in the parcel.
         */
        private List<PartersBean> parters;
        private List<ContryareaListBean> contryarea_list;
        private List<PartersBean> parters_history;

        public List<PartersBean> getParters_history() {
            return parters_history;
        }

        public void setParters_history(List<PartersBean> parters_history) {
            this.parters_history = parters_history;
        }

        public String getCurrent_country_name() {
            return current_country_name;
        }

        public void setCurrent_country_name(String current_country_name) {
            this.current_country_name = current_country_name;
        }

        public String getCurrent_country_id() {
            return current_country_id;
        }

        public void setCurrent_country_id(String current_country_id) {
            this.current_country_id = current_country_id;

        }

        public List<PartersBean> getParters() {
            return parters;
        }

        public void setParters(List<PartersBean> parters) {
            this.parters = parters;
        }

        public List<ContryareaListBean> getContryarea_list() {
            return contryarea_list;
        }

        public void setContryarea_list(List<ContryareaListBean> contryarea_list) {
            this.contryarea_list = contryarea_list;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.current_country_name);
            dest.writeString(this.current_country_id);
            // writeTypedList records a null list as a marker, so a null list is read back as null
            // rather than empty.
            dest.writeTypedList(this.parters);
            dest.writeTypedList(this.contryarea_list);
            dest.writeTypedList(this.parters_history);
        }

        public ResultBean() {
        }

        /**
         * Must read in the same order as writeToParcel: two strings, then parters,
         * contryarea_list, parters_history.
         */
        protected ResultBean(Parcel in) {
            this.current_country_name = in.readString();
            this.current_country_id = in.readString();
            // createTypedArrayList returns null when the writer recorded a null list, so callers
            // must still check for null.
            this.parters = in.createTypedArrayList(PartersBean.CREATOR);
            this.contryarea_list = in.createTypedArrayList(ContryareaListBean.CREATOR);
            this.parters_history = in.createTypedArrayList(PartersBean.CREATOR);
        }

        public static final Parcelable.Creator<ResultBean> CREATOR = new Parcelable.Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel source) {
                return new ResultBean(source);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };

        /**
         * One partner entry made of six strings, parcelled in field declaration order.
         */
        public static class PartersBean implements Parcelable {

            private String parter_name;
            private String parter_shortdesc;
            private String app_name;
            private String app_status;
            private String app_logo;
            private String app_main_lan;

            public String getParter_name() {
                return parter_name;
            }

            public void setParter_name(String parter_name) {
                this.parter_name = parter_name;
            }

            public String getParter_shortdesc() {
                return parter_shortdesc;
            }

            public void setParter_shortdesc(String parter_shortdesc) {
                this.parter_shortdesc = parter_shortdesc;
            }

            public String getApp_name() {
                return app_name;
            }

            public void setApp_name(String app_name) {
                this.app_name = app_name;
            }

            public String getApp_status() {
                return app_status;
            }

            public void setApp_status(String app_status) {
                this.app_status = app_status;
            }

            public String getApp_logo() {
                return app_logo;
            }

            public void setApp_logo(String app_logo) {
                this.app_logo = app_logo;
            }

            public String getApp_main_lan() {
                return app_main_lan;
            }

            public void setApp_main_lan(String app_main_lan) {
                this.app_main_lan = app_main_lan;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.parter_name);
                dest.writeString(this.parter_shortdesc);
                dest.writeString(this.app_name);
                dest.writeString(this.app_status);
                dest.writeString(this.app_logo);
                dest.writeString(this.app_main_lan);
            }

            public PartersBean() {
            }

            /**
             * Reads the six strings in the order they were written; adding a field means adding it
             * at the same position in both methods.
             */
            protected PartersBean(Parcel in) {
                this.parter_name = in.readString();
                this.parter_shortdesc = in.readString();
                this.app_name = in.readString();
                this.app_status = in.readString();
                this.app_logo = in.readString();
                this.app_main_lan = in.readString();
            }

            public static final Parcelable.Creator<PartersBean> CREATOR = new Parcelable.Creator<PartersBean>() {
                @Override
                public PartersBean createFromParcel(Parcel source) {
                    return new PartersBean(source);
                }

                @Override
                public PartersBean[] newArray(int size) {
                    return new PartersBean[size];
                }
            };
        }

        /**
         * An area entry with a name, an id and a checked flag that the parcel keeps.
         */
        public static class ContryareaListBean implements Parcelable {

            private String name;
            private String id;
            /**
             * isChecked is carried through parcelling, so a selection survives when the object is
             * passed between components.
             */
            private boolean isChecked;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;

            }

            public boolean isChecked() {
                return isChecked;
            }

            public void setChecked(boolean checked) {
                isChecked = checked;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.name);
                dest.writeString(this.id);
                // The boolean is stored as one byte, 1 for true and 0 for false.
                dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
            }

            public ContryareaListBean() {
            }

            /**
             * Sets only the name; id stays null and isChecked stays false.
             */
            public ContryareaListBean(String name) {
                this.name = name;
            }

            protected ContryareaListBean(Parcel in) {
                this.name = in.readString();
                this.id = in.readString();
                // Any non-zero byte reads back as true.
                this.isChecked = in.readByte() != 0;
            }

            public static final Parcelable.Creator<ContryareaListBean> CREATOR = new Parcelable.Creator<ContryareaListBean>() {
                @Override
                public ContryareaListBean createFromParcel(Parcel source) {
                    return new ContryareaListBean(source);
                }

                @Override
                public ContryareaListBean[] newArray(int size) {
                    return new ContryareaListBean[size];
                }
            };
        }
    }

    /**
     * Holds the current area's display data as ten strings, all parcelled in the order they are
     * declared.
     */
    public static class CurrentAreaBean implements Parcelable {
        private String current_area_name;
        private String current_area_id;
        private String country_icon;
        private String app_top_logo;
        private String current_papp;
        private String app_show_name;
        private String displayCountry;
        private String showbt;
        private String odoor_index_url;
        private String vip_partner;

        public void setVip_partner(String vip_partner) {
            this.vip_partner = vip_partner;
        }

        public String getVip_partner() {
            return vip_partner;
        }

        public String getOdoor_index_url() {
            return odoor_index_url;
        }

        public void setOdoor_index_url(String odoor_index_url) {
            this.odoor_index_url = odoor_index_url;
        }

        public String getApp_show_name() {
            return app_show_name;
        }

        public void setApp_show_name(String app_show_name) {
            this.app_show_name = app_show_name;
        }

        public String getCurrent_area_name() {
            return current_area_name;
        }

        public void setCurrent_area_name(String current_area_name) {
            this.current_area_name = current_area_name;
        }

        public String getCurrent_area_id() {
            return current_area_id;
        }

        public void setCurrent_area_id(String current_area_id) {
            this.current_area_id = current_area_id;
        }

        public String getCountry_icon() {
            return country_icon;
        }

        public void setCountry_icon(String country_icon) {
            this.country_icon = country_icon;
        }

        public String getApp_top_logo() {
            return app_top_logo;
        }

        public void setApp_top_logo(String app_top_logo) {
            this.app_top_logo = app_top_logo;
        }

        public String getCurrent_papp() {
            return current_papp;
        }

        public void setCurrent_papp(String current_papp) {
            this.current_papp = current_papp;
        }

        public String getDisplayCountry() {
            return displayCountry;
        }

        public void setDisplayCountry(String displayCountry) {
            this.displayCountry = displayCountry;
        }

        public String getShowbt() {
            return showbt;
        }

        public void setShowbt(String showbt) {
            this.showbt = showbt;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.current_area_name);
            dest.writeString(this.current_area_id);
            dest.writeString(this.country_icon);
            dest.writeString(this.app_top_logo);
            dest.writeString(this.current_papp);
            dest.writeString(this.app_show_name);
            dest.writeString(this.displayCountry);
            dest.writeString(this.showbt);
            dest.writeString(this.odoor_index_url);
            dest.writeString(this.vip_partner);
        }

        public CurrentAreaBean() {
        }

        /**
         * Reads the ten strings in the same order writeToParcel wrote them, ending with
         * odoor_index_url and vip_partner.
         */
        protected CurrentAreaBean(Parcel in) {
            this.current_area_name = in.readString();
            this.current_area_id = in.readString();
            this.country_icon = in.readString();
            this.app_top_logo = in.readString();
            this.current_papp = in.readString();
            this.app_show_name = in.readString();
            this.displayCountry = in.readString();
            this.showbt = in.readString();
            this.odoor_index_url = in.readString();
            this.vip_partner = in.readString();
        }

        public static final Parcelable.Creator<CurrentAreaBean> CREATOR = new Parcelable.Creator<CurrentAreaBean>() {
            @Override
            public CurrentAreaBean createFromParcel(Parcel source) {
                return new CurrentAreaBean(source);
            }

            @Override
            public CurrentAreaBean[] newArray(int size) {
                return new CurrentAreaBean[size];
            }
        };
    }
}
