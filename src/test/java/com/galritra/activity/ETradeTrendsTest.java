package com.galritra.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galritra.R;
import com.galritra.activity.cominfo.UserTrendActivity;
import com.galritra.activity.exhibition.TrendsDetailActivity;
import com.galritra.activity.shop.DistanceFilterActivity;
import com.galritra.activity.shop.NearByMerchantActivity;
import com.galritra.app.GalritraCenter;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ETradeTrendsTest extends ETradeTestBase {

    private static RecyclerView list(Activity a) {
        return ((PullToRefreshRecycleView) a.findViewById(R.id.pull_list)).getRefreshableView();
    }

    @Test
    public void trendDetailShowsThePost() throws Exception {
        server.answer(MAIN, "/BussinessAbout/GetDynamicDetailByID", ok("{\"DynamicID\":8,\"UserName\":\"Ann\",\"CountryCode\":\"China\",\"DynamicContent\":\"New silk\","
                + "\"LikesCount\":2,\"TalkingCount\":1,\"LikesInfoList\":[],\"TalkInfoList\":[]}"));
        TrendsDetailActivity a = Robolectric.buildActivity(TrendsDetailActivity.class, new Intent().putExtra("did", "8")).setup().get();
        RecyclerView list = list(a);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(server.requestsTo(MAIN, "/BussinessAbout/GetDynamicDetailByID").get(0).body.contains("DynamicID=8"));
        View post = row(list, 0);
        assertEquals("Ann", text(post, R.id.trends_item_name));
        assertEquals("New silk", text(post, R.id.trends_item_text));
    }

    @Test
    public void hallTrendsShowThePostsAndTheirCount() throws Exception {
        server.answer(MAIN, "/Service/GetHallDynamicInfo", ok("{\"DynamicInfo\":[{\"DynamicID\":8,\"UserName\":\"Ann\",\"CountryCode\":\"China\","
                + "\"DynamicContent\":\"New silk\",\"CatImg\":[],\"LikesInfoList\":[],\"TalkInfoList\":[]}],\"HallInfo\":{\"HallImg\":\"http://img.market.example/h4.jpg\"},\"DynamicCount\":3}"));
        com.galritra.activity.exhibition.TrendsActivity a = Robolectric.buildActivity(
                com.galritra.activity.exhibition.TrendsActivity.class, new Intent().putExtra("id", "4")).setup().get();
        waitUntil(() -> "Trends notce count 3".equals(text(a.getWindow().getDecorView(), R.id.activity_trends_tip_text)));
        assertEquals("Trends notce count 3", text(a.getWindow().getDecorView(), R.id.activity_trends_tip_text));
        assertTrue(server.requestsTo(MAIN, "/Service/GetHallDynamicInfo").get(0).body.contains("HallID=4"));
    }

    @Test
    public void textPostsArePublishedToTheUsersAndTheShopsTrends() throws Exception {
        server.answer(MAIN, "/BussinessAbout/PublishDynamic", ok("null"));
        com.galritra.activity.exhibition.TrendsEditActivity edit = Robolectric.buildActivity(
                com.galritra.activity.exhibition.TrendsEditActivity.class).setup().get();
        ((android.widget.EditText) edit.findViewById(R.id.send_image_edit)).setText("Spring linen is in");
        edit.findViewById(R.id.sendt_text).performClick();
        waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(server.requestsTo(MAIN, "/BussinessAbout/PublishDynamic").get(0).body.contains("Content=Spring%20linen%20is%20in"));

        server.answer(MAIN, "/Channel/CreateChannelShopDynamicList", ok("null"));
        com.galritra.activity.channel.ChannelTrendsEditActivity shopEdit = Robolectric.buildActivity(
                com.galritra.activity.channel.ChannelTrendsEditActivity.class, new Intent().putExtra("id", "5")).setup().get();
        ((android.widget.EditText) shopEdit.findViewById(R.id.send_image_edit)).setText("New stock");
        shopEdit.findViewById(R.id.sendt_text).performClick();
        waitUntil(shopEdit::isFinishing);
        String post = server.requestsTo(MAIN, "/Channel/CreateChannelShopDynamicList").get(0).body;
        assertTrue(post, post.contains("ShopID=5") && post.contains("Content=New%20stock"));
    }

    @Test
    public void userTrendsListTheUsersPosts() throws Exception {
        server.answer(MAIN, "/Channel/GetSupplierChannelShopDynamicList", ok("[{\"ID\":1,\"DynamicContent\":\"Spring linen\",\"CreateTime\":\"today\"}]"));
        UserTrendActivity a = Robolectric.buildActivity(UserTrendActivity.class, new Intent().putExtra("userid", "42")).setup().get();
        RecyclerView list = list(a);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(server.requestsTo(MAIN, "/Channel/GetSupplierChannelShopDynamicList").get(0).body.contains("UserID=42"));
        assertEquals("Spring linen", text(row(list, 0), R.id.user_trend_t_1));
    }

    @Test
    public void trendsAboutMeListTheRepliesToMe() throws Exception {
        server.answer(MAIN, "/BussinessAbout/GetDynamicInfoAboutMe", ok("[{\"ID\":1,\"Type\":2,\"ReplyContent\":\"Nice\",\"CreatTime\":\"today\",\"PicOrText\":1,\"Conent\":\"My post\"}]"));
        com.galritra.activity.exhibition.TrendsMeActivity a = Robolectric.buildActivity(com.galritra.activity.exhibition.TrendsMeActivity.class).setup().get();
        RecyclerView list = list(a);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(server.requestsTo(MAIN, "/BussinessAbout/GetDynamicInfoAboutMe").get(0).body.contains("7"));
        assertEquals("today", text(row(list, 0), R.id.trends_me_item_time));
    }

    @Test
    public void nearbyMerchantsAreFilteredByThePickedDistance() throws Exception {
        GalritraCenter.getInstance().sharedHelper.putString("location", "longitude", "116.4");
        GalritraCenter.getInstance().sharedHelper.putString("location", "latitude", "39.9");
        server.answer(MAIN, "/Channel/GetShopListByHallID", ok("[{\"Name\":\"Silk house\",\"Address\":\"Main st 1\",\"Content\":\"Silk\"}]"));
        NearByMerchantActivity a = Robolectric.buildActivity(NearByMerchantActivity.class).setup().get();
        RecyclerView list = list(a);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("Silk house", text(row(list, 0), R.id.tv_merchant_name));
        assertTrue(server.requestsTo(MAIN, "/Channel/GetShopListByHallID").get(0).body.contains("longitude=116.4"));

        a.findViewById(R.id.near_by_filter_dis).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DistanceFilterActivity.class.getName(), pick.intent.getComponent().getClassName());

        // The distance screen lists its choices; a tap returns it.
        DistanceFilterActivity filter = Robolectric.buildActivity(DistanceFilterActivity.class, pick.intent).setup().get();
        RecyclerView choices = list(filter);
        waitUntil(() -> choices.getAdapter().getItemCount() == 5);
        row(choices, 3).performClick();
        assertEquals("5KM", shadowOf(filter).getResultIntent().getStringExtra("distance"));

        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitUntil(() -> server.requestsTo(MAIN, "/Channel/GetShopListByHallID").size() > 1);
        assertTrue(server.requestsTo(MAIN, "/Channel/GetShopListByHallID").get(1).body.contains("distance=5&"));
        assertEquals("5KM", ((TextView) a.findViewById(R.id.near_by_filter_dis)).getText().toString());
    }
}
