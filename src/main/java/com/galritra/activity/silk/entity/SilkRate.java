/*
 * Serializable rate payload: per-coin prices, one promotion block and per-coin price ranges, each
 * kept as a nested type.
 */
package com.galritra.activity.silk.entity;

import java.io.Serializable;
import java.util.List;

public class SilkRate implements Serializable {
    public List<RateEntity> Rate;
    public Promotion Promotion;
    public List<CoinPriceRangeEntity> CoinPriceRange;

    /**
     * The nested types implement Serializable too, since Java serialization of a SilkRate walks
     * into every list element and the Promotion object.
     */
    public static class RateEntity implements Serializable {
        public String CoinType;
        public double Price;
        public double MinPrice;
    }

    public static class Promotion implements Serializable {
        public String StartTime;
        public String EndTime;
        public double MOQ;
        public double PromotionRatio;
        public String AdEN;
        public String AdCN;
    }

    public static class CoinPriceRangeEntity implements Serializable {
        public String CoinType;
        public double MinPrice;
        public double MaxPrice;
    }

}
